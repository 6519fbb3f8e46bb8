package com.calnovio.ajl.servlet;

import com.calnovio.ajl.Context;
import com.calnovio.ajl.ScriptHelper;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.lang.model.SourceVersion;

/**
 * Where a script is, and the name and place of the Java class generated from it. The java goes to
 * BASE_PATH/java, or BASE_PATH/WEB-INF/java when scripts run through the WebLoader.
 */
public class LoadSpec {

	public String file;
	public String scriptFullPath;
	public String javaClass;
	public String javaOutputPath;
	public String javaFullPath;
	public String dir;
	public boolean modified = false;

	public LoadSpec(String path) {
		String sep = System.getProperty("file.separator");
		String base = (String) Context.get("BASE_PATH");
		file = path;
		scriptFullPath = new File(path).getAbsolutePath();
		javaClass = javaClass(path);
		javaOutputPath = base + sep + (ScriptHelper.useWebloader ? "WEB-INF" + sep : "") + "java";
		javaFullPath = javaOutputPath + sep + javaClass + ".java";
		dir = javaOutputPath;
	}

	/**
	 * The class name for a script: its path below BASE_PATH without ".ajl", with every character
	 * that may not stand in a Java name (and '_') written as _hex_. "sub/hello.ajl" gives
	 * "sub_2f_hello", so scripts of one name in two folders get two classes. A name that Java
	 * keeps for itself gets a leading '_': "private.ajl" gives "_private".
	 */
	public String javaClass(String file) {
		Path script = Paths.get(file).toAbsolutePath().normalize();
		Path base = Paths.get((String) Context.get("BASE_PATH")).toAbsolutePath().normalize();
		String name = (script.startsWith(base) ? base.relativize(script) : script).toString();
		if (name.endsWith(".ajl"))
			name = name.substring(0, name.length() - 4);
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			boolean plain = sb.length() == 0 ? Character.isJavaIdentifierStart(c) : Character.isJavaIdentifierPart(c);
			if (plain && c != '_' && c != '$')
				sb.append(c);
			else
				sb.append('_').append(Integer.toHexString(c)).append('_');
		}
		name = sb.toString();
		return SourceVersion.isName(name) && !name.matches("var|yield|record|sealed|permits") ? name : "_" + name;
	}
}
