package com.calnovio.ajl.servlet;

import java.io.BufferedReader;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the parts of an HTTP request that TinyHttpServletRequest parses.
 */
public class HTTPRequestHelper {

	/**
	 * The request line and the header lines up to the blank line, joined with "\n".
	 */
	public static String readRawHeader(BufferedReader br) {
		StringBuilder header = new StringBuilder();
		try {
			for (String line = br.readLine(); line != null && line.length() > 0; line = br.readLine())
				header.append(header.length() > 0 ? "\n" : "").append(line);
		} catch (Exception e) {
			throw new RuntimeException("Could not read the request header", e);
		}
		return header.toString();
	}

	/**
	 * Reads a form-encoded body of contentLength characters into its parameters; a name given
	 * twice keeps the last value.
	 */
	public static Map<String, String> parsePost(BufferedReader br, String contentType, int contentLength) {
		if (!contentType.startsWith("application/x-www-form-urlencoded"))
			throw new RuntimeException("BAD POST: Unsupported Content Type " + contentType);
		Map<String, String> parameters = new HashMap<String, String>();
		try {
			char[] body = new char[contentLength];
			for (int read = 0, n; read < contentLength; read += n)
				if ((n = br.read(body, read, contentLength - read)) == -1)
					throw new RuntimeException("BAD POST: body shorter than its Content Length");
			for (String pair : new String(body).split("&")) {
				if (pair.length() == 0)
					continue;
				int eq = pair.indexOf('=');
				String name = eq == -1 ? pair : pair.substring(0, eq);
				String value = eq == -1 ? "" : pair.substring(eq + 1);
				parameters.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException("BAD POST: " + e, e);
		}
		return parameters;
	}
}
