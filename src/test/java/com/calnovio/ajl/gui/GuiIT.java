/*
 * Starts an Xvfb display once when DISPLAY is unset and reads the display number Xvfb writes to
 * its standard output. For each test it builds a fresh application directory with the H2 jar and
 * every script named in the gui resource folder, runs ajl there on that display, and looks for
 * lines the scripts print and for their exit status. Each test names one script, some with
 * -DstartEDT=true, and the expected lines come from handlers, dialogs, menus and data widgets the
 * scripts drive themselves. The display is shared by all tests and killed after them only if this
 * class started it.
 */
package com.calnovio.ajl.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.calnovio.ajl.AppDir;

/**
 * Scripts under ajl that open windows, build forms and handle events on a display;
 * without a DISPLAY the test starts its own Xvfb. The scripts are in src/test/resources/gui.
 */
class GuiIT {

	static Process xvfb;
	/**
	 * Taken from the environment; when it is set the tests use that display and no Xvfb is
	 * started.
	 */
	static String display = System.getenv("DISPLAY");

	@BeforeAll
	static void startDisplay() throws Exception {
		if (display == null) {
			// -displayfd 1 makes Xvfb pick a free display number and write it to standard output;
			// -nolisten tcp keeps it off the network.
			xvfb = new ProcessBuilder("Xvfb", "-displayfd", "1", "-screen", "0", "1280x1024x24", "-nolisten", "tcp").start();
			// readLine blocks until Xvfb has written its number, so the display is ready before
			// any test runs.
			display = ":" + new BufferedReader(new InputStreamReader(xvfb.getInputStream())).readLine().trim();
		}
	}

	@AfterAll
	static void stopDisplay() {
		// Only an Xvfb this class started is stopped.
		if (xvfb != null)
			xvfb.destroy();
	}

	/**
	 * Runs ajl with args in a new application directory holding all the scripts of gui/.
	 */
	static AppDir.Run run(String... args) throws Exception {
		// The containers script's SQL log expects an org.h2 error, so the H2 jar must be in the
		// directory.
		AppDir app = new AppDir().withJar("h2-");
		// Reading the folder itself gives its entry names one per line, as a folder on disk lists
		// them; each name is then copied into the application directory.
		for (String name : new String(GuiIT.class.getResourceAsStream("/gui/").readAllBytes()).split("\n"))
			try (InputStream in = GuiIT.class.getResourceAsStream("/gui/" + name)) {
				app.write(name, new String(in.readAllBytes()));
			}
		// The child gets the display through its environment, so its windows open on Xvfb or on
		// the user's display.
		app.env.put("DISPLAY", display);
		return app.ajl(args);
	}

	@Test
	void formWidgetsRunTheWindowsEventScript() throws Exception {
		AppDir.Run r = run("-DstartEDT=true", "form");
		for (String event : new String[] { "event ok name=Ann keys=[button, source, windowContext]", "event own\n",
				"event color name=Ann keys=[combo, source, event, windowContext]", "event agree name=Ann keys=[checkbox, source, event, windowContext]",
				"event big name=Ann keys=[source, event, windowContext, radio]", "event notes name=Ann keys=[keyCode, source, windowContext, textArea]",
				"editor com.calnovio.editor.AjlEditor", "read back: Password true false Other", "event main name=Ann keys=[window, source, event, windowContext]" })
			assertTrue(r.out.contains(event), event + " in " + r);
		// The form script must end with exit status 3, checked after all its events.
		assertEquals(3, r.status, r.out);
	}

	@Test
	void popupsFileChoosersAndModalDialogsAnswer() throws Exception {
		AppDir.Run r = run("popups");
		// The chooser folder is cut out between "open " (5 chars) and /in.txt, so the later lines
		// can be matched with the same folder.
		String dir = r.out.substring(r.out.indexOf("open ") + 5, r.out.indexOf("/in.txt"));
		for (String line : new String[] { "confirm true", "confirm false", "question typed", "field Ann\nasked Bo", "message closed", "open " + dir + "/in.txt",
				"save " + dir + "/out.csv", "callback " + dir + "/cb.csv CSV files [csv]", "callback " + dir + "/any.bin All Files []", "order a", "modal closed true" })
			assertTrue(r.out.contains(line), line + " in " + r);
	}

	@Test
	void splashDemosAndClosingWindows() throws Exception {
		AppDir.Run r = run("splash");
		for (String line : new String[] { "splash showing 320x160", "import dialog closed", "showing SQL Help", "frame showing false",
				"windows [Last, SQL Help, Import CSV File]" })
			assertTrue(r.out.contains(line), line + " in " + r);
		// The splash script must end with exit status 4.
		assertEquals(4, r.status, r.out);
	}

	@Test
	void menusContextMenusAndWiringFollowTheirConditions() throws Exception {
		AppDir.Run r = run("wiring");
		// The go and tgt lines are one block, so they must come in this exact order with nothing
		// between them.
		for (String line : new String[] { "menu F File 5 auto=true Tools", "event Open item", "event one.txt item", "popup false none",
				"popup true Copy", "event Copy item", "go false\ngo true\ntgt false\ntgt true\ngo true\ngo false" })
			assertTrue(r.out.contains(line), line + " in " + r);
	}

	@Test
	void containersDataWidgetsAndTheSqlLog() throws Exception {
		AppDir.Run r = run("-DstartEDT=true", "containers");
		// Each log line shows the SQL with its parameters as ?, and a failed statement is followed
		// by the H2 error after a bar.
		for (String line : new String[] { "log |create table person (id int, name varchar(9))|insert into person values (1, ?)",
				"|select nosuch from person|org.h2.jdbc.JdbcSQLSyntaxErrorException: Column \"NOSUCH\" not found", "event refresh", "event help",
				"status Text extra=null count=3", "tabs 2 true inner=true /tabs/Second/inner", "combo bob 2 told 1", "typed cy", "wide 150", "changes 4 items 2 select ann index 1", "copy 4 of 4 leaves=4 file shared=false", "list [cy, bob]",
				"event tree node=leaf1 clicks=null", "event tree node=leaf1 clicks=2", "dialog status Loaded", "table name bob rows=2", "found Frame" })
			assertTrue(r.out.contains(line), line + " in " + r);
	}
}
