/*
 * Builds a small web application of scripts, JSPs and a web.xml in an AppDir, starts Tomcat's
 * Bootstrap as a separate Java process on a free port, and checks the servlet's behaviour through
 * plain HTTP requests. The static app, tomcat and port are set once in start and shared by every
 * test, and tomcat is killed in stop. startTomcat copies the example conf/ into the application,
 * sets the context path in server.xml, launches the process and waits on the port. Two tests start
 * a second container on another port and kill it in a finally block, so it never outlives the
 * test. Each call to client() has its own cookie store, so a session lasts only as long as one
 * client is reused.
 */
package com.calnovio.ajl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * AjlServlet in Tomcat 6, started as the README starts the example: Bootstrap with the
 * example's conf/, from the jars of the web application's WEB-INF/lib.
 */
class ContainerIT {

	/**
	 * Shared by all tests; the reload test rewrites files under app, so later requests to
	 * version.ajl see the changed script.
	 */
	static AppDir app;
	static Process tomcat;
	static int port;

	/**
	 * The %s takes the context-param elements from params, placed before the servlet;
	 * load-on-startup makes the servlet start with the container, and only paths ending in .ajl
	 * reach it.
	 */
	static final String WEB_XML = "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\"><display-name>test</display-name>%s"
			+ "<servlet><servlet-name>ajl</servlet-name><servlet-class>com.calnovio.ajl.servlet.AjlServlet</servlet-class>"
			+ "<load-on-startup>1</load-on-startup></servlet>"
			+ "<servlet-mapping><servlet-name>ajl</servlet-name><url-pattern>*.ajl</url-pattern></servlet-mapping>"
			+ "<welcome-file-list><welcome-file>index.ajl</welcome-file></welcome-file-list></web-app>";

	/**
	 * Reads the arguments as name, value pairs: params("a", "1") gives one context-param for a
	 * with value 1, no arguments give an empty string, and an odd count throws
	 * ArrayIndexOutOfBoundsException at nameValues[i + 1].
	 */
	static String params(String... nameValues) {
		String s = "";
		for (int i = 0; i < nameValues.length; i += 2)
			s += "<context-param><param-name>" + nameValues[i] + "</param-name><param-value>" + nameValues[i + 1] + "</param-value></context-param>";
		return s;
	}

	/**
	 * Starts Tomcat on the web application below app.dir/webapp and waits for it.
	 */
	static Process startTomcat(AppDir app, int port) throws Exception {
		// Replacing path="" with path="" leaves server.xml as copied, so the application stays at
		// the root context.
		return startTomcat(app, port, "");
	}

	/**
	 * The same, with the web application at the context path.
	 */
	static Process startTomcat(AppDir app, int port, String context) throws Exception {
		// The conf files are read from example/tomcat/conf relative to the working directory;
		// REPLACE_EXISTING lets a second start on the same AppDir overwrite the copies.
		Path conf = Files.createDirectories(app.dir.resolve("tomcat/conf"));
		try (Stream<Path> files = Files.list(Paths.get("example/tomcat/conf"))) {
			for (Path f : (Iterable<Path>) files::iterator)
				Files.copy(f, conf.resolve(f.getFileName()), StandardCopyOption.REPLACE_EXISTING);
		}
		Path server = conf.resolve("server.xml");
		// Only the literal path="" is rewritten, so a context of "/app" yields path="/app"; the
		// file must be written before the process starts, because it is read when the process
		// starts.
		Files.writeString(server, Files.readString(server).replace("path=\"\"", "path=\"" + context + "\""));
		// The classpath is the wildcard over the application's own jars, and the chosen port
		// reaches Tomcat as the system property ajl.port.
		Process p = app.java("webapp/WEB-INF/lib/*", "org.apache.catalina.startup.Bootstrap", "-Dcatalina.base=tomcat", "-Dajl.port=" + port, "start");
		// The process is returned only once waitForPort returns, so callers can send requests
		// straight away.
		AppDir.waitForPort(port);
		return p;
	}

	@BeforeAll
	static void start() throws Exception {
		app = new AppDir("webapp/WEB-INF/lib");
		// greeting is read back by params.ajl, errorPage and productionErrors shape the output of
		// fail.ajl, and ajlInit names the script whose log line and env values the first test
		// checks.
		app.write("webapp/WEB-INF/web.xml", String.format(WEB_XML, params("ajlInit", "init.ajl", "welcomeFile", "/index.html",
				"errorPage", "/error.jsp", "productionErrors", "true", "log4jconfig", "WEB-INF/log4j.xml",
				"useClassReloading", "true", "greeting", "hi")));
		// Sends info and above to ajl.log in the application directory with SimpleLayout, which
		// writes a line as "INFO - init ran".
		app.write("webapp/WEB-INF/log4j.xml", "<log4j:configuration xmlns:log4j=\"http://jakarta.apache.org/log4j/\">"
				+ "<appender name=\"f\" class=\"org.apache.log4j.FileAppender\"><param name=\"File\" value=\"" + app.dir + "/ajl.log\"/>"
				+ "<layout class=\"org.apache.log4j.SimpleLayout\"/></appender><root><priority value=\"info\"/><appender-ref ref=\"f\"/></root>"
				+ "</log4j:configuration>");
		// The filter list holds filter.ajl then guard.ajl, layout wraps rendered pages, and
		// partials maps top to /top.jsp; site comes back in layout.jsp through applicationScope.
		app.write("webapp/init.ajl", String.join("\n",
				"log(\"init ran\");",
				"env(\"site\", \"Test site\");",
				"HashObject filters = new HashObject();",
				"filters.add(\"filter.ajl\");",
				"filters.add(\"guard.ajl\");",
				"env(\"filters\", filters);",
				"env(\"layout\", \"/layout.jsp\");",
				"HashObject partials = new HashObject();",
				"partials.put(\"top\", \"/top.jsp\");",
				"env(\"partials\", partials);"));
		// Each filter writes a word and returns false for its own value of block, and true
		// otherwise so the requested script runs.
		app.write("webapp/filter.ajl", "export public;\nif (\"stop\".equals(arg(\"block\"))) { out.write(\"blocked\"); return false; }\nreturn true;");
		app.write("webapp/guard.ajl", "export public;\nif (\"late\".equals(arg(\"block\"))) { out.write(\"refused\"); return false; }\nreturn true;");
		app.write("webapp/index.ajl", "export public;");
		app.write("webapp/index.html", "welcome page");
		app.write("webapp/error.jsp", "error: ${error} production: ${productionErrors}");
		app.write("webapp/params.ajl", "export public;\nout.write(\"name=\" + arg(\"name\") + \" greeting=\" + env(\"greeting\"));");
		// Lacks the export public; line the other scripts start with, and the test expects it
		// refused with the error page.
		app.write("webapp/private.ajl", "out.write(\"private ran\");");
		// Throws unless the parameter x is present, so a bare request to /fail.ajl always reaches
		// the error page.
		app.write("webapp/fail.ajl", "export public;\nif (arg(\"x\") == null) throw new IllegalStateException(\"boom\");");
		// op selects the action; with no op or with set, new or login the script falls through to
		// printing k and the flash f, while redir and forward replace that output.
		app.write("webapp/session.ajl", String.join("\n", "export public;",
				"String op = arg(\"op\");",
				"if (\"set\".equals(op)) { session(\"k\", arg(\"v\")); flash(\"f\", \"flashed\"); }",
				"if (\"new\".equals(op)) newSession();",
				"if (\"login\".equals(op)) { HashObject user = new HashObject(); user.put(\"name\", \"ann\"); storeUser(this, user); }",
				"if (\"redir\".equals(op)) redir(\"params.ajl?name=redirected\");",
				"else if (\"forward\".equals(op)) forward(\"/params.ajl\");",
				"else out.write(\"k=\" + session(\"k\") + \" f=\" + flash(\"f\"));"));
		// Forwards within the same request, so the test can show that a flash survives a forward
		// and is gone on the next request.
		app.write("webapp/again.ajl", "export public;\nforward(\"/session.ajl\");");
		app.write("webapp/secret.ajl", "export public;\nuserLoggedIn();\nout.write(\"secret for \" + ((HashObject) session(\"user\")).get(\"name\"));");
		app.write("webapp/page.ajl", "export public;\nrender(\"/list.jsp\", new String[] { \"items\" }, new Object[] { \"a,b\" });");
		// Replaces the partials for this request with an empty map before setting top, so the
		// layout includes side.jsp instead of top.jsp.
		app.write("webapp/side.ajl", "export public;\nlocal(\"partials\", new HashObject());\npartial(\"top\", \"/side.jsp\");\nrender(\"/list.jsp\");");
		app.write("webapp/side.jsp", "SIDE");
		// ${top} and ${content} pick the partial and the rendered page; the tests expect output of
		// the form TOP[LIST a,b] Test site.
		app.write("webapp/layout.jsp", "<jsp:include page=\"${top}\"/>[<jsp:include page=\"${content}\"/>] ${applicationScope.site}");
		app.write("webapp/top.jsp", "TOP");
		app.write("webapp/list.jsp", "LIST ${items}");
		// Only age is validated, so the bug tag for name never shows a mark.
		app.write("webapp/form.ajl", "export public;\nErrors e = valid(\"age\", \"required\", \"num\");\njsp(\"/form.jsp\", new String[] { \"_errors\" }, new Object[] { e });");
		app.write("webapp/form.jsp", "<%@ taglib uri=\"urn:ajl\" prefix=\"ajl\" %>age<ajl:bug name=\"age\"/> name<ajl:bug name=\"name\"/>.");
		app.write("webapp/tags.jsp", "<%@ taglib uri=\"urn:ajl\" prefix=\"ajl\" %><ajl:syntax textArea=\"code\" fileExt=\"java\" value=\"a<b\"/>"
				+ "<ajl:fckeditor textArea=\"body\" renderTextArea=\"true\"/>");
		app.write("webapp/version.ajl", "export public;\nout.write(new Object() { public String toString() { return \"version 1\"; } }.toString());");
		port = AppDir.freePort();
		tomcat = startTomcat(app, port);
	}

	@AfterAll
	static void stop() {
		// Kills the process without a shutdown; nothing in the tests waits for Tomcat to stop.
		tomcat.destroyForcibly();
	}

	static HttpClient client() {
		// A fresh CookieManager per client means body() always starts without a session cookie.
		return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	}

	static HttpRequest.Builder request(int port, String path) {
		return HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path)).timeout(Duration.ofSeconds(60));
	}

	static HttpResponse<String> get(HttpClient client, String path) throws Exception {
		return client.send(request(port, path).build(), HttpResponse.BodyHandlers.ofString());
	}

	static String body(String path) throws Exception {
		return get(client(), path).body();
	}

	@Test
	void initPutsContextParamsAndInitValuesInPlaceAndConfiguresLogging() throws Exception {
		// greeting comes from the context params, Test site from env set in init.ajl, and the log
		// line from init.ajl through the log4j file appender.
		assertTrue(body("/params.ajl?name=Ann").endsWith("greeting=hi"));
		assertTrue(body("/page.ajl").endsWith("Test site"));
		assertTrue(app.read("ajl.log").contains("INFO - init ran"));
	}

	@Test
	void runsPublicScriptsWithRequestParameters() throws Exception {
		assertEquals("name=Ann Lee greeting=hi", body("/params.ajl?name=Ann+Lee"));
		HttpResponse<String> posted = client().send(request(port, "/params.ajl")
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString("name=Bo")).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals("name=Bo greeting=hi", posted.body());
		String refused = body("/private.ajl");
		// A script without export public; must not run; its output is absent and the error page
		// reports that the target could not be run.
		assertTrue(refused.startsWith("error: ") && refused.contains("The target could not be run") && !refused.contains("private ran"), refused);
	}

	@Test
	void filtersRunBeforeEachScriptAndCanStopIt() throws Exception {
		// filter.ajl stops the first request and guard.ajl the second, so both filters run in list
		// order before params.ajl.
		assertEquals("blocked", body("/params.ajl?block=stop"));
		assertEquals("refused", body("/params.ajl?block=late"));
	}

	@Test
	void forwardsTheRootToTheWelcomeFileAndErrorsToTheErrorPage() throws Exception {
		assertEquals("welcome page", body("/"));
		// productionErrors is true, and the error page prints the exception with its message.
		assertEquals("error: java.lang.IllegalStateException: boom production: true", body("/fail.ajl"));
	}

	@Test
	void keepsSessionsFlashesAndUsers() throws Exception {
		HttpClient c = client();
		// set stores k=v and a flash; the forward in again.ajl still sees the flash, the following
		// request no longer does, and a new client has neither.
		assertEquals("k=v f=flashed", get(c, "/session.ajl?op=set&v=v").body());
		assertEquals("k=v f=flashed", get(c, "/again.ajl").body());
		assertEquals("k=v f=null", get(c, "/session.ajl").body());
		assertEquals("k=null f=null", get(client(), "/session.ajl").body());

		HttpResponse<String> redirect = get(c, "/session.ajl?op=redir");
		// HttpClient does not follow redirects by default, so the 302 and its Location header are
		// visible.
		assertEquals(302, redirect.statusCode());
		assertTrue(redirect.headers().firstValue("Location").get().endsWith("/params.ajl?name=redirected"));
		// The forward target gets no name parameter, since only op=forward was sent, so it prints
		// name=null.
		assertEquals("name=null greeting=hi", get(c, "/session.ajl?op=forward").body());

		// secret.ajl fails before login, succeeds after op=login stores the user, and fails again
		// once op=new replaces the session.
		assertTrue(get(c, "/secret.ajl").body().contains("NotLoggedInException"));
		get(c, "/session.ajl?op=login");
		assertEquals("secret for ann", get(c, "/secret.ajl").body());
		assertEquals("k=null f=null", get(c, "/session.ajl?op=new").body());
		assertTrue(get(c, "/secret.ajl").body().contains("NotLoggedInException"));
	}

	@Test
	void rendersJspsWithLayoutPartialsAndValidationMarks() throws Exception {
		HttpClient c = client();
		// side.ajl sets top to /side.jsp and passes no items, giving SIDE and an empty list;
		// page.ajl keeps the top partial from init.ajl and passes items a,b.
		assertEquals("SIDE[LIST ] Test site", get(c, "/side.ajl").body());
		assertEquals("TOP[LIST a,b] Test site", get(c, "/page.ajl").body());
		String mark = "<font color='red'><b>*</b>&nbsp;</font>";
		// The mark shows when age is missing or not numeric, and disappears for age=12.
		assertEquals("age" + mark + " name.", body("/form.ajl"));
		assertEquals("age" + mark + " name.", body("/form.ajl?age=abc"));
		assertEquals("age name.", body("/form.ajl?age=12"));
		String tags = body("/tags.jsp");
		// The syntax tag escapes a<b in the textarea body, and the editor tag renders a textarea
		// named body.
		assertTrue(tags.contains("class=\"java\" ROWS=\"0\" COLS=\"0\">a&lt;b</TEXTAREA>") && tags.contains("NAME=\"body\""), tags);
	}

	@Test
	void reloadsAChangedScriptAndRunsPrecompiledClasses() throws Exception {
		// useClassReloading is on, so rewriting version.ajl yields version 2 on the next request
		// without restarting Tomcat.
		assertEquals("version 1", body("/version.ajl"));
		app.write("webapp/tags.jsp", "<%@ taglib uri=\"urn:ajl\" prefix=\"ajl\" %><ajl:syntax textArea=\"code\" fileExt=\"java\" value=\"a<b\"/>"
				+ "<ajl:fckeditor textArea=\"body\" renderTextArea=\"true\"/>");
		app.write("webapp/version.ajl", "export public;\nout.write(\"version 2\");");
		assertEquals("version 2", body("/version.ajl"));

		AppDir precompiled = new AppDir("webapp/WEB-INF/lib");
		precompiled.write("webapp/WEB-INF/web.xml", String.format(WEB_XML, params("usePrecompiledClassFiles", "true")));
		precompiled.write("webapp/version.ajl", "export public;\nout.write(\"version 3\");");
		// The second application's source says version 3, but the expected output is version 2
		// from the copied class file, and no WEB-INF/java directory is created when precompiled
		// classes are used.
		Files.copy(app.dir.resolve("webapp/WEB-INF/classes/version.class"), precompiled.dir.resolve("webapp/WEB-INF/classes/version.class"));
		int otherPort = AppDir.freePort();
		Process other = startTomcat(precompiled, otherPort);
		try {
			HttpResponse<String> r = client().send(request(otherPort, "/version.ajl").build(), HttpResponse.BodyHandlers.ofString());
			assertEquals("version 2", r.body());
			assertFalse(Files.exists(precompiled.dir.resolve("webapp/WEB-INF/java")));
		} finally {
			other.destroyForcibly();
		}
	}

	@Test
	void findsScriptsBelowAContextPathInAFolderOfTheSameName() throws Exception {
		AppDir site = new AppDir("webapp/WEB-INF/lib");
		site.write("webapp/WEB-INF/web.xml", String.format(WEB_XML, ""));
		site.write("webapp/x.ajl", "export public;\nout.write(\"top x\");");
		site.write("webapp/app/x.ajl", "export public;\nout.write(\"sub x\");");
		int otherPort = AppDir.freePort();
		Process other = startTomcat(site, otherPort, "/app");
		try {
			// With the application at /app, the path /app/app/x.ajl serves webapp/app/x.ajl ("sub
			// x") rather than webapp/x.ajl ("top x").
			assertEquals("sub x", client().send(request(otherPort, "/app/app/x.ajl").build(), HttpResponse.BodyHandlers.ofString()).body());
		} finally {
			other.destroyForcibly();
		}
	}
}
