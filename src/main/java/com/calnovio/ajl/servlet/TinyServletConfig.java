package com.calnovio.ajl.servlet;

import com.calnovio.ajl.Context;

import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.apache.jasper.servlet.JspCServletContext;
import org.apache.log4j.Logger;

/**
 * Supplies servlets with one shared JSP servlet context, built once when the class loads from the
 * BASE_PATH set in Context; it has no init parameters and no name.
 */
public class TinyServletConfig implements ServletConfig {
	static JspCServletContext context = null;
	private static Logger log=Logger.getLogger(TinyServletConfig.class);
	
	static{
		try {
			// the JSP context is rooted at the web resources path
			String webResources=(String)Context.get("BASE_PATH");
			webResources=webResources.replace("\\", "/");
			log.info("setting servlet context path to file://"+webResources);
			context = new JspCServletContext(null, new URL("file:///"+webResources+"/"));
		} catch (Exception ioe) {
			// Any failure here, including a missing BASE_PATH, makes loading the class fail.
			throw new RuntimeException("Cant init context",ioe);
		}
	}

	@Override
	public String getInitParameter(String name) {
		return null;
	}

	@Override
	public Enumeration getInitParameterNames() {
		return new Vector().elements();
	}

	@Override
	public ServletContext getServletContext() {
		return context;
	}

	@Override
	public String getServletName() {
		return null;
	}
}
