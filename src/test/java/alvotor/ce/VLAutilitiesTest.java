/*
 * Checks that VLAutilities reads the quoted net path and the VIO name out of the sample probes
 * file. It also checks that each lookup returns a message string, rather than throwing, when the
 * text is absent or the file does not exist.
 */
package alvotor.ce;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reading the design's path and VIO name out of a probes file
 */
public class VLAutilitiesTest {
	private static final String PROBES = "src/test/resources/design.ltx";

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private VLAutilities VLAutils = new VLAutilities();

	@Test
	public void getPathNameFindsTheQuotedNet() throws Exception {
		assertEquals("emb_dsgn_i/GPIO_LEDs_linear_gpio_io_o", VLAutils.getPathName(PROBES, "GPIO_LEDs"));
		// A new temporary file exists but is empty, so the not-found message names its path rather
		// than reporting a missing file.
		String other = tmp.newFile("other.ltx").getPath();
		assertEquals("Portion of path: GPIO_LEDs, not found in " + other, VLAutils.getPathName(other, "GPIO_LEDs"));
		String missing = new File(tmp.getRoot(), "missing.ltx").getPath();
		assertEquals("No such file: " + missing, VLAutils.getPathName(missing, "GPIO_LEDs"));
	}

	@Test
	public void getVIOnameFindsTheHWVIOOption() throws Exception {
		assertEquals("hw_vio_1", VLAutils.getVIOname(PROBES));
		String other = tmp.newFile("other.ltx").getPath();
		assertEquals("Portion of VIO target: <Option Id=\"HW_VIO\" value=\", not found in " + other, VLAutils.getVIOname(other));
		String missing = new File(tmp.getRoot(), "missing.ltx").getPath();
		assertEquals("No such file: " + missing, VLAutils.getVIOname(missing));
	}
}
