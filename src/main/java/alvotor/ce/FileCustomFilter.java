package alvotor.ce;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and files whose extension is in extensionList. The file's extension is
 * lower-cased and matched exactly, so entries must be lower case without a dot, e.g. "ltx".
 */
public class FileCustomFilter extends FileFilter
{
    ArrayList<String>   extensionList = new ArrayList<String>();
    String              description = "User Defined";
    
    // single extension
    public FileCustomFilter (String newSingleExtension)
    {
        extensionList.add (newSingleExtension);
    }
    
    // filter on a list of extensions
    public FileCustomFilter (ArrayList<String> newExtensionList)
    {
        // Copies the elements, so later changes to the caller's list do not affect this filter.
        for (int i = 0; i < newExtensionList.size(); i++)
        {
            extensionList.add (newExtensionList.get (i));
        }
    }
    
    // add this extension to the list
    public void addExtension (String newExtension)
    {
        extensionList.add (newExtension);
    }

    // used in filter listing
    public void setDescription (String s)
    {
        description = s;
    }

    @Override
    public String getDescription()
    {
        return description;
    }
    
    // get a list of all currently enabled extensions to permit
    public ArrayList<String> getEnabledExtensions()
    {
        // Returns the live list, so changes made through it change what accept lets through.
        return extensionList;
    }
    
    // remove a single extension from enabled list; true: if successfully removed; false: otherwise
    public boolean removeExtension (String s)
    {
        return extensionList.remove (s);
    }
    
    // remove multiple extension from enabled list; returns number successfully removed.
    public int removeExtensions (ArrayList<String> extensionsToRemove)
    {
        int removalCount = 0;
        for (int i = 0; i < extensionsToRemove.size(); i++)
        {
            // ArrayList.remove drops only the first match, so a duplicated extension stays listed
            // after one removal.
            if (extensionList.remove (extensionsToRemove.get(i)))
            {
                removalCount++;
            }
        }
        
        return removalCount;
    }
    
    // remove all present filters
    public void removeAll()
    {
        extensionList.clear();
    }
    
    // get an extension from a file
    public String getExtension (File f)
    {
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');

        // i > 0 rejects names that start with a dot, and the upper bound rejects a trailing dot.
        // ".cfg" and "nets." give null, and "Nets.LTX" gives "ltx".
        if (i > 0 &&  i < s.length() - 1) {
            ext = s.substring(i+1).toLowerCase();
        }
        return ext;
    }
    
    // in the list?  single extension
    public boolean isListed (String extension)
    {
        return (extensionList.contains (extension));
    }

    @Override
    public boolean accept (File f)
    {
        // Because this is at the lowest level, we'll also permit directories too
        // so the file browsing SW can get at directories.
        if(f.isDirectory())
        {
            return true;
        }

        String extension = getExtension(f);

        if (extension != null) 
        {
            return (isListed (extension));
        }

        return false;
    }
}
