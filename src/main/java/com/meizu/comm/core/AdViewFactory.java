/*
 * Maps a style code to one of six Mintegral native ad layouts, each built with the activity as its
 * context.
 */
package com.meizu.comm.core;

import android.app.Activity;

import com.mintegral.msdk.out.Campaign;

public class AdViewFactory {

    public static NativeAdView<Campaign> create(Activity activity, int adViewStyle) {
        switch (adViewStyle) {
            case 0:
                return new MintegralDefaultNativeView(activity);
            case 1:
                return new MintegralFeedNativeView(activity);
            case 2:
                return new HorizontalNativeAdView(activity);
            case 3:
                return new TopTitleNativeAdView(activity);
            case 4:
                return new CardNativeAdView(activity);
            case 5:
                return new MintegralBannerNativeView(activity);
            // Codes outside 0 to 5, negatives included, fall back to the same layout as 0.
            default:
                return new MintegralDefaultNativeView(activity);
        }
    }
}
