package alvotor.ce;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class cFileUtilities {

    private int status = 0;

    private ArrayList<String> internalErrorList = new ArrayList<String>();

    private enum fileStatusValue {

        UNKNOWN, REQUEST_TO_WRITE, REQUEST_TO_APPEND, REQUEST_TO_READ, OPEN_FOR_READING, OPEN_FOR_WRITING, OPEN_FOR_APPENDING, CLOSED, REQUEST_TO_DELETE
    };

    private fileStatusValue fileStatus = fileStatusValue.UNKNOWN;

    private String fileName = "UNDEFINED";

    private FileInputStream dataFileInputStream;

    private FileWriter fOutputStream;

    private FileReader fInputStream;

    private BufferedWriter fileOutput;

    private BufferedReader fileInput;

    // Constructor

    /** Creates a new instance of cFileUtilities */
    public cFileUtilities() {

    }

    /************************
     * Get/Set access to private data values
     *************************/
    public ArrayList<String> getErrors() {

        // This is the live list, not a copy. clearErrors() swaps in a new list, so a reference
        // taken earlier keeps its old entries.
        return internalErrorList;
    }

    public void clearErrors() {

        internalErrorList = new ArrayList<String>();
    }

    /**
     * Same effect as setFileName(). Nothing is opened and fileStatus is untouched.
     */
    public void useFileName(String fName) {

        fileName = fName;
    }

    public void setFileName(String fName) {

        fileName = fName;
    }

    public String getFileName() {

        return fileName;
    }
    /**********************
     * File write operations
     **********************/

    /** Sets the file name, then opens it with openForWriting() */
    public boolean openForWriting(String fName) {

        fileName = fName;
        fileStatus = fileStatusValue.REQUEST_TO_WRITE;

        return openForWriting();
    }

    public boolean openForWriting() {

        try {

            fileStatus = fileStatusValue.REQUEST_TO_WRITE;
            // Passing false truncates an existing file. If this throws, fileStatus stays
            // REQUEST_TO_WRITE, so write() and closeFile() report that the file is not open.
            fOutputStream = new FileWriter(fileName, false);
            fileOutput = new BufferedWriter(fOutputStream);

        } catch (IOException e) {
            internalErrorList.add("Could not openForWriting file named: " + fileName);
            return false;
        }

        fileStatus = fileStatusValue.OPEN_FOR_WRITING;
        return true;
    }
    /** Sets the file name, then opens it with openForAppending() */
    public boolean openForAppending(String fName) {

        fileName = fName;
        fileStatus = fileStatusValue.REQUEST_TO_APPEND;

        return openForAppending();
    }

    public boolean openForAppending() {

        try {

            fileStatus = fileStatusValue.REQUEST_TO_APPEND;
            // Passing true keeps existing contents and adds output at the end.
            fOutputStream = new FileWriter(fileName, true);
            fileOutput = new BufferedWriter(fOutputStream);

        } catch (IOException e) {
            internalErrorList.add("Could not openForWriting file named: " + fileName);
            return false;
        }

        fileStatus = fileStatusValue.OPEN_FOR_APPENDING;
        return true;
    }

    public boolean openForReading(String fName) {

        fileName = fName;
        fileStatus = fileStatusValue.REQUEST_TO_READ;

        return openForReading();
    }

    public boolean openForReading() {

        try {

            fileStatus = fileStatusValue.REQUEST_TO_READ;

            // On failure fileStatus stays REQUEST_TO_READ, and read() reports the file as not
            // opened.
            fInputStream = new FileReader(fileName);
            fileInput = new BufferedReader(fInputStream);

        } catch (IOException e) {
            internalErrorList.add("Could not openForWriting file named: " + fileName);
            return false;
        }

        fileStatus = fileStatusValue.OPEN_FOR_READING;
        return true;
    }

    public String read() {

        // This function reads a single line of text from a file that is
        // opened for reading.

        try {

            // read() returns a trimmed line only in OPEN_FOR_READING. Every other state, and any
            // IOException, returns null after logging an error. CLOSED and REQUEST_TO_DELETE match
            // no case and return null with nothing logged.
            switch (fileStatus) {
            case UNKNOWN:
            case REQUEST_TO_READ:
                internalErrorList.add("Cannot read from a file that hasn't been opened!");
                return null;

            case REQUEST_TO_APPEND:
                internalErrorList.add("Cannot write to a file that hasn't been opened!");
                return null;

            case REQUEST_TO_WRITE:
                internalErrorList.add("Cannot write to a file that hasn't been opened!");
                return null;

            case OPEN_FOR_APPENDING:
                internalErrorList.add("Cannot read from a file that has been opened for reading!");
                return null;

            case OPEN_FOR_READING:
                // Strip leading and trailing whitespace, null at end of file
                String line = fileInput.readLine();
                // A null from readLine() means end of file and is passed through, so callers
                // cannot tell it from the error returns.
                return (line == null) ? null : line.trim();

            case OPEN_FOR_WRITING:
                internalErrorList.add("Cannot write to a file that has been opened for reading!");
                return null;

            }

        } catch (IOException e) {
            internalErrorList.add("attempted and failed to read from a file");
            return null;
        }

        return null;
    }

    public boolean write(String s) {

        // This function writes a single line of text to a file that is
        // opened for writing.

        try {

            // write() succeeds only in the two open-for-output states. It adds no line separator,
            // so callers must include one. Output is buffered and may not reach the file until
            // closeFile().
            switch (fileStatus) {
            case UNKNOWN:
            case REQUEST_TO_READ:
            case REQUEST_TO_APPEND:
            case REQUEST_TO_WRITE:
                internalErrorList.add("Cannot write to a file that hasn't been opened!");
                return false;
            case OPEN_FOR_APPENDING:
                fileOutput.write(s);
                return true;
            case OPEN_FOR_READING:
                internalErrorList.add("Cannot write to a file that has been opened for reading!");
                return false;
            case OPEN_FOR_WRITING:
                fileOutput.write(s);
                break;
            }
            return true;

        } catch (IOException e) {
            internalErrorList.add("attempted and failed to write to file");
            return false;
        }
    }

    public void closeFile() {

        try {
            // closeFile() leaves fileStatus unchanged, so later read/write calls still take the
            // branch for the state the file was opened in.
            switch (fileStatus) {
            case UNKNOWN:
            case REQUEST_TO_READ:
            case REQUEST_TO_APPEND:
            case REQUEST_TO_WRITE:
                internalErrorList.add("Cannot close a file that hasn't been opened!");
                break;
            case OPEN_FOR_APPENDING:
                fileOutput.close();
                break;
            case OPEN_FOR_READING:
                fileInput.close();
                break;
            case OPEN_FOR_WRITING:
                fileOutput.close();
                break;
            }
        } catch (IOException e) {
            internalErrorList.add("could not close file");
        }
    }

    public void close() {

        closeFile();
    }

    public boolean delete(String fName) {

        fileName = fName;
        // After this, closeFile() and read() have no matching case for this state and do nothing.
        fileStatus = fileStatusValue.REQUEST_TO_DELETE;

        return delete();
    }

    public boolean delete() {

        File f = new File(fileName);
        // The result is File.delete(): false if the file is missing or could not be removed.
        return f.delete();
    }

    public ArrayList<String> find(String fName, boolean fullOrPartialMatch) {

        // Build a list of all of the files, then search for the
        // specific file

        ArrayList<File> unsortedList = new ArrayList<File>();
        ArrayList<String> nameList = new ArrayList<String>();

        // Set the base directory
        unsortedList = buildFileList(new File("c:\\Xilinx"));

        for (int i = 0; i < unsortedList.size(); i++) {

            String thisFullPath = unsortedList.get(i).getAbsolutePath();
            // The name is taken after the last backslash, so matching compares only the final
            // component. Both modes ignore case: true needs the whole name to be equal, false
            // needs it to contain fName.
            String thisFileName = thisFullPath.substring(thisFullPath.lastIndexOf("\\") + 1, thisFullPath.length());

            if (fullOrPartialMatch) {
                if (thisFileName.compareToIgnoreCase(fName) == 0) {
                    nameList.add(thisFullPath);
                }
            } else {
                if (thisFileName.toLowerCase().contains(fName.toLowerCase())) {
                    nameList.add(thisFullPath);
                }
            }
        }

        return nameList;
    }

    private ArrayList<File> buildFileList(File startingPoint) {

        ArrayList<File> returnList = new ArrayList<File>();

        String path = startingPoint.getAbsolutePath();
        String[] fileNameList = startingPoint.list();

        // The list is null if this entry is not a directory
        // or there was an I/O (e.g. permission) error

        if (fileNameList == null) {
            System.err.println("Empty file name list in buildFileList");
            return returnList;
        }

        for (int i = 0; i < fileNameList.length; i++) {

            String thisFileName = fileNameList[i].trim();
            File thisFile = new File(path + "\\" + thisFileName);

            // Eliminate hidden files and directories

            if (!thisFile.isHidden()) {

                if (thisFile.isDirectory()) {

                    ArrayList<File> partialList = buildFileList(thisFile);
                    returnList.addAll(partialList);

                } else {

                    // Only add if this is a file
                    returnList.add(thisFile.getAbsoluteFile());

                }
            }
            // Report hidden files and directories, just for informational purposes
            else {
            	System.out.println("Hidden file/directory found: " + thisFile.toString());
            }
        }

        return returnList;
    }

    public ArrayList<String> getLineList(String fName) {

        ArrayList<String> lineList = new ArrayList<String>();

        try {

            FileInputStream fis = new FileInputStream(fName);
            BufferedReader in = new BufferedReader(new InputStreamReader(fis));

            // Reading stops as soon as ready() reports no buffered input. On an IOException the
            // lines read so far are still returned.
            while (in.ready()) {

                String line = in.readLine();
                lineList.add(line);

            }

            in.close();
            fis.close();
        } catch (IOException e) {

            internalErrorList.add("IO Exception with " + fName);

        }

        return lineList;
    }

    public boolean fileExists(String fName) {

        File f = new File(fName);
        if (f.exists() && f.isFile()) {

            return true;
        }

        return false;
    }

    public boolean atEOF() {

    	// Only OPEN_FOR_READING can return true, when ready() is false. Every other state, and an
    	// IOException, returns false.
    	switch (fileStatus) {
    	
    	case UNKNOWN:
    	case REQUEST_TO_READ:
            internalErrorList.add("cannot check read pointer position in a file that is not open");
            break;

    	case OPEN_FOR_READING:
    		try {
    			if(fileInput.ready()){
    				// return false - not at EOF
    			}
    			else {
    				return true;
    			}
    		}
    		catch (IOException e){
    			internalErrorList.add("problem checking EOF: " + e.toString());
    			// return false - not at EOF
    		}
    		break;
    		
    	case OPEN_FOR_APPENDING:
    	case OPEN_FOR_WRITING:
    		internalErrorList.add("non-sensical operation - cannot check pointer position during write/append");
    		// return false - can't be at EOF to begin with
    		break;
    		
        case REQUEST_TO_APPEND:
        case REQUEST_TO_WRITE:
            internalErrorList.add("Cannot check pointer positing in a file that hasn't been opened! Especially for writing/appending");
            // return false - can't be at EOF to begin with
            break;
    	}

    	// Default: not at EOF

    	return false;
    }

    public boolean isFile(String fName) {

        File f = new File(fName);
        if (f.isFile()) {

            return true;
        }

        return false;
    }

    /**
     * This function looks for a period (dot) character followed by a few characters to define a file extension
     *
     * The last dot may be followed by at most three characters, and that extension is considered to be the file
     * extension.
     *
     * If the full-path-file-name does not have a valid extension, the function returns false, if the full-path-file-name
     * does have a valid extension the function will return true. Note that it will not tell you what the extension is
     *
     * INPUT:
     *
     * fName - The full path name of a file, can be relative or absolute
     *
     * OUTPUT: none
     *
     * RETURNS: TRUE - (Sort of) valid file extension FALSE - No file extension (as defined)
     */

    public boolean hasExtension(String fName) {

        // Look for the last "dot", and check that the extension has
        // valid length

        int dotPos = fName.lastIndexOf('.');

        if (dotPos != -1) {

            int extensionLength = fName.length() - dotPos;

            if (extensionLength > 0 && extensionLength <= 4) {

                return true;
            }

        }

        return false;
    }

    public String stripRootPath(String rootPath, String targetPath) {

        ArrayList<String> rootList = pathToArrayList(rootPath);
        ArrayList<String> targetList = pathToArrayList(targetPath);

        int rootIndex = 0;
        int targetIndex = 0;

        // Remove a drive designation
        if (rootList.size() > 0 && rootList.get(rootIndex).length() > 1 && rootList.get(rootIndex).charAt(1) == ':') {

            rootList.remove(rootIndex);
        }

        if (targetList.size() > 0 && targetList.get(targetIndex).length() > 1 && targetList.get(targetIndex).charAt(1) == ':') {

            targetList.remove(targetIndex);
        }

        // Compare the two lists. They both have to
        // match _completely_ for the rootPath to be stripped,
        // and that's indicated by rootIndex = rootList.size()

        boolean matching = true;

        // Elements are compared case-insensitively. Both indexes advance even on a mismatch, but
        // matching is false then and the target is returned unchanged.
        while (matching && (rootIndex < rootList.size()) && (targetIndex < targetList.size())) {

            if (rootList.get(rootIndex++).compareToIgnoreCase(targetList.get(targetIndex++)) != 0) {

                matching = false;
            }

        }

        // The whole root must match a prefix of the target. Example: root C:\proj\src and target
        // C:\proj\src\a\b.v give a\b.v. A target equal to the root, or shorter than it, comes back
        // unchanged.
        if ((matching) && (rootIndex == rootList.size())) {
            // creates a string of the items in target list from past of root match to end, using '\'
            // as a separator

            String returnString = "";

            if (targetList.size() > rootList.size()) {

                for (int i = rootIndex; i < targetList.size(); i++) {

                    returnString += '\\' + targetList.get(i);    // Target
                }

                // Strip the leading separator
                if (returnString.charAt(0) == '\\') {

                    returnString = returnString.substring(1, returnString.length());

                }

                return returnString;
            }
        }

        return targetPath;
    }

    public ArrayList<String> pathToArrayList(String path) {

        ArrayList<String> pathList = new ArrayList<String>();

        if (path.length() == 0) {

            return pathList;
        }

        // search for a path separator, treat either style as a valid
        // separator

        int posForwardSlash = path.indexOf('/');
        int posBackwardSlash = path.indexOf('\\');

        int slashPosition = pickTheNonNegativeOne(posForwardSlash, posBackwardSlash);

        // If there isn't any path separators, then the string is the
        // path, so return an empty list

        if (slashPosition == -1) {

            return pathList;
        }

        int lastPosition = 0;
        boolean done = false;

        // Go into the housekeeping loop. Here's my customary improper
        // use of a do/while loop

        do {

            String thisLevel = path.substring(lastPosition, slashPosition);

            // Check to see if the slash was the first character of a
            // string. If the string length is zero, then don't add
            // the string to the PathList

            if (thisLevel.length() != 0) {

                pathList.add(thisLevel);
            }

            // Look for the exit condition - this flag was set in the
            // previous pass through the loop

            if (done) {

                return pathList;

            } else {

                // look for another path separator

                lastPosition = slashPosition + 1;

                posForwardSlash = path.indexOf('/', lastPosition);
                posBackwardSlash = path.indexOf('\\', lastPosition);

                slashPosition = pickTheNonNegativeOne(posForwardSlash, posBackwardSlash);

                // If a path separator character isn't found, then
                // we've processed the last name in the list and we
                // should exit the loop

                if (slashPosition == -1) {

                    slashPosition = path.length();
                    // The end of the string becomes the last cut point, so the final name is added
                    // on the next pass, and then the loop returns.
                    done = true;
                }
            }
        } while (true);
    }

    public int pickTheNonNegativeOne(int first, int second) {

        // first is returned whenever it is non-negative, even if second is smaller. -1 comes back
        // only when both are negative.
        if (first >= 0) {

            return first;
        }

        return second;
    }

    public ArrayList<String> stringToArrayList(String s, char separator) {

        ArrayList<String> returnList = new ArrayList<String>();

        String thisFragment = "";
        int lastSeparatorPos = 0;

        int separatorPos = s.indexOf(separator);

        while (separatorPos != -1) {

            // Fragments are trimmed and empty ones are dropped. "a, ,b" with ',' gives [a, b].
            thisFragment = s.substring(lastSeparatorPos, separatorPos).trim();

            if (thisFragment.length() > 0) {

                returnList.add(thisFragment);
            }

            lastSeparatorPos = separatorPos + 1;
            separatorPos = s.indexOf(separator, lastSeparatorPos);

        }

        // Add in the default case - string only contains one entry,
        // or the last entry

        thisFragment = s.substring(lastSeparatorPos, s.length());

        if (thisFragment.length() > 0) {

            returnList.add(thisFragment);
        }

        return returnList;
    }

    public void copyFile(File sourceFile, File destFile) {

        FileChannel source = null;
        FileChannel destination = null;

        try {

            if (!destFile.exists()) {

                // This local shadows the status field. Only the catch below changes the field.
                boolean status = destFile.createNewFile();

                if (!status) {

                    System.err.println("could not create destination file: " + destFile.getName());
                }
            }

            source = new FileInputStream(sourceFile).getChannel();
            // FileOutputStream truncates an existing destination before the whole source is
            // transferred from position 0.
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());

            if (source != null) {
                source.close();
            }

            if (destination != null) {
                destination.close();
            }

        } catch (IOException e) {

            // status is never reset to 0, so after one failed copy getStatus() stays -1 for this
            // instance.
            status = -1;

            System.err.println("Failed to copy: " + sourceFile + " --> " + destFile);
            System.err.println(e.toString());
        }
    }

    // This function converts Windows style hierarchy separator characters
    // to Linux style hierarchy separator characters

    public String toLinuxHierarchySeparators(String s) {

        s = s.replace('\\', '/');
        return s;
    }

    public int stringToInt(String s) {

        try {
            // Unparseable input returns -1, the same as a real "-1".
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getTimeDateStamp() {

        // 15 characters: 8 date digits, an underscore, then 6 digits of 24-hour time in the
        // default time zone.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime());
        return timeStamp;
    }

    public int getStatus() {

        return status;
    }
}
