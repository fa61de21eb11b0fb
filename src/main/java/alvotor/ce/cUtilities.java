/*
 * Instance helper methods for sleeping, rounding, parsing decimal and hex text, joining and
 * splitting delimited lists, formatting Joda-Time dates and launching OS commands. The class has
 * no fields, so each method works only on its arguments and JVM state, and calls may come in any
 * order. Most failures are reported to standard error or a cMessage and returned as a sentinel
 * such as -1, false or a partial string instead of being thrown.
 */
package alvotor.ce;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class cUtilities {
    /**
     * Sleeps secs seconds and returns false if interrupted; the sleep then ends early and the
     * caught exception leaves the thread's interrupt flag cleared.
     */
    public boolean delay (int secs) {
        try {
            Thread.sleep(secs*1000);
            } catch (InterruptedException ex) {
                System.err.println ("Couldn't sleep! cUtilities.delay()");
                return false;
            }
        return true;
    }
    /**
     * Millisecond variant of delay with the same interrupt handling.
     */
    public boolean msDelay (int msecs) {
        try {
            Thread.sleep(msecs);
            } catch (InterruptedException ex) {
                System.err.println ("Couldn't sleep! cUtilities.delay()");
                return false;
            }
        return true;
    }

    protected double roundToTenths (double x) {
        double temp;
        // Scale factor 10: 2.345 becomes 23.45, rounds to 23, and 2.3 is returned.
        temp = Math.pow(10.0, 1.0);
        x *= temp;
        x = Math.round(x);
        return (x / temp);
    }
    public int charToASCIIint (char c) {
        // Returns Character.getNumericValue, so '7' gives 7, 'a' gives 10, and characters with no
        // numeric value give -1.
        return Character.getNumericValue(c);
    }
    public int charToInt (char c) {
        int i = Character.getNumericValue(c);
        // Only ASCII 0–9 pass, so other characters that getNumericValue accepts, such as 'a', give
        // -1.
        if (c >= '0' && c <= '9')
            return i;
        else
            return -1;
    }
    public String stripFirstAndLastCharacters (String s) {
        return s.substring(1, s.length()-1).trim();
    }
    public int stringToInt (String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            String message = "cUtilities: cannot convert " + s + " to an integer";
            System.err.println (message);
            return -1;
        }
    }
    public int hexStringToInt (String s) {
        int returnValue = 0;
        // Algorithm: take first digit, work through until last by multiplying
        // times 16 each iteration except for last iteration, and adding next
        // digit's value to running total
        for (int i = 0; i < s.length(); i++) {
            // Example "1F": 0*16+1 = 1, then 1*16+15 = 31. An empty string gives 0, and a
            // character outside 0-9 and a-f adds -1.
            returnValue *= 16;
            returnValue += hexDigitToInt(s.charAt(i));
        }
        return returnValue;
    }
    public int hexDigitToInt (char c) {
        switch (c){
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                try {
                    // For these cases charToInt returns the digit value 0–9.
                    return charToInt(c);
                } catch (NumberFormatException e) {
                    String message = "cUtilities: cannot convert " + String.valueOf(c) + " to an integer";
                    System.err.println (message);
                    break;
                }
            case 'A':
            case 'a':
                // Letters are accepted in either case, from A/a = 10 up to F/f = 15.
                return 10;
            case 'B':
            case 'b':
                return 11;
            case 'C':
            case 'c':
                return 12;
            case 'D':
            case 'd':
                return 13;
            case 'E':
            case 'e':
                return 14;
            case 'F':
            case 'f':
                return 15;
            default:
                // Any other character, including whitespace or the x of a "0x" prefix, yields -1.
                return -1;
        }
        // Only reached when a decimal digit could not be converted
        return 10;
    }
    public String listToString (ArrayList<String> s) {
        // Joins with "," and no spaces, so [a, b] gives "a,b" and an empty list gives "".
        String returnString = "";
        for (int i = 0; i < s.size(); i++) {
            returnString += s.get(i);
            if (i < s.size()-1)
                returnString += ",";
        }
        return returnString;
    }
    public ArrayList<String> stringToList (String sList, String separator) {
        ArrayList<String> list = new ArrayList<String>();
        
        int pos = sList.indexOf(separator);
        int lastPos = 0;
        while (pos != -1) {
            // Each piece between separators is trimmed and kept even when empty, so "a,,b" gives
            // a, "", b.
            String thisElement = sList.substring(lastPos, pos);
            lastPos = pos+1;
            pos = sList.indexOf(separator, lastPos);
            list.add(thisElement.trim());
        }
        String thisElement = sList.substring(lastPos, sList.length()).trim();
        // Only a non-empty final piece is added, so "a, b," gives [a, b] and "" gives an empty
        // list.
        if (thisElement.length() != 0)
            list.add(thisElement.trim());
        return list;
    }
    /**
     * Accepts a DateTime object and returns a String in format MM/dd/yyyy
     */
    public String toShortDate (DateTime d) {
        // Dates before midnight on 1 January 2010 in the default time zone print as the
        // placeholder instead of a date.
        DateTime thisDecade = new DateTime(2010, 1, 1, 0,0);
        if (d.isBefore(thisDecade)) {
            return "??/??/??";
        }
        return d.toString("MM/dd/yyyy");
    }

	public String nl2commas (String s) {
		String lastS = s;
		do {
			lastS = s;
			// replace already swaps every newline, so the second pass finds no change and ends the
			// loop; carriage returns are left in place.
			s = s.replace('\n', ',');
		} while (s.compareToIgnoreCase(lastS) != 0);
		return s;
	}
    public String commas2nl (String s) {
        // Every comma becomes a newline, including any comma inside an item.
        s = s.replace(',', '\n');
        return s;
    }

    public String arrayList2List (ArrayList<String> list, String separator) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i < list.size()-1)
                sb.append(separator);
        }
        // Unlike listToString, the caller chooses the separator and the joined result is trimmed
        // at both ends.
        return sb.toString().trim();
    }
	/**
     * Returns current date in format: yyyyMMdd (e.g. 20100331) for 31 March 2010
	 * @return String
	 */
	public String getToday () {
		// Uses the JVM default time zone, so the date changes at local midnight.
		DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyyMMdd");
		DateTime now = new DateTime();
		String today = now.toString(dtf);
		return today;
	}

    public boolean OSexec (String cmd) {
        try {
            // The command string is split on whitespace, and the process is not waited on, so true
            // only means it started.
            Runtime.getRuntime().exec(cmd);
        } catch (Exception ex) {
            new cMessage (null, true, "cUtilities Error", "", "Could not launch " + cmd + " (" + ex.toString() + ")");
            ex.printStackTrace();
            return false;
        }
        return true;
    }
    public String OSexec_getString (String cmd, String arg) {
		StringBuffer sb = new StringBuffer();
        try {
			Runtime rt = Runtime.getRuntime();
			// Passing an array keeps arg as a single argument even if it contains spaces.
			String[] commands = {cmd, arg};
			Process proc = rt.exec(commands);

			BufferedReader stdInput = new BufferedReader(new
				 InputStreamReader(proc.getInputStream()));

			BufferedReader stdError = new BufferedReader(new
				 InputStreamReader(proc.getErrorStream()));

			// read the first line of output from the command
			System.out.println("Here is the standard output of the command:\n");
			String s = null;
			// Only the first stdout line is read, and readLine blocks until the command writes a
			// line or closes its output.
			if ((s = stdInput.readLine()) != null) {
				sb.append(s);
				System.out.println(s);
			}
			// read the first line of any errors from the attempted command
			System.out.println("Here is the standard error of the command (if any):\n");
			if ((s = stdError.readLine()) != null) {
				// The first stderr line is appended straight after the stdout line with no
				// separator.
				sb.append(s);
				System.out.println(s);
			}
		}
        catch (Exception ex) {
            // Whatever was collected before the exception is still returned, and a launch failure
            // returns "".
            new cMessage (null, true, "cUtilities Error", "", "Could not launch " + cmd + " (" + ex.toString() + ") or retrieve OS response string");
            ex.printStackTrace();
        }
        return sb.toString();
    }
}
