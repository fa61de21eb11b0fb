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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FMCCE_GUI extends JFrame
{	
    
	private boolean verboseMode=false;
	private cUtilities utils=new cUtilities();
	private cFileUtilities fu=new cFileUtilities();
	
	// These two icons are used on the LEDs
	private String graphicsPath="Z:\\Status\\icons\\";
	private String LEDon="LED red.png", LEDoff="LED gray.png";
	private String imageLEDoff=graphicsPath+LEDoff, imageLEDon=graphicsPath+LEDon;

	// These two icons are used on the switches
	private String switchOn="Switch on.png", switchOff="Switch off.png";
	private String imageSwitchOn=graphicsPath+switchOn;
	private String imageSwitchOff=graphicsPath+switchOff;

	// These two icons are used on the Rosetta buttons
	private String buttonOn="Button pressed.png", buttonOff="Button unpressed.png";
	private String imageButtonOn=graphicsPath+buttonOn;
	private String imageButtonOff=graphicsPath+buttonOff;

	private final boolean OFF=false, ON=true;
	private final int NORTH=0, EAST=1, SOUTH=2, WEST=3, CENTER=4;
	private final String[] intToRosetta={"North", "East", "South", "West", "Center"};
	
	/* 
	 * The button cntrl var is an integer which is associated with a North, East, etc string.
	 * 
	 * The *Position vars select the position of the component within the GridBagLayout.
	 */
	private final int[] buttonToInt={NORTH, EAST, SOUTH, WEST, CENTER};
	
	/**
	 * Index i pairs Rosetta LED i with button i, ordered NORTH, EAST, SOUTH, WEST, CENTER. The
	 * points are GridBag (gridx, gridy) cells laid out as a cross.
	 */
	private Point[] LEDrosettaPositions ={new Point(3,1), new Point(5,3), new Point(3,5), new Point(1,3), new Point(4,3)};
	private Point[] buttonRosettaPositions={new Point(3,2), new Point(6,3), new Point(3,4), new Point(2,3), new Point(3,3)};

	/**
	 * Indexed by switch number 0 to 7; every switch starts off.
	 */
	private boolean[] switchState={OFF, OFF, OFF, OFF, OFF, OFF, OFF, OFF};

	private ImageIcon LEDoffIcon=new ImageIcon(imageLEDoff, "LED off");
	private ImageIcon LEDonIcon =new ImageIcon(imageLEDon, "LED on");
	private ImageIcon switchOffIcon =new ImageIcon(imageSwitchOff, "Switch off");
	private ImageIcon switchOnIcon =new ImageIcon(imageSwitchOn, "Switch on");

	// When the button is unpressed, hold this image
	private ImageIcon buttonOffIcon =new ImageIcon(imageButtonOff, "Button off");
	
	// When the button is pressed, hold this image
	private ImageIcon buttonOnIcon =new ImageIcon(imageButtonOn, "Button on");		

	// variables needed for the client socket
	private Socket clientSkt;
	private InputStream inFromServer;
	private OutputStream outToServer;
	private BufferedReader in;
	private PrintWriter out;
	
	// Button status
	private final boolean UNCLICKED=false, CLICKED=true; 

	private int LEDs_rosetta_status=0;
	private int LEDs_linear_status=0;
	private int LCD_status=0;
	
	private final int MASK_FOR_BIT_0=0x01; 
	private final int MASK_FOR_BIT_1=0x02; 
	private final int MASK_FOR_BIT_2=0x04; 
	private final int MASK_FOR_BIT_3=0x08; 
	private final int MASK_FOR_BIT_4=0x10; 
	private final int MASK_FOR_BIT_5=0x20; 
	private final int MASK_FOR_BIT_6=0x40; 
	private final int MASK_FOR_BIT_7=0x80; 
	
	/**
	 * LCD byte layout: bit 6 is strobe, bit 5 register select, bit 4 read/write, and the low four
	 * bits are data. For 0x5A: strobe 1, register select 0, read/write 1, data 0xA.
	 */
	private final int MASK_FOR_LCD_STROBE=MASK_FOR_BIT_6; 
    private final int MASK_FOR_LCD_REG_SEL=MASK_FOR_BIT_5; 
    private final int MASK_FOR_LCD_RW=MASK_FOR_BIT_4; 
    private final int MASK_FOR_LCD_DATA=0x0F; 

    private JPanel mainPanel;
	
    //__________________________________________________________________________
    //
    // Timer
    //__________________________________________________________________________

        /*
         * Used to set delay before service routine is entered.
         */
    private int initialDelay=1;
    
    /*
     * Number of milliseconds between 2 consecutive runs 
     * of the background task.
     */
    private int mSecBetweenAlerts=1000; //< miliseconds

    

    private int ticCount=0;
    
    
    // background task 
    private final ScheduledExecutorService scheduler =	Executors.newScheduledThreadPool(1);
  
    /**
     * All field initializers, including the GUI arrays declared at the end of the class, run after
     * super and before configureGUI, so configureGUI can use them.
     */
    public FMCCE_GUI()
    {
    	super("Virtualized FMC-CE");
        configureGUI();
    }
    
    /// Swing Worker task as Anonymous Class
  SwingWorker<Boolean, Integer> worker = new SwingWorker<Boolean, Integer>() {

  @Override
  protected Boolean doInBackground() throws Exception
  {
    for (int i=0; i<=10; i++)
    {
      Thread.sleep(1000);
      System.out.println("doing in background...");
      publish(i);
    }
    return true;
  }

  @Override
  protected void done()
  {
    System.out.println("background done");
  }

  protected void process()
  {
	readAndUpdate();
  }
};

  
	//__________________________________________________________________________
	//
	// The code to which this instance of Timer is bound
	//__________________________________________________________________________
	private final Runnable backgroundTask=new Runnable() {
       public void run()
       {
       }
	}; // end BackgroundTask
	
	/**
	 * Scheduling starts while fields are still being initialized, before the constructor body
	 * builds the window. backgroundTask, initialDelay and mSecBetweenAlerts are declared above
	 * this line, so they already hold their values here. Moved below it, the task would still be
	 * null, and a period of 0 makes scheduleAtFixedRate throw IllegalArgumentException.
	 */
	private ScheduledFuture taskHandle=
	   scheduler.scheduleAtFixedRate(backgroundTask, initialDelay, mSecBetweenAlerts, TimeUnit.MILLISECONDS);
	
	//__________________________________________________________________________
	//
	// Reads the LED and LCD values from the server and updates the GUI.
	//__________________________________________________________________________
    private void readAndUpdate()
    {
    	ticCount++;
  	  	System.out.println("tic...");

    	if (verboseMode) System.out.print("<"+ticCount+">"); 
     	// Replaces the startup text of testLabel with the tick count.
     	testLabel.setText("<"+ticCount+">");

    	// Each getter opens its own connections, a refresh write followed by a read, so one call
    	// of this method opens eight connections in all.
    	String valueString=getLEDsRosetta();
    	LEDs_rosetta_status=utils.hexStringToInt(valueString);

    	valueString=getLEDsLinear();
    	LEDs_linear_status=utils.hexStringToInt(valueString);

    	valueString=getLCD();
    	LCD_status=utils.hexStringToInt(valueString);

    	// Bits 0 to 4 drive North, East, South, West and Center in that order. For example, 0x05
    	// lights North and South and turns the other three off.
    	if ((LEDs_rosetta_status & MASK_FOR_BIT_0)!= 0) LEDsRosetta[0].setIcon(LEDonIcon);
    	else LEDsRosetta[0].setIcon(LEDoffIcon);

    	if ((LEDs_rosetta_status & MASK_FOR_BIT_1)!= 0) LEDsRosetta[1].setIcon(LEDonIcon);
    	else LEDsRosetta[1].setIcon(LEDoffIcon);

    	if ((LEDs_rosetta_status & MASK_FOR_BIT_2)!= 0) LEDsRosetta[2].setIcon(LEDonIcon);
    	else LEDsRosetta[2].setIcon(LEDoffIcon);

    	if ((LEDs_rosetta_status & MASK_FOR_BIT_3)!= 0) LEDsRosetta[3].setIcon(LEDonIcon);
    	else LEDsRosetta[3].setIcon(LEDoffIcon);
    	
    	if ((LEDs_rosetta_status & MASK_FOR_BIT_4)!= 0) LEDsRosetta[4].setIcon(LEDonIcon);
    	else LEDsRosetta[4].setIcon(LEDoffIcon);

    	// Bits 0 to 7 map to LEDsLinear[0] through [7]. For example, 0x81 lights only indexes 0
    	// and 7.
    	if ((LEDs_linear_status & MASK_FOR_BIT_0)!= 0) LEDsLinear[0].setIcon(LEDonIcon);
    	else LEDsLinear[0].setIcon(LEDoffIcon);

    	if ((LEDs_linear_status & MASK_FOR_BIT_1)!= 0) LEDsLinear[1].setIcon(LEDonIcon);
    	else LEDsLinear[1].setIcon(LEDoffIcon);

    	if ((LEDs_linear_status & MASK_FOR_BIT_2)!= 0) LEDsLinear[2].setIcon(LEDonIcon);
    	else LEDsLinear[2].setIcon(LEDoffIcon);

    	if ((LEDs_linear_status & MASK_FOR_BIT_3)!= 0) LEDsLinear[3].setIcon(LEDonIcon);
    	else LEDsLinear[3].setIcon(LEDoffIcon);

    	if ((LEDs_linear_status & MASK_FOR_BIT_4)!= 0) LEDsLinear[4].setIcon(LEDonIcon);
    	else LEDsLinear[4].setIcon(LEDoffIcon);
    	
    	if ((LEDs_linear_status & MASK_FOR_BIT_5)!= 0) LEDsLinear[5].setIcon(LEDonIcon);
    	else LEDsLinear[5].setIcon(LEDoffIcon);
    	
    	if ((LEDs_linear_status & MASK_FOR_BIT_6)!= 0) LEDsLinear[6].setIcon(LEDonIcon);
    	else LEDsLinear[6].setIcon(LEDoffIcon);
    	
    	if ((LEDs_linear_status & MASK_FOR_BIT_7)!= 0) LEDsLinear[7].setIcon(LEDonIcon);
    	else LEDsLinear[7].setIcon(LEDoffIcon);
    	
    	
    } // end readAndUpdate
	
	// configure the GUI
	private void configureGUI()
	{
		// event handling
		addWindowListener(new WindowEventHandler());
		
		// dispose of the window when it is closed
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		// create and organize GUI inside the top-level panel
		mainPanel=new JPanel(true);
		mainPanel.setLayout(new GridBagLayout());
		
		// Layout is GridBag.
		GridBagConstraints constraints=new GridBagConstraints();
		constraints.insets=new Insets(5,2,5,2);   // top, left, bottom, right
		
		// Place the 5-button Rosetta panel at gridx=1, gridy=1, span 2 rows
		constraints.gridx=1; constraints.gridy=1; constraints.gridheight=2;
		mainPanel.add(makeRosettaPanel(), constraints);		
		
		// Place the 8-Led, 8-switch linear panel at gridx=2, gridy=2
		constraints.gridx=2; constraints.gridy=2; constraints.gridheight=1;
		mainPanel.add(makeLinearPanel(), constraints);		
		
		// Place the LCD panel at gridx=2, gridy=1
		constraints.gridx=2; constraints.gridy=1;
		mainPanel.add(makeLCDpanel(), constraints);		
		
		// Place the test number at gridx=4, gridy=4
		constraints.gridx=4; constraints.gridy=4;
		mainPanel.add(testLabel, constraints);		
		
		// add the top-level panel to the GUI
		add(mainPanel);
		
		// configure the JFrame for the top-level JPanel and make it visible
		pack();
		
		/* Place the GUI near the center, top of the screen. We want it to be centered
		 * side-to-side and about a third of the way top-to-bottom.
		 */
		
		//Get the screen dimension.
		Toolkit kit=Toolkit.getDefaultToolkit();
		Dimension screenSize=kit.getScreenSize();

		//Determine the new location of the window for middle + 1/3 length of screen.
		int screenHeight=screenSize.height;
		int screenWidth=screenSize.width;  
		// Centers the window side to side and places it a third of the way down. A 600x400 window
		// on a 1920x1080 screen lands at x=660, y=226.
		int x =(screenWidth - this.getWidth()) / 2;
		int y =(screenHeight - this.getHeight()) / 3;

		//Move the window.
		this.setLocation(x, y);
		setVisible(true);
	} // end configureGUI
	
	// handle window events
	class WindowEventHandler extends WindowAdapter
	{
		public void windowClosing(WindowEvent evt)
		{
			// Does nothing if no connection is open.
			closeClientSocket();
			// stop the background task, its thread would keep the program running
			scheduler.shutdownNow();
		} // end windowClosing
	} // end class WindowEventHandler

	// open a client socket to the server
	private synchronized boolean makeClientSocket(String machineName, int port)
	{
		try
		{
			clientSkt=new Socket(machineName, port);
			out= new PrintWriter(clientSkt.getOutputStream(), true);   
			in= new BufferedReader(new InputStreamReader(clientSkt.getInputStream()));         

			if (verboseMode) System.out.println("Opened client socket");
			return true;
		}
		catch (IOException e)
		{
			System.err.println("Could not create client-server connection! "+e.toString());
			return false;
		}	
	}
	

	// close the client socket
	private synchronized void closeClientSocket()
	{
		// nothing to close if no connection was ever made
		if (out==null || in==null || clientSkt==null) return;
		try
		{
			out.flush();
			out.close();
			in.close();
			clientSkt.close();
			if (verboseMode) System.out.println("client socket closed");
		}
		catch (IOException e)
		{
			System.err.println("Problem when closing client socket: "+e);
		}
	}
	

	// send a string to the server, via the socket
	private synchronized boolean serverWrite(String s)
	{
		// start our side of the interface
		if (!makeClientSocket("localhost", 2540)) return false;
		// Every call opens a fresh connection to localhost port 2540, sends one line and closes it
		// again. It returns false only when the connection cannot be made. This method, serverRead
		// and the socket helpers are synchronized because they share clientSkt, in and out, and
		// the button thread calls them off the event thread.
		if (verboseMode) System.out.println("Sending (write): "+s);
		out.println(s);

		closeClientSocket();		
		return true;
	}
	

	// send a string to the server, via the socket
	private synchronized String serverRead(String s)
	{
		// start our side of the interface
		if (!makeClientSocket("localhost", 2540)) return null;
		
		// Stays null when the connection fails, an IOException occurs, or the server ends the
		// stream before sending a line.
		String returnValue=null;
		
		try
		{
			// evacuate any garbage from the input channel
			while (in.ready())
			{
				// Lines already waiting before the request is sent are read and dropped, so the
				// reply below belongs to this request.
				String garbage=in.readLine();
				if (verboseMode) System.out.println("Found garbage on input: "+garbage);
			}
			
			if (verboseMode) System.out.println("Sending (read): "+s);
			out.println(s);
			
			// wait for the answer
			do
			{
				// The first readLine blocks until a line or end of stream arrives. Reading then
				// continues only while more input is already buffered, and only the last line is
				// kept.
				returnValue=in.readLine();
				if (verboseMode) System.out.println(returnValue);
			} while (in.ready());

			closeClientSocket();
		}
		catch (IOException e)
		{
			System.err.println("serverRead error: "+e);
			closeClientSocket();
		}
		finally
		{
			// The return inside finally makes the method return this value even after an
			// IOException. Only non-empty strings are trimmed; null passes through unchanged.
			if (returnValue!=null && returnValue.length()>0) returnValue=returnValue.trim();		
			if (verboseMode) System.out.println("Received: "+returnValue);

			return returnValue;
		}
	}
	

	// close the server
	private void closeServer()
	{
		// send "exit" to the server
		serverWrite("exit");
	}
	
	// Return the Rosetta panel
	
	private JPanel makeRosettaPanel()
	{
		JPanel thisPanel=new JPanel(true);
		thisPanel.setLayout(new GridBagLayout());
		
		// Layout is GridBag and should place the rosetta buttons right next to the LED
		GridBagConstraints constraints=new GridBagConstraints();
		constraints.insets=new Insets(5,2,5,2);   // top, left, bottom, right
		
		TitledBorder title=BorderFactory.createTitledBorder("Rosetta LEDs and Buttons");
		thisPanel.setBorder(title);
		
		// set up each Rosetta LED and button
		for (int i=0; i<5; i++)
		{
			// Rosetta LED; add a label
			LEDsRosetta[i].setBorder(BorderFactory.createEmptyBorder());
			LEDsRosetta[i].setIcon(LEDoffIcon);
			constraints.gridx=LEDrosettaPositions[i].x; constraints.gridy=LEDrosettaPositions[i].y;
			thisPanel.add(LEDsRosetta[i], constraints);

			// Rosetta Button
			buttonsRosetta[i].setIcon(buttonOffIcon);
			buttonsRosetta[i].setActionCommand(intToRosetta[i]); 
			// add an action to the button
			buttonsRosetta[i].addActionListener(new buttonAction());				
			
			buttonsRosetta[i].addChangeListener(new buttonListener());				
			
			constraints.gridx=buttonRosettaPositions[i].x; constraints.gridy=buttonRosettaPositions[i].y;
			thisPanel.add(buttonsRosetta[i], constraints);
		} // end for

		return thisPanel;
	} // end makeRosettaPanel
	
	// Return the Switch panel
	private JPanel makeLinearPanel()
	{
		JPanel thisPanel=new JPanel(true);
		thisPanel.setLayout(new GridBagLayout());
		
		// Layout is GridBag
		GridBagConstraints constraints=new GridBagConstraints();
		constraints.insets=new Insets(5,2,5,2);   // top, left, bottom, right
		
		TitledBorder title=BorderFactory.createTitledBorder("Linear LEDs and Switches");
		thisPanel.setBorder(title);
		
		// set up each LED and switch
		constraints.gridx=8;
		// Counting down while gridx climbs from 8 puts switch 7 leftmost in column 8 and switch 0
		// rightmost in column 15, so switchLinear[0] holds switch 7.
		for (int i=7; i>=0; i--)
		{
			// LEDs with labels
			LEDsLinear[7-i].setBorder(BorderFactory.createEmptyBorder());
			LEDsLinear[7-i].setIcon(LEDoffIcon);
			constraints.gridy=2;
			thisPanel.add(LEDsLinear[i], constraints);

			// Switch with action command
			switchLinear[7-i].setIcon(switchOffIcon);
			// Both the action command digit and the name carry the switch number i, which
			// switchAction and switchSlide read back.
			switchLinear[7-i].setActionCommand("sw"+i); 
			// add an action to the slide switch
			switchLinear[7-i].addActionListener(new switchAction());				
			switchLinear[7-i].setToolTipText(String.valueOf(i));
			switchLinear[7-i].setName(String.valueOf(i));
			constraints.gridy=4;
			thisPanel.add(switchLinear[7-i], constraints);
			
			// increment the grid counter for the next slide switch -- this places them in a line horizontally
			constraints.gridx++;
		} // end for

		return thisPanel;
	} // end makeLinearPanel
	
    // Display the LCD -- just a place-holder for now
    private JPanel makeLCDpanel()
    {
            //TODO: add the LCD functionality to this "LCD" (currently just a panel)

            JPanel thisPanel = new JPanel(true);
            thisPanel.setLayout(new GridBagLayout());

            // Layout is GridBag
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.insets = new Insets(5, 2, 5, 2);   // top, left, bottom, right

            TitledBorder title = BorderFactory.createTitledBorder("LCD");
            thisPanel.setBorder(title);

            // place holder for thin LCD
            JLabel deleteMe = new JLabel("Holding Spot for LCD Output");
            thisPanel.add(deleteMe);

            return thisPanel;
    }

	private int buttonStatus=0;
	
    private void momentaryButtonClicked(final JButton b)
	{
    	b.setIcon(buttonOnIcon);
    	
    	String buttonText=b.getText();
    	// 00 is sent when the button text matches no direction.
    	String buttonID="00";
    	// Each direction gets its own bit as a two-digit hex value, in the same order as the
    	// Rosetta LED masks: North 01 (bit 0), East 02, South 04, West 08, Center 10 (bit 4).
    	if (buttonText.compareToIgnoreCase("NORTH")==0) buttonID="01";
    	else if (buttonText.compareToIgnoreCase("EAST")==0) buttonID="02";
    	else if (buttonText.compareToIgnoreCase("SOUTH")==0) buttonID="04";
    	else if (buttonText.compareToIgnoreCase("WEST")==0) buttonID="08";
    	else if (buttonText.compareToIgnoreCase("CENTER")==0) buttonID="10";
    	final String pressedID=buttonID;
    	
    	// talk to the server and hold the button off the event thread, so the pressed icon shows
    	new Thread(new Runnable()
    	{
    		// Each value takes effect only through set followed by commit. The probe keeps the
    		// pressed value for about 500 ms and is then returned to 00 the same way.
    		public void run()
    		{
    			// global code
    			serverWrite("set_property OUTPUT_VALUE "+pressedID+" [get_hw_probes emb_dsgn_i/vio_0_probe_out1 -of_objects [get_hw_vios hw_vio_1]]");
    			serverWrite("commit_hw_vio [get_hw_probes {emb_dsgn_i/vio_0_probe_out1} -of_objects [get_hw_vios hw_vio_1]]");
    			// end global code
    			
    			utils.msDelay(500);
    			// The icon is changed through invokeLater because Swing components are to be
    			// touched only on the event thread.
    			SwingUtilities.invokeLater(new Runnable()
    			{
    				public void run()
    				{
    					b.setIcon(buttonOffIcon);
    				}
    			});
    			
    			// global code
    			serverWrite("set_property OUTPUT_VALUE 00 [get_hw_probes emb_dsgn_i/vio_0_probe_out1 -of_objects [get_hw_vios hw_vio_1]]");
    			serverWrite("commit_hw_vio [get_hw_probes {emb_dsgn_i/vio_0_probe_out1} -of_objects [get_hw_vios hw_vio_1]]");
    			// end global code
    		}
    	}).start();
	}
	
	/**
	 * Maps a direction name, ignoring case, to NORTH..CENTER; any other string gives -1.
	 */
	private int rosettaNameToIndex(String s)
	{
		if (s.compareToIgnoreCase("North")==0) return NORTH;
		else if (s.compareToIgnoreCase("East")==0) return EAST;
		else if (s.compareToIgnoreCase("South")==0) return SOUTH;
		else if (s.compareToIgnoreCase("West")==0) return WEST;
		else if (s.compareToIgnoreCase("Center")==0) return CENTER;
		else return -1; 
	} // end rosettaNameToIndex

	// The following class handles the action of clicking on a button
	private class buttonAction implements ActionListener
	{
		// handle the event that a Rosetta button has been clicked
		public void actionPerformed(ActionEvent evt)
		{
			String s=evt.getActionCommand();
			int whichButton=rosettaNameToIndex(s);
			// The action command always comes from intToRosetta, so the index here is never -1.
			momentaryButtonClicked(buttonsRosetta[whichButton]);
		} // end actionPerformed
	} // end class buttonAction
	

	
	private class buttonListener implements ChangeListener
	{	
		public void stateChanged(ChangeEvent evt)
		{
			System.out.println("button state changed");
		}
	}
	
	private boolean lastMouseState=false;
	private void doItButtonStateChanged(ChangeEvent evt)
	{	
		JButton b;
		boolean pressed;
		
		evt.toString();
		b=(JButton) evt.getSource();
		pressed=b.getModel().isPressed();
		// Prints only on a change between pressed and released, so repeated change events with the
		// same state are ignored.
		if (pressed && !lastMouseState) 
		{
			System.out.println("Mouse Clicked");
			lastMouseState=true;
		}
		else if (!pressed && lastMouseState)
		{
			System.out.println("Mouse UnClicked");
			lastMouseState=false;
		}
	}

	// This toggles the position of a slide switch that is on the GUI
	private void switchSlide(JButton sw)
	{
		// The name holds the switch number, not the array index. For "sw3", switchLinear[4] is
		// changed, but switchState[3] is the entry that toggles.
		int whichSwitch=utils.charToInt(sw.getName().charAt(0));
		// switch the image and state of the indicated switch
		if (switchState[whichSwitch]) sw.setIcon(switchOffIcon);
		else sw.setIcon(switchOnIcon);
		// The state is flipped only after the icon has been chosen from the old state.
		switchState[whichSwitch]=!switchState[whichSwitch];
	}
	
	
	/* The following class handles the action of sliding a switch, without
	 * regard to which switch has been slid.
	 * 
	 */	
	private class switchAction implements ActionListener
	{
		// handle the event that slide switch i has been slid
		public void actionPerformed(ActionEvent evt)
		{
			String s=evt.getActionCommand();
			// Action commands are "sw" plus one digit, so charAt(2) is the switch number 0 to 7.
			int whichSwitch=utils.charToInt(s.charAt(2));
			// switch "swN" is stored at index 7-N
			switchSlide(switchLinear[7-whichSwitch]);
		} // end actionPerformed
	} // end class switchAction
	

	//_____________________________________________________________________________________
	// Handlers for reading the LEDs and LCD from the server
	//_____________________________________________________________________________________

	private String getLEDsRosetta()
	{
		serverWrite("refresh_hw_vio [get_hw_vios {hw_vio_1}]");
		String s=serverRead("get_property INPUT_VALUE [get_hw_probes emb_dsgn_i/GPIO_LEDs_rosetta_gpio_io_o]");
		// return the raw value string
		return s;
	}
	
	private String getLEDsLinear()
	{
		serverWrite("refresh_hw_vio [get_hw_vios {hw_vio_1}]");
		String s=serverRead("get_property INPUT_VALUE [get_hw_probes emb_dsgn_i/GPIO_LEDs_linear_gpio_io_o]");
		// return the raw value string
		return s;
	}
	
	private String getLCD()
	{
		// global code
		serverWrite("refresh_hw_vio [get_hw_vios {hw_vio_1}]");
		// The readback is bracketed: probe_out0 is set to 1 after the refresh, the LCD value is
		// read, and then probe_out0 goes back to 0.
		serverWrite("set_property OUTPUT_VALUE 1 [get_hw_probes emb_dsgn_i/vio_0_probe_out0 -of_objects [get_hw_vios hw_vio_1]]");

		String s=serverRead("get_property INPUT_VALUE [get_hw_probes emb_dsgn_i/LCD_data_catcher_0_data_out]");

		
		// reset
		serverWrite("set_property OUTPUT_VALUE 0 [get_hw_probes emb_dsgn_i/vio_0_probe_out0 -of_objects [get_hw_vios hw_vio_1]]");
		
		//TODO: decipher returnedValue here
		return s;
	}
	

	
	// GUI variables
	JButton[] buttonsRosetta={new JButton("North"), new JButton("East"), new JButton("South"), new JButton("West"), new JButton("Center")};
	JLabel[] LEDsRosetta={new JLabel("N"), new JLabel("E"), new JLabel("S"), new JLabel("W"), new JLabel("C")};
	JLabel[] LEDsLinear={new JLabel(""), new JLabel(""), new JLabel(""), new JLabel(""),  new JLabel(""), new JLabel(""), new JLabel(""),  new JLabel("")};
	JButton[] switchLinear={new JButton(""), new JButton(""), new JButton(""), new JButton(""),  
			                   new JButton(""), new JButton(""), new JButton(""), new JButton("")}; 

	/**
	 * This text stays until the first call of readAndUpdate replaces it.
	 */
	JLabel testLabel=new JLabel("<Failed to start timer!>");

} // end class FMCCE_GUI
