package com.calnovio.ajl.servlet;

import com.calnovio.ajl.Context;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.jasper.servlet.JspServlet;

/**
 * Renders the JSP at the request's URI through Jasper's JspServlet, for the built-in server.
 */
public class JspRequestHelper {

	private static JspServlet jspServlet;

	private static synchronized JspServlet jspServlet() throws Exception {
		if (jspServlet == null) {
			TinyServletConfig config = new TinyServletConfig();
			// compiled pages go below the site, not into a temp folder that other sites share
			File work = new File(Context.get("BASE_PATH") + "/WEB-INF/work");
			work.mkdirs();
			config.getServletContext().setAttribute("javax.servlet.context.tempdir", work);
			JspServlet servlet = new JspServlet();
			// Jasper 6 casts the context class loader to URLClassLoader, which the application
			// class loader no longer is
			Thread t = Thread.currentThread();
			ClassLoader old = t.getContextClassLoader();
			t.setContextClassLoader(new URLClassLoader(new URL[0], old));
			try {
				servlet.init(config);
			} finally {
				t.setContextClassLoader(old);
			}
			jspServlet = servlet;
		}
		return jspServlet;
	}

	public static void forward(HttpServletRequest request, ServletResponse response) {
		include(request, response);
	}

	public static void include(ServletRequest request, ServletResponse response) {
		try {
			jspServlet().service(request, response);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException("Could not render " + ((HttpServletRequest) request).getRequestURI(), e);
		}
	}
}
