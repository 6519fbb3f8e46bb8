package com.calnovio.ajl;

import com.calnovio.ajl.servlet.AjlClassTemplate;
import com.calnovio.ajl.servlet.LoadSpec;
import com.sun.tools.javac.Main;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class is responsible for generating, compiling and running AJL files.
 * This class should never be used directly by AJL script authors.
 */
public class Loader {

	
	/**
	 * When true, gen and compile do nothing, and run reuses the cached class and run method for a
	 * script when one is cached.
	 */
	public static boolean usePrecompiledClassFiles  = false;
	protected static List<String> libs;
	protected static String jarCPath;

	private static  Logger log = Logger.getLogger(Loader.class);
	private static final Object[] argsConstant = new Object[] {};
	private static final HashObject hashObjConstant = new HashObject();
	/**
	 * Maps each generated java file path to its modification time just after it was written.
	 */
	private static final HashMap<String,Long>  loadedScripts = new HashMap<String,Long>();
	/**
	 * Script files whose class was found already during this session, so compile can skip the
	 * class lookup.
	 */
	private static final HashSet<String> gennedClasses = new HashSet<String>();
	/**
	 * Maps each class name to an array of {Class, run Method}.
	 */
	private static final HashMap<String,Object[]> invokers =
		new HashMap<String,Object[]>();


    public static String getJarPaths(){
        String jarPaths = "";
		String base = (String) Context.get("BASE_PATH");
		String fs = System.getProperty("file.separator");
		String ps = System.getProperty("path.separator");
		String libDir = base + fs + "lib" + fs;


        // libs must already be set by initializeLibs. An empty lib directory is an error.
        if(libs.size()==0) throw
			    new RuntimeException("At a minimum the ajl.jar file must "
				    +"be in the lib directory");

        for(String lib : libs){
           //exclude tools.jar and the dbcp/pool jars
           if(!(lib.equals("tools.jar") || lib.contains("dbcp") 
				   || lib.contains("pool")) && lib.endsWith(".jar")){
               // Each entry ends with the path separator so compile can append the classes
               // directory directly. For example, base "/app" with separators "/" and ":" turns
               // ajl.jar into "/app/lib/ajl.jar:".
               jarPaths += libDir + lib + ps;
               log.trace("adding jar to compile-time classpath: "+lib);
           }
        }
        return jarPaths;
    }



	/**
	 * Generates the java source for a script. Loader uses an AJL servlet
	 * class template, into which it inlines the code from your script, and
	 * writes the result to the java output path. The java source is only
	 * regenerated if it has changed since it was last written.
	 *
	 * @param path The path to the AJL script
	 * @return the LoadSpec describing the generated class
	 *
	 * @see com.calnovio.ajl.servlet.LoadSpec
	 */
	public static LoadSpec gen(String path){
		LoadSpec ltype= new LoadSpec(path);
		if(usePrecompiledClassFiles) return ltype;
		try{
			if(!FileUtil.dirExists(ltype.javaOutputPath)){
				FileUtil.createDirectory(ltype.javaOutputPath);
			}
			//if the java has been generated and has not been changed since then reuse it.
			try{
				// A missing file gives 0 here. A path not yet in loadedScripts makes the Long null
				// and throws, so the first gen of each path in a session always rewrites the java
				// file.
				long prevModified = (new File(ltype.javaFullPath)).lastModified();
				long lastModified = loadedScripts.get(ltype.javaFullPath).longValue();
				if(prevModified==lastModified){
					log.trace("java file has not changed");
					return ltype;
				}
			}catch(Exception e){
				log.trace("java file did not exist");
			}
			// Forces compile to run javac instead of taking its already-loaded shortcut.
			ltype.modified = true;
			BufferedWriter outFH = new BufferedWriter(
			new FileWriter(ltype.javaFullPath));
			try {
				outFH.write(AjlClassTemplate.getClassString(ltype));
			} finally {
				outFH.close();
			}
			try{
				// Read after close so that the next comparison sees the time of the finished file.
				long newModified = (new File(ltype.javaFullPath)).lastModified();
				loadedScripts.put(ltype.javaFullPath,
					Long.valueOf(newModified));
			}catch(Exception e){
				log.error(e);
			}
			return ltype;
		}catch(Exception e){

			throw new CheckedExceptionWrapper(e,
				"Could not generate java for: " + path);
		}
	}

	/**
	 * @param ltype The spec of the target script, the compiler will only compile
	 * the script if it has been modified since it was last compiled, or if the
	 * script has not been compiled and there is no class found.
	 */
	public static void compile(LoadSpec ltype) {
		if(usePrecompiledClassFiles) return;
		String sep = System.getProperty("file.separator");
		//remember what we have alreay done so we dont have to keep checking..
		if(!ltype.modified) {
			//check to see that we have done this before in this
			//session. if we have, then nothing has changed, so return, no need to
			//redo
			if(gennedClasses.contains(ltype.file)) return;
			//if we havent loaded it yet in this session...
			try {
				// An unmodified script whose class can already be loaded is not recompiled.
				String klsName = ltype.javaClass(ltype.file);
				Thread.currentThread().
					getContextClassLoader().loadClass(klsName);
				gennedClasses.add(ltype.file);
				return;
			}catch(Exception e) { }
		}
		String dir = ltype.dir;
		String fullyQualClassRef = ltype.javaFullPath;
		String base = (String) Context.get("BASE_PATH");
		String ps = System.getProperty("path.separator");
		String fs = System.getProperty("file.separator");
		//compile with warnings suppressed
		int rslt = Main.compile(
			new String []{
				"-nowarn",
				"-classpath", base + ps + jarCPath + base + sep + "classes",
				"-sourcepath", dir,
				"-d", base + fs + "classes",
				fullyQualClassRef});
		 // A nonzero javac exit code means the compile failed. The diagnostics go to javac's own
		 // output.
		 if(rslt != 0){
		 	throw new RuntimeException("Javac failed on " 
				+ltype.file+ " see compiler output.");
		 }
	}

	public static void initializeLibs() {
		 String base = (String) Context.get("BASE_PATH");
		 String fs = System.getProperty("file.separator");
		 String libsDir = base + fs + "lib";
		 File l = new File(libsDir);
		 libs = Arrays.asList(l.list());
		 jarCPath = getJarPaths();
	}

	/**
	 * Generates the java source for an AJL script by using a custom
	 * classtemplate and code inlining.
	 *
	 * @param path the path to the script
	 * @return the LoadSpec describing the generated class
	 */
	public static LoadSpec load(String path) {
		return gen(path);
	}



	/**
	 * Runs the compiled script and returns the return value from that script.
	 *
	 * @param ltype The spec of the script to run
	 * @param params The arguments that are passed to to the AJL script run method
	 * @param paramTypes The parameter types of the AJL script run method
	 * @return the return value from the AJL script
	 */
	public static Object run(LoadSpec ltype,Object[] params,
			Class[] paramTypes) {

		Object rtn = null;
		try {
			String klsName = ltype.javaClass(ltype.file);
			log.debug("\nrun :"+klsName);
			if(usePrecompiledClassFiles){
				// In precompiled mode the cached class is used. Each call still creates a fresh
				// instance.
				Object[] invoker = invokers.get(klsName);
				if(invoker!=null) {
					Object instance = ((Class)invoker[0]).newInstance();
					return ((Method)invoker[1]).invoke(instance, params);
				}
			}

			Class kls = Thread.currentThread().getContextClassLoader().loadClass(klsName);
			Object instance = kls.newInstance();
			Method meth = kls.getMethod("run", paramTypes);
			// Refreshes the cache on every non-precompiled run, so precompiled mode can only reuse
			// classes that were run earlier in this JVM.
			invokers.put(klsName,new Object[]{kls,meth});
			rtn = meth.invoke(instance, params);

		} catch(InvocationTargetException ite) {

			// Exceptions thrown inside the script arrive here. Every handler throws, so rtn is
			// returned only after a successful run.
			handleUserException(ite);

		} catch(IllegalAccessException iae) {

		 	handleInternalError(iae);

		} catch(NoSuchMethodException nsme) {

		 	handleInternalError(nsme);

		} catch(InstantiationException ie) {

		 	handleInternalError(ie);

		} catch(ClassNotFoundException cnfe) {

		 	handleInternalError(cnfe);

		} catch(ScriptSecurityException e){

			handleInternalError(e);
		}
		return rtn;
	}

	/**
	 * Runs the compiled script and returns the return value from that script.
	 *
	 * @param spec The spec of the script to run
	 * @return the return value from the AJL script
	 * @param args The arguments that are passed to to the AJL script run method
	 */
	public static Object runScript(LoadSpec spec, Object[] args) {
		// The whole array is passed as one argument to match run(Object[]).
		return run(spec,new Object[] {args},
				new Class[]{argsConstant.getClass()});
	}
	
	public static Object runScript(LoadSpec spec, HashObject hash) {
		return run(spec,new Object[] {hash},
				new Class[]{hashObjConstant.getClass()});
	}



	/**
	 * Compiles and runs the script in one shot
	 *
	 * @param path The path to the script to run
	 * @return the return value from the AJL script
	 * @param args The arguments that are passed to to the AJL script run method
	 */
	public static Object runScript(String path, Object[] args) {
		String base = (String) Context.get("BASE_PATH");
		
		// A relative path that does not contain BASE_PATH is taken as relative to it, and ".ajl" is
		// added when missing. For example, "orders" becomes BASE_PATH/orders.ajl.
		if(!new File(path).isAbsolute() && path.indexOf(base)==-1){
			path = base + System.getProperty("file.separator") + path;
		}

		if(!(path.endsWith(".ajl"))){
			path = path + ".ajl";
		}
		LoadSpec spec;
		// one thread at a time writes and compiles, so threads that start a script together
		// neither read half-written java nor load a half-written class
		synchronized(Loader.class){
			spec = gen(path);
			// compile builds its classpath from jarCPath, so the libraries must be initialized
			// before it runs.
			if(libs==null) initializeLibs();
			compile(spec);
		}
		return runScript(spec, args);
	}


	public static Object runScript(String path, HashObject args) {
		String base = (String) Context.get("BASE_PATH");
		
		if(!new File(path).isAbsolute() && path.indexOf(base)==-1){
			path = base + System.getProperty("file.separator") + path;
		}

		if(!(path.endsWith(".ajl"))){
			path = path + ".ajl";
		}
		LoadSpec spec;
		synchronized(Loader.class){
			spec = gen(path);
			if(libs==null) initializeLibs();
			compile(spec);
		}
		return runScript(spec, args);
	}
	

	public static void handleUserException(InvocationTargetException ite){

		// Only unchecked exceptions from a script are rethrown unchanged. Checked ones are wrapped
		// with a message saying they are not permitted.
		if(ite.getTargetException()==null) {
			throw new CheckedExceptionWrapper(ite,"An internal error has occurred");
		} else if(!(ite.getTargetException() instanceof RuntimeException)){
			throw new CheckedExceptionWrapper(ite,
				"Throwing checked exceptions is not permitted in AJL scripts");
		} else {
			throw (RuntimeException) ite.getTargetException();
		}
		
	}

	private static void handleInternalError(Throwable x) {
		x.printStackTrace();
		throw new CheckedExceptionWrapper(x, "The target could not be run.");
	}

	public static void compileAll(String path){

		String base = (String) Context.get("BASE_PATH");
		if(libs==null) initializeLibs();
		if(path != null){
			if(!new File(path).isAbsolute() && path.indexOf(base)==-1){
				path = base + System.getProperty("file.separator") + path;
			}

			if(!(path.endsWith(".ajl"))){
				path = path + ".ajl";
			}
			System.out.println("COMPILING: "+path);
			compile(gen(path));
			System.out.println("\n");
			return;
		}

		// Lists the working directory but compiles each name under BASE_PATH, so both must name
		// the same directory.
		String[] scripts = (new File(".")).list();
		for(int i=0;i<scripts.length;i++){
			if(scripts[i].endsWith(".ajl")){
				String toComp = base
					+ System.getProperty("file.separator") + scripts[i];
				System.out.println("COMPILING: "+toComp);
				compile(gen(toComp));
			}
		}
		System.out.println("\n");
	}

}
