/*
 * Runs Tail on its own thread, or directly with run, and polls a StreamOutput. getOutput hands
 * back only what arrived since the last call, updated tells that new output came, and closed tells
 * that the command ended. The tests check output read while the command runs, that fast output
 * loses and repeats no line, and that arguments reach a program without a shell.
 */
package com.calnovio.ajl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Tail with StreamOutput: a command's output read while it still runs.
 */
class TailTest {

	@Test
	void readsTheOutputWhileTheCommandRuns() throws Exception {
		StreamOutput out = new StreamOutput();
		new Thread(new Tail("echo first; sleep 1; echo second", null, true, out)).start();
		while (!out.updated())
			Thread.sleep(10);
		assertEquals("first\n", out.getOutput());
		assertFalse(out.closed());
		while (!out.closed())
			Thread.sleep(10);
		assertEquals("second\n", out.getOutput());
	}

	@Test
	void handsOutEveryLineOnceWhileReadingFastOutput() throws Exception {
		StreamOutput out = new StreamOutput();
		new Thread(new Tail("seq 1 50000", null, true, out)).start();
		StringBuilder all = new StringBuilder();
		// Capped at 1000 polls of 20 ms, about 20 seconds, so a Tail that never closes fails the
		// assert below instead of hanging.
		for (int i = 0; i < 1000 && !out.closed(); i++) {
			all.append(out.getOutput());
			Thread.sleep(20);
		}
		assertTrue(out.closed());
		all.append(out.getOutput());
		String[] lines = all.toString().split("\n");
		assertEquals(50000, lines.length);
		assertEquals("50000", lines[49999]);
	}

	@Test
	void runsACommandWithArgumentsWithoutAShell() throws Exception {
		StreamOutput out = new StreamOutput();
		// With false the words go to printf as they are: the space stays inside one argument and
		// $HOME is not expanded.
		new Tail("printf", new String[] { "%s;%s", "a b", "$HOME" }, false, out).run();
		assertTrue(out.closed());
		assertEquals("a b;$HOME\n", out.getOutput());
	}
}
