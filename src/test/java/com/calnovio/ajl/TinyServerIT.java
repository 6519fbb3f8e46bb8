/*
 * Writes a small site into an application directory, starts TinyHttpServer in a separate JVM on a
 * free port, and talks to it over raw sockets with HTTP/1.0 requests, reading each reply until the
 * server closes the connection. The site holds static files of several types, public and private
 * ajl scripts that use arguments, sessions and redirects, and JSPs with scriptlets, expressions,
 * includes and a tag library. The server process and its port are shared by all tests: start runs
 * once before them and stop kills the process after.
 */
package com.calnovio.ajl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The built-in HTTP server, started as a user starts it, on a site the test writes.
 */
class TinyServerIT {

	static AppDir site;
	static Process server;
	static int port;
	/**
	 * The bytes open like a PNG signature and include 0xff, which is not valid UTF-8, so the reply
	 * must carry the file unchanged as binary.
	 */
	static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff };

	@BeforeAll
	static void start() throws Exception {
		site = new AppDir("WEB-INF/lib");
		site.write("index.html", "<h1>home</h1>");
		Files.write(site.dir.resolve("logo.png"), PNG);
		site.write("data.xyz", "raw");
		// The script prints the name argument and the name the session held, then stores the new
		// one, so two calls with one cookie show the first name in the second reply.
		site.write("hello.ajl", "export public;\nout.write(\"hello \" + arg(\"name\") + \" seen \" + session(\"seen\"));\nsession(\"seen\", arg(\"name\"));");
		site.write("private.ajl", "out.write(\"private\");");
		site.write("go.ajl", "export public;\nsession(\"seen\", \"Go\");\nredir(\"index.html\");");
		// Sets a cookie, evaluates an EL sum, runs a scriptlet that needs the page import and
		// prints the msg attribute, which is empty when nothing sets it.
		site.write("view.jsp", "<%@ page import=\"java.util.*\" %><% response.addCookie(new javax.servlet.http.Cookie(\"seen\", \"yes\")); %><p>${1 + 2} <% List<String> l = new ArrayList<String>(); l.add(\"s\"); out.print(l); %> ${msg}</p>");
		site.write("show.ajl", "export public;\njsp(\"view.jsp\", new String[] { \"msg\" }, new Object[] { arg(\"msg\") });");
		site.write("render.ajl", "export public;\nrender(\"view.jsp\");");
		site.write("page.jsp", "<p><jsp:include page=\"part.html\"/>|<jsp:include page=\"part.jsp\"/></p>");
		site.write("part.html", "static part");
		site.write("part.jsp", "jsp part ${2 * 2}");
		site.write("tags.jsp", "<%@ taglib uri=\"urn:ajl\" prefix=\"ajl\" %><ajl:syntax fileExt=\"java\" value=\"a<b\"/>");
		port = AppDir.freePort();
		server = site.java("WEB-INF/lib/*:WEB-INF/classes", "com.calnovio.ajl.servlet.TinyHttpServer", Integer.toString(port));
		// Without this wait the first requests would race the server's start-up.
		AppDir.waitForPort(port);
	}

	@AfterAll
	static void stop() {
		// The JVM is killed at once; the server is not asked to shut down.
		server.destroyForcibly();
	}

	static byte[] send(String request) throws Exception {
		try (Socket s = new Socket("127.0.0.1", port)) {
			OutputStream out = s.getOutputStream();
			out.write(request.getBytes(StandardCharsets.UTF_8));
			out.flush();
			// readAllBytes returns only when the server closes the socket, which the HTTP/1.0
			// requests here leave to the server after one reply.
			return s.getInputStream().readAllBytes();
		}
	}

	static String get(String path, String... headers) throws Exception {
		// Each extra header must end with its own CR LF; the last CR LF closes the header block.
		return new String(send("GET " + path + " HTTP/1.0\r\n" + String.join("", headers) + "\r\n"), StandardCharsets.UTF_8);
	}

	static String post(String path, String body) throws Exception {
		// Content-Length counts chars, which equal bytes only because the bodies sent here are
		// ASCII.
		return new String(send("POST " + path + " HTTP/1.0\r\nContent-Type: application/x-www-form-urlencoded\r\nContent-Length: "
				+ body.length() + "\r\n\r\n" + body), StandardCharsets.UTF_8);
	}

	@Test
	void servesStaticFilesWithTheirTypes() throws Exception {
		String page = get("/index.html");
		assertTrue(page.startsWith("HTTP/1.0 200 OK") && page.contains("Content-Type: text/html") && page.endsWith("<h1>home</h1>"), page);
		byte[] png = send("GET /logo.png HTTP/1.0\r\n\r\n");
		// ISO-8859-1 maps each byte to one char, so the head is everything but the last PNG.length
		// bytes, which are the body.
		String head = new String(png, 0, png.length - PNG.length, StandardCharsets.ISO_8859_1);
		assertTrue(head.contains("Content-Type: image/png"), head);
		assertArrayEquals(PNG, Arrays.copyOfRange(png, png.length - PNG.length, png.length));
		// An unknown extension falls back to application/octet-stream.
		assertTrue(get("/data.xyz").contains("Content-Type: application/octet-stream"));
	}

	@Test
	void answersAMissingFileWithNotFoundAndRefusesPathsOutOfTheSite() throws Exception {
		String missing = get("/nothere.html");
		assertTrue(missing.startsWith("HTTP/1.0 404 Not Found") && missing.contains("404 - The requested page was not found"), missing);
		// An empty reply means the server closed the connection without answering; the plain and
		// the percent-encoded dot-dot paths both get it.
		assertEquals("", get("/../etc/passwd"));
		assertEquals("", get("/%2e%2e/etc/passwd"));
	}

	@Test
	void runsPublicScriptsWithParametersAndASession() throws Exception {
		String first = get("/hello.ajl?name=Ann%20Lee");
		assertTrue(first.endsWith("hello Ann Lee seen null"), first);
		// The session id is captured from the first reply and sent back as a Cookie header; the
		// second reply must not set a new cookie.
		Matcher cookie = Pattern.compile("Set-Cookie: (session_id=\\d+)").matcher(first);
		assertTrue(cookie.find(), first);
		String second = get("/hello.ajl?name=Bob", "Cookie: " + cookie.group(1) + "\r\n");
		assertTrue(second.endsWith("hello Bob seen Ann Lee") && !second.contains("Set-Cookie"), second);
		// Form encoding turns + into a space and %26 into an ampersand, so the value arrives as Cy
		// D&E; no cookie goes with it, so the session holds no name yet.
		String posted = post("/hello.ajl", "name=Cy+D%26E");
		assertTrue(posted.endsWith("hello Cy D&E seen null"), posted);

		String redirect = get("/go.ajl");
		// The redirect answers with HTTP/1.1 303 even to a 1.0 request and still carries the
		// cookie of the session the script filled.
		assertTrue(redirect.startsWith("HTTP/1.1 303 See Other") && redirect.contains("Location: index.html"), redirect);
		Matcher kept = Pattern.compile("Set-Cookie: (session_id=\\d+)").matcher(redirect);
		assertTrue(kept.find(), redirect);
		assertTrue(get("/hello.ajl?name=Bob", "Cookie: " + kept.group(1) + "\r\n").endsWith("seen Go"));
	}

	@Test
	void refusesPrivateScriptsAndBadPosts() throws Exception {
		assertEquals("", get("/private.ajl"));
		// A POST without Content-Length and one whose body is 1005 bytes (name= plus 1000 x) both
		// get no answer.
		assertEquals("", new String(send("POST /hello.ajl HTTP/1.0\r\nContent-Type: application/x-www-form-urlencoded\r\n\r\nname=x")));
		assertEquals("", post("/hello.ajl", "name=" + "x".repeat(1000)));
	}

	@Test
	void rendersJspsDirectlyFromScriptsAndWithIncludes() throws Exception {
		String direct = get("/view.jsp");
		assertTrue(direct.contains("<p>3 [s] </p>") && direct.contains("Content-Type: text/html")
				&& direct.contains("Set-Cookie: seen=yes; path=/;\n"), direct);
		String fromScript = get("/show.ajl?msg=hi");
		assertTrue(fromScript.contains("<p>3 [s] hi</p>"), fromScript);
		String rendered = get("/render.ajl");
		assertTrue(rendered.contains("<p>3 [s] </p>"), rendered);
		String page = get("/page.jsp");
		// The static include is copied as it is, while the JSP include is run, so ${2 * 2} shows
		// as 4.
		assertTrue(page.contains("<p>static part|jsp part 4</p>"), page);
		String tags = get("/tags.jsp");
		// The tag escapes the < in its value as &lt; inside a hidden TEXTAREA.
		assertTrue(tags.contains("class=\"java\" ROWS=\"0\" COLS=\"0\">a&lt;b</TEXTAREA>"), tags);
	}
}
