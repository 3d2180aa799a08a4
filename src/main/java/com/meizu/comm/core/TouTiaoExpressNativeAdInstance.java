/*
 * Wraps one TTNativeExpressAd as an ExpressNativeAd and attaches the SDK callbacks at
 * construction. Interaction callbacks send an AdEvent to the adapter listener right away, then
 * post the matching call to the public interaction listener on the main thread. Video and download
 * callbacks only log. The dislike callback is attached only while the adapter still has an
 * activity; it detaches the ad view and reports a close. render asks the SDK to render at most
 * once, getMediaView hands out the SDK view detached from any old parent, and destroy releases the
 * SDK ad.
 */
package com.meizu.comm.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.meizu.ads.nativead2.ExpressNativeAd;

class TouTiaoExpressNativeAdInstance implements ExpressNativeAd {
  private TouTiaoExpressNativeAdAdapter adapter;
  private TTNativeExpressAd nativeAd;
  /**
   * volatile so that a listener set on one thread is seen by the runnables that read it on the
   * main thread; callbacks that fire before it is set notify nothing.
   */
  private volatile NativeAdInteractionListener interactionListener;
  private AdEventListener adapterListener;
  private final String logTag = "ExpressTTNativeAdInstance";
  /**
   * Guards render, so that the SDK render call and event type 3 happen at most once per instance.
   */
  private boolean rendered = false;

  TouTiaoExpressNativeAdInstance(@NonNull TouTiaoExpressNativeAdAdapter adapter, TTNativeExpressAd nativeAd,
                                 final AdEventListener adapterListener) {
    this.adapter = adapter;
    this.nativeAd = nativeAd;
    this.adapterListener = adapterListener;
    bindListeners(adapterListener);
  }

  private void bindListeners(final AdEventListener adapterListener) {
    if (nativeAd != null) {
      nativeAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
        @SuppressLint("DefaultLocale")
        @Override
        public void onAdClicked(View view, int type) {
          // A click sends event type 5 to the adapter listener on the SDK's callback thread, and
          // only the public onAdClick is posted to the main thread.
          AdLogger.verbose(String.format("%s#onAdClicked: %s, %d", logTag, view, type));
          if (adapterListener != null) {
            adapterListener.onEvent(new AdEvent(5));
          }
          MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
              if (interactionListener != null) {
                interactionListener.onAdClick();
              }
            }
          });
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onAdShow(View view, int type) {
          // A show sends event type 4 immediately, and the public onAdShow follows on the main
          // thread.
          AdLogger.verbose(String.format("%s#onAdShow: %s, %d", logTag, view, type));
          if (adapterListener != null) {
            adapterListener.onEvent(new AdEvent(4));
          }
          MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
              if (interactionListener != null) {
                interactionListener.onAdShow();
              }
            }
          });
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onRenderFail(final View view, final String msg, final int code) {
          AdLogger.verbose(String.format("%s#onRenderFail: %s, %s, %d", logTag, view, msg, code));
          // The SDK's code and message are passed to the listener unchanged.
          MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
              if (interactionListener != null) {
                interactionListener.onRenderFail(code, msg);
              }
            }
          });
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onRenderSuccess(View view, float width, float height) {
          AdLogger.verbose(String.format("%s#onRenderSuccess: %s, %f, %f", logTag, view, width, height));
          MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
              if (interactionListener != null) {
                interactionListener.onRenderSuccess();
              }
            }
          });
        }
      });
      // Video callbacks are attached only when the image mode is 5, and they only log without
      // reaching any listener.
      if (nativeAd.getImageMode() == 5) {
        nativeAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
          @Override
          public void onVideoLoad() {
            AdLogger.verbose(String.format("%s#onVideoLoad", logTag));
          }

          @Override
          public void onVideoError(int errCode, int extraCode) {
            AdLogger.verbose(String.format("%s#onVideoLoad", logTag));
          }

          @Override
          public void onVideoAdStartPlay() {
            AdLogger.verbose(String.format("%s#onVideoAdStartPlay", logTag));
          }

          @Override
          public void onVideoAdPaused() {
            AdLogger.verbose(String.format("%s#onVideoAdPaused", logTag));
          }

          @Override
          public void onVideoAdContinuePlay() {
            AdLogger.verbose(String.format("%s#onVideoAdContinuePlay", logTag));
          }

          @Override
          public void onProgressUpdate(long current, long duration) {
          }

          @Override
          public void onClickRetry() {
            AdLogger.verbose(String.format("%s#onClickRetry", logTag));
          }

          @Override
          public void onVideoAdComplete() {
            AdLogger.verbose(String.format("%s#onVideoAdComplete", logTag));
          }
        });
      }
      // Without a live activity no dislike callback is set, so no close handling is attached to
      // this ad.
      Activity activity = adapter.getActivity();
      if (activity != null) {
        nativeAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
          @Override
          public void onSelected(int i, String s) {
            // The view is removed from its parent here on the callback thread, and event type 6 is
            // reported; only onAdClosed is posted to the main thread. The cast expects the parent
            // to be a ViewGroup.
            View mediaView = nativeAd.getExpressAdView();
            if (mediaView != null && mediaView.getParent() != null) {
              ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            if (adapterListener != null) {
              adapterListener.onEvent(new AdEvent(6));
            }
            MainThreadPoster.post(new Runnable() {
              @Override
              public void run() {
                if (interactionListener != null) {
                  interactionListener.onAdClosed();
                }
              }
            });
          }

          @Override
          public void onCancel() {
          }

          @Override
          public void onRefuse() {

          }
        });
      }
      // 下载类广告设置下载监听
      if (nativeAd.getInteractionType() == 4) {
        // Attached only for interaction type 4, and it only logs. activeLogged limits the
        // active-download log to the first progress callback, because that callback can repeat
        // with each progress update.
        nativeAd.setDownloadListener(new TTAppDownloadListener() {
          private boolean activeLogged;

          @Override
          public void onIdle() {
            AdLogger.verbose(String.format("%s#onIdle: %s", logTag, "点击开始下载"));
          }

          @Override
          public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (!activeLogged) {
              activeLogged = true;
              AdLogger.verbose(String.format("%s#onDownloadActive: %s", logTag, "下载中，点击暂停"));
            }
          }

          @Override
          public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            AdLogger.verbose(String.format("%s#onDownloadPaused: %s", logTag, "下载暂停，点击继续"));
          }

          @Override
          public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            AdLogger.verbose(String.format("%s#onDownloadFailed: %s", logTag, "下载失败，点击重新下载"));
          }

          @Override
          public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            AdLogger.verbose(String.format("%s#onDownloadFinished: %s", logTag, "点击安装"));
          }

          @Override
          public void onInstalled(String fileName, String appName) {
            AdLogger.verbose(String.format("%s#onInstalled: %s", logTag, "安装完成，点击图片打开"));
          }
        });
      }
    }
  }

  @Override
  public void destroy() {
    // Only the SDK ad is released; the listeners and the adapter reference stay set.
    if (nativeAd != null) {
      nativeAd.destroy();
    }
  }

  @Override
  public View getMediaView() {
    // The view is detached from any previous parent before it is returned, because Android refuses
    // to add a view that already has a parent; the result is null when there is no ad or no view.
    View expressView = null;
    if (nativeAd != null) {
      expressView = nativeAd.getExpressAdView();
    }
    if (expressView != null) {
      if (expressView.getParent() != null) {
        ((ViewGroup) expressView.getParent()).removeView(expressView);
      }
      return expressView;
    } else {
      return null;
    }
  }

  @Override
  public void render() {
    if (nativeAd != null) {
      // Later calls do nothing. Event type 3 is reported right after the render request, before
      // the SDK reports its result through onRenderSuccess or onRenderFail.
      if (!rendered) {
        rendered = true;
        nativeAd.render();
        if (adapterListener != null) {
          adapterListener.onEvent(new AdEvent(3));
        }
      }
    } else {
      // A missing ad is reported as render failure 600103 on the main thread; rendered stays
      // false, so every call repeats this report.
      MainThreadPoster.post(new Runnable() {
        @Override
        public void run() {
          AdLogger.error(logTag, "[TouTiao] express native ad is null.");
          if (interactionListener != null) {
            interactionListener.onRenderFail(600103, "[TouTiao] express native ad is null.");
          }
        }
      });
    }
  }

  @Override
  public void setInteractionListener(NativeAdInteractionListener listener) {
    // The listener is only stored here, and callbacks read it when they run, so it receives only
    // events that fire after this call.
    interactionListener = listener;
  }
}
