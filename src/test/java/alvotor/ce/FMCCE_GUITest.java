/*
 * Opens a fresh FMCCE_GUI on the event thread before each test and closes it with a WINDOW_CLOSING
 * event after each test. One test clicks the first Rosetta button and polls its icon description
 * until it turns from pressed to released. The other test closes the window early and reads the
 * private scheduler field by reflection to check that it was shut down.
 */
package alvotor.ce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The older window, FMCCE_GUI: its Rosetta buttons and its closing
 */
public class FMCCE_GUITest {
	private FMCCE_GUI gui;

	@Before
	public void open() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				gui = new FMCCE_GUI();
			}
		});
	}

	@After
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				gui.dispatchEvent(new WindowEvent(gui, WindowEvent.WINDOW_CLOSING));
			}
		});
	}

	@Test
	public void clickedRosettaButtonShowsPressedThenReleased() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				gui.buttonsRosetta[0].doClick(0);
			}
		});
		assertEquals("Button on", icon());
		// Polls every 100 ms for up to 5 seconds; if the icon still reads on after that, the next
		// assertion fails.
		long end = System.currentTimeMillis() + 5000;
		while (icon().equals("Button on") && (System.currentTimeMillis() < end)) Thread.sleep(100);
		assertEquals("Button off", icon());
	}

	@Test
	public void closingStopsTheBackgroundTask() throws Exception {
		close();
		Field scheduler = FMCCE_GUI.class.getDeclaredField("scheduler");
		scheduler.setAccessible(true);
		assertTrue(((ExecutorService) scheduler.get(gui)).isShutdown());
	}

	private String icon() {
		return ((ImageIcon) gui.buttonsRosetta[0].getIcon()).getDescription();
	}
}
