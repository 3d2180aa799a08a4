/*
 * Builds a horizontal row for one Mintegral Campaign. A 108x72dp media view sits at the left with
 * the ad-choice badge over its bottom-left corner, and two text views sit to its right above a
 * grey ad tag along the media view's bottom edge. A 24dp close button sits at the far right. There
 * is no icon view, so bind starts no icon load. The constructor computes the spacings before
 * initViews adds the children. A host sets listeners, calls bind, uses getView and
 * getClickableViewList, and calls destroy when done.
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

public class HorizontalNativeAdView extends RelativeLayout implements NativeAdView<Campaign> {

    /**
     * Pixel values for 2, 4 and 8dp, set before initViews. The 8dp value becomes the close
     * button's right margin.
     */
    private int smallSpacing;
    private int mediumSpacing;
    private int largeSpacing;

    ImageView closeButton;
    Campaign campaign;
    TextView titleView;
    TextView descriptionView;
    TextView adTagView;
    MTGMediaView mediaView;
    MTGAdChoice adChoiceView;
    private AdViewCloseListener closeListener;
    private RenderListener renderListener;
    /**
     * Holds the row itself, the title and the description, in that order; the close button is not
     * in it.
     */
    private List<View> clickableViews;

    public HorizontalNativeAdView(Context context) {
        super(context);
        smallSpacing = dpToPx(context, 2);
        mediumSpacing = dpToPx(context, 4);
        largeSpacing = dpToPx(context, 8);
        initViews(context);
    }

    /**
     * Delegates the dp-to-pixel conversion to DensityUtils.
     */
    private int dpToPx(Context context, float f) {
        return DensityUtils.dpToPx(context, f);
    }


    private void initViews(Context context) {
        // The row can take focus in touch mode and gets 4dp of padding on a white background.
        this.setFocusableInTouchMode(true);
        int padding = mediumSpacing;
        this.setPadding(padding, padding, padding, padding);
        this.setBackgroundColor(Color.WHITE);

        clickableViews = new ArrayList<>();
        clickableViews.add(this);

        // The media view comes first, so the badge added next draws over it. The tag and
        // description refer to ids that RelativeLayout resolves at layout time, whatever order
        // they were added in.
        addMediaView(context);
        addAdChoice(context);
        addTitle(context);
        addDescription(context);
        addAdTag(context);
        addCloseButton(context);
    }


    /**
     * Places the ad-choice badge in the media view's bottom-left corner, 2dp in from each edge.
     */
    private void addAdChoice(Context context){
        adChoiceView = new MTGAdChoice(context);
        adChoiceView.setId(6226693);
        // Both getters return 0, so the badge always falls back to 10dp by 10dp.
        int adChoiceWidth = getAdChoiceWidth();
        int adChoiceHeight = getAdChoiceHeight();
        // A size of 0 falls back to 10dp
        if (adChoiceWidth == 0) {
            adChoiceWidth = dpToPx(context,10);
        }
        if (adChoiceHeight == 0) {
            adChoiceHeight = dpToPx(context,10);
        }
        LayoutParams adChoiceParams = new LayoutParams(adChoiceWidth, adChoiceHeight);
        adChoiceParams.addRule(ALIGN_BOTTOM,6226692);
        adChoiceParams.addRule(ALIGN_LEFT,6226692);
        adChoiceParams.bottomMargin = smallSpacing;
        adChoiceParams.leftMargin = smallSpacing;
        addView(adChoiceView, adChoiceParams);
    }



    /**
     * The tag lines up with the title's left edge and the media view's bottom edge, lifted 2dp.
     * The #90 alpha prefix (144 of 255, about 56% opaque) lets the row show through the grey. Its
     * vertical padding of 2 is raw pixels.
     */
    private void addAdTag(Context context) {
        adTagView = new TextView(context);
        adTagView.setId(6226695);
        adTagView.setPadding(smallSpacing, 2, smallSpacing, 2);
        adTagView.setBackgroundColor(Color.parseColor("#90999999"));
        adTagView.setTextColor(Color.parseColor("#FFFFFF"));
        adTagView.setTextSize(10);
        adTagView.setMaxLines(1);
        LayoutParams adTagParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        adTagParams.addRule(ALIGN_LEFT, 6226691);
        adTagParams.addRule(ALIGN_BOTTOM,6226692);
        adTagParams.bottomMargin = smallSpacing;
        addView(adTagView, adTagParams);
    }

    /**
     * This text view is limited to one line and 8 ems. It shares the tag's baseline and starts 4dp
     * to its right, so the tag and this text form the bottom line of the row.
     */
    private void addDescription(Context context) {
        descriptionView = new TextView(context);
        descriptionView.setId(6226690);
        descriptionView.setTextColor(Color.parseColor("#666666"));
        descriptionView.setTextSize(12);
        descriptionView.setLines(1);
        descriptionView.setMaxLines(1);
        descriptionView.setMaxEms(8);
        LayoutParams descParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descParams.addRule(ALIGN_BASELINE,6226695);
        descParams.addRule(RIGHT_OF,6226695);
        descParams.leftMargin = mediumSpacing;
        addView(descriptionView, descParams);
        clickableViews.add(descriptionView);
    }

    /**
     * The media view has a fixed 108x72dp size, a 3:2 ratio since 108 / 72 = 1.5. It sits 12dp
     * from the left edge on top of the 4dp row padding, with 4dp above and below.
     */
    private void addMediaView(Context context){
        mediaView = new MTGMediaView(context);
        mediaView.setAllowLoopPlay(false);
        mediaView.setIsAllowFullScreen(true);
        mediaView.setVideoSoundOnOff(false);
        mediaView.setProgressVisibility(false);
        mediaView.setId(6226692);

        LayoutParams mediaParams = new LayoutParams(dpToPx(context,108), dpToPx(context,72));
        mediaParams.addRule(ALIGN_PARENT_LEFT);
        mediaParams.leftMargin = dpToPx(context,12);
        mediaParams.topMargin = mediaParams.bottomMargin = mediumSpacing;
        addView(mediaView, mediaParams);
    }

    /**
     * This text view allows up to two 14sp lines. It starts 4dp right of the media view, level
     * with its top plus 2dp.
     */
    private void addTitle(Context context) {
        titleView = new TextView(context);
        titleView.setId(6226691);
        titleView.setTextColor(Color.parseColor("#666666"));
        titleView.setTextSize(14);
        titleView.setMaxLines(2);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RIGHT_OF, 6226692);
        titleParams.addRule(ALIGN_TOP, 6226692);
        titleParams.topMargin = smallSpacing;
        titleParams.leftMargin = mediumSpacing;
        addView(titleView, titleParams);
        clickableViews.add(titleView);
    }

    /**
     * Loads the close icon from the app assets. It returns null if the context is null, opening
     * throws, or decoding yields no bitmap; the button then shows nothing but stays clickable.
     */
    private Drawable loadCloseDrawable(Context context) {
        if (context == null) {
            return null;
        }
        AssetManager assetManager = context.getAssets();
        InputStream istr;
        Bitmap bitmap = null;
        Drawable drawable = null;
        try {
            istr = assetManager.open("mz_ads_x.png");
            bitmap = BitmapFactory.decodeStream(istr);
            if (bitmap != null) {
                drawable = new BitmapDrawable(context.getResources(), bitmap);
            }
            istr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    private int getAdChoiceWidth() {
        return 0;
    }

    private int getAdChoiceHeight() {
        return 0;
    }

    /**
     * Releases the media view once; later calls find it null and skip the SDK call. The badge
     * reference is cleared, while the other children stay attached.
     */
    @Override
    public void destroy() {

        if (mediaView != null){
            mediaView.destory();
            mediaView = null;
        }

        adChoiceView = null;
    }

    /**
     * The close button sits against the right edge with an 8dp margin and shares the media view's
     * bottom edge, which lines it up with the tag.
     */
    void addCloseButton(Context context) {
        closeButton = new ImageView(context);
        closeButton.setPadding(0, 0, 0, 0);
        closeButton.setId(6226694);
        closeButton.setClickable(true);
        closeButton.setFocusable(true);
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        closeButton.setImageDrawable(loadCloseDrawable(context));

        LayoutParams closeParams = new LayoutParams(dpToPx(context, 24),
                dpToPx(context, 24));
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        closeParams.addRule(ALIGN_BOTTOM,6226692);
        closeParams.rightMargin = largeSpacing;
        addView(closeButton, closeParams);

        // A click logs and hands this row to the close listener, if one is set.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AdLogger.debug("DefaultMintegralNativeView #onCloseClick");
                if (closeListener != null) {
                    closeListener.onClose(HorizontalNativeAdView.this);
                }
            }
        });
    }

    /**
     * Stores the campaign, hands it to the badge and media view, fills both text views from the
     * campaign, and sets the tag label. Success is reported right away. A null campaign reports
     * onRenderFail(-1, "Unknown error: "). A Throwable from these calls reports -1 with its
     * message appended.
     */
    @Override
    public void bind(Campaign campaign) {
        this.campaign = campaign;

        String err = "Unknown error: ";
        try {
            if (this.campaign != null) {
                adChoiceView.setCampaign(this.campaign);
                mediaView.setNativeAd(this.campaign);
                descriptionView.setText(campaign.getAppName());
                titleView.setText(campaign.getAppDesc());
                adTagView.setText("广告");
                if (renderListener != null) {
                    renderListener.onRenderSuccess();
                }
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            err = "Unknown error: " + e.getMessage();
        }
        if (renderListener != null) {
            renderListener.onRenderFail(-1, err);
        }
    }

    /**
     * The caller gets this row's own list, not a copy.
     */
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
