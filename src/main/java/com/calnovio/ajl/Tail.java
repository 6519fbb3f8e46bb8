package com.calnovio.ajl;

/**
 * Runs a system command on a thread, attaching its output to a StreamOutput.
 * 
 * @param  cmd       the system command that should be executed
 * @param  args      the arguments for cmd
 * @param  useShell  true if you want to call cmd in a shell
 * @param  output    the output object to tail. This class appends the output of the running process
 */

public class Tail implements Runnable
{
	private String cmd;
	private String []args;
	private boolean useShell;
	private StreamOutput output;
	
	/**
	 * The caller keeps output and polls it while the command runs.
	 */
	public Tail(String cmd, String []args, boolean useShell, StreamOutput output)
	{
		this.cmd = cmd;
		this.args = args;
		this.output = output;
		this.useShell = useShell;
	}
	
	/**
	 * Hands all the work to SystemUtil.attachTo. Start this on its own thread to read output while
	 * the command is still running.
	 */
	public void run()
	{
		SystemUtil.attachTo(cmd, args, useShell, output);
	}
	
	public static void main(String[] args) 
	{
		
	}
}
