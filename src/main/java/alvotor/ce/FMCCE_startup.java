/*
 * Shows a startup dialog that collects a probes file path and an optional bitstream file path,
 * checks that the probes file exists, and records whether the user asked to launch. The
 * constructor builds and lays out the widgets, places the window, then shows it. When the dialog
 * is modal, that call blocks until launchButtonActionPerformed hides it after a passing probes
 * check. Browse buttons fill the text fields through FileBrowser, and pressing Enter in a field
 * runs that field's check. Afterwards the caller reads getExitStatus, getProbesFileName and
 * getBitstreamFileName.
 */
package alvotor.ce;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class FMCCE_startup extends JDialog
{
    // possible values for exitStatus determined by user action.
    protected final int         LAUNCH_REQUEST = 1;
    protected final int         QUIT_REQUEST = 9;
    
    /**
     * Starts at 0, which matches neither request code. It becomes LAUNCH_REQUEST only after the
     * probes file passes isValidProbesFile, or QUIT_REQUEST from WindowEventHandler.
     */
    private int                 exitStatus = 0;
    
    // Variables declaration 
    private JButton             bitstreamFileBrowseButton;
    private JLabel              bitstreamFileLabel;
    private JTextField          bitstreamFileTextField;
    private JLabel              copyrightLabel;
    private JButton             launchButton;
    private JButton             probesFileBrowseButton;
    private JLabel              probesFileLabel;
    private JTextField          probesFileTextField;
    private JLabel              titleLabel;
    private JLabel              versionLabel;
    // End of variables declaration                   

    public FMCCE_startup (Frame parent, boolean modal, String version)
    {
        // The modal flag decides whether setVisible(true) at the end of this constructor blocks
        // until the dialog is hidden.
        super (parent, modal);
        
        // Must run first: it creates versionLabel and ends with pack(), which fixes the size that
        // the placement arithmetic below reads.
        initComponents();
        
        // Replaces the "Version" placeholder text set in initComponents.
        versionLabel.setText (version);
        
        // center on screen
        Toolkit kit = Toolkit.getDefaultToolkit();
        Dimension screenSize = kit.getScreenSize();
        int screenHeight = screenSize.height;
        int screenWidth = screenSize.width;
        // x splits the spare width evenly, but y takes only a third of the spare height, so the
        // dialog sits above center. For example, a 500x200 dialog on a 1920x1080 screen lands at
        // (710, 293).
        int x = (screenWidth - this.getWidth()) / 2;
        int y = (screenHeight - this.getHeight()) / 3;
        this.setLocation (x, y);
        
        // For a modal dialog this blocks, so by the time the constructor returns the user has
        // acted and the getters hold the outcome.
        this.setVisible (true);
    }
    
    /**
     * A non-static inner class, so windowClosing can write this dialog's exitStatus field
     * directly.
     */
    class WindowEventHandler extends WindowAdapter
    {
        /*------------------------------------------------------------------------------
        * Called when the user presses "x" to close the dialog, as opposed to
        * code closing it.
        */
        @Override
        public void windowClosing (WindowEvent evt)
        {
            exitStatus = QUIT_REQUEST;
        }
    }
    
    private void initComponents()
    {
        titleLabel = new JLabel();
        probesFileLabel = new JLabel();
        probesFileTextField = new JTextField();
        probesFileBrowseButton = new JButton();
        copyrightLabel = new JLabel();
        versionLabel = new JLabel();
        launchButton = new JButton();
        bitstreamFileLabel = new JLabel();
        bitstreamFileTextField = new JTextField();
        bitstreamFileBrowseButton = new JButton();

        // Style 3 is Font.BOLD | Font.ITALIC, at size 18.
        titleLabel.setFont(new java.awt.Font ("Papyrus", 3, 18)); // NOI18N
        titleLabel.setForeground(new java.awt.Color(0, 0, 255));
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setText("Virtual FMC-CE Card");

        probesFileLabel.setText("Probes File:");

        // A default probes path, so the dialog can be launched without browsing.
        probesFileTextField.setText("c:\\training\\debug_nets.ltx");
        probesFileTextField.addActionListener (new ActionListener() 
        {
            public void actionPerformed (ActionEvent evt) 
            {
                probesFileTextFieldActionPerformed (evt);
            }
        });

        probesFileBrowseButton.setText("...");
        probesFileBrowseButton.addActionListener (new ActionListener() 
        {
            public void actionPerformed (ActionEvent evt) 
            {
                probesFileBrowseButtonActionPerformed (evt);
            }
        });

        copyrightLabel.setText("copyright Acme Logic Corp. 2014, 2015");

        versionLabel.setText("Version");

        launchButton.setText("Launch Interface");
        launchButton.addActionListener (new ActionListener()
        {
            public void actionPerformed (ActionEvent evt) 
            {
                launchButtonActionPerformed (evt);
            }
        });

        bitstreamFileLabel.setText("Bitstream File:");
        bitstreamFileLabel.setToolTipText("If a bitstream file is indicated, then the Virtual FMC-CE Card will attempt to program the platform. If it is absent, then the Virtual FMC-CE Card assumes that the platform is already programmed.");

        bitstreamFileTextField.addActionListener (new ActionListener() 
        {
            public void actionPerformed (ActionEvent evt) {
                bitstreamFileTextFieldActionPerformed (evt);
            }
        });

        bitstreamFileBrowseButton.setText("jButton1");
        bitstreamFileBrowseButton.addActionListener (new ActionListener() 
        {
            public void actionPerformed (ActionEvent evt) {
                bitstreamFileBrowseButtonActionPerformed (evt);
            }
        });

        GroupLayout layout = new GroupLayout (getContentPane());
        getContentPane().setLayout (layout);
        layout.setHorizontalGroup (
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup (
                layout.createSequentialGroup()
                .addComponent (copyrightLabel)
                .addPreferredGap (LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                .addComponent (versionLabel)
            )
            .addComponent (launchButton, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
            .addGroup (
                layout.createSequentialGroup()
                .addContainerGap()
                .addGroup (
                    layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent (titleLabel, GroupLayout.DEFAULT_SIZE, 451, Short.MAX_VALUE)
                    .addGroup (
                        layout.createSequentialGroup()
                        .addGroup (
                            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent (bitstreamFileLabel)
                            .addComponent (probesFileLabel)
                        )
                        .addGap (15, 15, 15)
                        .addGroup (
                            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent (bitstreamFileTextField)
                            .addComponent (probesFileTextField)
                        )
                        .addGap (18, 18, 18)
                        .addGroup (
                            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent (probesFileBrowseButton)
                            .addComponent (bitstreamFileBrowseButton, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                        )
                    )
                )
            )
        );
        // Rows, top to bottom: title, probes row, bitstream row, launch button, footer. Each row
        // is baseline-aligned, and the text fields are fixed at preferred height. The only
        // stretchable gap sits above the launch button, so extra height goes there.
        layout.setVerticalGroup (
            layout.createParallelGroup (GroupLayout.Alignment.LEADING)
            .addGroup (
                layout.createSequentialGroup()
                .addContainerGap()
                .addComponent (titleLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup (
                    layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent (probesFileLabel)
                    .addComponent (probesFileTextField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent (probesFileBrowseButton)
                )
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup (
                    layout.createParallelGroup (GroupLayout.Alignment.BASELINE)
                    .addComponent(bitstreamFileLabel)
                    .addComponent(bitstreamFileTextField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent (bitstreamFileBrowseButton)
                )
                .addPreferredGap (LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                .addComponent (launchButton)
                .addPreferredGap (LayoutStyle.ComponentPlacement.RELATED)
                .addGroup (
                    layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent (copyrightLabel)
                    .addComponent (versionLabel)
                )
            )
        );

        // Sizes the dialog to the layout's preferred sizes; the constructor's placement depends on
        // this.
        pack();
    }                     

    private void probesFileBrowseButtonActionPerformed (ActionEvent evt)
    {
        String targetFile = probesFileTextField.getText();
        // An empty field falls back to "C:\\" here, because getStuff substitutes its own default
        // only for null, not for an empty string.
        if (targetFile.length() == 0)
            targetFile = "C:\\";
        
        FileBrowser fb = new FileBrowser();
        // With filesOK true and directoriesOK false the chooser is FILES_ONLY. It returns the
        // chosen absolute path, or beeps and returns null on cancel. The no-argument FileBrowser
        // adds no extension filter.
        String fileName = fb.getStuff (targetFile, true, false);
        if (fileName != null) // null when canceled
            probesFileTextField.setText (fileName);
    }
    
    /*----------------------------------------------------------------------------------
    * This method checks the local 'probesFileTextField' to see if it represents a valid,
    * existing probe file.  If it does, OK.  Else not OK.
    */
    private boolean isValidProbesFile()
    {
        // Checks the raw, untrimmed field text, while getProbesFileName returns a trimmed copy.
        String targetFile = probesFileTextField.getText();
        cFileUtilities fu = new cFileUtilities();

        // if needed add extension
        if ((targetFile.length() > 0) && (targetFile.indexOf ('.') == -1))
        {
            // The dot test covers the whole path, not just the last name. For example,
            // "c:\\training\\debug_nets" becomes "c:\\training\\debug_nets.ltx", but
            // "c:\\v1.2\\nets" gets no suffix. Writing the result back means later reads of the
            // field see the suffix.
            targetFile += ".ltx";
            probesFileTextField.setText (targetFile);
        }
        
        // verify that file exists
        if (fu.fileExists (targetFile) == false)
        {
            // Yellow marks the failure; only a later passing check resets the field to white.
            probesFileTextField.setBackground (Color.yellow);
            System.err.println ("Probes file doesn't exist: " + targetFile);
            return false;
        }
        
        probesFileTextField.setBackground (Color.white);
        return true;
    }

    private void launchButtonActionPerformed(ActionEvent evt)                                             
    {                                                 
        // Only the probes file gates launching; the bitstream field's label tooltip describes it
        // as optional.
        if (isValidProbesFile())
        {
            exitStatus = LAUNCH_REQUEST;
            // Hiding ends the blocking setVisible call in the constructor when the dialog is
            // modal.
            this.setVisible (false);
        }
    }                                                

    private void probesFileTextFieldActionPerformed (ActionEvent evt)
    {
        // The boolean is discarded; this runs for the suffix and colouring side effects.
        isValidProbesFile();
    }

    private void bitstreamFileBrowseButtonActionPerformed (ActionEvent evt)                                                            
    {
        String targetFile = bitstreamFileTextField.getText();
        if (targetFile.length() == 0)
            targetFile = "C:\\";
        
        FileBrowser fb = new FileBrowser();
        // Same chooser setup as the probes browse: files only, and null on cancel leaves the field
        // unchanged.
        String fileName = fb.getStuff (targetFile, true, false);
        if (fileName != null) // null when canceled
            bitstreamFileTextField.setText (fileName);
    }                                                           

    private void bitstreamFileTextFieldActionPerformed (ActionEvent evt) 
    {                                                    
        // Run for its side effects only, like the probes field handler.
        isValidBitstreamFile();
    }                                                   

    /*----------------------------------------------------------------------------------
    * This method checks the local 'bitstreamFileTextField' to see if it represents a valid,
    * existing bitstream file.  If it does, OK.  Else not OK.
    */
    private boolean isValidBitstreamFile()
    {
        String targetFile = bitstreamFileTextField.getText();
        cFileUtilities fu = new cFileUtilities();

        // if needed add extension
        if ((targetFile.length() > 0) && (targetFile.indexOf ('.') == -1))
        {
            // The same whole-path dot rule as the probes check, but with ".bit" as the suffix.
            targetFile += ".bit";
            bitstreamFileTextField.setText (targetFile);
        }
        
        // verify that file exists
        if (fu.fileExists (targetFile) == false)
        {
            bitstreamFileTextField.setBackground (Color.yellow);
            System.err.println ("Bitstream file doesn't exist: " + targetFile);
            return false;
        }
        
        bitstreamFileTextField.setBackground (Color.white);
        return true;
    }

    /**
     * @return the exitStatus
     */
    protected int getExitStatus()
    {
        // Returns 0 until a launch or close sets LAUNCH_REQUEST (1) or QUIT_REQUEST (9).
        return exitStatus;
    }

    /**
     * @return the probesFileName
     */
    protected String getProbesFileName()
    {
        // Returns a trimmed copy and leaves the field text unchanged. An empty field yields "".
        String probesFileName = probesFileTextField.getText();
        if (probesFileName.length() > 0)
            probesFileName = probesFileName.trim();
        
        return probesFileName;
    }

    /**
     * @return the bitstreamFileName
     */
    protected String getBitstreamFileName()
    {
        // Trims the same way as getProbesFileName; an empty result means no bitstream was given.
        String bitstreamFileName = bitstreamFileTextField.getText();
        if (bitstreamFileName.length() > 0)
            bitstreamFileName = bitstreamFileName.trim();

        return bitstreamFileName;
    }
}
