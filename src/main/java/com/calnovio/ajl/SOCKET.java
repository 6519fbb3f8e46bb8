/*
 * Opens a server socket on a port and, for each accepted connection, starts a thread that runs one
 * script with the connection's streams passed as the named arguments inputStream and outputStream,
 * then closes them once the script returns or fails. The optional Ready callback is kept in a
 * static field and fired once the socket is bound, so a caller can learn when connections can be
 * made.
 */
package com.calnovio.ajl;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * Listen on a socket specified by a port, running script for each request.
 */
public class SOCKET 
{
	private static final Logger log = Logger.getLogger(SOCKET.class);
	private static Ready ready;
	
	public static abstract class Ready
	{
		long start;
		
		public Ready(long starttimestamp)
		{	
			this.start = starttimestamp;
		}

		public abstract void fire();
	}
	
	public static void listen(int port, String script, Ready ready)
	{
		// The callback is stored statically, so it stays set for later calls to the two-argument
		// listen.
		SOCKET.ready = ready;
		SOCKET.listen(port, script);
	}

	public static void listen(int port, String script)
	{
		ServerSocket ss = null;
		boolean listening = true;

		try 
		{
			ss = new ServerSocket(port);
			log.debug("socket listening on localhost:" + port);
			if (ready != null) ready.fire();
		} 
		catch (Exception e) 
		{
			// Bind failures surface as an unchecked exception before the accept loop starts.
			throw new RuntimeException("Failed to listen on port:" + port, e);
		}
		
		//TODO add shutdown stuff!!!!
		while (listening) 
		{
			try
			{
				new SocketThread(ss.accept(), script).start();
			}
			catch(Exception e)
			{
				log.error("Error occurred accepting socket");
			}
		}
		try
		{
			ss.close();
		}
		catch(Exception e)
		{
			log.error("Error closing socket", e);
		}
	}

	private static class SocketThread extends Thread 
	{
		private Socket socket = null;
		private String callScript;

		public SocketThread(Socket socket, String callScript) 
		{
			super("SocketThread");
			this.socket = socket;
			this.callScript = callScript;
			log.debug("creating socket to handle request");
		}

		public void run() 
		{
			InputStream  is = null;
			OutputStream os = null;
			try 
			{
				is = socket.getInputStream();
				os = socket.getOutputStream();
				HashObject args = new HashObject();
				args.put("inputStream", is);
				args.put("outputStream", os);
				try
				{
					ScriptHelper.script(callScript, args);
				}
				catch(Exception e)
				{
					log.error("An exception occurred in script:" + callScript + " args:" + args, e);
				}
				finally
				{
					// Each stream and the socket are closed in their own try, so one failing close
					// does not skip the others.
					try{os.close();}catch(Throwable e1){}
					try{is.close();}catch(Throwable e1){}
					try{socket.close();}catch(Throwable e1){}
				}
			} 
			catch (Throwable e) 
			{
				log.error("An error occurred in socket thread: ", e);
			}
		}
	}
}
