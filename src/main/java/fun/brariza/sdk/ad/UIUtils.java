/*
 * Exposes DisplayUtils' screen width in dp to this package's ad code.
 */
package fun.brariza.sdk.ad;

import android.app.Activity;

import com.meizu.comm.core.DisplayUtils;

public class UIUtils {
	public static float getScreenWidthDp(Activity activity) {
		return DisplayUtils.getScreenWidthDp(activity);
	}
}
