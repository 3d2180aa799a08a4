/*
 * Keeps a size- and count-bounded on-disk cache of strings, byte arrays and serialized objects,
 * one file per key, with optional expiry. Writes go through putObject or writeBytes into a file
 * chosen by FileCacheStore. The store then admits the file, evicting least recently used files
 * until both limits hold. Reads first touch the file so it counts as recently used. CacheCodec
 * then checks and strips an optional timestamp header, and expired entries are deleted on read.
 * Instances are shared per directory and process through a static map, and FileCacheStore keeps
 * the running totals that admission, eviction and removal adjust.
 */
package com.meizu.comm.core;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The constructor is private, so instances come only from getCache or getCacheForDir, which create
 * at most one per cache directory and process id.
 */
class FileCache {
    private FileCacheStore store;
    /**
     * Keyed by absolute directory path plus "_" and the process id; entries are never removed, so
     * the limits passed on the first call for a directory stay in force for later calls.
     */
    private final static Map<String, FileCache> instances = new HashMap<String, FileCache>();

    private FileCache (File cacheDir, long maxSize, int maxCount) {
        store = new FileCacheStore(cacheDir, maxSize, maxCount);
    }

    public static FileCache getCache(Context context, long maxSize, int maxCount) {
        // The cache lives in the "MZ-ADS" subdirectory of the app's cache directory.
        File cacheDir = new File(context.getCacheDir(), "MZ-ADS");
        return getCacheForDir(cacheDir, maxSize, maxCount);
    }

    public static FileCache getCacheForDir(File cacheDir, long maxSize, int maxCount) {
        // A File concatenated with a string contributes its path, and getAbsoluteFile() makes that
        // the absolute path, so this lookup key matches the one stored below.
        FileCache instance = instances.get(cacheDir.getAbsoluteFile() + pidSuffix());
        if (instance == null) {
            // Returns null when the directory is missing and cannot be created, so callers must
            // handle a null cache.
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                Log.e("MeiZuAds", "can't make dirs in "
                        + cacheDir.getAbsolutePath());
                return null;
            }
            instance = new FileCache(cacheDir, maxSize, maxCount);
            instances.put(cacheDir.getAbsolutePath() + pidSuffix(),
                    instance);
        }
        return instance;
    }

    private static String pidSuffix() {
        return "_"
                + android.os.Process.myPid();
    }

    public String getString(String key) {
        // Touching records an access time only for a key whose file exists.
        File file = store.touchFile(key);
        if (!file.exists()) return null;
        String content = null;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
            String newLine;
            StringBuilder tempLines = new StringBuilder();
            // Lines are joined without separators, so line breaks in the stored text are not
            // returned.
            while ((newLine = bufferedReader.readLine()) != null) {
                tempLines.append(newLine);
            }
            // Expired entries are deleted and reported as missing; the reader is closed first so
            // the file is no longer open when it is removed, and closing it again in finally has
            // no further effect.
            if (CacheCodec.isExpired(tempLines.toString())) {
                bufferedReader.close();
                remove(key);
                return null;
            }
            // Text without a valid header is returned unchanged.
            content = CacheCodec.stripHeader(tempLines.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    public void putObject(String key, Serializable value) {
        // -1 is the value for "never expires": no header is written, so isExpired always reports
        // false for this entry.
        putObjectExpiring(key, value, -1);
    }

    public void putObjectExpiring(String key, Serializable value, int secondsDuration) {
        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;
        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(value);

            byte[] data = bos.toByteArray();

            // Any other duration, including zero or a negative one, gets a header; a duration of 0
            // expires as soon as the clock passes the write time.
            if (secondsDuration != -1) {
                writeBytesExpiring(key, data, secondsDuration);
            } else {
                writeBytes(key, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Overwrites the key's file, then admits it to the store even when the write failed, so the
     * store counts whatever size is left on disk.
     */
    public void writeBytes(String key, byte[] data) {
        File file = store.fileFor(key);
        // An overwritten file leaves the count and size before it is admitted again.
        store.fileTimes.remove(file);
        if (file.exists()) {
            store.fileCount.decrementAndGet();
            store.totalSize.addAndGet(-file.length());
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs in finally after close, so fileSize sees the flushed length.
            store.admitFile(file);
        }
    }

    public void writeBytesExpiring(String key, byte[] data, int secondsDuration) {
        // The header is prepended as text bytes, so a wrapped entry can be checked by both
        // readBytes and getString.
        byte[] wrappedData = CacheCodec.wrapWithHeader(secondsDuration, data);
        writeBytes(key, wrappedData);
    }

    public byte[] readBytes(String key) {
        RandomAccessFile raf = null;
        try {
            File file = store.touchFile(key);
            if (!file.exists()) return null;

            raf = new RandomAccessFile(file, "r");
            // The whole file is read into memory in one call, and the int cast requires files
            // smaller than 2 GiB.
            byte[] data = new byte[(int) raf.length()];
            raf.read(data);

            // Returns null for a missing file, an expired entry or any read error.
            if (CacheCodec.isExpired(data)) {
                raf.close();
                remove(key);
                return null;
            }
            return CacheCodec.stripHeader(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public Object getObject(String key) {
        // Returns null when the bytes are missing, expired or cannot be deserialized, so a stored
        // null and a missing key look the same to callers.
        byte[] data = readBytes(key);
        if (data != null) {
            ByteArrayInputStream bis = null;
            ObjectInputStream ois = null;
            try {
                bis = new ByteArrayInputStream(data);
                ois = new ObjectInputStream(bis);

                return ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    public boolean remove(String key) {
        // Returns false when the file was already gone or could not be deleted.
        return store.removeFile(key);
    }

    /**
     * Encodes and reads the optional expiry header placed in front of cached payloads; entries
     * without a header never expire.
     */
    static class CacheCodec {
        /**
         * Compares each byte with the char, so only single-byte characters can be found; returns
         * -1 when absent.
         */
        private static int indexOfChar(byte[] byteArray, char ch) {
            for (int ix = 0; ix < byteArray.length; ++ix) {
                if (byteArray[ix] == ch) return ix;
            }
            return -1;
        }

        // Header format: 13-digit timestamp in ms, '-', lifetime in seconds, ' '
        private static String timestampHeader(int secondsDuration) {
            // Left-padding with zeros keeps the '-' at index 13, which hasHeader and parseHeader
            // rely on.
            StringBuilder wrappedStr = new StringBuilder(System.currentTimeMillis() + "");
            while (wrappedStr.length() < 13) wrappedStr.insert(0, "0");

            wrappedStr.append("-").append(secondsDuration).append(" ");
            return wrappedStr.toString();
        }

        /**
         * Copies source[from, to); if to runs past the end of source, the tail of the result stays
         * zero. Throws when from is greater than to.
         */
        private static byte[] copyRange(byte[] source, int from, int to) {
            int len = (to - from);
            if (len < 0)
                throw new IllegalArgumentException(from + " > " + to);
            byte[] newData = new byte[len];
            System.arraycopy(source, from, newData, 0,
                    Math.min(source.length - from, len));

            return newData;
        }

        private static byte[] wrapWithHeader(int secondsDuration, byte[] data) {
            byte[] header = timestampHeader(secondsDuration).getBytes();
            byte[] wrapped = new byte[header.length + data.length];

            System.arraycopy(header, 0, wrapped, 0, header.length);
            System.arraycopy(data, 0, wrapped, header.length, data.length);

            return wrapped;
        }

        private static boolean isExpired(String data) {
            return isExpired(data.getBytes());
        }

        /**
         * Example: a header "T-600 " with T as the write time in milliseconds reports expired once
         * the current time exceeds T + 600000.
         */
        private static boolean isExpired(byte[] data) {
            String[] parsed = parseHeader(data);
            if (parsed == null || parsed.length != 2) return false; //if it has no header - it doesn't expire

            String timeStampStr = parsed[0];
            while (timeStampStr.startsWith("0")) timeStampStr = timeStampStr.substring(1);
            long timestamp = Long.parseLong(timeStampStr);
            long maxAge = Long.parseLong(parsed[1]);

            long now = System.currentTimeMillis();
            // The lifetime is a long before it is multiplied by 1000, so large second counts do
            // not overflow int.
            return (now > timestamp + maxAge * 1000);
        }

        private static String stripHeader(String maybeWrapped) {
            if (maybeWrapped == null) return null;
            byte[] data = maybeWrapped.getBytes();
            if (!hasHeader(data)) return maybeWrapped; //data was not wrapped with a header

            // Everything after the first space is the payload, and the payload itself may contain
            // spaces.
            return maybeWrapped.substring(maybeWrapped.indexOf(' ') + 1);
        }

        private static byte[] stripHeader(byte[] data) {
            if (!hasHeader(data)) return data; //data was not wrapped with a header

            int begin = indexOfChar(data, ' ');

            return copyRange(data, begin + 1, data.length);
        }

        /**
         * A header needs more than 15 bytes, a '-' at index 13, and its first space after index
         * 14, which leaves room for at least one lifetime character.
         */
        private static boolean hasHeader(byte[] data) {
            return (data != null
                    && data.length > 15
                    && data[13] == '-'
                    && indexOfChar(data, ' ') > 14);
        }

        /**
         * Returns the timestamp text from bytes 0 to 12 and the lifetime text between the '-' and
         * the first space.
         */
        private static String[] parseHeader(byte[] data) {
            if (!hasHeader(data)) return null; //it has no header - it cannot be parsed

            int begin = indexOfChar(data, ' ');
            byte[] timestampData = copyRange(data, 0, 13);
            byte[] maxAgeData = copyRange(data, 14, begin);

            return new String[]{new String(timestampData), new String(maxAgeData)};
        }


    }

    /**
     * Store for maintaining cache files.
     */
    public static class FileCacheStore {
        /**
         * Last-use time per file, which evictOldest uses to pick the least recently used entry;
         * synchronized because the scan thread and callers both write to it.
         */
        private final Map<File, Long> fileTimes = Collections.synchronizedMap(new HashMap<File, Long>());
        protected final File dir;
        private final long maxSize;//缓存的最大长度
        private final int maxCount;
        /**
         * Running totals of bytes and files in dir, adjusted by admitFile, evictOldest and
         * removeFile.
         */
        private final AtomicLong totalSize;
        private final AtomicInteger fileCount;

        private FileCacheStore(File dir, long maxSize, int maxCount) {
            this.dir = dir;
            this.maxSize = maxSize;
            this.maxCount = maxCount;
            totalSize = new AtomicLong();
            fileCount = new AtomicInteger();
            // The scan runs on its own thread, so the totals may read zero until it finishes, and
            // it then overwrites them with the scanned values.
            scanExisting();
        }

        /**
         * Marks the key's file as just used both on disk and in fileTimes, which is how reads make
         * an entry less likely to be evicted.
         */
        private File touchFile(String key) {
            File file = fileFor(key);
            if (!file.exists()) return file;
            Long now = System.currentTimeMillis();
            file.setLastModified(now);
            fileTimes.put(file, now);
            return file;
        }

        private void scanExisting() {
            new Thread(new Runnable() {
                @Override
                public void run () {
                    // Totals are rebuilt from what is on disk, and each file's last-modified time
                    // seeds fileTimes so files left from earlier runs are ordered for eviction.
                    int newTotal = 0;
                    int newCount = 0;

                    File[] files = dir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            newTotal += fileSize(file);
                            newCount++;
                            fileTimes.put(file, file.lastModified());
                        }

                        totalSize.set(newTotal);
                        fileCount.set(newCount);
                    }
                }
            }).start();
        }

        /**
         * First evicts until one more file fits within maxCount, then until this file's bytes fit
         * within maxSize or no tracked file is left, and finally records its size and use time.
         * Example with maxCount 100 and 100 files counted: one file is evicted, the count drops to
         * 99, then returns to 100 for the new file.
         */
        private void admitFile(File file) {
            int currFiles = fileCount.get();
            // The count drops by one on each pass, whatever the eviction deleted.
            while (currFiles + 1 > maxCount) {
                long freed = evictOldest();
                totalSize.addAndGet(-1 * freed);
                currFiles = fileCount.addAndGet(-1);
            }
            fileCount.addAndGet(1);

            long fileSize = fileSize(file);
            long currSize = totalSize.get();
            while (currSize + fileSize > maxSize && !fileTimes.isEmpty()) {
                long freed = evictOldest();
                currSize = totalSize.addAndGet(-1 * freed);
            }
            totalSize.addAndGet(fileSize);

            Long now = System.currentTimeMillis();
            file.setLastModified(now);
            fileTimes.put(file, now);
        }

        /**
         * Deletes the file with the smallest recorded time and returns its size, or 0 when nothing
         * is tracked.
         */
        private long evictOldest() {
            long removedSize = 0;
            if (fileTimes.isEmpty()) return removedSize;

            final Set<Map.Entry<File, Long>> entries = fileTimes.entrySet();
            File file = null;
            Long time = null;
            // Iterating the entry set of a synchronizedMap must happen while holding the map's own
            // lock.
            synchronized (fileTimes) {
                for (Map.Entry<File, Long> entry : entries) {
                    if (file == null) {
                        file = entry.getKey();
                        time = entry.getValue();
                    } else {
                        long lTime = entry.getValue();
                        if (lTime < time) {
                            file = entry.getKey();
                            time = lTime;
                        }
                    }
                }
            }

            // The size is read before deletion because a deleted file reports length 0.
            removedSize = fileSize(file);
            if (file != null && file.delete()) {
                fileTimes.remove(file);
            }

            return removedSize;
        }

        private long fileSize (File file) {
            if (file == null) return 0;
            return file.length();
        }

        private File fileFor(String key) {
            // The file name is the decimal hashCode of the key, so keys with the same hash share
            // one file.
            return new File(dir, key.hashCode() + "");
        }

        private boolean removeFile(String key) {
            File file = touchFile(key);
            long size = fileSize(file);
            if (!file.delete()) return false;
            fileTimes.remove(file);
            fileCount.decrementAndGet();
            totalSize.addAndGet(-size);
            return true;
        }
    }
}
