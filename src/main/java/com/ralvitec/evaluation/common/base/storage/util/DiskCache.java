/*
 * Caches string values as files in one directory, one file per key, and deletes the least recently
 * used files to stay under a byte limit and a file-count limit. getInstance hands out one shared
 * DiskCache per directory and process. Its LruFileStore keeps each file's last access time, the
 * running byte total and the file count, and every put, get and remove updates them. get also
 * reads an optional header in the stored text giving a save time and a lifetime, and deletes the
 * entry once that lifetime has passed. put writes the value exactly as given, so only values that
 * already start with such a header can expire.
 */
package com.ralvitec.evaluation.common.base.storage.util;

import android.content.Context;
import android.os.Process;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 可在/data/data/pck_name/cache目录查看
 */
public class DiskCache {

    /**
     * Keyed by the absolute directory path plus a process-id suffix, in a plain HashMap that all
     * callers of getInstance share.
     */
    private static Map<String, DiskCache> instances = new HashMap<>();


    private LruFileStore store;

    private DiskCache(File cacheDir, long sizeLimit, int countLimit) {
        // Throws a RuntimeException when the directory is missing and cannot be created.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
        }
        store = new LruFileStore(cacheDir, sizeLimit, countLimit);
    }

    /**
     * 获取缓存数据的实例类
     *
     * @param context
     * @return
     */
    public static DiskCache getInstance(Context context) {
        return getInstance(context, "ACache");
    }

    /**
     * 获取缓存数据的实例类
     *
     * @param context
     * @param cacheName
     * @return
     */
    public static DiskCache getInstance(Context context, String cacheName) {
        // Defaults are 100,000,000 bytes and, in effect, no limit on the file count.
        return getInstance(new File(context.getCacheDir(), cacheName), 100 * 1000 * 1000, Integer.MAX_VALUE);
    }

    /**
     * 获取缓存数据的实例类
     *
     * @param cacheDir
     * @param sizeLimit
     * @param countLimit
     * @return
     */
    public static DiskCache getInstance(File cacheDir, long sizeLimit, int countLimit) {
        // Joining the absolute File with the suffix gives the same absolute path string that the
        // put call below uses. The limits only apply on first creation; later calls for the same
        // directory get the existing instance with its original limits.
        DiskCache manager = instances.get(cacheDir.getAbsoluteFile() + getProcessSuffix());
        if (manager == null) {
            manager = new DiskCache(cacheDir, sizeLimit, countLimit);
            instances.put(cacheDir.getAbsolutePath() + getProcessSuffix(), manager);
        }
        return manager;
    }

    /**
     * @return pid后缀
     */
    private static String getProcessSuffix() {
        return "_" + Process.myPid();
    }

    public void put(String key, String value) {
        // Removing first subtracts the old file's size and count and takes it out of the access
        // map. So putFile neither counts it twice nor picks it for eviction.
        remove(key);
        // Files are named by key.hashCode(), so keys with equal hashes share one file and
        // overwrite each other; for example, "Aa" and "BB" both hash to 2112.
        File file = store.fileFor(key);
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(file), 1024);
            out.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs even if writing failed, and registers the file at whatever length it has at
            // that point.
            store.putFile(file);
        }
    }

    public String get(String key) {
        // Reading counts as an access: prepareFile stamps the current time on the file and in the
        // access map, which moves the file to the back of the eviction order.
        File file = store.prepareFile(key);
        if (!file.exists())
            return null;
        String result = null;
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(file));
            String readString = "";
            char[] buffer = new char[1024];
            int readCount;
            // The content is read as stored, line breaks included.
            while ((readCount = in.read(buffer)) != -1) {
                readString += new String(buffer, 0, readCount);
            }
            // Text without a valid header never expires and is returned whole. With a valid
            // header, everything up to and including the first space is stripped.
            if (!CacheEntryCodec.isStringExpired(readString)) {
                result = CacheEntryCodec.stripHeader(readString);
            } else {
                if (in != null) {
                    try {
                        // The reader is closed before the file is deleted; closing it again in the
                        // finally block does no harm.
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                remove(key);
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public boolean remove(String key) {
        return store.delete(key);
    }

    public void clear() {
        store.clearAll();
    }

    /**
     * 缓存内容头部的解析：前13位为保存时间，第14位为'-'，其后到空格为有效秒数
     */
    private static class CacheEntryCodec {
        private static boolean isStringExpired(String s) {
            return isExpired(s.getBytes());
        }

        /**
         * Example: "0000000001000-60 abc" splits into "0000000001000" and "60". Leading zeros are
         * trimmed to give 1000 ms, and the entry expires once the clock passes 1000 + 60 × 1000 =
         * 61000 ms.
         */
        private static boolean isExpired(byte[] b) {
            String[] info = splitHeader(b);

            // A missing or malformed header means the entry never expires.
            if (info == null || info.length != 2)
                return false;

            String createStr = info[0];
            String expireLengthStr = info[1];
            while (createStr.startsWith("0")) {
                createStr = createStr.substring(1, createStr.length());
            }
            // Both fields must be decimal digits, otherwise Long.valueOf throws
            // NumberFormatException.
            Long create = Long.valueOf(createStr);
            long expireLength = Long.valueOf(expireLengthStr);

            if (System.currentTimeMillis() > create + expireLength * 1000) {
                return true;
            }
            return false;
        }

        private static boolean isValidHeader(byte[] b) {
            // A valid header needs at least 16 bytes, a '-' at index 13, and its first space after
            // index 14, so the lifetime has at least one digit.
            if (b == null || b.length <= 15 || b[13] != '-' || indexOfByte(b, ' ') <= 14)
                return false;
            return true;
        }

        private static int indexOfByte(byte[] b, char c) {
            for (int i = 0; i < b.length; i++) {
                if (b[i] == c)
                    return i;
            }
            return -1;
        }

        private static String[] splitHeader(byte[] b) {
            if (!isValidHeader(b))
                return null;
            String str = new String(copyRange(b, 0, 13));
            // The lifetime digits run from just after the '-' up to, but not including, the first
            // space.
            String len = new String(copyRange(b, 14, indexOfByte(b, ' ')));
            return new String[]{str, len};
        }

        private static String stripHeader(String s) {
            // Returns the text after the first space, or the input unchanged when it is null or
            // has no valid header.
            return (s != null && isValidHeader(s.getBytes())) ? s.substring(s
                    .indexOf(' ') + 1, s.length()) : s;
        }

        private static byte[] copyRange(byte[] original, int from, int to) {
            // Works like Arrays.copyOfRange: a from greater than to throws, and bytes past the end
            // of the source stay zero.
            int newLength = to - from;
            if (newLength < 0)
                throw new IllegalArgumentException(from + " > " + to);
            byte[] copy = new byte[newLength];
            System.arraycopy(original, from, copy, 0, Math.min(original.length
                    - from, newLength));
            return copy;
        }
    }

    /**
     * Tracks the cache directory's files for eviction through a shared access map and two atomic
     * counters. Its methods are private and are called from DiskCache.
     */
    public class LruFileStore {
        protected File cacheDir;
        /**
         * Despite the name, each value is the file's last access time in milliseconds, which
         * evictOldest compares. Iterating the map requires holding its lock.
         */
        private final Map<File, Long> sizeMap = Collections.synchronizedMap(new HashMap<File, Long>());
        private final long sizeLimit;// 单位B
        private final AtomicLong totalSize;// 单位B
        private final int countLimit;
        private final AtomicInteger fileCount;

        private LruFileStore(File cacheDir, long sizeLimit, int countLimit) {
            this.cacheDir = cacheDir;
            this.sizeLimit = sizeLimit;
            this.countLimit = countLimit;
            totalSize = new AtomicLong();
            fileCount = new AtomicInteger();
            loadExistingFiles();
        }

        /**
         * Also works when no file exists for the key: the map still gets an entry for it with the
         * current time.
         */
        private File prepareFile(String key) {
            File file = fileFor(key);
            Long currentTime = System.currentTimeMillis();
            file.setLastModified(currentTime);
            sizeMap.put(file, currentTime);
            return file;
        }

        /**
         * Scans on a background thread, so totalSize and fileCount leave out existing files until
         * the scan finishes.
         */
        private void loadExistingFiles() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int count = 0;
                    int size = 0;
                    File[] cachedFiles = cacheDir.listFiles();
                            if (cachedFiles != null) {
                                for (File cachedFile : cachedFiles) {
                                    size += fileSize(cachedFile);
                                    count += 1;
                                    // Seeds each file with its on-disk modification time, so files
                                    // from earlier runs keep their relative age.
                                    sizeMap.put(cachedFile, cachedFile.lastModified());
                                }
                                // The totals are added once, after the whole scan, on top of
                                // whatever puts and removes have already recorded.
                                totalSize.addAndGet(size);
                                fileCount.addAndGet(count);
                            }
                        }
            }).start();
        }

        private void putFile(File file) {
            int curCacheCount = fileCount.get();
            // Example: with countLimit 3 and 3 files counted, 3 + 1 > 3 evicts the oldest and
            // drops the count to 2. Then 2 + 1 > 3 is false and the loop ends.
            while (curCacheCount + 1 > countLimit) {
                long freedSize = evictOldest();
                totalSize.addAndGet(-freedSize);
                curCacheCount = fileCount.addAndGet(-1);
            }
            fileCount.addAndGet(1);

            long valueSize = fileSize(file);
            long curCacheSize = totalSize.get();
            // Example: sizeLimit 100, total 90, new file 30. 120 > 100 evicts the oldest file, say
            // 25 bytes, leaving 65, and 65 + 30 = 95 fits. The new file is not in the map yet, so
            // it cannot evict itself. The loop also stops once the map is empty.
            while (curCacheSize + valueSize > sizeLimit && !sizeMap.isEmpty()) {
                long freedSize = evictOldest();
                curCacheSize = totalSize.addAndGet(-freedSize);
            }
            totalSize.addAndGet(valueSize);

            Long currentTime = System.currentTimeMillis();
            // Stamping the time after the write makes this the most recently used file.
            file.setLastModified(currentTime);
            sizeMap.put(file, currentTime);
        }

        private long fileSize(File file) {
            return file.length();
        }

        private File fileFor(String key) {
            return new File(cacheDir, key.hashCode() + "");
        }

        private void clearAll() {
            sizeMap.clear();
            // The counters are zeroed before the files are deleted; any file that fails to delete
            // stays on disk but is no longer counted.
            totalSize.set(0);
            fileCount.set(0);
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }

        private long evictOldest() {
            if (sizeMap.isEmpty()) {
                return 0;
            }

            File leastFile = null;
            Set<Map.Entry<File, Long>> entries = sizeMap.entrySet();
            // A synchronizedMap must be locked by hand while its entry set is iterated.
            synchronized (sizeMap) {
                Long lruValue = null;
                for (Map.Entry<File, Long> entry : entries) {
                    if (leastFile == null) {
                        leastFile = entry.getKey();
                        lruValue = entry.getValue();
                    } else {
                        Long storedValue = entry.getValue();
                        // Strict less-than keeps the first entry found among equal times. The scan
                        // is linear in the number of tracked files.
                        if (storedValue < lruValue) {
                            lruValue = storedValue;
                            leastFile = entry.getKey();
                        }
                    }
                }
            }

            // The size is read before deletion, because a deleted file's length reads as 0. The
            // caller subtracts it from totalSize.
            long fileSize = fileSize(leastFile);
            // The entry leaves the map only if the file is gone.
            if (leastFile.delete() || !leastFile.exists()) {
                sizeMap.remove(leastFile);
            }
            return fileSize;
        }

        private boolean delete(String key) {
            // prepareFile serves here to locate the file; the map entry it adds is removed just
            // below.
            File file = prepareFile(key);
            long size = fileSize(file);
            boolean deleted = file.delete();
            sizeMap.remove(file);
            // The counters change only when the deletion succeeded; the map entry is dropped
            // either way.
            if (deleted) {
                totalSize.addAndGet(-size);
                fileCount.addAndGet(-1);
            }
            return deleted;
        }
    }

}
