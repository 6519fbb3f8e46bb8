package com.calnovio.ajl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SystemUtil {

	/**
	 * Runs cmd with args, through the shell when useShell, appends each line it prints (errors
	 * included) to output while it runs, and closes output when the command ends.
	 */
	public static void attachTo(String cmd, String[] args, boolean useShell, StreamOutput output) {
		List<String> command = new ArrayList<String>();
		if (useShell) {
			String line = cmd;
			if (args != null)
				for (String arg : args)
					line += " " + arg;
			command.addAll(System.getProperty("os.name").startsWith("Windows") ? Arrays.asList("cmd", "/c")
					: Arrays.asList("sh", "-c"));
			command.add(line);
		} else {
			command.add(cmd);
			if (args != null)
				command.addAll(Arrays.asList(args));
		}
		try {
			Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			for (String line = reader.readLine(); line != null; line = reader.readLine())
				output.setOutput(line + "\n");
			p.waitFor();
		} catch (Exception e) {
			throw new CheckedExceptionWrapper(e, "Could not run " + cmd);
		} finally {
			output.close();
		}
	}
}
