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
	private static ClassLoader jspLoader;

	private static synchronized JspServlet jspServlet() throws Exception {
		if (jspServlet == null) {
			TinyServletConfig config = new TinyServletConfig();
			// compiled pages go below the site, not into a temp folder that other sites share
			File work = new File(Context.get("BASE_PATH") + "/WEB-INF/work");
			work.mkdirs();
			config.getServletContext().setAttribute("javax.servlet.context.tempdir", work);
			// Jasper 6 casts the context class loader to URLClassLoader, which the application
			// class loader no longer is, and finds the tag libraries in that loader's jars
			File[] jars = new File(Context.get("BASE_PATH") + "/WEB-INF/lib").listFiles();
			URL[] urls = new URL[jars.length];
			for (int i = 0; i < jars.length; i++)
				urls[i] = jars[i].toURI().toURL();
			jspLoader = new URLClassLoader(urls, Thread.currentThread().getContextClassLoader());
			// include, the only caller, puts the thread's own loader back
			Thread.currentThread().setContextClassLoader(jspLoader);
			JspServlet servlet = new JspServlet();
			servlet.init(config);
			jspServlet = servlet;
		}
		return jspServlet;
	}

	public static void forward(HttpServletRequest request, ServletResponse response) {
		include(request, response);
	}

	public static void include(ServletRequest request, ServletResponse response) {
		Thread t = Thread.currentThread();
		ClassLoader old = t.getContextClassLoader();
		try {
			JspServlet servlet = jspServlet();
			t.setContextClassLoader(jspLoader);
			servlet.service(request, response);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException("Could not render " + ((HttpServletRequest) request).getRequestURI(), e);
		} finally {
			t.setContextClassLoader(old);
		}
	}
}
