package com.calnovio.ajl.servlet;

/**
 * The class path of the web scripts: WEB-INF/classes and the WEB-INF/lib jars, set by
 * WebLoader.initializeLibs.
 */
public class Classpath {

	public static String CLASSPATH;

	public static void setClasspath(String classpath) {
		CLASSPATH = classpath;
	}
}
