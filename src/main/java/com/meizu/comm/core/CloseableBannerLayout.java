/*
 * A FrameLayout that wraps a banner view, enforces a minimum size and a 6.4:1 measured aspect, and
 * shows a 24dp close button once a close listener is set. Every addView overload calls
 * updateCloseVisibility, which inserts the button the first time a child is added. Clicking the
 * button hides it and notifies the listener. Attach and detach from the window are passed on to
 * the optional listeners.
 */
package com.meizu.comm.core;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

class CloseableBannerLayout extends FrameLayout  {
    private ExtendedWindowListener attachListener;
    private WindowAttachListener windowListener;

    private ImageView closeButton;
    private LayoutParams closeButtonParams;

    private CloseListener closeListener;
    /**
     * True only while a non-null close listener is set; without one, no close button is added.
     */
    private boolean closeEnabled = false;
    /**
     * Minimum size in pixels, computed from 200dp x 32dp in initSize.
     */
    private int minWidth;
    private int minHeight;

    public CloseableBannerLayout(@NonNull Context context) {
        this(context, null);
    }

    public CloseableBannerLayout(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initSize(context);
        initCloseButton();
    }

    private void initCloseButton() {
        closeButton = new ImageView(getContext());
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button hides itself before notifying the listener, so it stays hidden even
                // if the listener does nothing.
                closeButton.setVisibility(GONE);
                if (closeListener != null)
                    closeListener.onClose();
            }
        });

        // updateCloseVisibility uses this tag to tell that the button is already in the hierarchy.
        closeButton.setTag("TAG#AD_CLOSED-BANNER");
        closeButton.setImageDrawable(AssetDrawableLoader.loadAssetDrawable(getContext(), "mz_ads_x.png"));

        int size = DensityUtils.dpToPx(getContext(), 24f);
        closeButtonParams = new LayoutParams(size, size);
        closeButtonParams.gravity = Gravity.CENTER_VERTICAL;
        // The margin is in raw pixels, while the size is converted from dp.
        closeButtonParams.leftMargin = 12;
    }

    private void initSize(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // E.g. at density 3.0 the minimums are 600 x 96 pixels.
        minWidth = (int) (200f * density);
        minHeight = (int) (32f * density);
        setMinimumWidth(minWidth);
        setMinimumHeight(minHeight);
    }

    private void updateCloseVisibility() {
        // Skips when closing is disabled or a view with the button's tag is already inside, so
        // repeated adds neither duplicate nor re-show the button.
        if (!closeEnabled || findViewWithTag("TAG#AD_CLOSED-BANNER") != null)
            return;

        // Calls super.addView so this class's overrides are not entered again.
        if (indexOfChild(closeButton) <= 0)
            super.addView(closeButton, closeButtonParams);
        closeButton.setVisibility(VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (attachListener != null)
            attachListener.onAttached();
        if (windowListener != null)
            windowListener.onAttached();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (attachListener != null)
            attachListener.onDetached();
        if (windowListener != null)
            windowListener.onDetached();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After the normal measure pass, the measured size is replaced: width is at least
        // minWidth, and height is width / 6.4 raised to minHeight. E.g. at density 3.0 a width of
        // 1080 gives 1080 x 168, and a width of 300 is raised to 600, giving 93, then 96.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int w = widthSize, h;
        if (widthSize < minWidth)
            w = minWidth;
        h = (int) (w / 6.4f);
        if (h < minHeight)
            h = minHeight;

        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Passing null disables the button for later adds; a button that was already added stays in
     * place.
     */
    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
        this.closeEnabled = closeListener != null;
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        updateCloseVisibility();
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        updateCloseVisibility();
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
        updateCloseVisibility();
    }

    /**
     * ViewGroup's simpler addView overloads go through this one, so a single add can call
     * updateCloseVisibility more than once; the tag check turns the repeats into no-ops.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateCloseVisibility();
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        updateCloseVisibility();
    }
}
