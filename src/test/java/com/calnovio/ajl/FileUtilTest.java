/*
 * Checks FileUtil on files in a JUnit temporary directory: writing, reading and regex edits of
 * text, copy, rename and delete with their failures, and the pure path and name helpers. Each test
 * uses its own directory, so nothing carries over between tests.
 */
package com.calnovio.ajl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * FileUtil.
 */
class FileUtilTest {

	@Test
	void writesReadsAndEditsFiles(@TempDir Path dir) {
		String f = dir + "/a.txt";
		FileUtil.fromString(f, "  one \ntwo cats\n");
		// toList trims each line, so "  one " comes back as "one".
		assertEquals(List.of("one", "two cats"), FileUtil.toList(f));
		// Arguments are regex and replacement pairs: cat(s) becomes dogs through $1, and one
		// becomes 1 with its spaces kept.
		FileUtil.replace(f, "cat(s)", "dog$1", "one", "1");
		assertEquals("  1 \ntwo dogs\n", FileUtil.toString(f));
		FileUtil.fromList(f, List.of("x", "y"));
		// fromList ends every line, the last one included, with the platform line separator.
		assertArrayEquals(("x" + System.lineSeparator() + "y" + System.lineSeparator()).getBytes(), FileUtil.toBytes(f));
		assertThrows(RuntimeException.class, () -> FileUtil.toString(dir + "/missing"));
		// newFile refuses a path that already exists.
		assertThrows(AlreadyExistsException.class, () -> FileUtil.newFile(f));
	}

	@Test
	void copiesRenamesAndDeletes(@TempDir Path dir) {
		String a = dir + "/a.txt", b = dir + "/sub/b.txt", c = dir + "/c.txt";
		FileUtil.createDirectory(dir + "/sub");
		assertThrows(AlreadyExistsException.class, () -> FileUtil.createDirectory(dir + "/sub"));
		FileUtil.fromString(a, "data");
		FileUtil.copy(a, b);
		assertEquals("data", FileUtil.toString(b));
		assertThrows(AlreadyExistsException.class, () -> FileUtil.rename(a, b));
		assertThrows(FileIOException.class, () -> FileUtil.rename(dir + "/none", c));
		FileUtil.rename(a, c);
		assertTrue(FileUtil.fileExists(c) && !FileUtil.fileExists(a));
		// fileExists is false for a directory, and delete refuses one, so directories need
		// deleteDirectory.
		assertFalse(FileUtil.fileExists(dir + "/sub"));
		assertThrows(FileIOException.class, () -> FileUtil.delete(dir + "/sub"));
		FileUtil.deleteDirectory(dir + "/sub");
		assertFalse(new File(dir + "/sub").exists());
		FileUtil.delete(c);
		// After delete the path exists neither as a file nor as a directory.
		assertFalse(FileUtil.dirExists(c));
		FileUtil.fromString(a, "data");
		FileUtil.deleteFile(dir.toString(), "a.txt");
		assertFalse(new File(a).exists());
	}

	@Test
	void namesAndPaths() {
		assertEquals("gz", FileUtil.getFileExtension("a.tar.gz"));
		// A trailing dot gives an empty extension.
		assertEquals("", FileUtil.getFileExtension("a."));
		assertEquals("b", FileUtil.getLastPathElement("a/b"));
		assertEquals("a", FileUtil.getParent("a/b"));
		// Leading blanks and slashes are stripped.
		assertEquals("a/b", FileUtil.clean(" //a/b"));
		assertEquals("a/b", FileUtil.buildPath("a", "b"));
		assertTrue(FileUtil.isSubDir("/x/y", "/x/y/z"));
		// isSubDir is strict and works by path element, so the same path and /x/yz are both
		// rejected.
		assertFalse(FileUtil.isSubDir("/x/y", "/x/y"));
		assertFalse(FileUtil.isSubDir("/x/y", "/x/yz"));
		// Extensions are matched regardless of case.
		assertTrue(FileUtil.isKnownBinaryExtension("JAR"));
	}
}
