/*
 * Writes one padded line to a temporary file and opens it with cFileUtilities. Checks that read
 * returns the line trimmed, that atEOF is then true, and that a further read gives null.
 */
package alvotor.ce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reading a file line by line, as the probes file is read
 */
public class cFileUtilitiesTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private cFileUtilities fu = new cFileUtilities();

	@Test
	public void readTrimsEachLineAndGivesNullAtEndOfFile() throws Exception {
		File f = tmp.newFile("one.ltx");
		Files.write(f.toPath(), Arrays.asList("  <probeData/>  "));
		assertTrue(fu.openForReading(f.getPath()));
		assertEquals("<probeData/>", fu.read());
		// atEOF is already true right after the last line is read, before any null read.
		assertTrue(fu.atEOF());
		assertNull(fu.read());
	}
}
