/*
 * Checks hexStringToInt on upper-case, lower-case and empty input, where the empty string gives 0.
 * Checks stringToList on two words and on one word, and that an empty string gives an empty list
 * rather than a list holding one empty element.
 */
package alvotor.ce;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * The conversions that the LED monitor and the device search rest on
 */
public class cUtilitiesTest {
	private cUtilities utils = new cUtilities();

	@Test
	public void hexStringToIntReadsProbeValues() {
		assertEquals(0xA5, utils.hexStringToInt("A5"));
		assertEquals(0xc1, utils.hexStringToInt("c1"));
		assertEquals(0x10, utils.hexStringToInt("10"));
		assertEquals(0, utils.hexStringToInt(""));
	}

	@Test
	public void stringToListSplitsServerAnswers() {
		assertEquals(Arrays.asList("arm_dap_0", "xc7z020_1"), utils.stringToList("arm_dap_0 xc7z020_1", " "));
		assertEquals(Arrays.asList("hw_vio_1"), utils.stringToList("hw_vio_1", " "));
		assertEquals(Arrays.asList(), utils.stringToList("", " "));
	}
}
