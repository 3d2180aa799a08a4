/*
 * Reads device identifiers from the platform: the Android ID, the device and subscriber ids when
 * READ_PHONE_STATE is granted, and a carrier code taken from the SIM or network operator. The
 * string getters turn a thrown failure or a missing permission into an empty string, and the
 * carrier lookup returns UNKNOWN in those cases.
 */
package com.meizu.comm.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 从设备中获取基本信息。
 */
public class DeviceInfoUtils {

    /**
     * Calls a no-argument TelephonyManager method by name through reflection on getSystemService
     * and returns its boxed result. It returns null if any lookup or call throws, including a
     * missing method or a null service.
     */
    private static Object invokePhoneMethod(String name, Context context) {
        try {
            Method m = Context.class.getMethod("getSystemService", String.class);
            Object telephonyService = m.invoke(context, Context.TELEPHONY_SERVICE);
            Method phoneMethod = telephonyService.getClass().getMethod(name, (Class[]) null);

            return phoneMethod.invoke(telephonyService, (Object[]) null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            return "";
        }
    }

    public static boolean hasPermission(Context context, String perm) {
        if (context == null) {
            return false;
        }
        // Checks the permission against this app's own package name.
        return context.getPackageManager().checkPermission(perm, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        try {
            if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    return tm.getDeviceId();
                }
            }
        } catch (Throwable e) {
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getSubscriberId(Context context) {
        try {
            if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    return tm.getSubscriberId();
                }
            }
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * Possible results of getOperatorType. UNKNOWN also covers a missing permission, a SIM that is
     * not ready, and an operator code that matches no listed prefix.
     */
    static final int UNKNOWN = -1;
    static final int CHINA_MOBILE = 1;
    static final int CHINA_UNICOM = 2;
    static final int CHINA_TELECOM = 3;

    static int getOperatorType(Context context) {
        if (!hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            return UNKNOWN;
        }

        Integer simState = (Integer) invokePhoneMethod("getSimState", context);
        // Only the exact SIM_STATE_READY value continues; a null result from the reflective call
        // counts as not ready.
        if (simState == null || simState != TelephonyManager.SIM_STATE_READY) return UNKNOWN;

        // Tries the subscriber id, then the network operator, then the SIM operator, and keeps the
        // first non-empty one. Only its leading five digits are matched below.
        String imsi = (String) invokePhoneMethod("getSubscriberId", context);
        if (TextUtils.isEmpty(imsi)) {
            imsi = (String) invokePhoneMethod("getNetworkOperator", context);
            if (TextUtils.isEmpty(imsi)) {
                imsi = (String) invokePhoneMethod("getSimOperator", context);
                if (TextUtils.isEmpty(imsi)) {
                    return UNKNOWN;
                }
            }
        }

        if (imsi != null) {
            // Example: a value starting with "46001" returns 2. A value whose prefix is none of
            // the seven listed returns UNKNOWN.
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
                return CHINA_MOBILE;
            } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
                return CHINA_UNICOM;
            } else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
                return CHINA_TELECOM;
            }
        }
        return UNKNOWN;
    }
}
