/*
 * Loads TouTiao express native ads for one slot and wraps each returned TTNativeExpressAd in a
 * TouTiaoExpressNativeAdInstance. load checks the app key and position, keeps the activity weakly,
 * and normalizes the accepted view size. It then gets an ad manager from ToutiaoSdkHelper and
 * requests ads with a TouTiao AdSlot built from the position, the caller's ad count and that size.
 * The listener stores the instance list and sends event type 1 to the parent listener, while each
 * failure path sends event type 2 with its own error code.
 */
package com.meizu.comm.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.meizu.ads.AdSlot;
import com.meizu.ads.nativead2.ExpressNativeAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TouTiaoExpressNativeAdAdapter extends BaseExpressNativeAdAdapter<ExpressNativeAd> {
  private WeakReference<Activity> activityRef;

  @SuppressLint("DefaultLocale")
  @Override
  public void load(Activity context, AdSlot slot) {
    super.load(context, slot);
    AdLogger.info("Contoso_ExpressTTNativeAdAdapter",
            "[TouTiao] Start to load express native ad: AppKey=" + getAppId() + "， TPBlockId=" + getPosition());
    final AdEventListener adapterListener = getParentListener();
    // A null slot or an empty app key or position fails fast with event type -1 and error 4001; no
    // SDK work is started and the activity is not stored.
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
    AdLogger.info("Contoso_ExpressTTNativeAdAdapter", String.format("[TouTiao] Express native view accepted width is %f, height is %f",
            slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight()));
    // The size is normalized before the request: with accepted width -1 and height -2 on a screen
    // 360dp wide, the request uses 360 x 0, while other values pass through unchanged.
    float acceptedWidth = slot.getExpressViewAcceptedWidth();
    float acceptedHeight = slot.getExpressViewAcceptedHeight();
    // If accepted width is -1 or 0, set the width to screen width
    if (acceptedWidth == -1.0F || acceptedWidth == 0) {
      acceptedWidth = DisplayUtils.getScreenWidthDp(context);
    }
    // If the accepted height is -2, set the height to 0
    if (acceptedHeight == -2.0F) {
      acceptedHeight=0;
    }
    final String appName = AppUtils.getAppName(context);
    // A null manager means the SDK could not be set up; this is reported as error 100101 and no
    // request is made.
    final TTAdManager adManager = ToutiaoSdkHelper.initAndGetAdManager(getAppId(), appName, context);
    if (adManager != null) {
      final TTAdNative adNative = adManager.createAdNative(context);
      // The request count comes from the caller's slot, so the number of instances created follows
      // however many ads the SDK returns for it.
      final com.bytedance.sdk.openadsdk.AdSlot tpAdSlot = new com.bytedance.sdk.openadsdk.AdSlot.Builder()
              .setCodeId(getPosition())                                       //广告位id
              .setSupportDeepLink(true)                                      //是否支持DeepLink
              .setAdCount(slot.getAdCount())    //请求广告数量
              .setExpressViewAcceptedSize(acceptedWidth, acceptedHeight)     //期望模板广告view的size
              .build();
      adNative.loadNativeExpressAd(tpAdSlot, new TTAdNative.NativeExpressAdListener() {

        @SuppressLint("DefaultLocale")
        @Override
        public void onError(int code, String message) {
          AdLogger.error("Contoso_ExpressTTNativeAdAdapter", String.format("[TouTiao] load express native ad failed, %d:%s", code, message));
          setStatus(5);
          if (adapterListener != null) {
            // Uses the same error code 100101 as the manager-creation failure, but carries the
            // SDK's own code and message.
            adapterListener.onEvent(new AdEvent(2, new AdError2(100101, String.format("ErrorCode=%s, ErrorMessage=%s", code, message))));
          }
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
          // Each SDK ad becomes one instance, and this adapter serves as both owner and event
          // listener; a null or empty list is reported as error 100105 instead of success.
          if (list != null && list.size() > 0) {
            setStatus(3);
            reportEvent("04");
            setStatus(4);
            final int adInstanceCount = list.size();
            final List<ExpressNativeAd> instances = new ArrayList<>(adInstanceCount);
            for (TTNativeExpressAd nativeAd : list) {
              final TouTiaoExpressNativeAdInstance adInstance = new TouTiaoExpressNativeAdInstance(TouTiaoExpressNativeAdAdapter.this, nativeAd, TouTiaoExpressNativeAdAdapter.this);
              instances.add(adInstance);
            }
            setAdList(instances);
            // With no parent listener, the method returns after storing the list, so the ads stay
            // available even though no one is notified.
            if (adapterListener == null) {
              return;
            }
            adapterListener.onEvent(new AdEvent(1, TouTiaoExpressNativeAdAdapter.this));
          } else {
            AdLogger.error("Contoso_ExpressTTNativeAdAdapter", "[TouTiao] load express native ad success, but ad instance list is empty");
            setStatus(5);
            if (adapterListener == null) {
              return;
            }
            adapterListener.onEvent(new AdEvent(2, new AdError2(100105, "Third-party ad platform load ad success, but ad data list is empty.")));
          }
        }
      });
    } else {
      AdLogger.error("Contoso_ExpressTTNativeAdAdapter", "Toutiao2.0: Ad platform is not available.");
      setStatus(5);
      if (adapterListener != null) {
        adapterListener.onEvent(new AdEvent(2, new AdError2(100101, "Create third-party ad instance failed.")));
      }
    }
  }

  @Override
  public boolean isAvailable() {
    return ToutiaoSdkHelper.isAvailable();
  }

  @Override
  String getSdkVersion() {
    // The reported version is a fixed string and is not read from the SDK at runtime.
    return "3.2.5.1";
  }

  @Override
  Activity getActivity() {
    // Null when load never passed validation or the activity has been garbage-collected.
    return activityRef != null ? activityRef.get() : null;
  }
}
