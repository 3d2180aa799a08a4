/*
 * Builds a banner-style native ad view in code: a full-width media view on top, with a small
 * sponsor label and a privacy choice icon laid over its bottom-left corner. The constructor
 * computes padding sizes, then initLayout adds the children. bind pushes a Campaign into the media
 * and choice views and reports the outcome to the render listener. The whole view is the only
 * entry in the clickable list, and destroy releases the media view.
 */
package com.meizu.comm.core;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.widget.MTGAdChoice;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建布局，并非用 XML 创建布局
 */
public class MintegralBannerNativeView extends RelativeLayout implements NativeAdView<Campaign> {


    MTGMediaView mediaView;

    MTGAdChoice adChoiceView;

    Campaign campaign;

    TextView sponsorView;
    private List<View> clickableViews;

    private RenderListener renderListener;

    private AdViewCloseListener closeListener;

    /**
     * Pixel sizes for 2, 4 and 8 dp, set in the constructor; they must exist before initLayout
     * runs, since the child layout reads them and would otherwise see 0.
     */
    private int padding, smallPadding, largePadding;

    public MintegralBannerNativeView(Context context) {
        super(context);
        smallPadding = toPx(context, 2);
        padding = toPx(context, 4);
        largePadding = toPx(context, 8);
        initLayout(context);
    }

    private int toPx(Context context, float dip) {
        return DensityUtils.dpToPx(context, dip);
    }

    private void initLayout(Context context) {
        setFocusableInTouchMode(true);
        setPadding(padding, padding, padding, padding);

        setBackgroundColor(0xffffffff);
        clickableViews = new ArrayList<View>();
        // The root view itself is the single clickable region; callers get this list from
        // getClickableViewList.
        clickableViews.add(this);
        addMediaView(context);
        addSponsorView(context);
        addAdChoiceView(context);

    }

    private void addMediaView(Context context) {
        mediaView = new MTGMediaView(context);
        mediaView.setAllowLoopPlay(false);
        mediaView.setIsAllowFullScreen(true);
        mediaView.setVideoSoundOnOff(false);
        mediaView.setProgressVisibility(false);

        // The id lets the sponsor label's ALIGN_BOTTOM and ALIGN_LEFT rules anchor on this view.
        mediaView.setId(6227716);
        mediaView.setMinimumHeight(toPx(context, 100));
        LayoutParams mediaViewParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        mediaViewParams.addRule(ALIGN_PARENT_TOP);
        mediaViewParams.topMargin = mediaViewParams.bottomMargin = padding;
        addView(mediaView, mediaViewParams);
    }

    private void addSponsorView(Context context) {
        sponsorView = new TextView(context);
        sponsorView.setId(6227719);
        // Horizontal padding is 2 dp in pixels, while vertical padding is a raw 2 pixels, not
        // converted.
        sponsorView.setPadding(smallPadding, 2, smallPadding, 2);
        sponsorView.setBackgroundColor(Color.parseColor("#90999999"));
        sponsorView.setTextColor(Color.parseColor("#FFFFFF"));
        sponsorView.setTextSize(10);
        sponsorView.setMaxLines(1);

        LayoutParams sponsorParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        sponsorParams.addRule(ALIGN_BOTTOM, 6227716);
        sponsorParams.addRule(ALIGN_LEFT, 6227716);
        sponsorParams.leftMargin = smallPadding;
        addView(sponsorView, sponsorParams);
    }

    private void addAdChoiceView(Context context) {
        // 加入 PrivacyIcon
        adChoiceView = new MTGAdChoice(context);
        adChoiceView.setId(6227717);
        int adChoiceWidth = getAdChoiceWidth();
        int adChoiceHeight = getAdChoiceHeight();

        // The size getters return 0, so both sides fall back to 10 dp.
        if (adChoiceWidth == 0) {
            adChoiceWidth = toPx(context, 10);
        }
        if (adChoiceHeight == 0) {
            adChoiceHeight = toPx(context, 10);
        }
        LayoutParams choiceParams = new LayoutParams(adChoiceWidth, adChoiceHeight);
        // Places the choice icon just right of the sponsor label, bottom edges aligned, offset 2
        // dp left and up.
        choiceParams.addRule(RIGHT_OF, 6227719);
        choiceParams.addRule(ALIGN_BOTTOM, 6227719);
        choiceParams.bottomMargin = choiceParams.leftMargin = smallPadding;
        addView(adChoiceView, choiceParams);

    }

    private int getAdChoiceHeight() {
        return 0;
    }

    private int getAdChoiceWidth() {
        return 0;
    }

    @Override
    public void destroy() {
        if (mediaView != null) {
            // After this the field is null, so a later bind throws inside its try block and is
            // reported through onRenderFail.
            mediaView.destory();
            mediaView = null;
        }
        adChoiceView = null;
    }


    @Override
    public void bind(Campaign campaign) {
        this.campaign = campaign;
        String error = "Unknown error: ";
        try {
            if (this.campaign != null) {
                // Any throw here, including one from onRenderSuccess itself, is caught below and
                // turned into onRenderFail, so a listener can see a failure after a success.
                adChoiceView.setCampaign(this.campaign);
                mediaView.setNativeAd(this.campaign);
                sponsorView.setText("广告");
                if (renderListener != null) {
                    renderListener.onRenderSuccess();
                }
                return;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            error += t.getMessage();
        }

        // Reached for a null campaign, where the message is just the prefix, or after a caught
        // throw, where for example an exception with no message gives "Unknown error: null".
        if (renderListener != null) {
            renderListener.onRenderFail(-1, error);
        }
    }

    @Override
    public List<View> getClickableViewList() {
        return clickableViews;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setOnCloseListener(AdViewCloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    public void setOnRenderListener(RenderListener listener) {
        this.renderListener = listener;
    }
}
