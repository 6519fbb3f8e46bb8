package com.calnovio.ajl.servlet;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads a script class anew from the class directories of Classpath.CLASSPATH, so a script
 * compiled again runs its new code. Every other class comes from the context class loader.
 */
public class ReloadableClassLoader extends ClassLoader {

	/**
	 * Class name to the class most recently loaded for it.
	 */
	public static Map<String, Class<?>> classes = new ConcurrentHashMap<String, Class<?>>();

	private ReloadableClassLoader() {
		super(Thread.currentThread().getContextClassLoader());
	}

	public static void reload_class(String className, boolean resolve) {
		ReloadableClassLoader loader = new ReloadableClassLoader();
		String classFile = className.replace('.', '/') + ".class";
		for (String entry : Classpath.CLASSPATH.split(File.pathSeparator)) {
			File f = new File(entry, classFile);
			if (entry.length() > 0 && f.isFile()) {
				try {
					byte[] bytes = Files.readAllBytes(f.toPath());
					Class<?> c = loader.defineClass(className, bytes, 0, bytes.length);
					if (resolve)
						loader.resolveClass(c);
					classes.put(className, c);
					return;
				} catch (Exception e) {
					throw new RuntimeException("Could not reload " + className, e);
				}
			}
		}
		throw new RuntimeException("Class " + className + " not found in " + Classpath.CLASSPATH);
	}
}
