/*
 * Keeps process-wide ad session state in static fields. init stores the app ID and application
 * context, sets up preferences and reporting, then starts a session. Starting a session stamps the
 * start time and hashes the device identifier joined with that time into the session ID.
 * resetSession puts both back to their initial values.
 */
package com.meizu.comm.core;

import android.content.Context;

import java.util.regex.Pattern;

public class AdSession {
    private static final Pattern idPattern = Pattern.compile("^[A-Za-z0-9]{20}$");
    public static String sessionId = "";
    public static long sessionStartTime = 0L;
    public static String appId;
    public static Context appContext;

    static void startSession() {
        // The time must be set first, because generateSessionId reads it.
        recordStartTime();
        generateSessionId();
    }

    private static void recordStartTime() {
        sessionStartTime = System.currentTimeMillis();
    }

    private static void generateSessionId() {
        sessionId = DisplayUtils.md5(DebugConfig.getInstance().getIdentifier(appContext) + sessionStartTime);
    }

    public static void init(Context context, String appId) {
        AdSession.appId = appId;
        AdSession.appContext = context.getApplicationContext();

        SharedPrefsHelper.init(appContext);
        ReportManager.init(context);
        startSession();
    }

    /**
     * Accepts only IDs of exactly 20 ASCII letters or digits, because the pattern is anchored at
     * both ends.
     */
    public static boolean isValidId(String id) {
        if (id.length() <= 20) {
            return idPattern.matcher(id).find();
        }
        return false;
    }

    public static void resetSession() {
        sessionStartTime = 0L;
        sessionId = "";
    }
}
