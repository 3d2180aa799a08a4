/*
 * Shows rewarded-video, banner and template-native ads from the Meizu ads SDK on top of a host
 * Activity, and reports rewarded-video results back to the game's JavaScript. preInit builds the
 * overlay views first, then init starts the SDK, and on success loads a rewarded video, one
 * express native ad and the banner. Load failures and closes schedule a reload on the main thread
 * after a delay. The banner's visibility is governed by two shared flags: one records that the
 * game asked for a banner, the other records a temporary hide such as around the splash screen.
 */
package fun.brariza.sdk.ad.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.meizu.ads.AdSDK;
import com.meizu.ads.AdSlot;
import com.meizu.ads.banner.BannerAd;
import com.meizu.ads.banner.BannerAdListener;
import com.meizu.ads.nativead2.ExpressNativeAd;
import com.meizu.ads.nativead2.ExpressNativeAdManager;
import com.meizu.ads.rewardvideo.RewardVideoAd;
import com.meizu.ads.rewardvideo.RewardVideoAdListener;
import com.umeng.analytics.MobclickAgent;

import fun.brariza.sdk.Config;
import fun.brariza.sdk.NativeAdManager;
import fun.brariza.sdk.NativeUtils;
import fun.brariza.sdk.ad.AdConstants;
import fun.brariza.sdk.ad.AdUtils;
import fun.brariza.sdk.ad.UIUtils;
import fun.brariza.sdk.ad.ZAdInterface;

import java.util.List;

/**
 * Holds the activity, overlay views, ad objects and cached native ads; all view work is pushed to
 * the main thread through AdUtils or runOnUiThread.
 */
public class ZAdImpl implements ZAdInterface {
    private Activity mActivity;
    /**
     * True while the game wants a banner; set by showBannerNoDelay and cleared by closeBanner.
     */
    private boolean mBannerShown = false;
    /**
     * True while the banner is suppressed by hideBanner; showBannerIfNeeded clears it and re-shows
     * only if mBannerShown is still set.
     */
    private boolean mBannerHidden = false;
    private BannerAd mBannerAd;
    private FrameLayout mBannerContainer;
    private RelativeLayout mAdContainer;
    private RewardVideoAd mRewardVideoAd;

    /**
     * Ads delivered by the last native load; null before the first load and after a load error,
     * which showInterstitialNoDelay treats as nothing to show.
     */
    private List<ExpressNativeAd> expressNativeAdList = null;

    private boolean loading = false;
    /**
     * Shared listener for the single rewarded-video instance created in init; every outcome except
     * show and click ends by scheduling a new load.
     */
    private RewardVideoAdListener rewardVideoAdListener = new RewardVideoAdListener() {
        @Override
        public void onAdLoaded() {
            loading = false;
            AdUtils.makeToast("魅族激励视频 onAdLoaded()");
            AdUtils.makeToast("[%s] rewarded #onAdLoaded: %s", Thread.currentThread().getName(), AdConstants.MEIZU_BANNER_AD_ID);
        }

        @Override
        public void onNoAd(int code, String msg) {
            // A no-fill result retries after 10 seconds rather than immediately, so a missing
            // inventory does not cause a tight request loop.
            loading = false;
            AdUtils.makeToast("魅族激励视频 onNoAd() code: " + code + " str: " + msg);
            AdUtils.runAfterOnMain(new Runnable() {
                @Override
                public void run() {
                    loadRewardedVideo();
                }
            }, Config.REWARDED_VIDEO_AD_FAIL_RETRY_INTERVAL);
        }

        @Override
        public void onAdShow() {
            AdUtils.makeToast("魅族激励视频 onAdShow()");
        }

        @Override
        public void onAdClicked() {
            AdUtils.makeToast("魅族激励视频 onAdClicked()");
        }

        @Override
        public void onAdClosed(boolean rewarded) {
            AdUtils.makeToast("魅族激励视频 onAdClosed() rewarded: " + rewarded);

            // The script defers the game callback with setTimeout 0 and passes the rewarded flag
            // literally, e.g. NativeAdCallback(true) when the user watched to the end.
            String script = "setTimeout(()=>{\n" +
                    "    if (window[\"NativeAdCallback\"] != null) {\n" +
                    "        window[\"NativeAdCallback\"](" + rewarded + ");\n" +
                    "    }\n" +
                    "},0);";
            Log.d("ZJSDK", script);
            // The same script goes to both the Cocos and Laya bridges, so whichever engine hosts
            // the game receives it.
            NativeUtils.invokeCocosJS(mActivity, script);
            NativeUtils.invokeLayaJS(mActivity, script);

            // A closed video cannot be shown again, so the next one is loaded 5 seconds later to
            // be ready for the following request.
            AdUtils.runAfterOnMain(new Runnable() {
                @Override
                public void run() {
                    loadRewardedVideo();
                }
            }, Config.REWARDED_VIDEO_AD_FINISH_RETRY_INTERVAL);
        }

        @Override
        public void onAdError(int code, String msg) {
            // Same 10-second retry as onNoAd.
            loading = false;
            AdUtils.makeToast("魅族激励视频 onAdError() code: " + code + " str: " + msg);
            AdUtils.runAfterOnMain(new Runnable() {
                @Override
                public void run() {
                    loadRewardedVideo();
                }
            }, Config.REWARDED_VIDEO_AD_FAIL_RETRY_INTERVAL);
        }
    };

    public ZAdImpl() {

    }

    public void appInit(Application application) {
    }

    /**
     * Must run before init's success callback, because initBannerAd hands mBannerContainer to the
     * BannerAd. Adds a full-screen RelativeLayout over the activity content, with a
     * bottom-centered FrameLayout for the banner inside it.
     */
    public void preInit(Activity activity) {
        mActivity = activity;
        mAdContainer = new RelativeLayout(mActivity);
        mAdContainer.setContentDescription("mAdContainer");
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mActivity.addContentView(mAdContainer, layoutParams);

        mBannerContainer = new FrameLayout(mActivity);
        mBannerContainer.setContentDescription("mBannerContainer");
        RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerLayoutParams.addRule(RelativeLayout.END_OF);
        mAdContainer.addView(mBannerContainer, bannerLayoutParams);

        // Starts invisible; only showBannerNoDelay or showNativeBanner make it visible.
        mBannerContainer.setVisibility(View.INVISIBLE);
    }

    private void initBannerAd(){
        // Creates the BannerAd only once; later calls, such as from closeBanner, reuse it and just
        // request a fresh load.
        if (mBannerAd == null) {
            AdSlot slot = new AdSlot.Builder()
                    .setBlockId(AdConstants.MEIZU_BANNER_AD_ID)
                    .setInterval(30)
                    .build();
            mBannerAd = new BannerAd(getActivity(), mBannerContainer, slot, new BannerAdListener() {

                @Override
                public void onAdLoaded() {
                    AdUtils.makeToast("[%s] banner #onAdLoaded: %s",
                            Thread.currentThread().getName(), AdConstants.MEIZU_BANNER_AD_ID);
                }

                @Override
                public void onNoAd(int code, String msg) {
                    AdUtils.makeToast(String.format("[%s] #onNoAd: %s code=%d, msg=%s",
                            Thread.currentThread().getName(), AdConstants.MEIZU_BANNER_AD_ID, code, msg));

                }

                @Override
                public void onAdClicked() {

                    AdUtils.makeToast(String.format("[%s] #onAdClicked: %s",
                            Thread.currentThread().getName(), AdConstants.MEIZU_BANNER_AD_ID));
                }

                @Override
                public void onAdShow() {
                    AdUtils.makeToast(String.format("[%s] #onAdShow: %s ",
                            Thread.currentThread().getName(), AdConstants.MEIZU_BANNER_AD_ID));
                }

                @Override
                public void onAdClosed() {
                    AdUtils.makeToast(String.format("[%s] #onAdClosed: %s ",
                            Thread.currentThread().getName(), AdConstants.MEIZU_BANNER_AD_ID));
                }

                @Override
                public void onAdError(int code, String msg) {

                    AdUtils.makeToast(String.format("[%s] #onAdError: %s code=%d, msg=%s",
                            Thread.currentThread().getName(), AdConstants.MEIZU_BANNER_AD_ID, code, msg));
                }
            });
        }
        // Runs on every call, so closing the banner also fetches the next creative.
        mBannerAd.loadAd();
    }

    /**
     * Stores the activity and starts the SDK with the application object; all ads are created only
     * in onSuccess, so before that the ad fields stay null.
     */
    public void init(final Activity activity) {
        mActivity = activity;
        AdSDK.init(NativeAdManager.application, AdConstants.MEIZU_APP_KEY, new AdSDK.InitCallback() {
            @Override
            public void onSuccess() {
                AdUtils.makeToast("魅族激励视频广告初始化成功");
                // The rewarded ad is bound to the activity passed to init, captured as final for
                // this callback.
                mRewardVideoAd = new RewardVideoAd(activity, AdConstants.MEIZU_REWARED_VIDEO_AD_ID, rewardVideoAdListener);

                AdUtils.makeToast("魅族激励视频广告初始化");
                // Order matters here: mRewardVideoAd must exist before loadRewardedVideo calls
                // loadAd on it.
                loadRewardedVideo();
                loadNativeAd();
                initBannerAd();
            }

            @Override
            public void onError(int code, String message) {
                AdUtils.makeToast("魅族激励视频广告初始化失败");
            }
        });
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Hides the banner through the shared NativeAdManager instance and opens CSJSplashActivity;
     * entryFromSplash is the counterpart that restores the banner on return.
     */
    public void jumpToSplash() {
        // Prints the caller's stack trace to the log to show where the splash was triggered from.
        new Throwable().printStackTrace();
        NativeAdManager.instance.hideBanner();
        AdUtils.makeToast("Jump To Splash");
        Intent intent = new Intent(mActivity, CSJSplashActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * Clears the hidden flag and re-shows the banner only if the game had requested one before the
     * splash.
     */
    public void entryFromSplash() {
        showBannerIfNeeded();
    }

    /**
     * Sets loading before the request; the rewarded listener clears it on load, no-fill or error.
     */
    public void loadRewardedVideo() {
        loading = true;
        mRewardVideoAd.loadAd();
        AdUtils.makeToast("魅族激励视频广告加载");
    }

    /**
     * Returns false until init has succeeded and the SDK reports a loaded video, so callers can
     * check this before showAd.
     */
    public boolean rewardVideoReady() {
        boolean ready = false;
        if (mRewardVideoAd != null && mRewardVideoAd.isReady()) {
            ready = true;
        }
        AdUtils.makeToast("魅族激励视频广告加载成功？ " + ready);
        return ready;
    }

    /**
     * Shows on the UI thread. The label argument does not influence which ad is shown.
     */
    public void showRewardedVideo(String label) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRewardVideoAd.showAd(mActivity);
            }
        });
    }

    public void showBanner() {
        showBannerNoDelay();
    }

    public void showNativeBanner() {
        AdUtils.makeToast("showNativeBanner");
        // Inflates the layout named native_banner, looked up by name through AdUtils, without
        // attaching it yet so the size below can be applied.
        View view = LayoutInflater.from(mActivity).inflate(AdUtils.getResByName("layout", "native_banner"), mBannerContainer, false);

        int screenWidthPx = NativeAdManager.activity.getResources().getDisplayMetrics().widthPixels;
        int screenHeightPx = NativeAdManager.activity.getResources().getDisplayMetrics().heightPixels;
        AdUtils.makeToast("显示 Banner screenWidthPx = ", screenWidthPx);
        // In landscape the banner takes half the screen width, e.g. 1920x1080 gives 960 px, while
        // portrait 1080x1920 keeps 1080 px.
        if (screenWidthPx > screenHeightPx) {
            screenWidthPx /= 2;
        }
        // Height is a quarter of the chosen width, a 4:1 strip: 960 gives 240 px and 1080 gives
        // 270 px.
        int adHeightPx = screenWidthPx / 4;

        AdUtils.makeToast("显示 Banner adWidthPx = ", screenWidthPx);

        RelativeLayout.LayoutParams adContainerLayoutParams = new RelativeLayout.LayoutParams(screenWidthPx, adHeightPx);
        mBannerContainer.removeAllViews();
        mBannerContainer.addView(view, adContainerLayoutParams);
        mBannerContainer.setVisibility(View.VISIBLE);
    }

    public void loadNativeBanner() {
    }

    /**
     * Requests one template native ad at an accepted width of 300 with wrap-content height,
     * caching the result for showInterstitialNoDelay.
     */
    public void loadNativeAd() {
        int screenWidthPx = NativeAdManager.activity.getResources().getDisplayMetrics().widthPixels;
        int screenHeightPx = NativeAdManager.activity.getResources().getDisplayMetrics().heightPixels;
        int adHeightPx = screenWidthPx / 2 / 4;
        float adWidthDp = UIUtils.getScreenWidthDp(getActivity());
        AdSlot adSlot = new AdSlot.Builder()
                .setBlockId(AdConstants.MEIZU_NATIVE_AD_ID)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, ViewGroup.LayoutParams.WRAP_CONTENT)
                .build();

        ExpressNativeAdManager adManager = new ExpressNativeAdManager(getActivity(), adSlot,
                new ExpressNativeAd.NativeAdLoadListener() {
                    @Override
                    public void onAdLoaded(List<ExpressNativeAd> ads) {
                        // Replaces any earlier list, so showInterstitialNoDelay always uses the
                        // newest delivery.
                        expressNativeAdList = ads;
                        AdUtils.makeToast("[%s] native #onAdLoaded: %s", Thread.currentThread().getName(), AdConstants.MEIZU_BANNER_AD_ID);
                    }

                    @SuppressLint("DefaultLocale")
                    @Override
                    public void onAdError(int code, String msg) {
                        AdUtils.makeToast("模板原生加载失败：%d:%s", code, msg);
                        // Clearing the list makes showInterstitialNoDelay skip showing until the
                        // retry 10 seconds later succeeds.
                        expressNativeAdList = null;
                        AdUtils.runAfterOnMain(new Runnable() {
                            @Override
                            public void run() {
                                loadNativeAd();
                            }
                        }, 10 * 1000);
                    }
                });
        adManager.loadAd();
    }

    public void showNative() {
    }

    public void showNative(int dock) {
    }

    public void showNative(float x, float y) {
    }

    public void closeNative() {
    }

    /**
     * Records the request first, so a banner asked for while hidden appears later through
     * showBannerIfNeeded.
     */
    public void showBannerNoDelay() {
        AdUtils.makeToast("显示 Banner");
        MobclickAgent.onEvent(NativeAdManager.activity, "ZJ", "mz_showBannerNoDelay");
        mBannerShown = true;
        // While hidden, only the flag changes; nothing is drawn.
        if (!mBannerHidden) {
            AdUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    // mBannerAd is null until init succeeds, so early calls only set the flag.
                    if (null != mBannerAd) {
                        AdUtils.makeToast("Banner.showAd()");
                        mBannerAd.showAd();
                        mBannerContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Clears the request flag, hides the container and calls initBannerAd, which reloads the
     * existing banner so a fresh one is ready next time.
     */
    public void closeBanner() {
        AdUtils.makeToast("关闭 Banner");
        mBannerShown = false;
        AdUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (null != mBannerAd) {
                    mBannerContainer.setVisibility(View.INVISIBLE);
                    initBannerAd();
                }
            }
        });
    }

    /**
     * Called on return from the splash screen; shows the banner again only if one was requested
     * and not closed meanwhile.
     */
    public void showBannerIfNeeded() {
        mBannerHidden = false;
        if (mBannerShown) {
            showBanner();
        }
    }

    /**
     * Sets the hidden flag without touching mBannerShown, so the banner request survives the hide.
     */
    public void hideBanner() {
        AdUtils.makeToast("隐藏 Banner");
        mBannerHidden = true;
        AdUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                mBannerContainer.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void showInterstitial() {
        AdUtils.makeToast("showInterstitial()");
        showInterstitialNoDelay();
    }

    /**
     * Uses a cached template native ad as the interstitial, centered over the game in the
     * full-screen container.
     */
    public void showInterstitialNoDelay() {
        AdUtils.makeToast("showInterstitialNoDelay()");
        AdUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                int screenWidthPx = NativeAdManager.activity.getResources().getDisplayMetrics().widthPixels;
                int screenHeightPx = NativeAdManager.activity.getResources().getDisplayMetrics().heightPixels;
                int adHeightPx = screenWidthPx / 2 / 4;

                // -1 marks no list at all, 0 an empty delivery; both skip showing, so nothing
                // appears until a load succeeds.
                int expressSize = -1;
                if (expressNativeAdList != null) {
                    expressSize = expressNativeAdList.size();
                }
                AdUtils.makeToast("Express Native Ads load success. %d", expressSize);
                if (expressSize > 0) {
                    ExpressNativeAd adItem = expressNativeAdList.get(0);
                    // Child 0 is the banner container, which stays; the views after it are ads.
                    mAdContainer.removeViews(1, mAdContainer.getChildCount() - 1);
                    // The listener is set before render so render success or failure is reported
                    // to it.
                    adItem.setInteractionListener(new ExpressNativeAd.NativeAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            AdUtils.makeToast("native #onAdShow");
                        }

                        @Override
                        public void onAdClick() {
                            AdUtils.makeToast("native #onAdClick");
                        }

                        @Override
                        public void onRenderFail(int code, String msg) {
                            AdUtils.makeToast("native #onRenderFail : " + code + ", " + msg);
                            // A failed render triggers a fresh native load after 10 seconds; the
                            // failed item stays cached until that load replaces it.
                            AdUtils.runAfterOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    loadNativeAd();
                                }
                            }, 10 * 1000);
                        }

                        @Override
                        public void onRenderSuccess() {
                            AdUtils.makeToast("native #onRenderSuccess");
                        }

                        // Closing clears the ad from the container and reloads 5 seconds later so
                        // the next call has a new ad.
                        @Override
                        public void onAdClosed() {
                            AdUtils.makeToast("#onAdClosed");
                            if (mAdContainer.getChildCount() > 1) {
                                mAdContainer.removeViews(1, mAdContainer.getChildCount() - 1);
                            }
                            AdUtils.runAfterOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    loadNativeAd();
                                }
                            }, 5 * 1000);
                        }
                    });
                    if (mAdContainer.getChildCount() > 1) {
                        mAdContainer.removeViews(1, mAdContainer.getChildCount() - 1);
                    }
                    View mediaView = adItem.getMediaView();
                    // An Android View can have only one parent, so the media view is detached from
                    // any earlier container before being added here again.
                    if (mediaView.getParent() != null) {
                        ViewGroup parentView = (ViewGroup) mediaView.getParent();
                        parentView.removeView(mediaView);
                    }
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Centers the ad in the full-screen container and makes the container visible
                    // before the view is added and rendered.
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mAdContainer.setVisibility(View.VISIBLE);
                    mAdContainer.addView(mediaView, layoutParams);
                    // Render runs after the view is attached; its outcome arrives through
                    // onRenderSuccess or onRenderFail.
                    adItem.render();
                }
            }
        });
    }

    public void closeInterstitial() {
    }

    public void showFullscreenAd() {
    }
}
