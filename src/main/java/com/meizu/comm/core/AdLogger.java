/*
 * Writes Android log messages under a tag, but only when a debug flag file exists at the root of
 * external storage, checked once when the class loads. Each public level method passes its message
 * to logChunked, which splits long text into numbered pieces. logChunked then calls logByLevel,
 * which maps a private priority code to the matching Log call. The one-argument forms use the
 * fixed tag "AcmeAds".
 */
package com.meizu.comm.core;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志类
 */
public class AdLogger {

    /**
     * Evaluated once at class initialisation, so creating or deleting the flag file later has no
     * effect until the process restarts.
     */
    private static boolean enabled = new File(Environment.getExternalStorageDirectory(),
        DebugConfig.DEBUG_FLAG_FILE).exists();

    /**
     * Renders the full trace, causes included, into a string by printing it into an in-memory
     * writer.
     */
    public static String getStackTrace(Throwable e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        return writer.toString();
    }

    // Messages longer than 4000 characters are logged in numbered chunks
    private static void logChunked(int priority, String tag, String message) {
        // A 9000-character message goes out as tag[1] for characters 0 to 3999, tag[2] for 4000 to
        // 7999 and tag[3] for the last 1000. A message of exactly 4000 characters is logged whole
        // under the plain tag. msg must be non-null while logging is enabled, since its length is
        // read here.
        if (message.length() > 4000) {
            int chunkIndex = 1;
            for (int start = 0; start < message.length(); start += 4000) {
                int end = start + 4000;

                if (end < message.length()) {
                    logByLevel(priority, tag + "[" + chunkIndex + "]", message.substring(
                            start, end));
                } else {
                    logByLevel(priority, tag + "[" + chunkIndex + "]",
                            message.substring(start));
                }
                chunkIndex++;
            }
        } else {
            logByLevel(priority, tag, message);
        }
    }

    public static void info(String msg) {
        info("AcmeAds", msg);
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            logChunked(2, tag, msg);
        }
    }

    /**
     * The codes are local to this class: 1 verbose, 2 info, 3 debug, 4 warn and 5 error. Any other
     * value is dropped silently.
     */
    private static void logByLevel(int priority, String tag, String message) {
        switch (priority) {
        case 1:
            Log.v(tag, message);
            break;
        case 2:
            Log.i(tag, message);
            break;
        case 3:
            Log.d(tag, message);
            break;
        case 4:
            Log.w(tag, message);
            break;
        case 5:
            Log.e(tag, message);
            break;
        default:
            break;
        }
    }

    public static void debug(String msg) {
        debug("AcmeAds", msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            logChunked(3, tag, msg);
        }
    }

    public static void warn(String msg) {
        warn("AcmeAds", msg);
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            logChunked(4, tag, msg);
        }
    }

    public static void error(String msg) {
        error("AcmeAds", msg);
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            logChunked(5, tag, msg);
        }
    }

    public static void verbose(String msg) {
        verbose("AcmeAds", msg);
    }

    public static void verbose(String tag, String msg) {
        if (enabled) {
            logChunked(1, tag, msg);
        }
    }
}
