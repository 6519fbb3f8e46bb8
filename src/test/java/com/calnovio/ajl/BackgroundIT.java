/*
 * Runs real scripts in a fresh application directory per test, each under the ajl command as a
 * separate java process, and judges only by printed output and files. The workers are driven by
 * the bg script written in setUp: start launches it under a name, bg records that name's final
 * event in env, and waitFor polls that env entry, which is how the main scripts wait for workers
 * to finish.
 */
package com.calnovio.ajl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Scripts under ajl that print, serve a socket, and work in the background.
 */
class BackgroundIT {

	AppDir app;

	@BeforeEach
	void setUp() throws Exception {
		app = new AppDir();
		// bg reports each worker event; its background task sleeps for "sleep" ms and returns "result"
		app.write("bg.ajl", String.join("\n",
				"String ev = arg(\"workerEvent\");",
				"System.out.println(\"event \" + ev + \" \" + arg(\"name\"));",
				"if (\"backgroundTask\".equals(ev)) {",
				"	env(arg(\"name\") + \".running\", \"yes\");",
				"	progress(40);",
				"	publish(\"chunk\");",
				"	((Worker) argObj(\"worker\")).publish(\"key\", \"named\");",
				"	try { Thread.sleep(Long.parseLong(arg(\"sleep\"))); } catch (InterruptedException e) { return \"interrupted\"; }",
				"	return \"result\";",
				"}",
				"if (\"update\".equals(ev)) for (Object c : (java.util.List) argObj(\"taskResult\"))",
				"	System.out.println(\"update \" + (c instanceof HashObject ? ((HashObject) c).get(\"key\") : c));",
				"if (\"done\".equals(ev)) System.out.println(\"done \" + argObj(\"taskResult\") + \" progress \" + ((Worker) argObj(\"worker\")).getProgress());",
				"if (\"done\".equals(ev) || \"cancelled\".equals(ev) || \"alreadyRunning\".equals(ev)) env(arg(\"name\"), ev);"));
		// start(name, sleep[, option]) starts a worker; waitFor(name) waits for its last event
		app.write("start.ajl", String.join("\n",
				"HashObject a = new HashObject();",
				"a.put(\"name\", arg(0));",
				"a.put(\"sleep\", arg(1));",
				"if (args.length > 2) a.put(\"workerKey\", arg(2));",
				"return args.length > 3 ? worker(\"bg\", a, Worker.RunOption.valueOf(arg(3))) : worker(\"bg\", a);"));
		// Polls up to 500 times at 20 ms, so a worker gets about ten seconds to reach its last
		// event before the script moves on anyway.
		app.write("waitFor.ajl", "for (int i = 0; i < 500 && env(arg(0)) == null; i++) try { Thread.sleep(20); } catch (InterruptedException e) {}");
	}

	@Test
	void printsATextFile() throws Exception {
		app.write("note.txt", "to the printer\n");
		app.write("print.ajl", "PRINTER.main(new String[] { \"note.txt\" });");
		// The -D argument comes before the script name, so AppDir passes it to the JVM as a system
		// property, which points the printer at printed.txt.
		AppDir.Run r = app.ajl("-Dajl.printer.file=" + app.dir + "/printed.txt", "print");
		assertEquals("to the printer\n", app.read("printed.txt"), r.out);
		assertFalse(r.out.contains("Exception"), r.out);
	}

	@Test
	void answersEachSocketConnectionWithAScript() throws Exception {
		int port = AppDir.freePort();
		app.write("listen.ajl", "SOCKET.listen(Integer.parseInt(arg(0)), \"echo\");");
		app.write("echo.ajl", String.join("\n", "import java.io.*;",
				"try {",
				"	BufferedReader in = new BufferedReader(new InputStreamReader((InputStream) argObj(\"inputStream\")));",
				"	OutputStream out = argObj(\"outputStream\");",
				"	out.write((\"echo \" + in.readLine() + \"\\n\").getBytes());",
				"} catch (IOException e) { throw new RuntimeException(e); }"));
		Process server = app.start("listen", Integer.toString(port));
		try {
			AppDir.waitForPort(port);
			// Both sockets connect before either speaks, and b is answered first; a server that
			// handled connections one after another would sit in a's readLine and hang here, so
			// the order shows each connection gets its own script run.
			try (Socket a = new Socket("127.0.0.1", port); Socket b = new Socket("127.0.0.1", port)) {
				assertEquals("echo two", talk(b, "two"));
				assertEquals("echo one", talk(a, "one"));
			}
		} finally {
			// listen never returns, so the server process is killed here.
			server.destroyForcibly();
		}
	}

	String talk(Socket s, String line) throws Exception {
		OutputStream out = s.getOutputStream();
		out.write((line + "\n").getBytes());
		out.flush();
		return new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
	}

	@Test
	void aWorkerRunsItsEventsInOrder() throws Exception {
		app.write("main.ajl", "script(\"start\", \"w\", \"0\");\nscript(\"waitFor\", \"w\");");
		String out = app.ajl("main").out;
		// The expected "done result progress 40" shows that the done event sees the
		// backgroundTask's return value and the progress it set.
		int init = out.indexOf("event init w"), task = out.indexOf("event backgroundTask w"), done = out.indexOf("done result progress 40");
		assertTrue(init >= 0 && init < task && task < done, out);
		assertTrue(out.contains("update chunk") && out.contains("update named"), out);
	}

	@Test
	void workersAreCancelledByKeyOrByRunOption() throws Exception {
		// Expected states: byKey is cancelled through its key bg:7, and first is cancelled once
		// second starts without a key. fourth finds third still running under key 8 with
		// LET_FINISH_IF_RUNNING and gets alreadyRunning, while fifth runs anyway with RUN_ALWAYS.
		// sixth shows a worker still completes afterwards.
		app.write("main.ajl", String.join("\n",
				"script(\"start\", \"byKey\", \"5000\", \"7\");",
				"script(\"waitFor\", \"byKey.running\");",
				"Worker.cancel(\"bg:7\");",
				"script(\"start\", \"first\", \"5000\");",
				"script(\"waitFor\", \"first.running\");",
				"script(\"start\", \"second\", \"0\");",
				"script(\"start\", \"third\", \"3000\", \"8\", \"LET_FINISH_IF_RUNNING\");",
				"script(\"waitFor\", \"third.running\");",
				"script(\"start\", \"fourth\", \"0\", \"8\", \"LET_FINISH_IF_RUNNING\");",
				"script(\"start\", \"fifth\", \"0\", \"8\", \"RUN_ALWAYS\");",
				"for (String w : new String[] { \"byKey\", \"first\", \"second\", \"fourth\", \"fifth\" }) script(\"waitFor\", w);",
				"script(\"start\", \"sixth\", \"0\");",
				"script(\"waitFor\", \"sixth\");",
				"System.out.println(\"states \" + env(\"byKey\") + \" \" + env(\"first\") + \" \" + env(\"second\") + \" \" + env(\"fourth\") + \" \" + env(\"fifth\") + \" \" + env(\"sixth\"));"));
		String out = app.ajl("main").out;
		assertTrue(out.contains("states cancelled cancelled done alreadyRunning done done"), out);
		assertFalse(out.contains("event cancelled second"), out);
		assertFalse(out.contains("event backgroundTask fourth"), out);
	}

	@Test
	void aLongRunningWorkerRunsTheDetectScript() throws Exception {
		app.write("busy.ajl", "System.out.println(\"busy \" + ((Worker) argObj(\"worker\")).isDone());");
		// slow sleeps 1500 ms against a 200 ms limit and should trigger the busy script while
		// unfinished; quick ends after 100 ms, inside its 800 ms limit, so it must not.
		app.write("main.ajl", String.join("\n",
				"Worker slow = script(\"start\", \"slow\", \"1500\", \"1\");",
				"LongRunningTask.detect(\"slowTask\", \"busy\", new HashObject(), slow, 200L);",
				"Worker quick = script(\"start\", \"quick\", \"100\", \"2\");",
				"LongRunningTask.detect(\"quickTask\", \"busy\", new HashObject(), quick, 800L);",
				"script(\"waitFor\", \"slow\");",
				"script(\"waitFor\", \"quick\");",
				"try { Thread.sleep(1000); } catch (InterruptedException e) {}"));
		// The trailing one-second sleep keeps the process alive past quick's 800 ms limit, so a
		// wrong trigger would still show up in the output.
		String out = app.ajl("main").out;
		assertTrue(out.contains("event longRunningTask slow") && out.contains("busy false"), out);
		assertFalse(out.contains("event longRunningTask quick"), out);
		// busy must be printed exactly once, by slow's detection.
		assertEquals(out.indexOf("busy "), out.lastIndexOf("busy "), out);
	}
}
