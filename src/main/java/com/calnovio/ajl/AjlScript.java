package com.calnovio.ajl;

import com.calnovio.ajl.gui.Worker;
import com.calnovio.ajl.servlet.Errors;
import com.calnovio.ajl.servlet.In;
import com.calnovio.ajl.servlet.Out;
import com.calnovio.ajl.servlet.Validator;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

/*
    Abstract class that each AJL script extends
*/
public abstract class AjlScript {
    /**
     * Positional script arguments. Every run overload replaces them before calling run(), so
     * arg(int) and argObj(int) index into whichever array the latest entry point set.
     */
    protected Object[] args;
    /**
     * Named arguments read by arg(String), argObj(String), valid() and the "worker" lookups.
     * run(HashObject) and the web overload replace this map outright.
     */
    protected HashObject namedArgs = new HashObject();
    public In in;        //only provided when script is used in a website
    public Out out;
    /**
     * Set only by run(In, Out). The command-line branch of run(Object[]) checks the static
     * ScriptHelper.useWebloader instead.
     */
    private boolean useWebloader = false;

    protected static Logger log = Logger.getLogger(AjlScript.class);
    /**
     * Level codes accepted by log(int, String). Any other value logs nothing.
     */
    protected final static int DEBUG = 0;
    protected final static int INFO = 1;

    public void include(String file) {
        Loader.load(file);
    }

    public In getIn() {
        return in;
    }

    public void exportPublic(AjlScript s) {}


    /**
     * out is assigned only by the run overloads taking an Out, or directly since it is public.
     * Without that, this and the session, flash, redir and render helpers throw
     * NullPointerException.
     */
    public void newSession() {
        out.newSession();
    }

    /*
        the run will be implemented (by ajl) to contain the ajl script.
    */
    public abstract Object run();
 
    /*
        entry point for command line calls or calls from java.
    */
    public <T> T run(Object[] args) {
        // Stored before parsing, so run() still sees the caller's array if parsing below fails.
        this.args = args;

        if (!ScriptHelper.useWebloader) {
            //try to parse the arguments and set up a useful hashobject
            //to access the named arguments
            try {
                for (int i=0; i<args.length; i++) {
                    if (args[i] instanceof Object[]) {
                        for (int j=0; j < ((Object[])args[i]).length; j++) {
                            System.out.println( ((Object[])args[i])[j] );
                        }
                    }
                }

                // A lone Object[] argument is unwrapped so arg(0) reaches its first element.
                // namedArgs below is still built from the outer array.
                if (args.length == 1 && (args[0] instanceof Object[])) {
                    this.args =  (Object[])args[0];
                }
                // Maps each element to the one after it. For example, {"-n","5","-v"} yields -n to
                // 5 and 5 to -v. With fewer than two elements nothing is added.
                for (int i=0; i<args.length - 1; i++) namedArgs.put(args[i], args[i + 1]);
            } catch (Exception e) { 
                System.out.println("script args were not parseable");
            }

            //default to current dir
            try {
                // BASE_PATH is the canonical working directory. It must be stored before the
                // logging setup, because the log4j file path below is built from it.
                Context.putEnv("BASE_PATH", new File(".").getCanonicalPath());
            } catch (Exception ee) {throw new RuntimeException(ee);}
            
            // log4jconfig is relative to BASE_PATH, so -Dlog4jconfig=conf/log4j.xml loads
            // <cwd>/conf/log4j.xml. The flag is static, so only the first successful configuration
            // in the JVM happens.
            if (!ScriptHelper.logConfigured) {
                if (System.getProperty("log4jconfig") != null) {
                    System.out.println("\nconfiguring logging from system property log4jconfig=" + System.getProperty("log4jconfig") + "\n");
                    DOMConfigurator.configure((String) Context.get("BASE_PATH") + "/"+System.getProperty("log4jconfig"));
                    ScriptHelper.logConfigured = true;
                }
            }

            // This fallback does not set logConfigured, so it repeats on every call made without
            // log4jconfig.
            if (!ScriptHelper.logConfigured) {
                System.out.println("Warning: no logging configured!!! Set -Dlog4jconfig in the startup script. Using BasicConfigurator.configure()"); 
                BasicConfigurator.configure();
            }

        }
        if (log==null) log = Logger.getLogger(AjlScript.class);
        return (T) run();
    }

    /**
     * Positional args are derived from the map, so arg(int) follows the order of
     * HashObject.toArray().
     */
    public <T> T run(HashObject args) {
        this.namedArgs = args;
        this.args = args.toArray();
        return (T) run();
    }

    /**
     * Sets only the instance flag; ScriptHelper.useWebloader is untouched. Positional args are
     * empty, so arg(0) throws ArrayIndexOutOfBoundsException.
     */
    public <T> T run(In i, Out o) {
        useWebloader = true;

        //no args in for web loaded script
        this.args = new String[0];
        this.in = i;
        this.out = o;
        return (T) run();
    }

    /* used when ajl is serving as a http server,
       web site scripts that act as servlets or 
       simply get loaded on page requests
     */
    public <T> T run(In i, Out o, HashObject args) {
        this.in = i;
        this.out = o;
        this.namedArgs = args;

        //convert all hashobject arguments into object[]
        this.args = new Object[args.size()];
        // Copies by index through HashObject.get(int). A map of size 3 fills this.args[0] to [2].
        for (int j=0; j<namedArgs.size(); j++) this.args[j] = args.get(j);
        
        return (T) run();
    }
    
    public <T> T session (String key) {
        return (T) out.session(key);
    }

    public void session(String key, Object value) {
        // A null value removes the key instead of storing null, so a later session(key) reads null
        // either way.
        if (value == null) {
            out.removeFromSession(key);
            return;
        }
        out.session(key, value);
    }
    public void flash(String key, Object value) {
        out.flash(key, value);
    }
    public <T> T flash(String key) {
        return session(key);
    }
    public void redir(String url) {
        out.redir(url);
    }

    public void jsp(String name, String[] args, Object[] params) {
        out.jsp(name, args, params);
    }
    /*
        Unlike redir, forward will not simply send back a 302 (temp
        redirect at client-side), instead the RequestDispatch.forward()
        will occur on the application server.
    */
    public void forward(String script) { out.forward(script); }
    /**
     * env() checks thread-local values first. A layout or partials map set with local() therefore
     * overrides the global one for this thread only.
     */
    public void render(String template /*filename only*/) {
        String layout = env("layout");
        HashObject partials = env("partials");
        render(layout, partials, template, null, null);
    }
    public void partial(String name, String script) {
        HashObject partials = env("partials");
        // Created thread-locally on first use. If env found a global map instead, entries are
        // added to that shared map.
        if (partials == null) {
            partials = new HashObject();
            local("partials", partials);
        }
        partials.put(name, script);
    }
    public void render(String template, String[] names, Object[] values) {
        String layout  = env("layout");
        HashObject partials = env("partials");
        render(layout, partials, template, names, values);
    }
        
    private void render(String layout, HashObject partials, String template, String[] names, Object[] values) {
        // The layout becomes the rendered template and the requested one is passed as partial
        // "content". For example, render("list") with layout "main" renders main with
        // content=list. The "content" entry stays in the partials map it was written to.
        if (layout != null) {
            if (partials == null) partials = new HashObject();
            partials.put("content", template);
            template = layout;
        }
        /*
            move the partials into the parameters being passed into out
            template context variables
        */
        if (partials != null) {
            ArrayList keys = new ArrayList();
            ArrayList objects = new ArrayList();
            // Partials come first, explicit names after. values must be at least as long as names
            // or indexing throws. With no partials, names and values pass through unchanged,
            // possibly null.
            for (String key : (Set<String>) partials.keySet()) {
                keys.add(key);
                objects.add(partials.getObject(key));
            }
            if (names != null) {
                for (int i=0; i<names.length; i++) {
                    keys.add(names[i]);
                    objects.add(values[i]);
                }
            }
            names = (String[])keys.toArray(new String[0]);
            values = objects.toArray();
        }
        out.jsp(template, names, values);
    }

    //for loads, longrunning processes.. includes returns and args for now.
    public <T> T local(String key) {
        // Reads only the calling thread's map and returns null when this thread stored nothing.
        return (T) Context.getLocal(key);
    }
    //user security protection
    public void userLoggedIn() {
        // Depends on out, through session(); the check is only for a missing "user" entry.
        if (session("user") == null) {
            throw new NotLoggedInException();
        }
    }

    /*
        a global userStore function to store a user under
        key "user"
    */
    public void storeUser(AjlScript in, HashObject user) {
        // store hashobject for session code
        session("user", user);

        //put hashmap equivalent of user into session as well
        session("userMap", user.toMap());
    }

    public void local(String key, Object value) {
        Context.putLocal(key, value);  //put it into local object only (thread based storage)
    }

    /**
     * Looks in thread-local values first, then global, exactly like context(key).
     */
    public <T> T env(String name) {
        return Context.get(name);
    }

    public <T> T context(String key) {
        return Context.get(key);
    }
    /**
     * Writes thread-local only, while context(key) also falls back to global values.
     */
    public void context(String key, Object value) {
        //same as local for now.
        local(key, value);
    }

    /**
     * Global and visible to every thread; with a String key it is also copied into every
     * registered scope.
     */
    public void env(String key, Object value) {
        Context.putEnv(key,value);
    }


    public void log(String message) {
        if (log == null) log = Logger.getLogger(AjlScript.class);
        log.info(message);
    }

    public void log(int level, String message) {
        if (log == null) log = Logger.getLogger(AjlScript.class);
        switch (level) {
            case DEBUG: log.debug(message); break;
            case INFO: log.info(message); break;
        }
    }

    public void publish() {
        publish(null);
    }

    public void publish(Object o) {
        // Needs a Worker stored under the named argument "worker"; progress() has the same
        // requirement.
        Worker worker = args().getObject("worker");
        worker.publish(o);
    }
    /*
        user facing gui script method
       */
    public void progress(int percent) {
        Worker worker = args().getObject("worker");
        worker.progress(percent);
    }
    /**
     * Stores the array under the key named by the local "returnObjects", which must already be set
     * on this thread. A single non-array argument binds to ret(Object) instead, because Java tries
     * non-varargs overloads first.
     */
    public void ret(Object... objects)  {
        String rName = local("returnObjects");
        local(rName, objects); 
    }
    public void ret(Object o) {
        local("return", o);
    }
    protected String arg(int index)  {
        // Casts to String, so non-string arguments throw ClassCastException; argObj returns them
        // uncast.
        return (String)args[index];
    }

   protected <T> T argObj(int index)  {
        return (T)args[index];
    }


    protected String arg(String name) {
        return namedArgs.get(name);
    }
    protected <T> T argObj(String name) {
        return namedArgs.getObject(name);
    }
    protected HashObject args() {
        return namedArgs;
    }

    /*
        threads/scripts can be called from an inherited context
  */
    public void thread(ThreadContext serverData, String name, Object... params) {
        ScriptHelper.thread(serverData, name, params);
    }
    public void thread(String name, Object... params) {
        ScriptHelper.thread(name, params);
    }
    public void guiThread(String name, HashObject args, boolean modal) {
        ScriptHelper.guiThread(name, args, modal);
    }

    public <T> T script (String name, Object... params) {
        return (T) ScriptHelper.script(name, params);
    }
    public <T> T script(String name, HashObject inputs) {
        return (T) ScriptHelper.script(name, inputs);
    }

    
    /**
     * The cast picks the varargs overload. A bare null would be ambiguous between the Object...
     * and HashObject versions.
     */
    public <T> T script(String name) { return (T) ScriptHelper.script(name, (Object[])null);}

    public Worker worker(String script, HashObject args) {
        return new Worker(script, args.copy());
    }
    //with objects(data passed to worker during execution for display, progress etc
    public Worker worker(String script, HashObject args, Object data) {
        return new Worker(script, args.copy(), data);
    }
    public Worker worker(String script, HashObject args, Worker.RunOption flag) {
        return new Worker(script, args.copy(), flag);
    }
    
    /*
        Parms 1 is the relative or full
        path to the script you want to run
        parms 2 wll be arguments.

        This method just serves as a helper to
        run user created scripts by path
    */
    public static void main(String[] sysArgs) {
        // Prints usage and exits with -1 when there are no arguments, or when the first one is
        // ".ajl" or "-?".
        if (sysArgs.length < 1 || sysArgs[0].equalsIgnoreCase(".ajl") || 
            sysArgs[0].equalsIgnoreCase("-?"))
        {
            System.out.println("Usage: ajl <options> script");
            System.out.println("Options:");
            System.out.println("     -c   compile/generate all .ajl scripts in current dir");
            System.out.println("     -cx  compile target script only");
            System.out.println("     -?   usage");
            System.out.println("");
            System.out.println("Example 1: 'ajl myScript' #run the script, compile on demand");
            System.out.println("Example 2: 'ajl -c' #compile all .ajl files, if ajl -c <script> " +
                    "is used, then it will compile all and execute the script");
            System.out.println("\n");
             System.exit(-1);
         }

        String canonicalFile = null;
        //default to current dir
        try {
            // Set before option handling, because the script path and the log4j path below are
            // resolved against it.
            canonicalFile = new File(".").getCanonicalPath();
            Context.putEnv("BASE_PATH", canonicalFile);
        } catch (Exception ee) {throw new RuntimeException(ee);}




        if (sysArgs[0].equalsIgnoreCase("-c")) {
            //generate all java files...
            Loader.compileAll(null);
            //now, if target script is in there, run it, otherwise, program exits
            if (sysArgs.length > 1) {
                // the script name moves to the front, so ajl -c foo x runs foo with args {x}
                sysArgs = java.util.Arrays.copyOfRange(sysArgs, 1, sysArgs.length);
            }
            else
            {
                System.exit(-1);
            }
        }
        else if (sysArgs[0].equalsIgnoreCase("-cx")) 
        {
            // Requires a script name, otherwise sysArgs[1] throws. Exits after compiling and never
            // runs the script.
            Loader.compileAll(sysArgs[1]);
            System.exit(-1);
        }

        //flag for precompilation saves some processing operations....
        if ("true".equals(System.getProperty("usePrecompiledClassFiles"))) {
            Loader.usePrecompiledClassFiles = true;
        }

        //convert sysArgs into the script arguments
        int argCount = 0;

        // Prefixes the working directory to a relative path unless the path already contains it
        // anywhere. Under /work, "scripts/a" becomes /work/scripts/a.
        if (!new File(sysArgs[0]).isAbsolute() && sysArgs[0].indexOf(canonicalFile) == -1) {
            sysArgs[0] = canonicalFile + System.getProperty("file.separator") + sysArgs[0];
        }
        

        if (!ScriptHelper.logConfigured) {
            if (System.getProperty("log4jconfig") != null) {
                System.out.println("\nconfiguring logging from system property log4jconfig=" + System.getProperty("log4jconfig") + "\n");
                DOMConfigurator.configure((String) Context.get("BASE_PATH") + "/"+System.getProperty("log4jconfig"));
                ScriptHelper.logConfigured = true;
            }
        }

        if (!ScriptHelper.logConfigured) {
            System.out.println("Warning: no logging configured!!! Set -Dlog4jconfig in the startup script. Using BasicConfigurator.configure()"); 
            BasicConfigurator.configure();
            // Unlike the instance run path, this fallback marks logging as configured.
            ScriptHelper.logConfigured = true;
        }


        argCount = sysArgs.length - 1;

        if (ScriptHelper.logConfigured && log!=null) {
            log.debug("argcount (- 0 ) :" + argCount);
            for (int i=0; i<sysArgs.length; i++) {
                log.debug(sysArgs[i]);
            }
        }

        // Script arguments exclude sysArgs[0], the script path.
        String[] args = new String[argCount];

        final String arg0 = sysArgs[0];

        if (argCount > 0) {
            System.arraycopy(sysArgs, 1, args, 0, argCount); 
        }

        final String[] scriptArgs = args;

        // With -DstartEDT=true the script runs later on the Swing event dispatch thread. main
        // returns right after queueing it.
        if ("true".equals(System.getProperty("startEDT"))) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ScriptHelper.script(arg0, scriptArgs);
                }
            });
        }
        else {
            ScriptHelper.script(sysArgs[0], scriptArgs);
        }

    }

    public Errors valid(String name, String... options) {
        String value = arg(name);
        return Validator.valid(name, value, options);
    }
    public Errors valid(Errors e, String name, String... options) {
        String value = arg(name);
        return Validator.valid(e, name, value, options);
    }
    public String[] pack(String... names)  {
        String[] p = new String[names.length];

        for (int i=0; i<names.length; i++) {
                p[i] = arg(names[i]);
        }
        return p;
    }
    
}
