/*
 * Tests FileCache on a temporary directory. Its file limit must count distinct files, not writes:
 * ten writes to one key plus four other keys under a limit of 3 leave exactly three files. Writes
 * past a size limit of 20 must evict older entries and all finish within 10 s, leaving the
 * oversized last value readable.
 */
package com.meizu.comm.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theFileLimitCountsFilesNotWrites() throws Exception {
        File dir = folder.newFolder("MZ-ADS");
        FileCache cache = FileCache.getCacheForDir(dir, 1 << 20, 3);
        Thread.sleep(200); // the store's first scan of the directory

        cache.putObject("config", "c");
        for (int i = 0; i < 10; i++) {
            cache.putObject("counter", i);
        }
        // After ten writes to one key, config is still there, so rewriting one key does not count
        // as new files.
        assertEquals("c", cache.getObject("config"));

        // new keys, each read before it is written, as AppCache's callers do
        for (String key : new String[]{"a", "b", "d"}) {
            cache.getObject(key);
            cache.putObject(key, key);
        }
        // Five keys were written in all under a limit of 3, so two were evicted.
        assertEquals(3, dir.listFiles().length);
    }

    @Test
    public void writesPastTheSizeLimitEvictAndFinish() throws Exception {
        File dir = folder.newFolder("MZ-ADS");
        final FileCache cache = FileCache.getCacheForDir(dir, 20, 10); // two one-letter strings fit, not three
        Thread.sleep(200); // the store's first scan of the directory

        final String big = "a value longer than the whole cache";
        // The writes run on a daemon thread so a write stuck evicting cannot hang the test; join
        // waits at most 10 s.
        Thread writer = new Thread(() -> {
            cache.getObject("missing");
            cache.putObject("a", "a");
            cache.putObject("b", "b");
            cache.remove("a");
            cache.putObject("c", "c");
            cache.putObject("d", "d");
            cache.putObject("big", big);
        });
        writer.setDaemon(true);
        writer.start();
        writer.join(10000);
        assertFalse("the writes still evicting", writer.isAlive());
        assertEquals(big, cache.getObject("big"));
    }
}
