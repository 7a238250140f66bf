/*
 * Splits file names at the last dot and re-roots a file name under a directory.
 */
package parameters;

import java.io.File;

public class Utils {

  public static String getFileName(String completeFileName) {
    // The name needs a dot: "a.b.aut" gives "a.b".
    int pos = completeFileName.lastIndexOf('.');
    return completeFileName.substring(0, pos);
  }

  public static String getFileExtension(String completeFileName) {
    int pos = completeFileName.lastIndexOf('.');
    // Without a dot pos is -1, so the whole string is returned.
    return completeFileName.substring(pos + 1);
  }

  public static String getReplaceFileName(String completeFileName, String newDir) {
     String name = "";
     File cFileName = new File(completeFileName);
     // An empty newDir keeps the path; otherwise "x/y.aut" with "out" becomes "out/y.aut".
     if (newDir.equals("")) {
        name = cFileName.getPath();
     }
     else {
        File newName = new File(newDir, cFileName.getName());
        name = newName.getPath();
     }
     return name;
  }
}
