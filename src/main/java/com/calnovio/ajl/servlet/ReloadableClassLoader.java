package com.calnovio.ajl.servlet;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads a script class anew from the class directories of Classpath.CLASSPATH, so a script
 * compiled again runs its new code. Its own inner classes (Name$...) come through the same loader
 * from the same folder; every other class comes from the context class loader.
 */
public class ReloadableClassLoader extends ClassLoader {

	/**
	 * Class name to the class most recently loaded for it.
	 */
	public static Map<String, Class<?>> classes = new ConcurrentHashMap<String, Class<?>>();

	private String className;
	private String entry;

	private ReloadableClassLoader(String className, String entry) {
		super(Thread.currentThread().getContextClassLoader());
		this.className = className;
		this.entry = entry;
	}

	public static void reload_class(String className, boolean resolve) {
		String classFile = className.replace('.', '/') + ".class";
		for (String entry : Classpath.CLASSPATH.split(File.pathSeparator)) {
			File f = new File(entry, classFile);
			if (entry.length() > 0 && f.isFile()) {
				try {
					classes.put(className, new ReloadableClassLoader(className, entry).loadClass(className, resolve));
					return;
				} catch (Exception e) {
					throw new RuntimeException("Could not reload " + className, e);
				}
			}
		}
		throw new RuntimeException("Class " + className + " not found in " + Classpath.CLASSPATH);
	}

	@Override
	protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		if (!name.equals(className) && !name.startsWith(className + "$"))
			return super.loadClass(name, resolve);
		Class<?> c = findLoadedClass(name);
		if (c == null) {
			try {
				byte[] bytes = Files.readAllBytes(new File(entry, name.replace('.', '/') + ".class").toPath());
				c = defineClass(name, bytes, 0, bytes.length);
			} catch (IOException e) {
				throw new ClassNotFoundException(name, e);
			}
		}
		if (resolve)
			resolveClass(c);
		return c;
	}
}
