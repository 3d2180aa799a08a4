/*
 * Builds the default Mintegral native ad card in code: a description at the top left beside a
 * close button, a media view below it, then a small icon with a one-line title, and a sponsor
 * label with a privacy choice icon on the media view's bottom-left corner. Children are positioned
 * by RelativeLayout rules that refer to each other by fixed ids. bind fills text, media and icon
 * from a Campaign and reports success or failure to the render listener, while the close button
 * forwards taps to the close listener. The root, description, icon and title make up the clickable
 * list.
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
import com.mintegral.msdk.out.OnImageLoadListener;
import com.mintegral.msdk.widget.MTGAdChoice;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建布局，并非用 XML 创建布局
 */
public class MintegralDefaultNativeView extends RelativeLayout implements NativeAdView<Campaign> {

    TextView descView;

    ImageView iconView;

    ImageView closeButton;

    TextView titleView;

    MTGMediaView mediaView;

    MTGAdChoice adChoiceView;

    Campaign campaign;

    private List<View> clickableViews;

    private RenderListener renderListener;

    private AdViewCloseListener closeListener;

    public MintegralDefaultNativeView(Context context) {
        super(context);
        initLayout(context);
    }

    private int toPx(Context context, float dip) {
        return DensityUtils.dpToPx(context, dip);
    }

    private void initLayout(Context context) {
        int padding = toPx(context, 4);
        setFocusableInTouchMode(true);
        setPadding(padding, padding, padding, padding);

        setBackgroundColor(0xffffffff);

        // The list is created before the add methods run, because addDescView, addIconView and
        // addTitleView append to it; the resulting order is root, description, icon, title.
        clickableViews = new ArrayList<View>();
        clickableViews.add(this);

        // Add order does not decide placement, since RelativeLayout resolves the id rules at
        // layout time, but it does set drawing order for overlapping children such as the sponsor
        // label over the media view.
        initCloseButton(context);
        addDescView(context);
        addMediaView(context);
        addIconView(context);
        addTitleView(context);

        addSponsorView(context);
        addAdChoiceView(context);

    }

    private void addAdChoiceView(Context context) {
        // 加入 PrivacyIcon
        adChoiceView = new MTGAdChoice(context);
        adChoiceView.setId(6226437);
        int adChoiceWidth = getAdChoiceWidth();
        int adChoiceHeight = getAdChoiceHeight();

        // Both getters return 0, so the icon is always 10 dp square.
        if (adChoiceWidth == 0) {
            adChoiceWidth = toPx(context, 10);
        }
        if (adChoiceHeight == 0) {
            adChoiceHeight = toPx(context, 10);
        }
        LayoutParams choiceParams = new LayoutParams(adChoiceWidth, adChoiceHeight);
        // Anchors the choice icon to the right of the sponsor label, bottoms aligned, with a 2 dp
        // gap to the left and below.
        choiceParams.addRule(ALIGN_BOTTOM, 6226439); // sponsor
        choiceParams.addRule(RIGHT_OF, 6226439);
        choiceParams.leftMargin = toPx(context, 2);
        choiceParams.bottomMargin = choiceParams.leftMargin;
        addView(adChoiceView, choiceParams);

    }

    private void addSponsorView(Context context) {
        // sponsor "广告"
        sponsorView = new TextView(context);
        sponsorView.setId(6226439);
        sponsorView.setTextColor(Color.parseColor("#CCCCCC"));
        sponsorView.setTextSize(10);
        sponsorView.setMaxLines(1);

        LayoutParams sponsorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The label sits inside the media view's bottom-left corner, inset 2 dp, so it draws over
        // the media.
        sponsorParams.addRule(ALIGN_LEFT, 6226436);
        sponsorParams.addRule(ALIGN_BOTTOM, 6226436);
        sponsorParams.leftMargin = toPx(context, 2);
        sponsorParams.bottomMargin = sponsorParams.leftMargin;
        addView(sponsorView, sponsorParams);

    }

    TextView sponsorView;

    private void addTitleView(Context context) {
        titleView = new TextView(context);
        titleView.setId(6226434);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(14);
        // 单行显示
        titleView.setLines(1);
        titleView.setMaxLines(1);
        // Caps the width at 8 ems so a long app name stays on one short line next to the icon.
        titleView.setMaxEms(8);


        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Sits below the media view and right of the 24 dp icon, sharing the icon's row.
        titleParams.addRule(BELOW, 6226436);
        titleParams.addRule(RIGHT_OF, 6226433);
        titleParams.topMargin = toPx(context, 6);
        titleParams.leftMargin = toPx(context, 2);

        addView(titleView, titleParams);

        clickableViews.add(titleView);

    }

    private void addIconView(Context context) {
        iconView = new ImageView(context);
        iconView.setId(6226433);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);


        LayoutParams iconParams = new LayoutParams(toPx(context, 24), toPx(context, 24));
        // Placed below the media view with its left edge lined up to the media view's left edge.
        iconParams.addRule(BELOW, 6226436);
        iconParams.addRule(ALIGN_LEFT, 6226436);

        iconParams.topMargin = toPx(context, 4);

        addView(iconView, iconParams);

        clickableViews.add(iconView);

    }

    private void addMediaView(Context context) {
        mediaView = new MTGMediaView(context);
        mediaView.setAllowLoopPlay(false);
        mediaView.setIsAllowFullScreen(true);
        mediaView.setVideoSoundOnOff(false);
        mediaView.setProgressVisibility(false);

        mediaView.setId(6226436);
        mediaView.setMinimumHeight(toPx(context, 100));
        LayoutParams mediaViewParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Hangs below the description, so a two-line description pushes the media down; its
        // minimum height is 100 dp even before media loads.
        mediaViewParams.addRule(BELOW, 6226435); // desc
        mediaViewParams.topMargin = toPx(context, 4);


        addView(mediaView, mediaViewParams);
    }

    private int getAdChoiceHeight() {
        return 0;
    }

    private int getAdChoiceWidth() {
        return 0;
    }

    private void addDescView(Context context) {
        descView = new TextView(context);
        descView.setId(6226435); // desc
        descView.setTextColor(Color.parseColor("#333333"));
        descView.setTextSize(16);
        descView.setMaxLines(2);
        LayoutParams descParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descParams.addRule(ALIGN_PARENT_TOP);
        descParams.addRule(ALIGN_PARENT_LEFT);

        // Keeping the description left of the close button stops long text from running under it.
        descParams.addRule(LEFT_OF, 6226438);
        descParams.leftMargin = toPx(context, 4);
        descParams.topMargin = toPx(context, 4);
        addView(descView, descParams);

        clickableViews.add(descView);
    }

    /**
     * Returns null for a null context, a missing or unreadable asset, or a stream that does not
     * decode; the close button then has no image but keeps its 24 dp tap area.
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
        // Releases the media view once; a second call skips it because the field is already null.
        if (mediaView != null) {
            mediaView.destory();
            mediaView = null;
        }
        adChoiceView = null;
    }

    void initCloseButton(Context context) {
        closeButton = new ImageView(context);
        closeButton.setPadding(0, 0, 0, 0); // left, top, right, bottom
        closeButton.setId(6226438);

        closeButton.setClickable(true);
        closeButton.setFocusable(true);
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        // The close image is read from the app's assets once per view, at construction.
        final Drawable bitmapDrawable = loadCloseDrawable(context);
        closeButton.setImageDrawable(bitmapDrawable);

        LayoutParams closeParams = new LayoutParams(toPx(context, 24), toPx(context, 24));
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        closeParams.leftMargin = toPx(context, 2);
        closeParams.topMargin = toPx(context, 4);
        closeParams.rightMargin = toPx(context, 4);
        addView(closeButton, closeParams);

        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the close button reaches the close listener; with no listener set, a tap
                // just logs.
                AdLogger.debug("DefaultMintegralNativeView #onCloseClick");
                if (closeListener != null) closeListener.onClose(MintegralDefaultNativeView.this);
            }
        });
    }

    @Override
    public void bind(Campaign campaign) {
        this.campaign = campaign;
        String error = "Unknown error: ";
        try {
            if (this.campaign != null) {
                // A throw from any step, or from onRenderSuccess, is caught below and reported as
                // onRenderFail; after destroy the null media view makes this path fail.
                adChoiceView.setCampaign(this.campaign);
                mediaView.setNativeAd(this.campaign);
                titleView.setText(this.campaign.getAppName());
                descView.setText(this.campaign.getAppDesc());
                sponsorView.setText("Mintegral广告");
                // A cached icon drawable is shown at once; otherwise it is fetched asynchronously,
                // and on error the icon simply stays empty.
                if (this.campaign.getIconDrawable() != null) {
                    iconView.setImageDrawable(this.campaign.getIconDrawable());
                } else {
                    this.campaign.loadIconUrlAsyncWithBlock(new OnImageLoadListener() {
                        public void loadSuccess(Drawable drawable, int i) {
                            iconView.setImageDrawable(drawable);
                        }

                        public void loadError(String s) {
                        }
                    });
                }
                // Success is reported before any asynchronous icon load finishes.
                if (renderListener != null) {
                    renderListener.onRenderSuccess();
                }
                return;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            error += t.getMessage();
        }

        // Covers a null campaign, with only the prefix as message, and any caught throw, whose
        // message is appended.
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
