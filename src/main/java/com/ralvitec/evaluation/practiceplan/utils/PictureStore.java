/*
 * Keeps Java-serialized objects as files in a picture folder under external storage. save creates
 * the folders and overwrites the named file. load reads one file back through an ObjectInputStream
 * limited to SAVED_CLASSES and returns null on any failure. loadAll applies load to every file in
 * that folder and collects the non-null results. deleteDir removes a directory tree depth first.
 */
package com.ralvitec.evaluation.practiceplan.utils;

import android.os.Environment;

import com.ralvitec.evaluation.practiceplan.bean.VideoInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description:操作本地存储的工具类
 */
public class PictureStore<T> {
    /**
     * Checked against every class descriptor in the stream, superclasses included: a saved Integer
     * also describes Number, so both are listed, and a new non-String object field in VideoInfo
     * needs its class added here or loading returns null.
     */
    private static final List<String> SAVED_CLASSES = Arrays.asList(VideoInfo.class.getName(),
            VideoInfo.PictureBeean.class.getName(), ArrayList.class.getName(),
            Integer.class.getName(), Number.class.getName());

    /**
     * Files that fail to load are left out, so one unreadable file shrinks the list instead of
     * failing it; with storage unmounted each load returns null.
     */
    public static ArrayList<VideoInfo> loadAll() {
        ArrayList<VideoInfo> vps = new ArrayList<>();
        File sdCardDir = Environment.getExternalStorageDirectory();
        String myPath = sdCardDir + "/VideoPicPath";
        File path = new File(myPath + "/picture");
        if (path.exists()) {
            File file = new File(path.getPath());
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                String path1 = files[i].getName();
                // Every file in the folder is expected to hold a VideoInfo; the erased cast in
                // load is only checked at this assignment.
                VideoInfo vp = new PictureStore<VideoInfo>().load(path1);
                if (vp != null) {
                    vps.add(vp);
                }
            }
            return vps;
        } else {
            return vps;
        }
    }

    public static boolean deleteFile(File file) {
        if (file.delete()) {
            return true;
        }
        return false;
    }

    /**
     * Adds a trailing separator, deletes files and recurses into subdirectories, then removes the
     * emptied directory. It returns false for a missing path or a non-directory, and it stops at
     * the first failed delete, leaving the earlier deletions done. The recursive calls re-enter
     * the same class lock, which Java allows.
     */
    public static synchronized boolean deleteDir(String dir) {
        try {
            if (!dir.endsWith(File.separator)) {
                dir = dir + File.separator;
            }
            File dirFile = new File(dir);
            if (!dirFile.exists() || !dirFile.isDirectory()) {
                return false;
            }
            boolean flag = true;
            File[] files = dirFile.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    flag = deleteFile(files[i]);
                    if (!flag) {
                        break;
                    }
                } else {
                    flag = deleteDir(files[i].getAbsolutePath());
                    if (!flag) {
                        break;
                    }
                }
            }
            if (!flag) {
                return false;
            } else {
                return dirFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public T load(String fileName) {
        T obj = null;
        // 首先判断此SD卡是否可以用
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            String myPath = sdCardDir + "/VideoPicPath";
            File path = new File(myPath + "/picture");
            File file = new File(path, fileName);
            try {
                FileInputStream fis = new FileInputStream(file);
                try {
                    // Only the classes a saved VideoInfo is made of are read; the folder is shared
                    // with other apps.
                    ObjectInputStream ois = new ObjectInputStream(fis) {
                        @Override
                        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                            // Names must match exactly, so subclasses of listed classes are
                            // refused too; the InvalidClassException is an IOException, caught
                            // below, and load returns null.
                            if (!SAVED_CLASSES.contains(desc.getName())) {
                                throw new InvalidClassException(desc.getName(), "not a saved post");
                            }
                            return super.resolveClass(desc);
                        }
                    };
                    obj = (T) ois.readObject();
                    // 关闭读入流、文件流
                    ois.close();
                } finally {
                    // Closing fis here also covers a failure while building the ObjectInputStream
                    // or reading.
                    fis.close();
                }
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (OptionalDataException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                obj = null;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * Returns true only when the object was written and both streams closed without an
     * IOException; unmounted storage or a non-serializable object gives false.
     */
    public boolean save(String fileName, T saveObj) {
        boolean flag = false;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            File path = new File(sdCardDir.getPath() +"/VideoPicPath");
            if (!path.exists()) {
                path.mkdirs();
            }
            File picture = new File(path.getPath()+"/picture");
            if(!picture.exists()){
                picture.mkdirs();
            }
            File file = new File(picture, fileName);
            try {
                // false means overwrite: an existing file with this name is replaced, not appended
                // to.
                FileOutputStream fos = new FileOutputStream(file,false);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(saveObj);     // 写入对象

                fos.close();
                oos.close();
                flag = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }
}
