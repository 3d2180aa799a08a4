/*
 * Wraps one Mintegral Campaign as an ExpressNativeAd that is drawn by a template view from
 * AdViewFactory. The constructor picks the template from the slot's block id and wires that view's
 * render and close callbacks. render registers the view with the adapter's native handler and then
 * binds the campaign. setInteractionListener stores the listener both locally and in the adapter's
 * map, which is where the handler's impressions and clicks are routed. destroy undoes the
 * registration, the view and the map entry.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.ads.nativead2.ExpressNativeAd;
import com.mintegral.msdk.out.Campaign;

class MintegralExpressNativeAdInstance implements ExpressNativeAd {
  private MintegralExpressNativeAdAdapter adapter;
  private Campaign campaign;
  private AdEventListener adapterListener;
  private NativeAdInteractionListener interactionListener;
  private Activity activity;
  private boolean renderReported = false;
  private int templateId;
  private int campaignType;
  private final String logTag;
  private NativeAdView<Campaign> renderView;


  MintegralExpressNativeAdInstance(MintegralExpressNativeAdAdapter adapter, Campaign campaign, AdEventListener adapterListener) {
    this.logTag = "ExpressMintegralNativeAdInstance#" + (campaign != null ? campaign.getId() : null);
    this.adapter = adapter;
    this.campaign = campaign;
    this.adapterListener = adapterListener;
    // Read once at construction; the template view is created with whatever the adapter returns
    // here, which may be null after the activity is collected.
    this.activity = adapter.getActivity();
    this.campaignType = this.campaign.getType();
    initRenderView(adapter);
  }

  private void initRenderView(MintegralExpressNativeAdAdapter adapter) {
    // The template id is taken from the numeric block id of the ad config
    if (adapter.getAdSlotInfo() != null) {
      String thirdTemplateId = adapter.getAdSlotInfo().getBlockId();
      // templateId keeps its default of 0 unless the block id is all digits: a block id of "12"
      // selects template 12, while "ab" leaves 0.
      if (TextUtils.isDigitsOnly(thirdTemplateId)) {
        templateId = Integer.valueOf(thirdTemplateId);
      }
    }
     renderView = AdViewFactory.create(activity, templateId);
    renderView.setOnRenderListener(new RenderListener() {
      @Override
      public void onRenderSuccess() {
        if (interactionListener != null) {
          interactionListener.onRenderSuccess();
        }
      }

      @Override
      public void onRenderFail(int code, String msg) {
        if (interactionListener != null) {
          // The view's own code is replaced by 600103, the same code render uses for registration
          // failures; only the message is passed on.
          interactionListener.onRenderFail(600103, msg);
        }
      }
    });
    renderView.setOnCloseListener(new AdViewCloseListener() {
      @Override
      public void onClose(final View view) {
        AdLogger.debug("[Mintegral] express native ad #onClose");
        // View removal and both callbacks are posted to the main thread, where Android requires
        // view hierarchy changes; the listener is told before event type 6 goes to the adapter.
        MainThreadPoster.post(new Runnable() {
          @Override
          public void run() {
            try {
              if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
              }
            } catch (Throwable e) {
              e.printStackTrace();
            }
            if (interactionListener != null) {
              interactionListener.onAdClosed();
            }
            if (adapterListener != null) {
              adapterListener.onEvent(new AdEvent(6));
            }
          }
        });
      }
    });
  }

  @Override
  public void destroy() {
    // Unregistering happens before the view is destroyed, so the handler still gets the live view;
    // nulling renderView makes a second destroy skip this block.
    if (renderView != null) {
      if (adapter != null) {
        adapter.unregisterView(renderView.getView(), campaign);
      }
      renderView.destroy();
      renderView = null;
    }
    if (adapter != null) {
      adapter.removeListener(campaign);
    }
    activity = null;
  }

  @Override
  public View getMediaView() {
    return renderView.getView();
  }

  @Override
  public void render() {
    try {
      // The campaign is bound only after registration succeeds, and event type 3 is sent once per
      // instance however often render runs. Any failure, whether returned or thrown, ends in
      // onRenderFail with 600103.
      if (adapter.registerView(renderView.getView(), renderView.getClickableViewList(), campaign)) {
        renderView.bind(campaign);
        if (!renderReported) {
          renderReported = true;
          if (adapterListener != null) {
            adapterListener.onEvent(new AdEvent(3));
          }
        }
        return;
      } else {
        AdLogger.error(logTag, "[Mintegral] express native ad render fail: register view failed");
      }
    } catch (Throwable e) {
      AdLogger.error(logTag, "[Mintegral] express native ad render fail: " + e);
    }
    if (interactionListener != null) {
      interactionListener.onRenderFail(600103, "[Mintegral] Express native view register view fail.");
    }
  }

  @Override
  public void setInteractionListener(NativeAdInteractionListener listener) {
    interactionListener = listener;
    // Storing the listener in the adapter's map is what lets the handler's impression and click
    // callbacks reach it.
    adapter.putListener(campaign, listener);
  }
}
