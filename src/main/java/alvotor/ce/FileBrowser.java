package alvotor.ce;

import java.awt.Toolkit;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Wraps JFileChooser with an optional FileCustomFilter. fcf stays null until the filter
 * constructor or setFilter is used.
 */
public class FileBrowser
{
    private boolean 	multipleSelectionEnabled = false;
    private String 		fullPath;
    private FileCustomFilter fcf;
    private boolean fIsFilter=false;

    public FileBrowser(){
        fIsFilter=false;
    }
    public FileBrowser(String ext){   // constructor with filter
        // create filter first
        fIsFilter=true;
        fcf = new FileCustomFilter(ext);
    }

    /**
     * Has no effect before a filter exists, so call it after setFilter or the filter constructor.
     */
    public void setDescription (String s){
        if (fcf!=null) {
            fcf.setDescription(s);
        }
    }
    /**
     * The first call creates the filter; later calls add extensions to that same filter instead of
     * replacing it.
     */
    public void setFilter(String ext){
        fIsFilter=true;
        if (fcf==null)
        {
            fcf = new FileCustomFilter(ext);
        }
        else
        {
            fcf.addExtension(ext);
        }
    }

    /*------------------------------------------------------------------------------
    *  allows us to select multiple files - flip a switch before calling getLotsOfStuff
    */
    public void multipleSelection (boolean b)
    {
        multipleSelectionEnabled = b;
    }

    /*----------------------------------------------------------------------------------
    * Supports multiple file selection.  Returns the list of selected names.
    *
    * Returns null if neither files nor directories may be selected, and an empty
    * list if the user cancels.  Start browsing where indicated.
    * "startingLocation is local to wherever this software is running."
    */
    public ArrayList<String> getLotsOfStuff (String startingLocation, boolean filesOK, boolean directoriesOK)
    {
        File[] 						targetList = null;
        String						fullPath = "";
        ArrayList<String> 	returnList = new ArrayList<String>();
        JFileChooser 				chooser = new JFileChooser();
        
        // If we have a filter, tell it to the chooser.
        if (fIsFilter){
            chooser.addChoosableFileFilter(fcf);
        }

        // enable multiple selection whenever anything is selectable
        if (filesOK || directoriesOK) {
            chooser.setMultiSelectionEnabled(true);
        }
        else
        {
            chooser.setMultiSelectionEnabled(false);
        }
        // preference for selectable components
        if (filesOK && directoriesOK)
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        else
        if (filesOK)
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        else
        if (directoriesOK)
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        else
            return null; // nothing to return

        if (startingLocation == null)
            startingLocation = "C:\\";

        File sourceDirectory = new File (startingLocation);
        // Selecting the start file also makes the chooser open in its parent directory, so a file
        // path opens next to that file.
        chooser.setSelectedFile(sourceDirectory);

        // Now put up the chooser
        int option = chooser.showOpenDialog(null);
        // Any other result, such as cancel, closing or an error, shows the message and returns the
        // empty list.
        if (option == JFileChooser.APPROVE_OPTION) 
        {
            targetList = chooser.getSelectedFiles();
            for (int index = 0; index < targetList.length; index++)
            {
                returnList.add (targetList[index].toString());
            }
        } 
        else
        {       
            // put up a dialog when the user presses cancel.
            JOptionPane.showMessageDialog(null, "Canceled!", "Open File", JOptionPane.PLAIN_MESSAGE);      
        }

        return returnList;
    }
    
    /*------------------------------------------------------------------------------
    * Begins looking in startingLocation for files.
    * You can indicate if directories and/or files are okay. Returns null if the user
    * cancels.
    *
    * "startingLocation" is always local to this machine.
    */
    public String getStuff (String startingLocation, boolean filesOK, boolean directoriesOK)
    {
        // Three kinds of result: an absolute path on approval, null on cancel, and "" when neither
        // files nor directories are allowed. "" must therefore be checked separately from null.
        JFileChooser chooser = new JFileChooser();

        // If we have a filter, tell it to the chooser.
        if (fIsFilter)
            chooser.addChoosableFileFilter(fcf);

        // configure what can be selected
        if (filesOK && directoriesOK)
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        else
        if (filesOK)
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        else
        if (directoriesOK)
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        else
            return "";

        if (startingLocation == null)
            startingLocation = "C:\\";

        File sourceDirectory = new File(startingLocation);
        chooser.setSelectedFile(sourceDirectory);

        // Now put up the chooser
        int option = chooser.showOpenDialog(null);

        if (option == JFileChooser.APPROVE_OPTION) 
        {
            File target = chooser.getSelectedFile();
            if (target.isDirectory())
            {
                fullPath = target.getAbsolutePath();
            }
            else 
            {
                fullPath = target.getAbsolutePath();
            }
        } 
        else
        {    
            // beep instead of showing a dialog on cancel
            Toolkit.getDefaultToolkit().beep();
            // Also stored in the fullPath field, which keeps the last result between calls.
            fullPath = null;
        }

        return fullPath;
    }
}
