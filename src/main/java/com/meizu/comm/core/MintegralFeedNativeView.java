/*
 * Builds a compact feed-style native ad row in code: a fixed 108 by 72 dp media view on the right,
 * the description beside it to the left, a one-line title and sponsor label along the media view's
 * bottom, a privacy choice icon in the media view's bottom-left corner and a close button at the
 * bottom left. The constructor computes 2, 4 and 8 dp paddings before initLayout, which relies on
 * them. bind fills title, description and media from a Campaign and reports the result to the
 * render listener. The root, description and title form the clickable list.
 */
package com.meizu.comm.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.widget.MTGAdChoice;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建布局，并非用 XML 创建布局
 */
public class MintegralFeedNativeView extends RelativeLayout implements NativeAdView<Campaign> {


    TextView descView;


    ImageView closeButton;

    TextView titleView;

    MTGMediaView mediaView;

    MTGAdChoice adChoiceView;

    Campaign campaign;
    TextView sponsorView;
    private List<View> clickableViews;
    private RenderListener renderListener;
    private AdViewCloseListener closeListener;

    private int padding, smallPadding, largePadding;

    public MintegralFeedNativeView(Context context) {
        super(context);
        // These must be set before initLayout, because the add methods read them; until then the
        // fields hold 0.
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

        // Created before the add methods, which append the description and then the title, giving
        // the order root, description, title.
        clickableViews = new ArrayList<View>();
        clickableViews.add(this);

        addMediaView(context);
        addAdChoiceView(context);

        addDescView(context);
        addTitleView(context);

        addSponsorView(context);

        addCloseButton(context);
    }

    private void addMediaView(Context context) {
        mediaView = new MTGMediaView(context);
        mediaView.setAllowLoopPlay(false);
        mediaView.setIsAllowFullScreen(true);
        mediaView.setVideoSoundOnOff(false);
        mediaView.setProgressVisibility(false);

        mediaView.setId(6226948);
        // Fixed size rather than match-parent, so the text column to its left takes whatever width
        // remains.
        LayoutParams mediaViewParams = new LayoutParams(toPx(context, 108),
                toPx(context, 72));
        mediaViewParams.addRule(ALIGN_PARENT_RIGHT);

        // The 12 dp left margin keeps a gap between the media and the text column.
        mediaViewParams.leftMargin = toPx(context, 12);

        mediaViewParams.topMargin = mediaViewParams.bottomMargin = padding;

        addView(mediaView, mediaViewParams);

    }

    private void addAdChoiceView(Context context) {
        adChoiceView = new MTGAdChoice(context);
        adChoiceView.setId(6226949);
        int adChoiceWidth = getAdChoiceWidth();
        int adChoiceHeight = getAdChoiceHeight();

        // Both getters return 0, so the icon is 10 dp square.
        if (adChoiceWidth == 0) {
            adChoiceWidth = toPx(context, 10);
        }
        if (adChoiceHeight == 0) {
            adChoiceHeight = toPx(context, 10);
        }

        LayoutParams choiceParams = new LayoutParams(adChoiceWidth, adChoiceHeight);
        // Puts the choice icon inside the media view's bottom-left corner, inset 2 dp, drawn over
        // the media because it is added later.
        choiceParams.addRule(ALIGN_BOTTOM, 6226948);
        choiceParams.addRule(ALIGN_LEFT, 6226948);

        choiceParams.leftMargin = smallPadding;
        choiceParams.bottomMargin = choiceParams.leftMargin;
        addView(adChoiceView, choiceParams);

    }

    private void addDescView(Context context) {
        descView = new TextView(context);
        descView.setId(6226947);
        descView.setTextColor(Color.parseColor("#666666"));
        descView.setTextSize(14);
        descView.setMaxLines(2);

        LayoutParams descParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Anchors the description to the left of the media view with tops aligned; its 4 dp right
        // margin adds to the media's 12 dp left margin, so the text ends 16 dp before the media.
        descParams.addRule(LEFT_OF, 6226948);
        descParams.addRule(ALIGN_TOP, 6226948);
        descParams.topMargin = smallPadding;
        descParams.rightMargin = padding;
        addView(descView, descParams);

        clickableViews.add(descView);

    }


    private void addSponsorView(Context context) {
        sponsorView = new TextView(context);
        sponsorView.setId(6226951);
        // Vertical padding is a raw 2 pixels, unlike the dp-based horizontal padding.
        sponsorView.setPadding(smallPadding, 2, smallPadding, 2);
        sponsorView.setBackgroundColor(Color.parseColor("#90999999"));
        sponsorView.setTextColor(Color.parseColor("#FFFFFF"));
        sponsorView.setTextSize(10);
        sponsorView.setMaxLines(1);

        LayoutParams sponsorParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Right edge follows the description's right edge while the bottom follows the media view,
        // inset 2 dp, so the label ends the text column at the media's bottom line.
        sponsorParams.addRule(ALIGN_RIGHT, 6226947);
        sponsorParams.addRule(ALIGN_BOTTOM, 6226948);
        sponsorParams.bottomMargin = smallPadding;

        addView(sponsorView, sponsorParams);
    }

    private void addTitleView(Context context) {
        titleView = new TextView(context);
        titleView.setId(6226946);
        titleView.setTextColor(Color.parseColor("#666666"));
        titleView.setTextSize(12);

        // 单行显示
        titleView.setLines(1);
        titleView.setMaxLines(1);
        titleView.setMaxEms(8);

        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Shares the sponsor label's baseline and sits to its left, 4 dp away, so title and label
        // read as one line.
        titleParams.addRule(ALIGN_BASELINE, 6226951);
        titleParams.addRule(LEFT_OF, 6226951);
        titleParams.rightMargin = padding;
        addView(titleView, titleParams);

        clickableViews.add(titleView);

    }

    private int getAdChoiceHeight() {
        return 0;
    }

    private int getAdChoiceWidth() {
        return 0;
    }

    /**
     * Yields null for a null context, an asset that cannot be opened or a stream that fails to
     * decode; the button then stays an empty 24 dp tap area.
     */
    private Drawable loadCloseDrawable(Context context) {
        Drawable d = null;
        if (context == null) {
            return d;
        }
        AssetManager am = context.getAssets();
        try {
            InputStream is = am.open("mz_ads_x.png");
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            if (bitmap != null) {
                d = new BitmapDrawable(context.getResources(), bitmap);
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    @Override
    public void destroy() {
        if (mediaView != null) {
            mediaView.destory();
            mediaView = null;
        }
        adChoiceView = null;
    }

    void addCloseButton(Context context) {
        closeButton = new ImageView(context);
        closeButton.setPadding(0, 0, 0, 0); // left, top, right, bottom
        closeButton.setId(6226950);

        closeButton.setClickable(true);
        closeButton.setFocusable(true);

        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        final Drawable bitmapDrawable = loadCloseDrawable(context);

        closeButton.setImageDrawable(bitmapDrawable);

        LayoutParams closeParams = new LayoutParams(toPx(context, 24), toPx(context, 24));
        // Pinned to the left edge, bottom aligned with the media view and 8 dp in, so it shares
        // the bottom row with title and sponsor.
        closeParams.addRule(ALIGN_PARENT_LEFT);
        closeParams.addRule(ALIGN_BOTTOM, 6226948);
        closeParams.leftMargin = largePadding;

        addView(closeButton, closeParams);

        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AdLogger.debug("DefaultMintegralNativeView #onCloseClick");
                // Without a close listener a tap only logs.
                if (closeListener != null) closeListener.onClose(MintegralFeedNativeView.this);
            }
        });
    }

    @Override
    public void bind(Campaign campaign) {
        this.campaign = campaign;
        String error = "Unknown error: ";
        try {
            if (this.campaign != null) {
                // Any throw here, including one from onRenderSuccess, lands in the catch and ends
                // in onRenderFail; a bind after destroy fails this way since the media view is
                // null.
                adChoiceView.setCampaign(this.campaign);
                mediaView.setNativeAd(this.campaign);
                titleView.setText(this.campaign.getAppName());
                descView.setText(this.campaign.getAppDesc());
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

        // Also reached for a null campaign, where the message is only the prefix.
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
