/*
 * Full-screen splash activity: on create it sets its layout, logs device details and builds a
 * SplashAd in its container, using AdConstants.MEIZU_SPLASH_AD_ID and itself as the ad listener.
 * After that the ad callbacks drive it: a close or an error calls next(), which finishes this
 * activity and calls NativeAdManager.instance.entryFromSplash(). Back and home key presses are
 * consumed while it is open. A permission-result path can also start the ad fetch, or instead open
 * the app's settings page and finish without calling next().
 */
package fun.brariza.sdk.ad.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.meizu.ads.splash.SplashAd;
import com.meizu.ads.splash.SplashAdListener;

import fun.brariza.sdk.NativeAdManager;
import fun.brariza.sdk.R;
import fun.brariza.sdk.ad.AdConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 开屏广告Activity
 */
public class CSJSplashActivity extends Activity implements SplashAdListener {
	private static final String TAG = "ZJSDK";
	private ViewGroup mAdContainer;
	private SplashAd mSplashAd;
	private Button mSkipView;
	private static final String SKIP_TEXT = "跳过 | %d";
	/**
	 * Checked in onRequestPermissionsResult so that results for any other request code are
	 * ignored.
	 */
	private static final int REQUEST_PERMISSIONS_CODE = 100;
	private List<String> mNeedRequestPMSList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, and mAdContainer must be found before
		// fetchSplashAd, which hands it to the ad.
		setContentView(R.layout.activity_splash_ad);
		mAdContainer = findViewById(R.id.container);
		Log.e(TAG, "brand:" + Build.BRAND);
		Log.e(TAG, "model:" + Build.MODEL);
		Log.e(TAG, "version:" + Build.VERSION.RELEASE);
		Log.e(TAG, "build-id:" + Build.ID);
		fetchSplashAd();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v(TAG, "on resume.");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.v(TAG, "on pause.");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes these keys, so they do not close the activity before an ad
		// callback does.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 检查并申请所需权限，全部已授权时直接拉取开屏广告
	private void checkAndRequestPermissions() {
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
		}
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (mNeedRequestPMSList.size() == 0) {
			fetchSplashAd();
		} else {
			String[] permissions = new String[mNeedRequestPMSList.size()];
			mNeedRequestPMSList.toArray(permissions);
			ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS_CODE);
		}
	}

	private boolean hasNecessaryPMSGranted() {
		return ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == REQUEST_PERMISSIONS_CODE) {
			// Checks both permissions again instead of reading grantResults, so granting only one
			// of them still counts as denied.
			if (hasNecessaryPMSGranted()) {
				fetchSplashAd();
			} else {
				Toast.makeText(this, "应用缺少SDK运行必须的READ_PHONE_STATE、WRITE_EXTERNAL_STORAGE两个权限！请点击\"应用权限\"，打开所需要的"
						+ "权限。", Toast.LENGTH_LONG).show();
				// Opens this app's details page in system settings and then finishes without
				// calling next(), so the app is not entered on this path.
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.parse("package:" + getPackageName()));
				startActivity(intent);
				finish();
			}
		}
	}

	private void next() {
		// Finishing first means the splash activity is already closing when entryFromSplash moves
		// on.
		finish();
		NativeAdManager.instance.entryFromSplash();
	}

	@Override
	public void onAdLoaded() {
		Log.v(TAG, "#onAdLoaded ");
	}

	@Override
	public void onAdShow() {
		Log.v(TAG, "onAdShow ");
	}

	@Override
	public void onTick(long millisUntilFinished) {
		Log.e("AdSDK", "onTick : " + millisUntilFinished);
		//显示跳过倒计时
		if (mSkipView != null) {
			// Integer division runs before rounding: 4300 ms gives 4300 / 1000 = 4, so %d becomes
			// 4.
			mSkipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000)));
			mSkipView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAdClicked() {
		Log.v(TAG, "onAdClicked ");
	}

	/**
	 * 开屏页面关闭
	 */
	@Override
	public void onAdClosed(int code) {
		Log.v(TAG, "onAdClosed: " + code);
		next();
	}

	/**
	 * 开屏广告发生错误
	 */
	@Override
	public void onAdError(int code, String message) {
		Log.v(TAG, "onAdError: " + code + "   " + message);
		Toast.makeText(getContext(), "开屏广告失败: " + message, Toast.LENGTH_LONG).show();
		// If onAdClosed already ran next(), the activity is finishing and this guard stops a
		// second entryFromSplash call.
		if (!isFinishing()) {
			next();
		}
	}


	private Context getContext() {
		return this;
	}

	/**
	 * 请求广告
	 */
	private void fetchSplashAd() {
		// Reads MEIZU_SPLASH_AD_ID at this moment, so a value assigned later does not affect this
		// ad; this activity is passed both as the host and as the listener, and null fills the
		// third argument.
		mSplashAd = new SplashAd(this, mAdContainer, null, AdConstants.MEIZU_SPLASH_AD_ID, this);
	}
}
