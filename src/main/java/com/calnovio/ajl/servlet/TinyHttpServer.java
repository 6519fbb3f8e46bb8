/*
 * Prepares the shared Context (base path, optional log4j setup, extension-to-type table, web
 * libraries) and then accepts connections forever, starting a thread per socket that runs serve.
 * serve wraps the socket's streams in a request and a response, lets the request dispatcher handle
 * the URI, and closes the socket whatever the outcome.
 */
package com.calnovio.ajl.servlet;

import com.calnovio.ajl.Context;
import com.calnovio.ajl.HashObject;
import com.calnovio.ajl.ScriptHelper;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * The built-in HTTP server: serves the working directory, laid out as a web application
 * (WEB-INF/lib, WEB-INF/classes), with one thread per connection.
 * Usage: TinyHttpServer [port [host]], by default 8080 on 127.0.0.1.
 */
public class TinyHttpServer {

	private static final Logger log = Logger.getLogger(TinyHttpServer.class);

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String host = args.length > 1 ? args[1] : "127.0.0.1";
		// The log4j path below is resolved against this canonical working directory.
		Context.putEnv("BASE_PATH", new File(".").getCanonicalPath());
		if (System.getProperty("log4jconfig") != null)
			DOMConfigurator.configure(Context.get("BASE_PATH") + "/" + System.getProperty("log4jconfig"));
		ScriptHelper.useWebloader = true;
		HashObject contentTypes = new HashObject();
		// Kept as flat pairs, extension then type; the loop steps by two, so types[0] "html" maps
		// to types[1] "text/html".
		String[] types = { "html", "text/html", "htm", "text/html", "css", "text/css", "js", "text/javascript",
				"txt", "text/plain", "xml", "text/xml", "png", "image/png", "gif", "image/gif", "jpg", "image/jpeg",
				"ico", "image/x-icon", "default", "application/octet-stream" };
		for (int i = 0; i < types.length; i += 2)
			contentTypes.put(types[i], types[i + 1]);
		Context.putEnv("contentTypeList", contentTypes);
		WebLoader.initializeLibs();

		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(host));
		// getLocalPort reports the port actually bound, which differs from the argument when that
		// is 0.
		System.out.println("serving " + Context.get("BASE_PATH") + " on http://" + host + ":" + server.getLocalPort() + "/");
		while (true) {
			final Socket socket = server.accept();
			new Thread(new Runnable() {
				public void run() {
					serve(socket);
				}
			}).start();
		}
	}

	/**
	 * Answers one request: it is forwarded to its own URI, which serves the file, script or JSP.
	 */
	static void serve(Socket socket) {
		try {
			TinyHttpServletRequest request = new TinyHttpServletRequest(socket.getInputStream(), socket.getOutputStream());
			TinyHttpServletResponse response = new TinyHttpServletResponse(request, socket.getOutputStream());
			request.getRequestDispatcher(request.getRequestURI()).forward(request, response);
			// Flushing here, before the finally block closes the socket, keeps buffered output
			// from being lost.
			response.getWriter().flush();
		} catch (Throwable t) {
			log.error("request failed", t);
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}
}
