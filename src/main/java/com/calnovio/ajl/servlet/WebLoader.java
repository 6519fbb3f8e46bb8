/*
 * Turns an .ajl script path into generated Java source, compiles it with javac into the code
 * base's classes directory, then loads that class and calls its public run method by reflection.
 * initializeLibs fills the shared static jar list and jar classpath from the code base's lib
 * directory, and compile reads that classpath, so it must run first. usePrecompiledClassFiles
 * makes gen and compile do no work. useClassReloading picks the class loader used by run and
 * runPublic. Runtime exceptions thrown by a script reach the caller unwrapped; other failures come
 * back wrapped in CheckedExceptionWrapper.
 */
package com.calnovio.ajl.servlet;

import com.calnovio.ajl.CheckedExceptionWrapper;
import com.calnovio.ajl.Context;
import com.calnovio.ajl.FileUtil;
import com.calnovio.ajl.HashObject;
import com.calnovio.ajl.ScriptSecurityException;
import com.sun.tools.javac.Main;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

public class WebLoader {
	/**
	 * Used only through getClass(), which gives Object[].class as the run parameter type.
	 */
	private static final Object[] argsConstant = new Object[] {};
	/**
	 * Used only through getClass(), which gives HashObject.class as the run parameter type.
	 */
	private static final HashObject hashObjConstant = new HashObject();
	/**
	 * When true, gen only builds the LoadSpec and compile returns at once, so the class must
	 * already be on the classpath.
	 */
	public static boolean usePrecompiledClassFiles = false;
	/**
	 * When true, run and runPublic reload the class through ReloadableClassLoader instead of the
	 * thread context loader.
	 */
	public static boolean useClassReloading = false;

	/**
	 * File names in the lib directory, set by initializeLibs; getJarPaths reads them.
	 */
	protected static List<String> libs;
	/**
	 * Jar classpath from getJarPaths; every entry, including the last, ends with the path
	 * separator.
	 */
	protected static String jarCPath;
	private static final String sep = System.getProperty("file.separator");
	/**
	 * Directory under BASE_PATH that holds lib and classes; setCodeBase changes it and rebuilds
	 * the jar lists.
	 */
	private static String CODE_BASE = "WEB-INF";
	
	public static void setCodeBase(String codeBase) {
		CODE_BASE = codeBase;
		initializeLibs();
	}
	
	public static void initializeLibs() {
		String basePath = (String) Context.get("BASE_PATH");
		String libDir = basePath + sep + CODE_BASE + sep + "lib";
		File libsDirObj = new File(libDir);
		// File.list returns null when the lib directory does not exist: no jars, which
		// getJarPaths refuses.
		String[] libArr = libsDirObj.list();
		
		// A missing lib directory becomes an empty list, and the getJarPaths call below then
		// throws.
		libs = Arrays.asList(libArr == null ? new String[0] : libArr);
		jarCPath = getJarPaths();
		String ps = System.getProperty("path.separator");
		// Classes directory first, then the jars; jarCPath already ends with a separator, so no
		// extra one is added.
		Classpath.setClasspath(basePath + sep + CODE_BASE + sep +
							"classes" + ps + jarCPath);
		System.out.println("setting classloader cpath to: " + Classpath.CLASSPATH );
	}

	// generates the java source for the target unless precompiled class files are used
	public static LoadSpec gen(String loadTarget)
																					 {
		LoadSpec spec = new LoadSpec(loadTarget);

		// if precompiled class files then return spec
		if (usePrecompiledClassFiles) {
			return spec;
		} else {
			try {

					// create the java output dir if it doesn't exist yet
					if (FileUtil.dirExists(spec.javaOutputPath) == true) {
					} else {
						// The generated source file is written into this directory below, so it
						// must exist first.
						FileUtil.createDirectory(spec.javaOutputPath);
					}

				// if we need to run it then we must generate the java
				BufferedWriter out = new BufferedWriter(new FileWriter(spec.javaFullPath));
				// The template output for this spec is written to javaFullPath, which compile then
				// passes to javac.
				out.write(AjlClassTemplate.getClassString(spec));
				out.close();
			} catch (Exception e) {
				// Any IO or template failure stops the load here, so compile never runs on a
				// missing or partial file.
				throw new CheckedExceptionWrapper(e, "Could not generate java for: " + loadTarget);
			}
		}
		return spec;
	}

	public static String getJarPaths() {
		String ret = "";
		String basePath = (String) Context.get("BASE_PATH");
		String ps = System.getProperty("path.separator");
		String libDir = basePath + sep + CODE_BASE + sep + "lib" + sep;

		// An empty lib directory is refused rather than giving an empty jar classpath.
		if (libs.size() == 0) {
			throw new RuntimeException("At a minimum the ajl.jar file must " +
							"be in the webinf/lib directory");
		}

		for (String lib : libs) {
			if (lib.equals("tools.jar")) continue; // skip the java sdk jar file

			// Jars whose names contain dbcp or pool are left out; with ajl.jar, tools.jar and
			// commons-dbcp.jar on Unix the result is "<base>/WEB-INF/lib/ajl.jar:".
			if ( (! lib.contains("dbcp")) && (! lib.contains("pool"))) {
				ret += libDir + lib + ps;
			}
		}
		return ret;
	}

	public static void compile(LoadSpec spec) {
		if (usePrecompiledClassFiles) {
			return;
		}
		String sourceDir = spec.dir;
		String basePath = (String) Context.get("BASE_PATH");
		String ps = System.getProperty("path.separator");

		// javac returns 0 on success; the classes directory is both the classpath entry and the -d
		// output, so scripts compiled earlier resolve, and -sourcepath lets it find sources beside
		// this one.
		int ret = Main.compile (
									new String[] {
											"-nowarn",
											"-classpath", basePath + ps +
												jarCPath +
												basePath + sep + CODE_BASE +
												sep + "classes",
											"-sourcepath", sourceDir,
											"-d", basePath + sep + CODE_BASE + sep + "classes",
											spec.javaFullPath
									}
												 );
		if (ret != 0) {
			throw new RuntimeException("Javac failed on " + spec.file + " see compiler output.");
		}
	}

	public static Object runScript(LoadSpec spec, Object[] args) {
		// The array is wrapped in an outer array so invoke passes it as the single Object[]
		// argument of run instead of spreading its elements.
		return run(spec, new Object[] {args}, new Class[] {argsConstant.getClass()});
	}

	public static Object runScript(LoadSpec spec, HashObject hash) {
		return run(spec, new Object[] {hash}, new Class[] {hashObjConstant.getClass()});
	}

	/**
	 * Goes straight to the context class loader whatever useClassReloading says, and skips the
	 * exportPublic check.
	 */
	public static Object runPriveledged(LoadSpec spec, Object[] args) {
		return runPriveledged(spec, new Object[] {args}, new Class[] {argsConstant.getClass()});
	}

	public static Object runScript(LoadSpec spec, In in, Out out) {
		return run(spec, new Object[] {in, out}, new Class[] {In.class, Out.class});
	}

	/**
	 * This overload goes through runPublic, so the script must declare exportPublic.
	 */
	public static Object runScript(LoadSpec spec, In in, Out out, HashObject hash) {
		return runPublic(spec, new Object[] {in, out, hash}, new Class[] {In.class,
		                                               Out.class, HashObject.class});
	}

	public static Object runPriveledged(LoadSpec spec, In in, Out out, HashObject hash) {
		return runPriveledged(spec, new Object[] {in, out, hash}, new Class[] {In.class,
		                                               Out.class, HashObject.class});
	}

	public static Object runPublic(LoadSpec spec, Object[] args, Class[] calleeArgs) {
		try {
			String javaClass = spec.javaClass(spec.file);
			Object obj = null;
			Class<?> clazz = null;

			if (useClassReloading) {
				System.out.println("\nreload:" + javaClass);

				ReloadableClassLoader.reload_class(javaClass, true);
				// The lookup key is the spec's javaClass field, not the name built from spec.file
				// on the line above.
				clazz = ReloadableClassLoader.classes.get(spec.javaClass);
			} else {
				System.out.println("\nrun :" + javaClass);

				ClassLoader loader = Thread.currentThread().getContextClassLoader();
				clazz    = loader.loadClass(javaClass);
			}

			// instantiate the instance of the class to be run
			obj = clazz.newInstance();

			// only scripts exposing exportPublic may be run this way
			try {
				// getMethod only finds a public method named exportPublic with no parameters,
				// inherited ones included.
				clazz.getMethod("exportPublic");
			} catch (NoSuchMethodException e) {
				throw new ScriptSecurityException("The script is not public");
			}

			Method runMethod = clazz.getMethod("run", calleeArgs);
			return runMethod.invoke(obj, args);
		} catch (InvocationTargetException e) {
			handleUserException(e);
		} catch (IllegalAccessException e) {
			handleInternalError(e);
		} catch (NoSuchMethodException e) {
			handleInternalError(e);
		} catch (InstantiationException e) {
			handleInternalError(e);
		} catch (ClassNotFoundException e) {
			handleInternalError(e);
		} catch (ScriptSecurityException e) {
			handleInternalError(e);
		}
		// Every handler above throws, so this line is only reached as far as the compiler is
		// concerned.
		return null;
	}

	private static void handleInternalError(Throwable e) {
		e.printStackTrace();
		// The stack trace is printed before wrapping, so it reaches the server log even if the
		// caller discards the wrapper.
		throw new CheckedExceptionWrapper(e, "The target could not be run.");
	}

	public static Object run(LoadSpec spec, Object[] args, Class[] calleeArgs) {
		try {
			String javaClass = spec.javaClass(spec.file);
			Object obj = null;
			Class<?> clazz = null;

			if (useClassReloading) {
				System.out.println("\nreload:" + javaClass);

				ReloadableClassLoader.reload_class(javaClass, true);
				clazz = ReloadableClassLoader.classes.get(spec.javaClass);
			} else {
				System.out.println("\nrun :" + javaClass);

				ClassLoader loader = Thread.currentThread().getContextClassLoader();
				clazz    = loader.loadClass(javaClass);
			}

			// instantiate the instance of the class to be run
			obj = clazz.newInstance();

			// Only a public run method whose parameter types match calleeArgs exactly is found;
			// otherwise NoSuchMethodException becomes an internal error.
			Method runMethod = clazz.getMethod("run", calleeArgs);
			return runMethod.invoke(obj, args);
		} catch (InvocationTargetException e) {
			handleUserException(e);
		} catch (IllegalAccessException e) {
			handleInternalError(e);
		} catch (NoSuchMethodException e) {
			handleInternalError(e);
		} catch (InstantiationException e) {
			handleInternalError(e);
		} catch (ClassNotFoundException e) {
			handleInternalError(e);
		} catch (ScriptSecurityException e) {
			handleInternalError(e);
		}
		return null;
	}

	public static void handleUserException(InvocationTargetException e) {
		// The script's own RuntimeException is rethrown as it is; a checked exception or an Error
		// is wrapped.
		if (e.getTargetException() == null) {
			throw new CheckedExceptionWrapper(e, "An internal error has occurred");
		} else {
			if (e.getTargetException() instanceof RuntimeException) {
				throw (RuntimeException)e.getTargetException();
			} else {
				throw new CheckedExceptionWrapper(e,
					"Throwing checked exceptions is not permitted in AJL scripts");
			}
		}
	}

	public static Object runPriveledged(LoadSpec spec, Object[] args, Class[] calleeArgs) {
		try {
			String javaClass = spec.javaClass(spec.file);
			System.out.println("\nrun :" + javaClass);

			// use the thread context loader
			ClassLoader loader = Thread.currentThread().getContextClassLoader();

			// load the callee and instantiate a new instance of the class
			Class<?> clazz    = loader.loadClass(javaClass);
			Object obj = clazz.newInstance();

			Method runMethod = clazz.getMethod("run", calleeArgs);
			return runMethod.invoke(obj, args);
		} catch (Exception e) {
			e.printStackTrace();
			throw new CheckedExceptionWrapper(e, "The target " + spec.file + " could not be run.");
		}
	}

	public static Object runScript(String loadTarget, Object[] args) {
		String basePath = (String) Context.get("BASE_PATH");
		String filePath = loadTarget;

		// A target that does not contain BASE_PATH anywhere is taken as relative, so base /srv/app
		// and pages/home become /srv/app/pages/home.ajl.
		if (loadTarget.indexOf(basePath) == -1) {
			filePath = basePath + sep + loadTarget;
		}

		if (filePath.endsWith(".ajl") == false) {
			filePath += ".ajl";
		}

		checkWithinBase(basePath, filePath);

		LoadSpec   spec  = gen(filePath);
		compile(spec);

		return runScript(spec, args);
	}

	private static void checkWithinBase(String basePath, String filePath) {
		Path base = Paths.get(basePath).toAbsolutePath().normalize();
		Path target = Paths.get(filePath).toAbsolutePath().normalize();
		// Normalizing removes .. steps, so /srv/app/../etc/x.ajl becomes /etc/x.ajl and is
		// refused; startsWith compares whole path elements, so /srv/application is not inside
		// /srv/app.
		if (!target.startsWith(base)) {
			throw new SecurityException("The target " + filePath + " is outside the base path");
		}
	}

	/**
	 * Unlike the Object[] overload, no .ajl suffix is added here.
	 */
	public static Object runScript(String loadTarget, HashObject hash) {
		String basePath = (String) Context.get("BASE_PATH");
		String filePath = loadTarget;

		if (loadTarget.indexOf(basePath) == -1) {
			filePath = basePath + sep + loadTarget;
		}

		checkWithinBase(basePath, filePath);

		LoadSpec   spec  = gen(filePath);
		compile(spec);

		return runScript(spec, hash);
	}

	public static Object loadAndRun(String loadTarget, Object[] args) {
		// loadTarget goes to gen exactly as given, with no base prefix and no checkWithinBase.
		LoadSpec   spec  = gen(loadTarget);
		compile(spec);

		return runScript(spec, args);
	}

	public static Object loadAndRunPriveledged(String loadTarget, Object[] args) {
		LoadSpec   spec  = gen(loadTarget);
		compile(spec);

		// Uses the privileged path, so the class needs no exportPublic method.
		return runPriveledged(spec, args);
	}

	public static Object loadAndRun(String loadTarget, In in, Out out) {
		LoadSpec   spec  = gen(loadTarget);
		compile(spec);

		return runScript(spec, in, out);
	}

	public static Object loadAndRun(String loadTarget, In in, Out out, HashObject hash) {
		LoadSpec   spec  = gen(loadTarget);
		compile(spec);

		return runScript(spec, in, out, hash);
	}

	public static Object loadAndRunPriveledged(String loadTarget, In in, Out out, HashObject hash) {
		LoadSpec   spec  = gen(loadTarget);
		compile(spec);

		return runPriveledged(spec, in, out, hash);
	}
}
