package alvotor.ce;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Swing front end for a board whose LEDs, push buttons and slide switches are mirrored through Tcl
 * commands sent to a server on localhost port 2540. Every command opens its own connection and
 * closes it afterwards.
 */
public class Virtual_FMCCE extends JFrame {
	// Flags for enabling and verbose mode
	private boolean verboseMode   = false; // Generate lots of comments on the execution path

	// Utilities
	private cUtilities utils = new cUtilities();
	private cFileUtilities fu = new cFileUtilities();

	// Read the state of the VIO
	private readVIOstate   VIOstate;

	// Paths and filenames for graphics -- these can and should be replaced with "icon" objects instead of direct file references!!!!
	private String graphicsPath    = System.getProperty("graphicsPath", "c:\\training\\support\\icons\\");
	/**
	 * graphicsPath is joined to these names by plain concatenation, so any value given through the
	 * graphicsPath property must end with a path separator.
	 */
	private String LEDon           = "LED red.png";
	private String LEDoff          = "LED gray.png";
	private String imageLEDoff     = graphicsPath + LEDoff;
	@SuppressWarnings("unused")
	private String imageLEDon      = graphicsPath + LEDon;
	private String switchOn        = "Switch on.png";
	private String switchOff       = "Switch off.png";
	private String imageSwitchOn   = graphicsPath + switchOn;
	private String imageSwitchOff  = graphicsPath + switchOff;
	private String buttonOn        = "Button pressed.png";
	private String buttonOff       = "Button unpressed.png";
	private String imageButtonOn   = graphicsPath + buttonOn;
	private String imageButtonOff  = graphicsPath + buttonOff;

	// Conversion for buttons and LED and switch numbers
	private final boolean OFF   = false;
	@SuppressWarnings("unused")
	private final boolean ON    = true;
	/**
	 * These are the indices for intToRosetta, the position arrays, buttonsRosetta and LEDsRosetta,
	 * and the bit numbers of the rosetta LED status.
	 */
	private final int     NORTH = 0;
	private final int     EAST  = 1;
	private final int     SOUTH = 2;
	private final int     WEST  = 3;
	private final int     CENTER= 4;
	// Add this to interface to Vivado
	private final String  [] intToRosetta = {"North","East","South","West", "Center"};
	private final int [] buttonToInt  = {NORTH,EAST,SOUTH,WEST,CENTER};

	// Positions for items in the windows
	private Point [] LEDrosettaPositions = {new Point(3,1),new Point(6,3),new Point(3,5),new Point(1,3),new Point(4,3)};
	private Point [] buttonRosettaPositions = {new Point(3,2),new Point(5,3),new Point(3,4),new Point(2,3),new Point(3,3)};
	private Point rosettaPanelPosition = new Point(1,1);
	private Point linearPanelPosition = new Point(4,2);
	private Point LCDpanelPosition = new Point(4,1);
	private Point copyrightPosition = new Point(1,4);
	private Point probesButtonPosition = new Point(3,4);
	private Point commoPosition = new Point(4,4);
	private Point versionPosition = new Point(6,4);

	// State of the eight slide switches
	private boolean [] switchState = {OFF,OFF,OFF,OFF,OFF,OFF,OFF,OFF};

	// Holding cells for the ImageIcons
	private ImageIcon LEDoffIcon = new ImageIcon(imageLEDoff, "LED off");
	private ImageIcon LEDonIcon = new ImageIcon(imageLEDon, "LED on");
	private ImageIcon switchOffIcon = new ImageIcon(imageSwitchOff, "Switch off");
	private ImageIcon switchOnIcon = new ImageIcon(imageSwitchOn, "Switch on");
	private ImageIcon buttonOffIcon = new ImageIcon(imageButtonOff, "Button off");
	private ImageIcon buttonOnIcon  = new ImageIcon(imageButtonOn, "Button on"); 

	// Socket stuff
	private Socket            clientSkt;
	private BufferedReader    in;                   // Inbound socket
	private PrintWriter       out;                  // Outbound socket, room for many

	// States of the various objects
	private final boolean UNCLICKED = false;
	@SuppressWarnings("unused")
	private final boolean CLICKED   = true;
	/**
	 * Only bits 0-4 are read; bit i drives LEDsRosetta[i].
	 */
	private int LEDs_rosetta_status    = 0; // 5 bits
	/**
	 * Bits 0-7 drive LEDsLinear[0..7].
	 */
	private int LEDs_linear_status     = 0; // 8 bits
	private int LCD_status             = 0; // The LCD peeks like a 9-bit object using special read-command
	// Masks and flags to help with converting LCD input bits
	@SuppressWarnings("unused")
	private final int MASK_FOR_BIT_0  = 1;
	@SuppressWarnings("unused")
	private final int MASK_FOR_BIT_1  = 2;
	@SuppressWarnings("unused")
	private final int MASK_FOR_BIT_2  = 4;
	@SuppressWarnings("unused")
	private final int MASK_FOR_BIT_3  = 8;
	@SuppressWarnings("unused")
	private final int MASK_FOR_BIT_4  = 16;
	@SuppressWarnings("unused")
	private final int MASK_FOR_BIT_5  = 32;
	@SuppressWarnings("unused")
	private final int MASK_FOR_BIT_6  = 64;
	@SuppressWarnings("unused")
	private final int MASK_FOR_BIT_7  = 128;
	@SuppressWarnings("unused")
	private final int MASK_FOR_LCD_STROBE = MASK_FOR_BIT_6;
	@SuppressWarnings("unused")
	private final int MASK_FOR_LCD_REG_SEL = MASK_FOR_BIT_5;
	@SuppressWarnings("unused")
	private final int MASK_FOR_LCD_RW = MASK_FOR_BIT_4;
	@SuppressWarnings("unused")
	private final int MASK_FOR_LCD_DATA = 15;

	// Main panel reference
	private JPanel mainPanel;

	// Enable/disable read monitor
	private boolean readVIOenabled = true;

	// State of the JTAG stuff
	private String probesFile;
	private String bitstreamFile;
	private String VIOname;
	private String JTAGposition;
	private String systemPath;
	private String version = "0.99 20 JAN 15"; // Add this to interface to Vivado

	/************************
	 * Create the Constructor
	 ************************
	 *
	 */
	public Virtual_FMCCE() {
		super("Virtualized FMC-CE"); 

		// Check that the icons can be found
		if (!fu.fileExists(imageLEDoff)) {
			System.err.println("Cannot find: "+imageLEDoff);
			new cMessage(null, true, "Error in Setup","","Error locating icons. Should be located here: "+graphicsPath);
		}

		// Ask for the files
		do {
			// The dialog repeats until a probes file name is given. An exit status of 0 ends the
			// process with code 1.
			FMCCE_startup startUp = new FMCCE_startup(null, true, version);
			probesFile    = startUp.getProbesFileName();

			// Get VIO name from the design info using VLAutilities
			VLAutilities VLAutils = new VLAutilities();
			systemPath = VLAutils.getPathName(probesFile, "GPIO_LEDs");
			// getPathName reports failure as text. A result with no '/' or ending in the probes
			// file name counts as failure, and systemPath then keeps that text.
			if ((systemPath.indexOf("/") == -1) || systemPath.endsWith(probesFile)) { // check for failure, the messages end with the file name
				System.err.println("Couldn't find the debug object in the probes file: "+systemPath);
				new cMessage(null, true, "", "Couldn't find the debug object (GPIO_LEDs) in the probes file: "+systemPath+"\nMake certain your design names match the specification!");
			} else {
				// get the system path for file path names
				systemPath = systemPath.substring(0,systemPath.indexOf('/')+1);
			}

			// Extract the VIO name
			String VIOsearchString = VLAutils.getVIOname(probesFile);
			VIOname = VIOsearchString.substring(VIOsearchString.indexOf("/")+1,VIOsearchString.length());
			VIOname = "hw_vio_1"; // <= Hustle this thru, deal with this later

			// Now get bitstream file
			bitstreamFile = startUp.getBitstreamFileName();

			// Should we abort?
			int exitStatus = startUp.getExitStatus();
			startUp.dispose();
			if (exitStatus == 0) { // killed, stop running
				System.exit(1);
			}
		} while (probesFile.length()==0); // ... while we haven't got satisfaction from the user!

		// Check for the socket in use, if not then start Vivado in a shell
		String systemRoot = System.getenv("SystemRoot");
		fu.find("Vivado.bat", false); // <= Make this smarter, create .ini files and look there, better, make a Vivado.ini file
		// Vivado doesn't release console
		if (!makeClientSocket("localhost",2540)) {
			String vivadoPath = "C:\\Xilinx\\Vivado\\2014.3\\bin\\";
			String cmd = systemRoot + "\\system32\\cmd.exe";
			String args = " /k "+vivadoPath+"vivado.bat -mode tcl -source c:\\training\\support\\eval_server.tcl";
			String s = utils.OSexec_getString(cmd, args);
			System.out.println("s = "+s);
			if (!makeClientSocket("localhost",2540)) {
				String iconFileName = "";
				new cMessage(null, true, "Error Connecting to Vivado DS Server", iconFileName, "Could not create client-server connection!");
				System.exit(3);
			}
		}

		// Set up the hardware server
		initializeVivadoHardwareServer();

		// Figure out which JTAG position has the ARM/Zynq
		String hw_devices_string = serverRead("get_hw_devices"); // <= Used twice, consider making this a function
		ArrayList<String> hw_devices_list = utils.stringToList(hw_devices_string, " ");
		// JTAGposition is the index of the first device in the space-separated list whose name
		// contains "xc7z" or "xc7k". It is kept as a string because it is spliced into lindex
		// commands.
		for (int i=0;i<hw_devices_list.size();i++) {
			if ((hw_devices_list.get(i).indexOf("xc7z")>-1)||(hw_devices_list.get(i).indexOf("xc7k")>-1)) {
				JTAGposition = String.valueOf(i);
				break;
			}
		}
		if ((JTAGposition==null)||(JTAGposition.length()==0)) {
			System.err.println("oops!");
			serverWrite("exit");
		}

		// Set up our bitstream and probes files
		initializeBitstreamAndProbes();

		// Figure out the name of the VIO
		String hw_vio_string = serverRead("get_hw_vios"); // <= Used twice, consider making this a function
		ArrayList<String> hw_vio_list = utils.stringToList(hw_vio_string, " ");
		// The first VIO reported replaces the name chosen during startup. With an empty list the
		// earlier name stays.
		if (hw_vio_list.size() > 0) {
			VIOname = hw_vio_list.get(0);
		} else {
			System.out.println("Oh, @#$% couldn't find a VIO!");			
		}

		// Show the version
		versionLabel.setText(version);

		// Enable monitoring the VIO for changes
		VIOstate = new readVIOstate();
		// The poller starts last, after the devices, bitstream and probes are set up, because it
		// reads probes by name.
		VIOstate.execute();
	}
	

	/**
	 * Class to exercise in the background while reading the VIO status
	 */
	class readVIOstate extends SwingWorker<Integer, Integer> {
		/**
		 * Background poller. Every 250 ms it flips the monitor label between "<\>" and "</>" as a
		 * heartbeat, refreshes the VIO, and redraws all LEDs from the two probe values.
		 * readVIOenabled is never cleared here, so the loop ends through cancel(true) interrupting
		 * the sleep or through an exception.
		 */
		private boolean toggle = false;
		@Override
		protected Integer doInBackground() throws Exception {
			while (readVIOenabled) {
				Thread.sleep(250);						// Don't monitor too often
				toggle = !toggle;
				if (toggle)	{
					commoMonitorLabel.setText("<\\>");
				}
				else {
					commoMonitorLabel.setText("</>");
				}
				serverWrite("refresh_hw_vio [get_hw_vios {"+VIOname+"}]"); // <= Do we need to refresh? won't the changes automagically appear?
				String valueString = getLEDsRosetta();
				LEDs_rosetta_status = utils.hexStringToInt(valueString);
				valueString = getLEDsLinear();
				LEDs_linear_status = utils.hexStringToInt(valueString);
				// Example: a rosetta value of 0x05 sets bits 0 and 2, lighting N and S and turning
				// the others off.
				if        ((LEDs_rosetta_status & MASK_FOR_BIT_0) != 0) {
					LEDsRosetta[0].setIcon(LEDonIcon);
				} else {
					LEDsRosetta[0].setIcon(LEDoffIcon);
				}
				if        ((LEDs_rosetta_status & MASK_FOR_BIT_1) != 0) {
					LEDsRosetta[1].setIcon(LEDonIcon);
				} else {
					LEDsRosetta[1].setIcon(LEDoffIcon);
				}
				if        ((LEDs_rosetta_status & MASK_FOR_BIT_2) != 0) {
					LEDsRosetta[2].setIcon(LEDonIcon);
				} else {
					LEDsRosetta[2].setIcon(LEDoffIcon);
				}
				if        ((LEDs_rosetta_status & MASK_FOR_BIT_3) != 0) {
					LEDsRosetta[3].setIcon(LEDonIcon);
				} else {
					LEDsRosetta[3].setIcon(LEDoffIcon);
				}
				if        ((LEDs_rosetta_status & MASK_FOR_BIT_4) != 0) {
					LEDsRosetta[4].setIcon(LEDonIcon);
				} else {
					LEDsRosetta[4].setIcon(LEDoffIcon);
				}
				if        ((LEDs_linear_status & MASK_FOR_BIT_0) != 0) {
					LEDsLinear[0].setIcon(LEDonIcon);
				} else {
					LEDsLinear[0].setIcon(LEDoffIcon);
				}
				if        ((LEDs_linear_status & MASK_FOR_BIT_1) != 0) {
					LEDsLinear[1].setIcon(LEDonIcon);
				} else {
					LEDsLinear[1].setIcon(LEDoffIcon);
				}
				if        ((LEDs_linear_status & MASK_FOR_BIT_2) != 0) {
					LEDsLinear[2].setIcon(LEDonIcon);
				} else {
					LEDsLinear[2].setIcon(LEDoffIcon);
				}
				if        ((LEDs_linear_status & MASK_FOR_BIT_3) != 0) {
					LEDsLinear[3].setIcon(LEDonIcon);
				} else {
					LEDsLinear[3].setIcon(LEDoffIcon);
				}
				if        ((LEDs_linear_status & MASK_FOR_BIT_4) != 0) {
					LEDsLinear[4].setIcon(LEDonIcon);
				} else {
					LEDsLinear[4].setIcon(LEDoffIcon);
				}
				if        ((LEDs_linear_status & MASK_FOR_BIT_5) != 0) {
					LEDsLinear[5].setIcon(LEDonIcon);
				} else {
					LEDsLinear[5].setIcon(LEDoffIcon);
				}
				if        ((LEDs_linear_status & MASK_FOR_BIT_6) != 0) {
					LEDsLinear[6].setIcon(LEDonIcon);
				} else {
					LEDsLinear[6].setIcon(LEDoffIcon);
				}
				if        ((LEDs_linear_status & MASK_FOR_BIT_7) != 0) {
					LEDsLinear[7].setIcon(LEDonIcon);
				} else {
					LEDsLinear[7].setIcon(LEDoffIcon);
				}
			}
			return 0;
		}
		@Override protected void done() {}
	}

	/**
	 * Class to handle window closing completely within this object
	 */
	class WindowEventHandler extends WindowAdapter {
		@Override 
		public void windowClosing(WindowEvent evt) {
			// Order matters. The current socket is closed first, then "exit" goes out on a fresh
			// connection, and only then is the poller interrupted.
			closeClientSocket();
			closeServer();
			VIOstate.cancel(true);
		}
	}

	/**
	 * Configure the GUI
	 * 
	 * These are the major components.
	 */
	private void configureGUI() {
		// Close window and exit gracefully
		addWindowListener(new WindowEventHandler());
		// main replaces this with EXIT_ON_CLOSE after configureGUI. The listener above still runs
		// before the exit.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE); // catch the close

		// Set up the main panel
		mainPanel = new JPanel(true);
		mainPanel.setLayout(new GridBagLayout()); // Spread them out using grid
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(5,2,5,2); // Too close to the edge

		// Left side
		constraints.gridx = rosettaPanelPosition.x; 
		constraints.gridy = rosettaPanelPosition.y;
		constraints.gridheight = 2;
		constraints.gridwidth  = 3;
		mainPanel.add(makeRosettaPanel(), constraints);

		// Right side
		constraints.gridx = linearPanelPosition.x; 
		constraints.gridy = linearPanelPosition.y;
		constraints.gridheight = 1;
		mainPanel.add(makeLinearPanel(), constraints);
		constraints.gridx = LCDpanelPosition.x; 
		constraints.gridy = LCDpanelPosition.y;
		mainPanel.add(makeLCDpanel(), constraints);

		// COMMO label
		constraints.gridx = commoPosition.x; 
		constraints.gridy = commoPosition.y;
		mainPanel.add(commoMonitorLabel,constraints);

		// Change the probes button 
		constraints.gridx = probesButtonPosition.x; 
		constraints.gridy = probesButtonPosition.y;
		newProbesFileGUIButton.addActionListener(new changeProbesFileActionListener());
		mainPanel.add(newProbesFileGUIButton, constraints);

		// Copyright stuff
		constraints.gridx = copyrightPosition.x; 
		constraints.gridy = copyrightPosition.y;
		// Anchor is set here and changed again for the version label. Components added earlier
		// keep the default center anchor.
		constraints.anchor = GridBagConstraints.WEST;
		mainPanel.add(copyrightLabel, constraints);

		// Version number
		constraints.gridx = versionPosition.x; 
		constraints.gridy = versionPosition.y;
		constraints.anchor = GridBagConstraints.EAST;
		mainPanel.add(versionLabel, constraints);

		//ADD our main panel
		add(mainPanel);

		// Set up the frame
		pack(); // resize the window
		// Specify the main frame's position
		Toolkit       kit          = Toolkit.getDefaultToolkit(); // Determine the screen size
		Dimension     screenSize   = kit.getScreenSize();
		int           screenHeight = screenSize.height;    // Height of the screen
		int           screenWidth  = screenSize.width;     // Width of the screen
		// Example: a 1920x1080 screen with a 600x300 frame gives x=660, y=260.
		int x = (screenWidth -getWidth () )/2; // Center frame horizontally
		int y = (screenHeight-getHeight()) / 3; // Place frame a third of the way down
	    setLocation(x, y);

	}

	/**
	 * Handle the action of changing probes files
	 *
	 * Discover if the user wishes to change the Virtual FMC CE configuration
	 */
	private class changeProbesFileActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent evt) {
			getProbesFileName();
			initializeBitstreamAndProbes();
		}
	}

	private void getProbesFileName() {
		// Loop until we get something or die trying
		do {
			FMCCE_startup startUp = new FMCCE_startup(null, true, version);
			probesFile    = startUp.getProbesFileName();
			// Now get bitstream file
			bitstreamFile = startUp.getBitstreamFileName();
			// Should we abort?
			int exitStatus = startUp.getExitStatus();
			startUp.dispose();
			if (exitStatus == 0) { // killed, stop running
				System.exit(1);
			}
		} while (probesFile.length()==0); // ... while we haven't got satisfaction from the user!
	}

	/**
	 * Create and connect the ROSETTA PANEL GUI
	 */
	private JPanel makeRosettaPanel() {
		//Set up the "box" to hold rosetta LEDs and buttons
		JPanel thisPanel = new JPanel(true); // set up a grid for more control
		thisPanel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(5,2,5,2); // Padding, symmetric

		// Set the title on the box
		TitledBorder title = BorderFactory.createTitledBorder("Rosetta LEDs and Buttons");
		thisPanel.setBorder(title);

		// Add in the labels and set their icons
		for (int i=0;i<5;i++) {
            LEDsRosetta[i].setBorder(BorderFactory.createEmptyBorder());
			LEDsRosetta[i].setIcon(LEDoffIcon);
			constraints.gridx = LEDrosettaPositions[i].x;
			constraints.gridy = LEDrosettaPositions[i].y;
            thisPanel.add(LEDsRosetta[i],constraints); // place them
            
            // Buttons
            buttonsRosetta[i].setIcon(buttonOffIcon);	 // set the icon 
            // The action command is not used when handling a press. momentaryButtonClicked matches
            // the button text ("North" and so on) case-insensitively.
            buttonsRosetta[i].setActionCommand(intToRosetta[i]);  // Name the buttons, this is a modifier to handle having 5 buttons for Rosetta and 8 for switches
            // The change listener fires on every model change, such as armed or rollover.
            // doItButtonStateChanged filters these down to press and release edges.
            buttonsRosetta[i].addChangeListener(new ChangeListener() {
            	@Override
            	public void stateChanged(ChangeEvent evt) {
            		doItButtonStateChanged(evt);
            	}
            });
			constraints.gridx = buttonRosettaPositions[i].x;
			constraints.gridy = buttonRosettaPositions[i].y;
            thisPanel.add(buttonsRosetta[i],constraints);       
		}

		// Return the panel
		return thisPanel;    	
	}  //end function makeRosettaPanel

	/**
	 * Create and connect the LINEAR PANEL GUI
	 * 
	 */
	private JPanel makeLinearPanel() {
		//Set up the "box" to hold linear LEDs and switches
		JPanel thisPanel = new JPanel(true);
		thisPanel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(5,2,5,2); // Padding, symmetric

		// Set the title on the box
		TitledBorder title = BorderFactory.createTitledBorder("Linear LEDs and Switches");
		thisPanel.setBorder(title);

		// Add in the labels and set their icons -- here MSB upp left, LSB bottom right
		constraints.gridx = 8; 
		for (int w=7;w>=0;w--) {
            LEDsLinear[7-w].setBorder(BorderFactory.createEmptyBorder());
			LEDsLinear[7-w].setIcon(LEDoffIcon);
			constraints.gridy = 2; // Attempt to ID the elements and map them to bits
			thisPanel.add(LEDsLinear[w],constraints);
            
            // Switches
 			switchLinear[7-w].setIcon(switchOffIcon);	 // set the icon 
 			// switchLinear[k] is named and commanded with bit 7-k. Example: switchLinear[2] gets
 			// "sw5" and name "5". switchAction maps "sw5" back to index 2, and switchSlide toggles
 			// switchState[5].
 			switchLinear[7-w].setActionCommand("sw"+w);  // Name the buttons, this is a modifier to handle having 5 buttons for Rosetta and 8 for switches
 			switchLinear[7-w].addActionListener(new switchAction());
            switchLinear[7-w].setToolTipText(String.valueOf(w));
            switchLinear[7-w].setName(String.valueOf(w));
            constraints.gridy = 4; // Attempt to ID the elements and map them to bits
            thisPanel.add(switchLinear[7-w],constraints);
            constraints.gridx++;
		}

		// Return the panel
		return thisPanel;    	
	}  //end function makeLinearPanel
	
	/**
	 * Make the LCD panel
	 * 
	 * 
	 * @return thisPanel
	 */
	private JPanel makeLCDpanel() {
		//Set up the "box" to hold the LCD
		JPanel thisPanel = new JPanel(true);
		thisPanel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(5,2,5,2); // Padding, symmetric

		// Set the title on the box
		TitledBorder title = BorderFactory.createTitledBorder("LCD");
		thisPanel.setBorder(title);
		
		JLabel deleteMe = new JLabel("Holding Spot for LCD Output");
		thisPanel.add(deleteMe);
		 
		return thisPanel;
	}
	
	/**
	 * One flag is shared by all five rosetta buttons. It assumes only one button is held at a
	 * time.
	 */
	private boolean lastMouseState = false;
	
	private void doItButtonStateChanged(ChangeEvent evt) {
		JButton b = (JButton) evt.getSource();
		boolean pressed = b.getModel().isPressed();
		// Acts only when the pressed state changes from the previous event. A press and its
		// release each call momentaryButtonClicked once, with lastMouseState already updated.
		if (pressed && (!lastMouseState)) {
			lastMouseState=true;
			momentaryButtonClicked(b);
		} else if ((!pressed) && (lastMouseState)) {
			lastMouseState = false;
			momentaryButtonClicked(b);
		}
	} // end doItButtonStateChanged
	
	private void momentaryButtonClicked(JButton b) {
		b.setIcon(buttonOnIcon);
		String buttonText = b.getText();
		// Each ID has a single set bit when read as hex, in the same order as the rosetta LED
		// bits. Text that matches no direction sends "00".
		String buttonID="00";  // In theory, could support up to 8 push buttons and 8 toggle switches
		if (buttonText.compareToIgnoreCase("NORTH")==0) {
			buttonID = "01";
		} else if (buttonText.compareToIgnoreCase("EAST")==0) {
			buttonID = "02";
		} else if (buttonText.compareToIgnoreCase("SOUTH")==0) {
			buttonID = "04";
		} else if (buttonText.compareToIgnoreCase("WEST")==0) {
			buttonID = "08";
		} else if (buttonText.compareToIgnoreCase("CENTER")==0) {
			buttonID = "10";
		}
		// On press the button's value is written to the output probe, on release "00". Each write
		// is set and then committed, in that order.
		if (lastMouseState) {
			serverWrite("set_property OUTPUT_VALUE "+buttonID+" [get_hw_probes emb_dsgn_i/vio_0_probe_out1 -of_objects [get_hw_vios "+VIOname+"]]");
            serverWrite("commit_hw_vio [get_hw_probes {emb_dsgn_i/vio_0_probe_out1} -of_objects [get_hw_vios "+VIOname+"]]");
		}
		if (!lastMouseState) {
			b.setIcon(buttonOffIcon);
			serverWrite("set_property OUTPUT_VALUE 00 [get_hw_probes emb_dsgn_i/vio_0_probe_out1 -of_objects [get_hw_vios "+VIOname+"]]");
            serverWrite("commit_hw_vio [get_hw_probes {emb_dsgn_i/vio_0_probe_out1} -of_objects [get_hw_vios "+VIOname+"]]");
		}
		// <= I don't like this recursive solution to monitor the buttons, what a mess, make just one monitor object and use interrupt
		// Restart the thread that monitors the button's value changing, if it has stopped
		if (VIOstate.isDone()) {
			VIOstate = new readVIOstate();
			VIOstate.execute();
		}
	}

	/**
	 * Slide a slide switch up or down
	 *
	 * @param sw
	 */
	private void switchSlide(JButton sw) {
		// Update the switch state
		int whichSwitch = utils.charToInt(sw.getName().charAt(0));
		// The icon is chosen from the old state, then the state is flipped.
		if (switchState[whichSwitch]) {
			sw.setIcon(switchOffIcon);
		} else {
			sw.setIcon(switchOnIcon);
		}
		switchState[whichSwitch] = !switchState[whichSwitch];
	}

	/**
	 * Process switch actions
	 * 
	 * Turn the switches on or off
	 * 
	 *
	 */
	private class switchAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent evt) {
			String s = evt.getActionCommand();
			// Assumes the command is "sw" followed by exactly one digit.
			int whichSwitch = 7 - utils.charToInt(s.charAt(2));
			switchSlide(switchLinear[whichSwitch]);
		}
	}

	private String getLEDsRosetta() {
		// Read the rosetta LEDs probe by its hw_probe name
		String s = serverRead("get_property INPUT_VALUE [get_hw_probes "+systemPath+"GPIO_LEDs_rosetta_gpio_io_o]");
		return s;
	}

	@SuppressWarnings("unused")
	private String getLEDsLinear() {
		// Read the linear LEDs probe by its hw_probe name
		String s = serverRead("get_property INPUT_VALUE [get_hw_probes "+systemPath+"GPIO_LEDs_linear_gpio_io_o]");
		return s;
	}

	/**
	 * Get what's on the virtual LCD message queue
	 *
	 * @return
	 */
	private String getLCD() {
		// The capture probe is driven to 1 around the read and back to 0 after it, and the read
		// happens in between. The VIO name is fixed here rather than taken from VIOname.
		serverWrite("refresh_hw_vio [get_hw_vios {hw_vio_1}]");
    	serverWrite("set_property OUTPUT_VALUE 1 [get_hw_probes "+systemPath+"vio_0_probe_out0 -of_objects [get_hw_vios hw_vio_1]]");
		String s = serverRead("get_property INPUT_VALUE [get_hw_probes "+systemPath+"LCD_data_catcher_0_data_out]");
    	serverWrite("set_property OUTPUT_VALUE 0 [get_hw_probes "+systemPath+"vio_0_probe_out0 -of_objects [get_hw_vios hw_vio_1]]"); 
    	return s;
	}
	
	/**
	 * Make a socket to communicate with the server
	 */
	private synchronized boolean makeClientSocket(String machineName, int port) {
		// Start up by making a client socket
	    try {
	        // Each call replaces clientSkt, in and out. The writer auto-flushes, so println sends
	        // at once.
	        clientSkt = new Socket(machineName, port); // "localhost" is same as IP 127.0.0.1 (loopback address) or 
	            						       // Pick a port between 1025 and 49151 e.g. 2540
	        out = new PrintWriter(clientSkt.getOutputStream(), true);   
	        in = new BufferedReader(new InputStreamReader(clientSkt.getInputStream()));
	        if (verboseMode) System.err.println("Opened client socket");
			return true;
	    } catch (IOException e) {
	    	// Can't seem to issue MessageBox here because it interferes with the JFrame creation, try simple 
	    	System.err.println("Could not create client-server connection! "+e.toString());
	    	return false;
	    } 
	}

	/**
	 * Close the socket
	 */
	private synchronized void closeClientSocket() {
		// Any exception, including one from fields that are still null before the first
		// connection, is logged and not thrown.
		try {
			out.flush();
			out.close();
	        in.close();
	        clientSkt.close();
			if (verboseMode) System.err.println("client socket closed");
		} catch (IOException e) {
			System.err.println("Problem when closing client socket: "+e);
		} catch (Exception e) {
			System.err.println("Non-IO exception when closing client socket: "+e);
		}
	}

	/**
	 * Send a command to the server, close the io when done
	 * 
	 * Returns FALSE if couldn't create the client socket
	 * 
	 * @param s
	 * @return true if the command was sent
	 */
	private synchronized boolean serverWrite(String s) {
		// Opens a connection, sends one line and closes it without reading a reply. It returns
		// false only if the connection cannot be made.
		if (!makeClientSocket("localhost",2540)) return false;
		if (verboseMode) System.err.println("Sending (write): "+s);
		out.println(s); // <= windows command "exit" fails to return. quit fails too. Need a "best way" to exit -- seems when a client socket closes, the eval_server changes to /Viv_ %
        closeClientSocket();
		return true;
	}
	
	/**
	 * Send a command and react to incoming response (possible)
	 *
	 *
	 * @param s
	 */
	private synchronized String serverRead(String s) {
		String action = "getting client socket";
		// First, start the client socket
		if (!makeClientSocket("localhost",2540)) return null;			
		String returnValue = null;
		try { 
			// Send the command
			action = "issuing command: "+s;
			if (verboseMode) System.err.println("Sending (read): "+s);
			out.println(s);
			// Read the response
			action = "waiting for response";
			// The first readLine blocks for the reply. Further lines are read only while more
			// input is already buffered, and only the last line is kept.
			do {
				returnValue = in.readLine(); // wait for the answer, keep the last line received
				if (verboseMode) System.err.println(returnValue);
			} while (in.ready());
			action = "closing socket";
			closeClientSocket();
			} catch (IOException e) {
				System.err.println("serverRead error: "+e+" action is "+action+" - response to: "+s);
				closeClientSocket();
				return null;
			}
			finally {
				// Because this block returns, its value is what the caller gets, even after the
				// catch branch. It is null if the socket could not be opened.
				if ((returnValue!=null)&&returnValue.length()>0) returnValue=returnValue.trim();
				if (verboseMode) System.err.println("Received: "+returnValue);
				return returnValue;
			}
		}
	
	/**
	 * Close the server
	 */
	private void closeServer() {
		serverWrite("exit");
	}
	
	/**
	 * Initialize the server 
	 */
	private void initializeVivadoHardwareServer() {
		// Log onto the communication port
		if (!makeClientSocket("localhost",2540)) { 
			System.err.println("Could not establish connection with the server!");
			System.exit(1);
		}
		// Open up communication with the hardware
		serverWrite("open_hw");
		serverWrite("connect_hw_server");    // Connect to the server. Defaults to localhost and port 3121.
		serverWrite("open_hw_target [lindex [get_hw_targets -of_objects [get_hw_servers localhost]] 0]"); // Open the first target.
	}
		
	/**
	 * Initialize the bitstream and probes files
	 * 
	 */
	private void initializeBitstreamAndProbes() {
		// Set up our bitstream
		if (bitstreamFile.length()>0) {
			serverWrite("set_property PROGRAM.FILE {"+bitstreamFile+"} [lindex [get_hw_devices] "+JTAGposition+"]");
			serverWrite("program_hw_devices [lindex [get_hw_devices] "+JTAGposition+"]");
		}
		// Set up the probes file -- the window loses focus while this is executing <= probably need to debug this from inside Vivado! and figure out what the relative path is!
		serverWrite("set_property PROBES.FILE {"+probesFile+"} [lindex [get_hw_devices] "+JTAGposition+"]");
		serverWrite("refresh_hw_device [lindex [get_hw_devices] "+JTAGposition+"]"); // redundant? maybe not! 		
		utils.msDelay(5000); // wait a moment
	}
	

	/****************************************************
	 * Main module to set it all up, called from Java SW
	 ****************************************************
	 *
	 */
	public static void main(String []args) {
		// The constructor runs its modal dialogs and server setup on the event thread before the
		// GUI is built and shown.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Build the application and its GUI
				Virtual_FMCCE app = new Virtual_FMCCE();
				app.configureGUI();
				//Display frame
				app.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		     	app.pack();
				app.setVisible(true);
			} // run
		}); // runnable
	} // main

	// Class global GUI components

	JButton [] buttonsRosetta  = {new JButton("North"),new JButton("East"),new JButton("South"),new JButton("West"),new JButton("Center")};
	JLabel  [] LEDsRosetta     = {new JLabel("N"),new JLabel("E"),new JLabel("S"),new JLabel("W"), new JLabel("C")};
	JLabel  [] LEDsLinear      = {new JLabel(""),new JLabel(""),new JLabel(""),new JLabel(""),new JLabel(""),new JLabel(""),new JLabel(""),new JLabel("")};
	JButton [] switchLinear    = {new JButton(""),new JButton(""),new JButton(""),new JButton(""),new JButton(""),new JButton(""),new JButton(""),new JButton("")};
	/**
	 * The poller overwrites this text within 250 ms of starting, so it stays only if polling never
	 * runs.
	 */
	JLabel  commoMonitorLabel  = new JLabel("<Failed to start timer!>");
	JButton newProbesFileGUIButton = new JButton("Change Probes Files");
	/**
	 * Replaced in the constructor by the version field.
	 */
	JLabel  versionLabel       = new JLabel("V0.91 - 01/15/2015");
	JLabel  copyrightLabel     = new JLabel("(c) Example Corp. 2014,2015");

} // end class Virtual_FMCCE
