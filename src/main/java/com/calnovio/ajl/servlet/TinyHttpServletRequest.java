/*
 * Builds a request from a raw HTTP message read in the constructor. It parses the request line,
 * then the query parameters, then Cookie lines and other headers. It then finds or creates a
 * session in the "sessions" HashObject that every instance shares through Context. For POST it
 * also parses the body through HTTPRequestHelper.parsePost. The object is also its own
 * RequestDispatcher: getRequestDispatcher rewrites url and returns this, and forward and include
 * then act on that url, so it must be called first. Many servlet methods return fixed values or
 * throw RuntimeException as unsupported.
 */
package com.calnovio.ajl.servlet;

import com.calnovio.ajl.Context;
import com.calnovio.ajl.HashObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.Principal;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class TinyHttpServletRequest implements HttpServletRequest,  RequestDispatcher {
	private static final Logger log = Logger.getLogger(TinyHttpServletRequest.class);
	/**
	 * Public and mutable; a POST whose Content-Length is above this, or negative, is rejected.
	 */
	public static int MAX_CONTENT_LENGTH = 1000;
	String input;
	InputStream in;
	OutputStream out;

	String host;
	String protocol;
	String url;
	String method;
	String queryString;
	HashObject headers;
	int contentLength;
	String contentType;
	HashObject cookies = new HashObject();
	TinyHttpSession session;
	/**
	 * True only when the constructor created a new session, either because no session_id cookie
	 * came or because the cookie named no stored session.
	 */
	boolean setSessionCookie = false;
	Map <String, Object> attributes = new HashMap<String, Object>();
	Map <String, String> parameters = new HashMap<String, String>();
	static {
		Context.putEnv("sessions", new HashObject());
	}

	TinyHttpServletRequest(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
		// The POST body is later read through this same reader, which may already hold body bytes
		// buffered past the header.
		BufferedReader br = new BufferedReader(new InputStreamReader(in),
		10000);
		input = HTTPRequestHelper.readRawHeader(br);
		String [] reqLines = input.split("\n");
		// The first line is the request line. For example, "GET /a?x=1 HTTP/1.1" gives method GET,
		// url /a?x=1 and protocol HTTP/1.1. Fewer than three space-separated tokens throws
		// ArrayIndexOutOfBoundsException.
		String reqLine = reqLines[0];
		String [] tokens = reqLine.split(" ");
		// Interned so the later == comparison with "POST" holds.
		this.method = tokens[0].intern();
		this.url = tokens[1];
		this.protocol = tokens[2];
		// Text after a second '?' is dropped: "/a?x=1?y" leaves queryString "x=1".
		tokens = url.split("\\?");
		if (tokens.length > 1) {
			url = tokens[0];
			queryString = tokens[1];
			tokens = queryString.split("&");
			for (int i = 0;i<tokens.length;i++) {
				// "x=1" stores the decoded "1". A name without '=' maps to "". "a=b=c" splits into
				// three parts and also maps to "". Names are not decoded, and a repeated name
				// keeps the last value.
				String [] parts = tokens[i].split("=");
				try {
					if (parts.length == 2) {
						parameters.put(parts[0], URLDecoder.decode(parts[1],"UTF-8"));
					} else {
						parameters.put(parts[0], "");
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		// The request line passes through here too. A line is kept as a header only if it splits
		// into exactly two parts on ':', so "Host: example.com:8080" is skipped.
		for (String line:reqLines) {
			if (line.startsWith("Cookie:")) {
				log.info("Found a cookie:");
				// Drops the "Cookie:" prefix. A pair without '=' throws, and a value containing
				// '=' keeps only the text before its second '='.
				String [] cookMonsters = line.substring(7).split(";");
				for (String cookMonster:cookMonsters) {
					log.info(cookMonster.split("=")[0].trim());
					String [] mouthful = cookMonster.split("=");
					cookies.put(mouthful[0].trim(),mouthful[1].trim());
				}
			} else {
				if (headers == null) {
					headers = new HashObject();
				}
				String [] parts = line.split(":");
				if (parts.length == 2) {
					headers.put(parts[0].trim(),parts[1].trim());
				}
			}
		}
		
		//================================================
		//BEGIN SESSION CODE
		//================================================
		if (cookies.get("session_id")==null) {
			// No session_id cookie, so a new session is stored under its own id.
			log.debug("no session found creating");
			session = new TinyHttpSession();
			((HashObject)Context.get("sessions")).put(session.getId(),session);
			setSessionCookie = true;
		} else {
			log.debug("found session cookie");
			// The cookie value is looked up among the stored sessions; an unknown id gets a fresh
			// session below.
			session = (TinyHttpSession)((HashObject)Context.get("sessions")).getObject(cookies.get("session_id"));
			if (session == null) {
				log.debug("The session was bogus recreating");
				session = new TinyHttpSession();
				((HashObject)Context.get("sessions")).put(session.getId(),session);
				setSessionCookie = true;
			}
		}
		// Only POST requests read a body.
		if (method=="POST") {
			try {
				// A missing or non-numeric header, and the "Bad Length" case, are all caught and
				// rethrown as the same BAD POST message.
				contentLength = Integer.parseInt(headers.get("Content-Length"));
				if (contentLength < 0 || contentLength > MAX_CONTENT_LENGTH) throw new RuntimeException("Bad Length");
			} catch (Exception e) {
				throw new RuntimeException("BAD POST: Invalid Content Length");
			} 
			contentType = headers.get("Content-Type");
			if (contentType == null || contentType.trim().length()==0) throw new RuntimeException("BAD POST: Invalid Content Type");
			contentType = contentType.trim().intern();
			// Replaces the map built from the query string, so query parameters are not kept for
			// POST.
			parameters = HTTPRequestHelper.parsePost(br,contentType,contentLength);
		}
	}
	
	public String getAuthType() {
		return null;
	}
	
	public String getContextPath() {
		return null;
	}
	
	public Cookie[] getCookies() {
		return null;
	}

	public long getDateHeader(String name) {
		return 0;
	}

	public String getHeader(String name) {
		return headers.get(name);
	}

	public Enumeration getHeaderNames() {
		throw new RuntimeException("getHeaderNames not supported");
	}

	public Enumeration getHeaders(String name) {
		throw new RuntimeException("getHeaders not supported");
	}

	public int getIntHeader(String name) {
		String tmp = getHeader(name);
		int i = 0;
		// Absent or empty gives 0; non-numeric text throws NumberFormatException.
		if (tmp != null && tmp.length() > 0) {
			i = Integer.valueOf(tmp);
		}
		return i;
	}

	public String getMethod() {
		return method;
	}

	public String getPathInfo() {
		return url;
	}

	public String getPathTranslated() {
		return url;
	}

	public String getQueryString() {
		return queryString;
	}

	public String getRemoteUser() {
		throw new RuntimeException("user security not supported");
	}

	public String getRequestedSessionId() {
		return null;
	}

	public String getRequestURI() {
		return url;
	}
	
	public StringBuffer getRequestURL() {
		return new StringBuffer(url);
	}

	public String getServletPath() {
		return "";
	}

	public HttpSession getSession() {
		return session;
	}

	public HttpSession getSession(boolean create) {
		// The flag is ignored; the constructor always leaves a session in place.
		return session;
	}

	public Principal getUserPrincipal() {
		throw new RuntimeException("user security not supported");
	}

	public boolean isRequestedSessionIdFromCookie() {
		return true;
	}

	public boolean isRequestedSessionIdFromUrl() {
		return false;
	}

	public boolean isRequestedSessionIdFromURL() {
		return false;
	}

	public boolean isRequestedSessionIdValid() {
		return (session != null);
	}

	public boolean isUserInRole(String role) {
		throw new RuntimeException("user security not supported");
	}

	public Object getAttribute(String key) {
		log.debug("getting attr on " + this + " " + key + ":" + attributes.get(key));
		return attributes.get(key);
	}

	public Enumeration getAttributeNames() {
		log.debug("getting attr names on " + this + " " +  attributes.keySet().size());
		
		// Copies the keys into a Vector, so later attribute changes do not affect this
		// enumeration.
		return new Vector(attributes.keySet()).elements();
	}

	public String getCharacterEncoding() {
		throw new RuntimeException("get encoding not supported");
	}

	public int getContentLength() {
		return getIntHeader("Content-Length");
	}

	public String getContentType() {
		return getHeader("Content-Type");
	}

	public ServletInputStream getInputStream() throws IOException {
		// Reads the raw stream, not the constructor's buffered reader, so bytes that reader
		// already buffered are not returned. readLine is a plain byte read and does not stop at a
		// line end.
		return new ServletInputStream() {
			public int readLine(byte [] b,int off,int len) throws IOException {
				return in.read(b,off,len);
			}
			public int read() throws IOException {
				return in.read();
			}
		};
	}

	public String getLocalAddr() {
		throw new RuntimeException("get local addr not supported");
	}

	public Locale getLocale() {
		throw new RuntimeException("get locale not supported");
	}

	public Enumeration getLocales() {
		throw new RuntimeException("get locales not supported");
	}

	public String getLocalName() {
		throw new RuntimeException("get local name not supported");
	}

	public int getLocalPort() {
		throw new RuntimeException("get local port not supported");
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	public Map getParameterMap() {
		// Returns the live map, whose values are single Strings.
		return parameters;
	}

	public Enumeration getParameterNames() {
		return new Vector(parameters.keySet()).elements();
	}

	public String [] getParameterValues(String name) {
		throw new RuntimeException("get parameter values not supported");
	}

	public String getProtocol() {
		return protocol;
	}

	public BufferedReader getReader() throws IOException {
		return new BufferedReader(new InputStreamReader(in));
	}

	public String getRealPath(String path) {
		String base = (String)Context.get("BASE_PATH");
		// Plain concatenation: a base of "/srv" and a path of "/x" give "/srv/x".
		return base+path;
	}

	public String getRemoteAddr() {
		return getHeader("Remote-Host");
	}

	public String getRemoteHost() {
		return getHeader("Remote-Host");
	}

	public int getRemotePort() {
		return 0;
	}

	public RequestDispatcher getRequestDispatcher(String path) {
		// Changes this request's own url, adding a leading '/' if needed, so "a.html" becomes
		// "/a.html". An empty path throws.
		url = (path.charAt(0)=='/') ? path : '/'+path;
		return this;
	}

	public String getScheme() {
		throw new RuntimeException("scheme not supported");
	}

	public String getServerName() {
		return getHeader("Host");
	}

	public int getServerPort() {
		return 0;
	}

	public boolean isSecure() {
		return false;
	}

	public void removeAttribute(String key) {
		attributes.remove(key);
	}

	public void setAttribute(String key, Object value) {
		log.debug("Setting attr on " + this + " " + key + ":" + value);
		attributes.put(key,value);
	}

	public void setCharacterEncoding(String encoding) throws UnsupportedEncodingException {		
	}

	public void forward(ServletRequest request, ServletResponse response) throws ServletException, IOException {
		String base = (String)Context.get("BASE_PATH");
		// Checked before the url is joined to the base path.
		if (!staysBelowRoot(url)) {
			throw new ServletException("Invalid path: " + url);
		}
		String fullPath = base + url;
		log.debug("dispatching:"+ fullPath);
		((TinyHttpServletResponse)response).createResponse(this,fullPath);
	}
	
	
	void setSession(HttpSession session) {
		this.session = (TinyHttpSession)session;
	}

	/**
	 * A null path passes. Both the raw and the URL-decoded forms are checked, so an encoded
	 * "%2e%2e" segment is caught too. If decoding fails, the raw text is checked twice.
	 */
	private static boolean staysBelowRoot(String path) {
		if (path == null) {
			return true;
		}
		String decoded = path;
		try {
			decoded = URLDecoder.decode(path, "UTF-8");
		} catch (Exception e) {
			decoded = path;
		}
		return segmentsStayBelowRoot(path) && segmentsStayBelowRoot(decoded);
	}

	/**
	 * Counts depth over '/' and '\' segments. "/a/../b" goes 1, 0, 1 and passes. "/../x" drops to
	 * -1 at once and fails.
	 */
	private static boolean segmentsStayBelowRoot(String path) {
		int depth = 0;
		for (String seg : path.split("[/\\\\]")) {
			if (seg.length() == 0 || seg.equals(".")) {
				continue;
			}
			if (seg.equals("..")) {
				if (--depth < 0) {
					return false;
				}
			} else {
				depth++;
			}
		}
		return true;
	}

	public void include(ServletRequest request, ServletResponse response)
			throws ServletException, IOException
	{
		// Uses whatever url getRequestDispatcher last set.
		TinyHttpServletResponse.createInclude(request, response, url);
		
	}
	
	//TESTING
	public static void main(String [] args) {
		// Prints "BoB" followed by 997 NUL characters, between asterisks.
		char [] chars = new char[1000];
		chars[0] = 'B';
		chars[1] = 'o';
		chars[2] = 'B';
		System.out.println("*" + String.valueOf(chars) + "*");
	}
}
