/*
 * Reads a whole file into one string through fu and pulls out a double-quoted value. Each method
 * returns either that value or an error message in the same String, so callers cannot tell success
 * from failure by type.
 */
package alvotor.ce;

/**
 * Utilities for extracting path and VIO names from VLA-related files.
 */
public class VLAutilities
{
    private cFileUtilities      fu = new cFileUtilities();
    

    protected String getPathName (String fileName, String partOfPath)
    {
       String s;
       int pos;
       
       if (fu.fileExists (fileName))
       {
           if (fu.openForReading (fileName))
           {
               StringBuffer sb = new StringBuffer();
               // Appends each fu.read() result as is, inserting nothing between pieces, until
               // fu.atEOF() reports true.
               while (fu.atEOF() == false)
               {
                   sb.append (fu.read());
               }
               s = sb.toString();
               
               // Found it
               if ((pos = s.indexOf (partOfPath)) != -1)
               {
                   // Searches from pos itself, so this finds the first quote at or after the start
                   // of the fragment.
                   int endingDoubleQuotePos = s.indexOf ("\"", pos);
                   if (endingDoubleQuotePos == -1)
                   {
                       return "Expected portion of path to be in double quotes";
                   }
                   
                   // Move backwards to find start of double quote
                   int previousDoubleQuotePos = pos;
                   // If no quote precedes the fragment, the walk ends at -1 and the substring
                   // starts at index 0.
                   while ((previousDoubleQuotePos >= 0) && (s.charAt (previousDoubleQuotePos) != '"'))
                   {
                       previousDoubleQuotePos--;
                   }
                   
                   // For example, with text path="C:/proj/hw/top.bit" and partOfPath "hw", this
                   // returns C:/proj/hw/top.bit.
                   return s.substring (previousDoubleQuotePos+1, endingDoubleQuotePos);
               }
               else
               {
                   return "Portion of path: " + partOfPath + ", not found in " + fileName;
               }
           }
           else
           {
               return "Could not open for reading: " + fileName;
           }
       }
       else 
       {
           return "No such file: " + fileName;
       }
    }
    
    protected String getVIOname (String fileName)
    {
       String s;
       int pos;
       
       if (fu.fileExists (fileName))
       {
           if (fu.openForReading (fileName))
           {
               StringBuffer sb = new StringBuffer();
               while (fu.atEOF() == false)
               {
                   sb.append (fu.read());
               }
               s = sb.toString();
               
               // Now, look for this:
               // <Option Id="HW_VIO" value="hw_vio_2"/>
               String target = "<Option Id=\"HW_VIO\" value=\"";
               
               // Found it
               if ((pos = s.indexOf (target)) != -1)
               {
                   // target already ends with value=", so this search starts at the first
                   // character of the value.
                   int endingDoubleQuotePos = s.indexOf ("\"", pos + target.length());
                   if (endingDoubleQuotePos == -1)
                   {
                       return "Expected portion of VIO name to be in double quotes";
                   }
                   
                   // Move backwards to find start of double quote
                   int previousDoubleQuotePos = pos + target.length();
                   // Starts on the value's first character and normally steps back one position to
                   // the opening quote that ends target. For value="hw_vio_2" the result is
                   // hw_vio_2.
                   while ((previousDoubleQuotePos >= 0) && (s.charAt (previousDoubleQuotePos) != '"'))
                   {
                       previousDoubleQuotePos--;
                   }
                   
                   return s.substring (previousDoubleQuotePos+1, endingDoubleQuotePos);
               }
               else
               {
                   return "Portion of VIO target: " + target + ", not found in " + fileName;
               }
           }
           else
           {
               return "Could not open for reading: " + fileName;
           }
       }
       else 
       {
           return "No such file: " + fileName;
       }
    }
}
