/*
 * Adapts the openadsdk express banner to the BannerAdapter contract. load checks the keys, waits
 * for the banner container to be laid out, sizes an AdSlot from it and requests one ad.
 * LoadListener keeps the first ad, binds the interaction listener and renders it. A successful
 * render stores the view and reports status 11, which show requires before it attaches the view;
 * the dislike callbacks and destroy later empty the container or release the ad. These callbacks
 * share the fields, so a load has to finish rendering before show can succeed.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class ToutiaoBannerPlatform extends BannerAdapter {

	private static final String logTag = "MeiZuAds_" + ToutiaoBannerPlatform.class.getSimpleName();
	/**
	 * Built in the constructor and rebuilt in load, so each request uses the size measured for
	 * that load.
	 */
	private AdSlot adSlot;

	/**
	 * Filled by measureBanner from the container; both stay 0 until the first load's posted
	 * runnable runs.
	 */
	private int adWidth;
	private int adHeight;
	/**
	 * Passed as the second argument to ToutiaoSdkHelper.initAndGetAdManager; set to the app name
	 * on the first load and kept for later loads.
	 */
	private String appName;
	/**
	 * Created on the first load that gets a manager and reused by every later load of this
	 * adapter.
	 */
	private TTAdNative adNative;
	private TTAdManager adManager;
	/**
	 * Set only in onRenderSuccess; show attaches nothing while it is null.
	 */
	private View adView;
	private TTNativeExpressAd expressAd;
	/**
	 * Set just before render() so the render callbacks log how long rendering alone took, in
	 * milliseconds.
	 */
	private long loadStartTime;

	public ToutiaoBannerPlatform() {
		// adWidth and adHeight are still 0 here, so this slot carries no size; load replaces it
		// before any request is made.
		adSlot = new AdSlot.Builder()
				.setCodeId(getBlockId())
				.setSupportDeepLink(true)
				.setAdCount(1)
				.setExpressViewAcceptedSize(adWidth, adHeight)
				.setImageAcceptedSize(640, 320)
				.setUserID("user123")
				.build();
	}

	@Override
	public String getNetworkName() {
		return "Toutiao";
	}

	@Override
	public boolean isAvailable() {
		return ToutiaoSdkHelper.isAvailable();
	}

	@Override
	public String getSdkVersion() {
		return "3.2.5.1";
	}

	@Override
	public void load(@NonNull final Activity activity) {
		// Missing credentials fail the load at once with status 12 and no request; the message
		// shows both values as given.
		if (TextUtils.isEmpty(getAppKey()) || TextUtils.isEmpty(getBlockId())) {
			String errorMessage = "NullParams : [appKey=" + getAppKey() + "thirdBlockId=" + getBlockId() + "]";
			AdLogger.warn(errorMessage);
			setStatus(12, errorMessage);
			return;
		}
		AdLogger.debug(logTag, String.format ("[Toutiao] Load banner ad tpAppKey=%s, tpBlockId=%s", getAppKey(), getBlockId()));
		reportStatus(10);
		if (StringUtils.isBlank(appName)){
			appName = AppUtils.getAppName(activity);
		}
		AdLogger.verbose("TT Start time : " + System.nanoTime());
		final ViewGroup container = getRequest().getContainer();
		// The container size is only known after layout, so measure and load once it has been posted
		container.post(new Runnable() {
			@Override
			public void run() {
				measureBanner(container);
				AdLogger.debug(logTag, "BannerWidth: " + adWidth + ", BannerHeight: " + adHeight);
				// A null manager from the helper ends this load with status 12 instead of a
				// request.
				adManager = ToutiaoSdkHelper.initAndGetAdManager(getAppKey(), appName, activity.getApplicationContext());
				if (null != adManager) {
					if (null == adNative) {
						adNative = adManager.createAdNative(activity);
					}
					// Rebuilt with the width and height just measured, replacing the size-less
					// slot from the constructor.
					adSlot = new AdSlot.Builder()
							.setCodeId(getBlockId())
							.setSupportDeepLink(true)
							.setAdCount(1)
							.setExpressViewAcceptedSize(adWidth, adHeight)
							.setImageAcceptedSize(640, 320)
							.setUserID("user123")
							.build();
					adNative.loadBannerExpressAd(adSlot, new LoadListener());
					reportEvent("03");
				} else {
					setStatus(12, "Ad platform is not available.");
				}
			}
		});
	}

	/**
	 * Converts the container's pixel size for the slot, with fallbacks. A container not yet sized
	 * (width 0) gives 320 and a zero height gives 50. A width wider than the screen is clamped, so
	 * 400 on a screen 360 wide becomes 360.
	 */
	private void measureBanner(ViewGroup adContainer) {
		adWidth = DensityUtils.px2dp(adContainer.getContext(), adContainer.getWidth());
		adHeight = DensityUtils.px2dp(adContainer.getContext(), adContainer.getHeight());
		if (adWidth <= 0) {
			adWidth = 320;
		} else {
			int maxWidth = (int) DisplayUtils.getScreenWidthDp(adContainer.getContext());
			if (adWidth > maxWidth) {
				adWidth = maxWidth;
			}
		}
		if (adHeight <= 0) {
			adHeight = 50;
		}
	}

	@Override
	public void show(@NonNull final ViewGroup container, @NonNull final Activity activity) {
		// Within this class only onRenderSuccess reports status 11, so showing before a render
		// finishes fails with status 14 and leaves the container untouched.
		if (getStatus() != 11 || expressAd == null) {
			AdLogger.warn(logTag, "AD is no ready, but call show");
			setStatus(14, "AD is no ready, but call show");
			return;
		}
		AdLogger.debug(logTag, String.format ("[Toutiao] Show banner ad tpAppKey=%s, tpBlockId=%s", getAppKey(), getBlockId()));
		MainThreadPoster.post(new Runnable() {
			@Override
			public void run() {
				// adView is checked on the main thread rather than in the guard above; if it is
				// still null the show fails with status 14.
				if (adView == null) {
					AdLogger.warn(logTag, "AD is ready, but view is null");
					setStatus(14, "AD is ready, but view is null");
					return;
				}
				// Refusing or picking a dislike reason empties the container and reports event 07
				// and status 16, the same pair destroy reports; cancelling only logs.
				expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
					@Override
					public void onCancel() {
						AdLogger.debug(logTag, "TTBanner #onCancel");
					}

					@Override
					public void onRefuse() {
						AdLogger.debug(logTag, "TTBanner #onRefuse");
						container.removeAllViews();
						reportEvent("07");
						reportStatus(16);
					}

					@Override
					public void onSelected(int position, String value) {
						AdLogger.debug(logTag, "TTBanner #onSelected : " + value);
						container.removeAllViews();
						reportEvent("07");
						reportStatus(16);
					}
				});
				reportEvent("14");
				// Old children go first so the container holds only this banner, which fills it in
				// both directions.
				container.removeAllViews();
				container.setVisibility(View.VISIBLE);
				container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
		});
	}

	/**
	 * Must run before render() so the render result reaches these callbacks. Clicks and
	 * impressions are reported from here, and a failed render turns the load into status 12.
	 */
	private void bindInteractionListener(TTNativeExpressAd ad) {
		ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
			@Override
			public void onAdClicked(View view, int type) {
				AdLogger.debug(logTag, "onAdClicked, type is " + type);
				reportEvent("06");
				reportInteraction();
			}

			@Override
			public void onAdShow(View view, int type) {
				AdLogger.debug(logTag, "onAdShow, type is " + type);
				reportEvent("05");
				reportStatus(13);
			}

			@Override
			public void onRenderFail(View view, String msg, int code) {
				AdLogger.warn(logTag, "render fail:" + (System.currentTimeMillis() - loadStartTime));
				setStatus(12, "Ad loadAd success, but ad render failed.");
			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				String logMessage = "render suc:" + (System.currentTimeMillis() - loadStartTime) + ", width=" + width + ", height=" + height;
				AdLogger.debug(logTag, logMessage);
				adView = view;
				reportEvent("04");
				reportStatus(11);
			}
		});
		// 4: download-type interaction
		if (ad.getInteractionType() != 4) {
			return;
		}
		// Every download callback is empty, so download progress is neither logged nor reported.
		ad.setDownloadListener(new TTAppDownloadListener() {
			@Override
			public void onIdle() {
			}

			@Override
			public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
			}

			@Override
			public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
			}

			@Override
			public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
			}

			@Override
			public void onInstalled(String fileName, String appName) {
			}

			@Override
			public void onDownloadFinished(long totalBytes, String fileName, String appName) {
			}
		});
	}

	@Override
	public void destroy() {
		// Releases the ad if one loaded, then reports event 07 and status 16 even when no ad was
		// ever loaded.
		if (expressAd != null) {
			expressAd.destroy();
		}
		reportEvent("07");
		reportStatus(16);
	}

	class LoadListener implements TTAdNative.NativeExpressAdListener {

		private LoadListener() {
		}

		@Override
		public void onError(int errorCode, String msg) {
			// 40018 gets an extra error log naming a package mismatch; every error then fails the
			// load with status 12 and the library's message.
			if (errorCode == 40018) {
				Log.e("mz_mob_tag", "Toutiao: The package names do not match." + msg);
			}
			AdLogger.warn(logTag, "onError, errorCode " + errorCode + ", msg " + msg);
			setStatus(12, msg);
		}

		@Override
		public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
			AdLogger.debug(logTag, "#onNativeExpressAdLoad " + ads);
			// A null or empty list fails the load; otherwise only the first ad is used, matching
			// the slot's ad count of 1.
			if (ads == null || ads.size() == 0) {
				setStatus(12, "Ad loadAd method is invoked, but ad data list is empty.");
				return;
			}
			expressAd = ads.get(0);
			expressAd.setSlideIntervalTime(getRefreshInterval());
			bindInteractionListener(expressAd);
			loadStartTime = System.currentTimeMillis();
			expressAd.render();
		}
	}
}
