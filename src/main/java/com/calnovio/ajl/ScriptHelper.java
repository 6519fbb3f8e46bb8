/*
 * Runs scripts by name through one of two loaders, chosen by the static useWebloader flag, with
 * either positional or named arguments, on the caller's thread, a new thread, or the Swing event
 * thread. An instance is the Runnable for a new thread: its constructor copies the caller's
 * Context values for the names listed in a ThreadContext, and run puts them back on the new thread
 * before running the script.
 */
package com.calnovio.ajl;

import com.calnovio.ajl.servlet.WebLoader;

import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * Helper class for loading and running scripts.
 */
public class ScriptHelper implements Runnable
{
	/**
	 * Read on every call to script, so changing it affects all later runs, including helper
	 * threads that have not reached their script call yet.
	 */
	public static boolean useWebloader = false;
	public static boolean logConfigured = false;

	private HashObject tmpContext = null;
	private HashObject namedArgs;
	private String script;
	private Object[] args;
	
	public ScriptHelper(ThreadContext from, String script, Object...arg)
	{
		if (from != null)
		{
			tmpContext = new HashObject();
			// Values are read here, on the thread that creates the helper, and written back in run
			// on the thread that executes it.
			for(int i=0; i<from.params.length; i++)
			{
				tmpContext.put(from.params[i], Context.getLocal(from.params[i]));
			}
		}
		this.script = script;
		this.args = arg;		
	}
	
	public ScriptHelper(ThreadContext from, String script, HashObject arg)
	{
		if (from != null)
		{
			tmpContext = new HashObject();
			for(int i=0; i<from.params.length; i++)
			{
				tmpContext.put(from.params[i], Context.getLocal(from.params[i]));
			}
		}
		this.script = script;
		this.namedArgs = arg;		
	}
	
	/**
	 * Run the specified script with the given arguments.
	 *  
	 * @param script		the script to run
	 * @param arg			the script arguments
	 */
	public static Object script(String script, Object...arg)  
	{
		if (arg == null)
		{
			// A null argument array becomes an empty one before either loader is called.
			arg = new String[0];
		}
		if (useWebloader)
		{
			return WebLoader.runScript(script, arg);
		}
		else
		{
			return Loader.runScript(script, arg);		
		}
	}
	
	public static Object script(String script, HashObject args)  
	{
		if (args == null)
		{
			args = new HashObject();
		}
		if (useWebloader)
		{
			return WebLoader.runScript(script, args);
		}
		else
		{
			return Loader.runScript(script, args);
		}
	}
	
	public static void thread(ThreadContext from, String script, Object...arg)
	{
		ScriptHelper th = new ScriptHelper(from, script, arg);
		new Thread(th).start();
	}
	
	public static void thread(String script, Object... arg)
	{
		ScriptHelper th = new ScriptHelper(null, script, arg);
		new Thread(th).start();
	}
	
	public static void thread(String script, HashObject args)
	{
		ScriptHelper th = new ScriptHelper(null, script, args);
		new Thread(th).start();
	}
	
	public static void guiThread(final String script, final HashObject args, boolean waitForCompletion)
	{
		if (waitForCompletion)
		{
			try
			{
				SwingUtilities.invokeAndWait(new Runnable() {public void run(){script(script, args);}});
			}
			catch(Exception e)
			{
				// Runtime exceptions from invokeAndWait are rethrown as they are; checked ones,
				// including the wrapper around a failing script, are wrapped.
				if (e instanceof RuntimeException)
					throw (RuntimeException) e;
				else
					throw new RuntimeException("invokeAndWait threw an exception", e);
			}
		}
		else
		{
			SwingUtilities.invokeLater(new Runnable() {public void run(){script(script, args);}});
		}
	}
	
	public static void worker(String string, HashObject args)
	{
		throw new RuntimeException("wtf");
	}
	
	public static void updateGUI(Runnable r)
	{
		SwingUtilities.invokeLater(r);
	}
	
	public static void thread(final String []scripts, final HashObject args, boolean waitForCompletion)
	{
		if (waitForCompletion)
		{
			SwingUtilities.invokeLater(new Runnable(){
				public void run()
				{
					for (String script : scripts)
					{
						script(script, args);
					}
				}
			});
		}
	}
	
	public void run() 
	{
		if (tmpContext != null)
		{
			for(String key : (Set<String>) tmpContext.keySet())
			{
				Context.putLocal(key, tmpContext.getObject(key));
			}
		}
		// A helper built with positional arguments keeps namedArgs null and one built with named
		// arguments keeps args null, so this check picks the matching script overload.
		if (args != null)
		{
			ScriptHelper.script(script, args);
		}
		else
		{
			ScriptHelper.script(script, namedArgs);
		}
	}
}
