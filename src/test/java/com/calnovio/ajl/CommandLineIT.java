/*
 * Each test writes scripts into a fresh AppDir, runs ajl on them as a child process, and checks
 * the exit status, the captured output or the files left behind. The tests cover argument
 * handling, compile errors, script lookup, the -c compile modes, usage output, script-to-script
 * calls with shared values, the log4j and event-thread options, and precompiled class reuse.
 */
package com.calnovio.ajl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The ajl command, run as a user runs it in an application directory.
 */
class CommandLineIT {

	AppDir app;

	@BeforeEach
	void setUp() throws Exception {
		app = new AppDir();
	}

	@Test
	void runsAScriptWithPositionalAndNamedArguments() throws Exception {
		// args.length is 3 because -n and its value stay among the positional arguments too;
		// arg("-n") and pack("-n")[0] both give the value after the flag, "3".
		app.write("hello.ajl", "System.out.println(\"first=\" + arg(0) + \" n=\" + arg(\"-n\") + \" count=\" + args.length + \" packed=\" + pack(\"-n\")[0]);");
		AppDir.Run r = app.ajl("hello", "Ann", "-n", "3");
		assertEquals(0, r.status, r.out);
		assertTrue(r.out.contains("first=Ann n=3 count=3 packed=3"), r.out);
		Path elsewhere = Files.createTempDirectory("elsewhere");
		Files.writeString(elsewhere.resolve("abs.ajl"), "System.out.println(\"abs got \" + arg(0));");
		// An absolute path outside the app directory, given without the .ajl suffix, must also
		// resolve.
		r = app.ajl(elsewhere.resolve("abs").toString(), "x");
		assertTrue(r.out.contains("abs got x"), r.out);
	}

	@Test
	void aScriptThatDoesNotCompileFailsWithJavacsMessage() throws Exception {
		app.write("broken.ajl", "int x = undefinedName;");
		AppDir.Run r = app.ajl("broken");
		assertNotEquals(0, r.status);
		// Both the javac diagnostic and ajl's own "Javac failed on" message must reach the output.
		assertTrue(r.out.contains("cannot find symbol") && r.out.contains("Javac failed on"), r.out);
	}

	@Test
	void aMissingScriptFails() throws Exception {
		AppDir.Run r = app.ajl("nothere");
		assertNotEquals(0, r.status);
		assertTrue(r.out.contains("Could not generate java for"), r.out);
	}

	@Test
	void scriptsOfOneNameInTwoFoldersOrNamedLikeKeywordsRun() throws Exception {
		app.write("x.ajl", "return \"top\";");
		app.write("sub/x.ajl", "return \"sub\";");
		app.write("private.ajl", "return \"keyword\";");
		// x and sub/x must stay distinct scripts, and a script named after the Java keyword
		// private must still compile and run.
		app.write("main.ajl", "String a = script(\"x\"); String b = script(\"sub/x\"); String c = script(\"private\"); System.out.println(a + \"/\" + b + \"/\" + c);");
		AppDir.Run r = app.ajl("main");
		assertTrue(r.out.contains("top/sub/keyword"), r.out);
	}

	@Test
	void compilesAllScriptsThenRunsOneOrCompilesOnlyOne() throws Exception {
		app.write("a.ajl", "System.out.println(\"a got \" + arg(0));");
		app.write("b.ajl", "System.out.println(\"b ran\");");
		// -c alone compiles every script into classes/ and runs none of them.
		AppDir.Run r = app.ajl("-c");
		assertTrue(Files.exists(app.dir.resolve("classes/a.class")) && Files.exists(app.dir.resolve("classes/b.class")), r.out);
		assertFalse(r.out.contains("b ran"), r.out);

		r = app.ajl("-c", "a", "x");
		assertTrue(r.out.contains("a got x"), r.out);

		app.write("c.ajl", "System.out.println(\"c ran\");");
		app.write("d.ajl", "System.out.println(\"d ran\");");
		// -cx compiles only the named script and runs nothing, so d stays uncompiled and c prints
		// nothing.
		r = app.ajl("-cx", "c");
		assertTrue(Files.exists(app.dir.resolve("classes/c.class")), r.out);
		assertFalse(Files.exists(app.dir.resolve("classes/d.class")) || r.out.contains("c ran"), r.out);
	}

	@Test
	void printsUsageOnNoArgumentsOrQuestionMark() throws Exception {
		for (AppDir.Run r : new AppDir.Run[] { app.ajl(), app.ajl("-?") }) {
			// Both an empty command line and -? exit with status 255 and print usage first.
			assertEquals(255, r.status);
			assertTrue(r.out.startsWith("Usage: ajl <options> script"), r.out);
		}
	}

	@Test
	void scriptsCallScriptsIncludeAndShareValues() throws Exception {
		app.write("twice.ajl", "return arg(0) + arg(0);");
		app.write("util.ajl", "return \"util:\" + arg(0);");
		app.write("uses.ajl", "return new util().run(new Object[] {\"u\"});");
		// ret with one value lands in local return, read by main as forty-two; once main sets
		// returnObjects to "pair", answer's second ret with two values lands in local pair, giving
		// "ab".
		app.write("answer.ajl", "ret(\"forty-two\");\nString key = local(\"returnObjects\");\nif (key != null) ret(\"a\", \"b\");");
		app.write("reader.ajl", "return env(\"global\") + \",\" + context(\"mine\");");
		app.write("job.ajl", "System.out.println(\"job saw \" + local(\"user\") + \" \" + arg(0) + \" \" + env(\"global\") + \" \" + context(\"mine\"));");
		app.write("main.ajl", String.join("\n",
				"String two = script(\"twice\", \"ab\");",
				"include(\"util.ajl\");",
				"String used = script(\"uses\");",
				"script(\"answer\");",
				"Object single = local(\"return\");",
				"local(\"returnObjects\", \"pair\");",
				"script(\"answer\");",
				"Object[] pair = local(\"pair\");",
				"env(\"global\", \"G\");",
				"context(\"mine\", \"M\");",
				"String read = script(\"reader\");",
				"System.out.println(two + \" \" + used + \" \" + single + \" \" + pair[0] + pair[1] + \" \" + read);",
				"local(\"user\", \"bob\");",
				"thread(new ThreadContext(\"user\"), \"job\", \"x\");"));
		AppDir.Run r = app.ajl("main");
		assertTrue(r.out.contains("abab util:u forty-two ab G,M"), r.out);
		// The thread started with ThreadContext("user") sees the local user and the env value, but
		// not context mine, which prints null.
		assertTrue(r.out.contains("job saw bob x G null"), r.out);
	}

	@Test
	void logsThroughLog4jconfigAndRunsOnTheEventThread() throws Exception {
		app.write("conf/log4j.xml", "<log4j:configuration xmlns:log4j=\"http://jakarta.apache.org/log4j/\">"
				+ "<appender name=\"f\" class=\"org.apache.log4j.FileAppender\"><param name=\"File\" value=\"" + app.dir + "/out.log\"/>"
				+ "<layout class=\"org.apache.log4j.SimpleLayout\"/></appender><root><priority value=\"info\"/><appender-ref ref=\"f\"/></root>"
				+ "</log4j:configuration>");
		app.write("logs.ajl", "log(\"from the script\");\nSystem.out.println(\"edt=\" + javax.swing.SwingUtilities.isEventDispatchThread());");
		// The log4jconfig path is relative to the app directory, and startEDT must make the script
		// run on the Swing event dispatch thread.
		AppDir.Run r = app.ajl("-Dlog4jconfig=conf/log4j.xml", "-DstartEDT=true", "logs");
		assertTrue(app.read("out.log").contains("INFO - from the script"), r.out);
		assertTrue(r.out.contains("edt=true"), r.out);
	}

	@Test
	void precompiledModeRunsTheCompiledClassWithoutRegenerating() throws Exception {
		app.write("p.ajl", "System.out.println(\"version 1\");");
		app.ajl("-c");
		app.write("p.ajl", "System.out.println(\"version 2\");");
		// With usePrecompiledClassFiles, the class compiled from version 1 runs despite the edited
		// source; without it the script is regenerated and prints version 2.
		assertTrue(app.ajl("-DusePrecompiledClassFiles=true", "p").out.contains("version 1"));
		assertTrue(app.ajl("p").out.contains("version 2"));
	}
}
