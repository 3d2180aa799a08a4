/*
 * Static helpers for the SDK: posting work to the main thread, debug messages gated by the Config
 * flags, and finding the app's generated resource IDs by name through reflection.
 */
package fun.brariza.sdk.ad;

import android.os.Handler;
import android.os.Looper;

import fun.brariza.sdk.Config;
import fun.brariza.sdk.NativeAdManager;
import fun.brariza.sdk.NativeUtils;
import fun.brariza.sdk.ZLog;

public class AdUtils {
	public static void runAfterOnMain(Runnable runnable, int millis) {
		// A new Handler on the main looper is made on each call, and the runnable runs no sooner
		// than millis milliseconds later.
		new Handler(Looper.getMainLooper()).postDelayed(runnable, millis);
	}

	public static void runOnMain(Runnable runnable){
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static void makeToast(String msg) {
		if (Config.TOAST_DEBUG) {
			NativeUtils.showToast(msg);
		}
		// The two flags are checked separately, so a message can be toasted, logged, both or
		// neither.
		if (Config.LOG_DEBUG) {
			ZLog.log(msg);
		}
	}

	public static void makeToast(String format, Object... args) {
		makeToast(String.format(format, args));
	}

	public static int getResByName(String className, String resName) {
		try {
			// For example ("layout", "activity_splash_ad") loads <package>.R$layout and reads that
			// static field; any failure, such as a missing class or field, falls to the catch and
			// returns 0.
			Class<?> cls = Class.forName(NativeAdManager.application.getPackageName() + ".R$" + className);
			return cls.getField(resName).getInt(cls);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
