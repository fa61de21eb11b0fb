/*
 * Drives the whole program end to end. Before each test it starts stubs/vivado.tcl with tclsh,
 * copies every line the script prints into the synchronized list received on a daemon thread, and
 * waits until port 2540 accepts a connection. Each test calls Virtual_FMCCE.main and fills the
 * start-up dialog found among the showing windows. It then checks the Tcl commands the program
 * sends, found in order in received, and the icons its windows show. After each test the main
 * window is closed through its own handler and the script process is destroyed.
 */
package alvotor.ce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the Virtual FMC-CE Card, driven through Virtual_FMCCE.main and its real
 * dialogs and windows, against the stand-in for Vivado (stubs/vivado.tcl) on port 2540.
 */
public class Virtual_FMCCETest {
	private static final String PROBES  = "src/test/resources/design.ltx";
	/**
	 * The device expression that ends the property and programming commands; lines are matched
	 * whole, so it must be exact.
	 */
	private static final String DEVICE  = "[lindex [get_hw_devices] 1]";
	private static final String ICONS   = "support/icons/";
	/**
	 * The tail of the write command after the value; the button test joins it to 01 or 00.
	 */
	private static final String OUT1    = "emb_dsgn_i/vio_0_probe_out1 -of_objects [get_hw_vios hw_vio_1]]";
	private static final String COMMIT  = "commit_hw_vio [get_hw_probes {emb_dsgn_i/vio_0_probe_out1} -of_objects [get_hw_vios hw_vio_1]]";

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private Process vivado;
	private final List<String> received = Collections.synchronizedList(new ArrayList<String>()); // lines the server printed
	private Virtual_FMCCE app;

	@Before
	public void startVivado() throws Exception {
		// Points the program at the icon folder; missingIconsAreReported clears this property to
		// bring up the setup error.
		System.setProperty("graphicsPath", ICONS);
		// Merging stderr into stdout lets one reader drain both, so the script cannot block on a
		// full error pipe and its errors also land in received.
		vivado = new ProcessBuilder("tclsh", "stubs/vivado.tcl").redirectErrorStream(true).start();
		final BufferedReader fromVivado = new BufferedReader(new InputStreamReader(vivado.getInputStream()));
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String line;
					while ((line = fromVivado.readLine()) != null) received.add(line);
				} catch (IOException e) {
					// the stand-in has ended
				}
			}
		});
		// A daemon thread, so a reader still blocked on the stream cannot keep the JVM alive.
		reader.setDaemon(true);
		reader.start();
		// Returns only once the port accepts a connection, so no test talks to the program before
		// the script listens.
		awaitEquals(true, new Callable<Object>() {
			@Override
			public Object call() {
				try {
					new Socket("localhost", 2540).close();
					return true;
				} catch (IOException e) {
					return false;
				}
			}
		});
	}

	@After
	public void stopVivado() throws Exception {
		// A test may fail before app is set, or may close the window itself, so only a frame that
		// is still displayable is closed here.
		if ((app != null) && app.isDisplayable()) close(app);
		vivado.destroy();
		vivado.waitFor();
		Thread.sleep(1000); // the monitors left running end once the server is gone
	}

	@Test
	public void startUpDialogAsksUntilTheProbesFileExists() throws Exception {
		Virtual_FMCCE.main(new String[0]);
		FMCCE_startup startUp = showing(FMCCE_startup.class);
		String missing = new File(tmp.getRoot(), "missing.ltx").getPath();
		fill(startUp, missing, "");
		assertEquals(Color.yellow, textFields(startUp).get(0).getBackground());
		assertTrue(startUp.isShowing());

		// browsing and canceling keeps what was typed
		final JButton browse = button(startUp, "...");
		final AtomicBoolean browsed = new AtomicBoolean();
		// invokeLater rather than invokeAndWait: the chooser is modal and doClick does not return
		// until it closes, which would block this thread before it could cancel.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				browse.doClick();
				browsed.set(true);
			}
		});
		final List<JFileChooser> choosers = new ArrayList<JFileChooser>();
		// Searches every showing window, since the chooser sits in a dialog of its own.
		awaitEquals(true, new Callable<Object>() {
			@Override
			public Object call() {
				for (Window w : Window.getWindows()) {
					if (w.isShowing()) choosers.addAll(find(w, JFileChooser.class));
				}
				return !choosers.isEmpty();
			}
		});
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				choosers.get(0).cancelSelection();
			}
		});
		// browsed becomes true only after doClick returns, that is after the chooser has closed
		// and the dialog has had its chance to change the field.
		awaitEquals(true, new Callable<Object>() {
			@Override
			public Object call() {
				return browsed.get();
			}
		});
		assertEquals(missing, textFields(startUp).get(0).getText());

		// Typed without an extension; the dialog must complete it to
		// src/test/resources/design.ltx.
		fill(startUp, "src/test/resources/design", "");
		assertEquals(PROBES, textFields(startUp).get(0).getText());
		app = showing(Virtual_FMCCE.class);
	}

	@Test
	public void startProgramsTheZynqAndSetsTheProbesFile() throws Exception {
		File bitstream = tmp.newFile("design.bit");
		app = launch(PROBES, bitstream.getPath());

		// Each search starts at the previous match, so these checks prove the commands arrived in
		// this order, not only that they all arrived.
		int at = line("open_hw", 0);
		at = line("connect_hw_server", at);
		at = line("open_hw_target [lindex [get_hw_targets -of_objects [get_hw_servers localhost]] 0]", at);
		at = line("set_property PROGRAM.FILE {" + bitstream.getPath() + "} " + DEVICE, at);
		at = line("program_hw_devices " + DEVICE, at);
		line("set_property PROBES.FILE {" + PROBES + "} " + DEVICE, at);
		assertEquals("0.99 20 JAN 15", app.versionLabel.getText());
		assertEquals(16, ((ImageIcon) app.switchLinear[0].getIcon()).getIconWidth());
	}

	@Test
	public void missingIconsAreReported() throws Exception {
		// Without graphicsPath the program reports a setup error in a cMessage before the start-up
		// dialog, and must still launch after it is closed.
		System.clearProperty("graphicsPath");
		Virtual_FMCCE.main(new String[0]);
		cMessage error = showing(cMessage.class);
		assertEquals("Error in Setup", error.getTitle());
		click(button(error, "close"));
		fill(showing(FMCCE_startup.class), PROBES, "");
		app = showing(Virtual_FMCCE.class);
	}

	@Test
	public void probesFileWithoutTheLEDsIsReported() throws Exception {
		Virtual_FMCCE.main(new String[0]);
		// The empty file exists, so the dialog accepts it, but it has no GPIO_LEDs net; the
		// program reports this and still opens its main window.
		fill(showing(FMCCE_startup.class), tmp.newFile("other.ltx").getPath(), "");
		click(button(showing(cMessage.class), "close"));
		app = showing(Virtual_FMCCE.class);
	}

	@Test
	public void monitorShowsTheLinearLEDsProbe() throws Exception {
		app = launch(PROBES, "");
		// a server slower than the program's old fixed wait
		send("rename get_property fast_get_property; proc get_property {args} {after 400; fast_get_property {*}$args}");
		// C1 is binary 1100 0001, so bits 0, 6 and 7 are set: LEDs 0, 6 and 7 must light and LEDs
		// 1 to 5 stay off.
		send("set_property INPUT_VALUE C1 emb_dsgn_i/GPIO_LEDs_linear_gpio_io_o");
		awaitEquals(Arrays.asList(0, 6, 7), showing("LED on", app.LEDsLinear));
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), showing("LED off", app.LEDsLinear).call());
	}

	@Test
	public void heldRosettaButtonIsWrittenToTheVIOAndLightsItsLED() throws Exception {
		app = launch(PROBES, "");
		// Arming and then pressing the model acts like a mouse held down, so the button stays
		// pressed until setPressed(false).
		final ButtonModel north = app.buttonsRosetta[0].getModel();
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				north.setArmed(true);
				north.setPressed(true);
			}
		});
		// The held button writes 01, and each write is followed by a commit of the same probe.
		int at = line("set_property OUTPUT_VALUE 01 [get_hw_probes " + OUT1, 0);
		at = line(COMMIT, at);
		awaitEquals(Arrays.asList(0), showing("LED on", app.LEDsRosetta));

		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				north.setPressed(false);
			}
		});
		// After release the same probe is written as 00 and committed again; the search starts
		// after the earlier commit.
		at = line("set_property OUTPUT_VALUE 00 [get_hw_probes " + OUT1, at);
		line(COMMIT, at);
		awaitEquals(Arrays.asList(), showing("LED on", app.LEDsRosetta));
		awaitEquals(1, new Callable<Object>() { // press and release leave one monitor running
			@Override
			public Object call() {
				int monitors = 0;
				// Looks at the stack of every live thread, so monitors that are sleeping or
				// waiting are counted too.
				for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
					if (Arrays.toString(stack).contains("Virtual_FMCCE$readVIOstate.doInBackground")) monitors++;
				}
				return monitors;
			}
		});
	}

	@Test
	public void clickSlidesASwitchOnAndOff() throws Exception {
		app = launch(PROBES, "");
		// click runs doClick on the event thread and waits, so the icon can be read as soon as it
		// returns.
		click(app.switchLinear[2]);
		assertEquals(Arrays.asList(2), showing("Switch on", app.switchLinear).call());
		click(app.switchLinear[2]);
		assertEquals(Arrays.asList(), showing("Switch on", app.switchLinear).call());
	}

	@Test
	public void changeProbesFilesAppliesTheNewFile() throws Exception {
		app = launch(PROBES, "");
		File second = new File(tmp.getRoot(), "second.ltx");
		// A copy at a second path makes the applied file distinguishable in the printed
		// PROBES.FILE command.
		Files.copy(new File(PROBES).toPath(), second.toPath());
		// invokeLater because the button opens the modal start-up dialog, which would hold doClick
		// until the dialog closes.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				app.newProbesFileGUIButton.doClick();
			}
		});
		fill(showing(FMCCE_startup.class), second.getPath(), "");
		// Searching from 0 accepts the line anywhere in the log; only the second path can match
		// it.
		line("set_property PROBES.FILE {" + second.getPath() + "} " + DEVICE, 0);
	}

	@Test
	public void closingTheWindowEndsVivado() throws Exception {
		app = launch(PROBES, "");
		close(app);
		// Closing must make the program send exit, and the script process must then end within 10
		// seconds.
		line("exit", 0);
		assertTrue(vivado.waitFor(10, TimeUnit.SECONDS));
	}

	/** Starts the program and launches it from the start-up dialog */
	private Virtual_FMCCE launch(String probesFile, String bitstreamFile) throws Exception {
		Virtual_FMCCE.main(new String[0]);
		fill(showing(FMCCE_startup.class), probesFile, bitstreamFile);
		return showing(Virtual_FMCCE.class);
	}

	/** Types the files into the start-up dialog and presses "Launch Interface" */
	private void fill(final FMCCE_startup startUp, final String probesFile, final String bitstreamFile) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				textFields(startUp).get(0).setText(probesFile);
				textFields(startUp).get(1).setText(bitstreamFile);
			}
		});
		click(button(startUp, "Launch Interface"));
	}

	/**
	 * Walks the whole component tree and returns the first button whose text matches exactly; a
	 * missing button fails at once rather than after a wait.
	 */
	private static JButton button(Container container, String text) {
		for (JButton b : find(container, JButton.class)) {
			if (text.equals(b.getText())) return b;
		}
		throw new AssertionError("no button " + text);
	}

	/** The dialog's text fields, top to bottom */
	private static List<JTextField> textFields(FMCCE_startup startUp) {
		List<JTextField> fields = find(startUp, JTextField.class);
		// Sorting by y gives the probes field before the bitstream field, whatever order the
		// container holds them in; this relies on the dialog having been laid out.
		Collections.sort(fields, new Comparator<JTextField>() {
			@Override
			public int compare(JTextField a, JTextField b) {
				return a.getY() - b.getY();
			}
		});
		return fields;
	}

	/**
	 * Depth first in container order; a matching container is added before any matches inside it.
	 */
	private static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) found.add(type.cast(c));
			if (c instanceof Container) found.addAll(find((Container) c, type));
		}
		return found;
	}

	/** Waits for a window of this type to show */
	private <T extends Window> T showing(final Class<T> type) throws Exception {
		final List<T> windows = new ArrayList<T>();
		awaitEquals(true, new Callable<Object>() {
			@Override
			public Object call() {
				for (Window w : Window.getWindows()) {
					if (type.isInstance(w) && w.isShowing()) windows.add(type.cast(w));
				}
				return !windows.isEmpty();
			}
		});
		// The first showing match, in the order Window.getWindows returns them.
		return windows.get(0);
	}

	/** Which of the lights or switches show the icon described */
	private static Callable<Object> showing(final String description, final JComponent[] items) {
		return new Callable<Object>() {
			@Override
			public Object call() {
				List<Integer> which = new ArrayList<Integer>();
				for (int i = 0; i < items.length; i++) {
					// Lights are JLabels and switches are AbstractButtons; for example, on icons
					// at items 0 and 6 make the call return [0, 6].
					Object icon = (items[i] instanceof JLabel) ? ((JLabel) items[i]).getIcon() : ((AbstractButton) items[i]).getIcon();
					if (description.equals(((ImageIcon) icon).getDescription())) which.add(i);
				}
				return which;
			}
		};
	}

	private static void click(final AbstractButton button) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				button.doClick();
			}
		});
	}

	/** Closes the window through its own handler; main's EXIT_ON_CLOSE would end the test */
	private static void close(final Virtual_FMCCE frame) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				for (WindowListener l : frame.getWindowListeners()) {
					// The handler is called directly rather than through an event, so the frame's
					// exit-on-close never runs; dispose then removes the window.
					if (l instanceof Virtual_FMCCE.WindowEventHandler) l.windowClosing(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
				}
				frame.dispose();
			}
		});
	}

	/** Sends one line to the server, as a person at its port would */
	private static void send(String command) throws IOException {
		// Each command uses its own connection, closed right after the line is written; the
		// PrintWriter flushes on println.
		Socket socket = new Socket("localhost", 2540);
		new PrintWriter(socket.getOutputStream(), true).println(command);
		socket.close();
	}

	/** Waits for the server to print this line at or after index from; returns its index */
	private int line(final String text, final int from) throws Exception {
		awaitEquals(true, new Callable<Object>() {
			@Override
			public Object call() {
				// A subList of a synchronized list must be used while holding the list's lock.
				synchronized (received) {
					return received.subList(from, received.size()).contains(text);
				}
			}
		});
		synchronized (received) {
			// The position in the sublist is shifted by from to give the index in the whole list;
			// for example, from 3 and a match at sublist position 2 returns 5.
			return received.subList(from, received.size()).indexOf(text) + from;
		}
	}

	private static void awaitEquals(Object expected, Callable<Object> actual) throws Exception {
		// Polls every 100 ms for up to 20 seconds, then asserts once more, so a timeout fails
		// showing the last value seen.
		long end = System.currentTimeMillis() + 20000;
		while (!expected.equals(actual.call()) && (System.currentTimeMillis() < end)) Thread.sleep(100);
		assertEquals(expected, actual.call());
	}
}
