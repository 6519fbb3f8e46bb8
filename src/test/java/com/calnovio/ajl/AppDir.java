package com.calnovio.ajl;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A throwaway application directory beside the built jars (ajl.lib): lib/ holding them,
 * classes/, and the scripts a test writes. ajl(..) runs the ajl command in it as a separate java
 * process.
 */
public class AppDir {

	public final Path dir;
	/**
	 * Environment variables for the processes started here.
	 */
	public final Map<String, String> env = new HashMap<String, String>();

	public AppDir(String libFolder) throws Exception {
		File jars = new File(System.getProperty("ajl.lib", "target/lib")).getAbsoluteFile();
		dir = Files.createTempDirectory(jars.getParentFile().toPath(), "app").toRealPath();
		Path lib = Files.createDirectories(dir.resolve(libFolder));
		Files.createDirectories(lib.resolveSibling("classes"));
		for (File jar : jars.listFiles())
			try {
				Files.createLink(lib.resolve(jar.getName()), jar.toPath());
			} catch (Exception otherFileSystem) {
				Files.copy(jar.toPath(), lib.resolve(jar.getName()));
			}
	}

	public AppDir() throws Exception {
		this("lib");
	}

	/**
	 * Copies the jar of the test class path whose name starts with prefix into lib/.
	 */
	public AppDir withJar(String prefix) throws Exception {
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
			if (new File(entry).getName().startsWith(prefix))
				Files.copy(Paths.get(entry), dir.resolve("lib").resolve(new File(entry).getName()));
		return this;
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
		return java("lib/*" + File.pathSeparator + "classes", "com.calnovio.ajl.AjlScript", args);
	}

	/**
	 * Starts java [jvmOptions] -cp classpath mainClass args in this directory, its output going to
	 * a log file here.
	 */
	public Process java(String classpath, String mainClass, String... args) throws Exception {
		return java(Files.createTempFile(dir, "java", ".log"), classpath, mainClass, args);
	}

	private Process java(Path log, String classpath, String mainClass, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		int i = 0;
		while (i < args.length && args[i].startsWith("-D"))
			cmd.add(args[i++]);
		cmd.addAll(Arrays.asList("-cp", classpath, mainClass));
		cmd.addAll(Arrays.asList(args).subList(i, args.length));
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(log.toFile());
		pb.environment().putAll(env);
		return pb.start();
	}

	/**
	 * Runs the ajl command to its end.
	 */
	public Run ajl(String... args) throws Exception {
		Path log = Files.createTempFile(dir, "ajl", ".log");
		Process p = java(log, "lib/*" + File.pathSeparator + "classes", "com.calnovio.ajl.AjlScript", args);
		if (!p.waitFor(120, TimeUnit.SECONDS))
			p.destroyForcibly().waitFor();
		return new Run(p.exitValue(), new String(Files.readAllBytes(log), StandardCharsets.UTF_8));
	}

	public static int freePort() throws Exception {
		try (ServerSocket free = new ServerSocket(0)) {
			return free.getLocalPort();
		}
	}

	/**
	 * Waits up to 30 seconds for a server to accept connections on the port.
	 */
	public static void waitForPort(int port) throws Exception {
		for (int i = 0; i < 600; i++)
			try (Socket s = new Socket("127.0.0.1", port)) {
				return;
			} catch (Exception notYet) {
				Thread.sleep(50);
			}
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
