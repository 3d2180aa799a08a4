/*
 * Debug logging gated by Config.LOG_DEBUG; when it is false, messages are dropped, and the default
 * tag is "ZJSDK".
 */
package fun.brariza.sdk;

import android.util.Log;

public class ZLog {

    public static void log(String msg) {
        if (Config.LOG_DEBUG) {
            Log.d("ZJSDK", msg);
        }
    }

    public static void log(String tag, String msg) {
        if (Config.LOG_DEBUG) {
            Log.d(tag, msg);
        }
    }
}
