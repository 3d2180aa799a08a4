/*
 * Loads Mintegral native ads for one slot and wraps each returned Campaign in a
 * MintegralExpressNativeAdInstance. load checks the app key and position, keeps the activity
 * weakly, and initializes the SDK through MintegralSdkHelper. Only after that succeeds does it
 * build a MtgNativeHandler with fixed properties and start loading. The handler's listener turns
 * load results into AdEvents for the parent listener, and forwards impressions and clicks to
 * per-campaign interaction listeners kept in listenerMap. Instances call registerView and
 * unregisterView back on this adapter, so rendering works only once SDK init has created the
 * handler.
 */
package com.meizu.comm.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.meizu.ads.AdSlot;
import com.meizu.ads.nativead2.ExpressNativeAd;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MintegralExpressNativeAdAdapter extends BaseExpressNativeAdAdapter<ExpressNativeAd> {
    /**
     * Requested ad count (3), shared by the load properties and the preload map so that both ask
     * for the same number.
     */
    private static final Object AD_NUM = 3;
  /**
   * Held weakly so that loaded ads do not keep the activity alive; getActivity returns null once
   * the activity is collected.
   */
  private WeakReference<Activity> activityRef;
  /**
   * Created only inside the SDK init success callback; until then it is null, which makes
   * registerView return false and unregisterView do nothing.
   */
  private MtgNativeHandler nativeHandler;
  /**
   * Campaign most recently registered for display; onLoggingImpression receives no campaign, so it
   * uses this one to find the listener to notify.
   */
  private Campaign shownCampaign;

  @Override
  public void load(Activity context, AdSlot slot) {
    super.load(context, slot);
    AdLogger.info("Contoso_ExpressMintegralNativeAdAdapter",
        "[Mintegral] Start to load express native ad: AppKey=" + getAppId() + "， TPBlockId=" + getPosition());
    final AdEventListener adapterListener = getParentListener();
    // A null slot or an empty app key or position fails fast with event type -1 and error 4001
    // before any SDK call, and the activity is not stored.
    if (slot == null || TextUtils.isEmpty(getAppId()) || TextUtils.isEmpty(getPosition())) {
      AdLogger.warn("NullParams : [appKey=" + getAppId() + "thirdBlockId=" + getPosition() + "]");
      setStatus(5);
      if (adapterListener != null) {
        adapterListener.onEvent(new AdEvent(-1, new AdError2(4001, "Invalid arguments.")));
      }
      return;
    }
    activityRef = new WeakReference<>(context);
    setBlockId(slot.getBlockId());
    setStatus(1);
    reportEvent("03");
    // Handler setup and load sit inside onSuccess because the SDK must be initialized first; an
    // init failure reports error 100101 with the SDK's code and message.
    MintegralSdkHelper.getInstance().initSdk(context, getAppId(), getSubChannel(), new SdkInitCallback() {
      @Override
      public void onSuccess() {
        // Properties start from the SDK's defaults for this position and then get fixed layout,
        // count and video size values.
        final Map<String, Object> properties = MtgNativeHandler.getNativeProperties(getPosition());
        properties.put("layout_type", 0);
        properties.put("ad_num", AD_NUM);                // Ad count
        properties.put("native_video_width", 720);
        properties.put("native_video_height", 480);
        properties.put("videoSupport", true);

        // Initial native handler
        nativeHandler = new MtgNativeHandler(properties, context);
        nativeHandler.setAdListener(new NativeListener.NativeAdListener() {
          @Override
          public void onAdLoaded(List<Campaign> list, int i) {
            // Each campaign becomes one instance, with this adapter passed both as owner and as
            // event listener; a null or empty list is reported as event type 2 with error 100105
            // instead of success.
            if (list != null && list.size() > 0) {
              setStatus(3);
              reportEvent("04");
              setStatus(4);
              final int adInstanceCount = list.size();
              final List<ExpressNativeAd> instances = new ArrayList<>(adInstanceCount);
              for (Campaign campaign : list) {
                final MintegralExpressNativeAdInstance adInstance = new MintegralExpressNativeAdInstance(MintegralExpressNativeAdAdapter.this, campaign, MintegralExpressNativeAdAdapter.this);
                instances.add(adInstance);
              }
              // The list is stored before the success event, so the parent can fetch the ads while
              // it handles that event.
              setAdList(instances);
              if (adapterListener != null) {
                adapterListener.onEvent(new AdEvent(1, MintegralExpressNativeAdAdapter.this));
              }
            } else {
              AdLogger.error("Contoso_ExpressMintegralNativeAdAdapter", "[TouTiao] load express native ad success, but ad instance list is empty");
              setStatus(5);
              if (adapterListener != null) {
                adapterListener.onEvent(new AdEvent(2, new AdError2(100105, "Third-party ad platform load ad success, but ad data list is empty.")));
              }
            }
            // Runs after both the non-empty and the empty result, so every onAdLoaded call
            // triggers another preload for this position.
            preloadAd();
          }

          @Override
          public void onLoggingImpression(int i) {
            AdLogger.debug("Contoso_ExpressMintegralNativeAdAdapter", "#onLoggingImpression Display ads success..." + i);
            reportEvent("05");
            // If registerView has never succeeded, shownCampaign is null and no listener is found,
            // so only the event report happens.
            final ExpressNativeAd.NativeAdInteractionListener interactionListener = listenerMap.get(shownCampaign);
            if (interactionListener != null) {
              interactionListener.onAdShow();
            }
          }

          @Override
          public void onAdFramesLoaded(List<Frame> list) {
            AdLogger.debug("Contoso_ExpressMintegralNativeAdAdapter", "#onAdFramesLoaded click ads success...");
          }

          @Override
          public void onAdLoadError(String errMsg) {
            AdLogger.error("Contoso_ExpressMintegralNativeAdAdapter", "[Mintegral] load express native ad failed, " + errMsg);
            setStatus(5);
            if (adapterListener != null) {
              adapterListener.onEvent(new AdEvent(2, new AdError2(100102, "Third-party ad platform load ad failed.")));
            }
          }

          @Override
          public void onAdClick(Campaign campaign) {
            AdLogger.debug("Contoso_ExpressMintegralNativeAdAdapter", "#onAdClick click ads success...");
            reportEvent("06");
            // Clicks carry their own campaign, so the listener lookup does not depend on
            // shownCampaign.
            final ExpressNativeAd.NativeAdInteractionListener interactionListener = listenerMap.get(campaign);
            if (interactionListener != null) {
              interactionListener.onAdClick();
            }
          }
        });
        nativeHandler.load();
      }

      @SuppressLint("DefaultLocale")
      @Override
      public void onFailure(int errorCode, String errorMsg) {
        AdLogger.error("Contoso_ExpressMintegralNativeAdAdapter", String.format("[Mintegral] Init SDK failed, %d:%s", errorCode, errorMsg));
        setStatus(5);
        if (adapterListener != null) {
          adapterListener.onEvent(new AdEvent(2, new AdError2(100101, String.format("ErrorCode=%s, ErrorMessage=%s", errorCode, errorMsg))));
        }
      }
    });
  }

    /**
     * Asks the SDK to preload another batch with the same settings as load; here the unit id is
     * put into the map directly instead of coming from getNativeProperties.
     */
    private void preloadAd() {
      MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
      Map<String, Object> preloadMap = new HashMap<>();
      preloadMap.put("layout_type", 0);
      preloadMap.put("unit_id", getPosition());
      preloadMap.put("ad_num", AD_NUM);
      preloadMap.put("native_video_width", 720);
      preloadMap.put("native_video_height", 480);
      preloadMap.put("videoSupport", true);
      sdk.preload(preloadMap);
    }

  /**
   * Unregister view
   */
  void unregisterView(View view, Campaign campaign) {
    // Calling this before the SDK has finished initializing does nothing, because no handler
    // exists yet.
    if (nativeHandler != null) {
      nativeHandler.unregisterView(view, campaign);
    }
  }

  /**
   * Register view
   */
  boolean registerView(View mediaView, List<View> clickableViewList, Campaign campaign) {
    // Returns true only when the handler exists and registration does not throw; any Throwable is
    // printed and turned into false, which the instance reports as a render failure. shownCampaign
    // changes only on success.
    try {
      if (nativeHandler != null) {
        nativeHandler.registerView(mediaView, clickableViewList, campaign);
        shownCampaign = campaign;
        return true;
      } else {
        return false;
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public boolean isAvailable() {
    // Availability comes from the SDK helper, not from whether this adapter has loaded anything.
    return MintegralSdkHelper.isAvailable();
  }

  @Override
  String getSdkVersion() {
    // The reported version is a fixed string and is not read from the SDK at runtime.
    return "10.2.4";
  }

  @Override
  Activity getActivity() {
    // Null when load never passed validation or the activity has been garbage-collected.
    return activityRef != null ? activityRef.get() : null;
  }
}
