/*
 * Static checks of the app's permissions for the ad code. Most checks defer to
 * DeviceInfoUtils.hasPermission; the phone state and storage checks also require a runtime grant.
 * checkPermissions only logs an error for each of four missing permissions, without stopping
 * anything.
 */
package com.meizu.comm.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public final class PermissionChecker {

  public static boolean hasPhoneStatePermission(Context context) {
    // Short-circuits: the runtime grant is asked only when DeviceInfoUtils.hasPermission already
    // returns true.
    return DeviceInfoUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)
        && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
        == PackageManager.PERMISSION_GRANTED;
  }

  public static boolean hasStoragePermission(Context context) {
    // Same two-step test as phone state: DeviceInfoUtils first, then ContextCompat's runtime
    // check.
    return DeviceInfoUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Nothing is returned or thrown, so callers cannot react to a missing permission through this
   * method.
   */
  public static void checkPermissions(Context context) {
    if (!hasWifiStatePermission(context)) {
      AdLogger.error("MeiZuAds_PermissionChecker", "The android.permission.ACCESS_WIFI_STATE permission does not exist!");
    }
    if (!hasGetTasksPermission(context)) {
      AdLogger.error("MeiZuAds_PermissionChecker", "The android.permission.GET_TASKS permission does not exist!");
    }
    // The install-packages check also writes its own warning, so a missing entry logs twice.
    if (!hasInstallPackagesPermission(context)) {
      AdLogger.error("MeiZuAds_PermissionChecker", "The android.permission.REQUEST_INSTALL_PACKAGES permission does not exist!");
    }
    if (!hasWakeLockPermission(context)) {
      AdLogger.error("MeiZuAds_PermissionChecker", "The android.permission.WAKE_LOCK permission does not exist!");
    }
  }

  public static boolean hasInternetPermission(Context context) {
    return DeviceInfoUtils.hasPermission(context, Manifest.permission.INTERNET);
  }

  public static boolean hasNetworkStatePermission(Context context) {
    return DeviceInfoUtils.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
  }

  public static boolean hasWifiStatePermission(Context context) {
    return DeviceInfoUtils.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE);
  }

  public static boolean hasGetTasksPermission(Context context) {
    return DeviceInfoUtils.hasPermission(context, Manifest.permission.GET_TASKS);
  }

  public static boolean hasWakeLockPermission(Context context) {
    return DeviceInfoUtils.hasPermission(context, Manifest.permission.WAKE_LOCK);
  }

  private static boolean hasInstallPackagesPermission(Context context) {
    // Below API 23 the check is skipped and the permission counts as present.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      boolean findRequestedPermission = false;
      try {
        PackageInfo packageInfo =
                context.getPackageManager()
                        .getPackageInfo(context.getPackageName(),
                                PackageManager.GET_PERMISSIONS);
        // Scans the manifest's requested permissions; if the package lookup fails, the flag stays
        // false and the method ends with the warning and false.
        for (String permission : packageInfo.requestedPermissions) {
          if ("android.permission.REQUEST_INSTALL_PACKAGES".equals(permission)) {
            findRequestedPermission = true;
            break;
          }
        }
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }

      // Both the manifest request and DeviceInfoUtils.hasPermission must hold, so, for example, a
      // requested permission that hasPermission rejects still returns false and logs the warning.
      boolean hasRequestedInstallPkgsPermission = findRequestedPermission && DeviceInfoUtils.hasPermission(context,
              "android.permission.REQUEST_INSTALL_PACKAGES");
      if (!hasRequestedInstallPkgsPermission) {
        Log.w("mz_mob_tag",
            "Manifest.permission#REQUEST_INSTALL_PACKAGES may not be declared in AndroidManifest.xml.");
      }
      return hasRequestedInstallPkgsPermission;
    }
    return true;
  }
}
