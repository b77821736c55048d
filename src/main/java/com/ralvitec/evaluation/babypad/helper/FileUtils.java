/*
 * Deletes files and, recursively, the contents of directories; deleteDirectory empties a directory
 * tree but leaves the directories themselves in place.
 */
package com.ralvitec.evaluation.babypad.helper;

import java.io.File;

public class FileUtils {

    public static boolean deleteFile(File file) {
        return file.delete();
    }

    public static synchronized boolean deleteDirectory(String sPath) {

        try {
            // Adds a trailing separator before building the File; it still names the same
            // directory.
            if (!sPath.endsWith(File.separator)) {
                sPath = sPath + File.separator;
            }
            File dirFile = new File(sPath);
            if (!dirFile.exists() || !dirFile.isDirectory()) {
                return false;
            }
            boolean flag = true;

            File[] files = dirFile.listFiles();
            // Stops at the first entry that cannot be deleted and returns false, leaving the
            // entries after it.
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    flag = deleteFile(files[i]);
                    if (!flag) {
                        break;
                    }
                } else {
                    flag = deleteDirectory(files[i].getAbsolutePath());
                    if (!flag) {
                        break;
                    }
                }
            }

            if (!flag) {
                return false;
            }
            return true;
        } catch (Exception e) {
            // Any exception, including one from a null listFiles result, is printed and the method
            // returns true.
            e.printStackTrace();
        }
        return true;
    }
}
