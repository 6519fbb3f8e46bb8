package com.calnovio.ajl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A throwaway application directory: lib/ linked to the built jars (ajl.lib), classes/, and the
 * scripts a test writes. ajl(..) runs the ajl command in it as a separate java process.
 */
public class AppDir {

	public final Path dir;

	public AppDir(String libFolder) throws Exception {
		dir = Files.createTempDirectory("ajl").toRealPath();
		Path lib = Files.createDirectories(dir.resolve(libFolder));
		Files.createDirectories(lib.resolveSibling("classes"));
		for (File jar : new File(System.getProperty("ajl.lib", "target/lib")).listFiles())
			Files.createSymbolicLink(lib.resolve(jar.getName()), jar.getAbsoluteFile().toPath());
	}

	public AppDir() throws Exception {
		this("lib");
	}

	public Path write(String name, String text) throws Exception {
		Path p = dir.resolve(name);
		Files.createDirectories(p.getParent());
		return Files.write(p, text.getBytes(StandardCharsets.UTF_8));
	}

	public String read(String name) throws Exception {
		return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
	}

	/**
	 * Starts java [jvmOptions] -cp lib/*:classes com.calnovio.ajl.AjlScript args; jvmOptions are
	 * the leading arguments that start with -D.
	 */
	public Process start(String... args) throws Exception {
		return java("lib", "com.calnovio.ajl.AjlScript", args);
	}

	/**
	 * Starts java [jvmOptions] -cp libFolder/*:classes mainClass args, classes beside libFolder.
	 */
	public Process java(String libFolder, String mainClass, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		int i = 0;
		while (i < args.length && args[i].startsWith("-D"))
			cmd.add(args[i++]);
		String classes = Paths.get(libFolder).resolveSibling("classes").toString();
		cmd.addAll(Arrays.asList("-cp", libFolder + "/*" + File.pathSeparator + classes, mainClass));
		cmd.addAll(Arrays.asList(args).subList(i, args.length));
		return new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
	}

	/**
	 * Runs the ajl command to its end.
	 */
	public Run ajl(String... args) throws Exception {
		Process p = start(args);
		byte[] out = p.getInputStream().readAllBytes();
		if (!p.waitFor(120, TimeUnit.SECONDS))
			p.destroyForcibly();
		return new Run(p.exitValue(), new String(out, StandardCharsets.UTF_8));
	}

	public static class Run {
		public final int status;
		public final String out;

		Run(int status, String out) {
			this.status = status;
			this.out = out;
		}

		public String toString() {
			return "status " + status + ":\n" + out;
		}
	}
}
