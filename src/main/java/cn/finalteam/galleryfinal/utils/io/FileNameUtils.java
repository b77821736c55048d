/*
 * Static helpers that find the extension of a file name given as a string. Separators of both
 * slash kinds are honoured whatever the platform, so an extension mark inside a directory name is
 * never taken as the file's extension.
 */
package cn.finalteam.galleryfinal.utils.io;

import java.io.File;

public class FileNameUtils {

    public static final String EXTENSION_SEPARATOR = Character.toString('.');

    private static final char SYSTEM_SEPARATOR = File.separatorChar;

    private static char NORMALIZED_SEPARATOR;

    static {
        // The choice depends only on the platform file separator read at class load.
        if (isWindows()) {
            NORMALIZED_SEPARATOR = '/';
        } else {
            NORMALIZED_SEPARATOR = '\\';
        }
    }

    public static int lastIndexOfSeparator(String filename) {
        if (filename == null) {
            return -1;
        } else {
            // Takes whichever of the two separator kinds appears last, so paths that mix both
            // still work; -1 when neither appears.
            int lastUnixPos = filename.lastIndexOf(47);
            int lastWindowsPos = filename.lastIndexOf(92);
            return Math.max(lastUnixPos, lastWindowsPos);
        }
    }

    static boolean isWindows() {
        return SYSTEM_SEPARATOR == '\\';
    }

    public static int indexOfExtension(String filename) {
        if (filename == null) {
            return -1;
        } else {
            int extensionPos = filename.lastIndexOf(46);
            int lastSeparator = FileNameUtils.lastIndexOfSeparator(filename);
            // If the extension mark's last index is 3 but the last separator is at 6, the mark
            // belongs to a directory name and -1 is returned.
            return lastSeparator > extensionPos ? -1 : extensionPos;
        }
    }

    public static String getExtension(String filename) {
        if (filename == null) {
            return null;
        } else {
            int index = FileNameUtils.indexOfExtension(filename);
            // A name with no extension, or one ending in the mark, gives an empty string; only a
            // null name gives null.
            return index == -1 ? "" : filename.substring(index + 1);
        }
    }
}
