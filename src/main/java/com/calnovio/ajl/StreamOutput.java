package com.calnovio.ajl;

/**
 * Common object for getting output from a process while it's still in progress. 
 */
public class StreamOutput 
{
	private String output = "";
	private volatile boolean updated = false;
	private volatile boolean closed = false;
	
	public synchronized void setOutput(String o)
	{
		synchronized (o) 
		{
			output += o;
		}
		updated = true;
	}
	
	public boolean closed()
	{
		return closed;
	}
	
	public boolean updated()
	{
		return updated;
	}
	
	public synchronized void close()
	{
		closed = true;		
	}
	
	/**
	 * Returns the text added since the last call and clears it, so each chunk is handed out once.
	 */
	public String getOutput()
	{
		String s = null;
		synchronized (this) 
		{
			s = output;
			output = "";
			updated = false;
		}
		return s;
	}
}
