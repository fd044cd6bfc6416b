/*
 * A frame that shows a badge icon over its content while NotifierManager reports any name in its
 * description as enabled. It listens for NotifierChangedEvent on the EventBus between attach and
 * detach. Each event, each attach and each description change re-runs updateIconView, which adds
 * or removes one cached icon view.
 */
package com.opera.max.ui.notifier;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.opera.max.core.util.EventBus;
import com.drarino.max.sdk.R;

public class Notifier extends FrameLayout {

    /**
     * Main-thread handler that defers the first update after attach; its pending callbacks are
     * dropped on detach.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private String description;
    private View iconView;
    private int iconTopMargin;
    private int iconRightMargin;

    public Notifier(Context context) {
        super(context);
    }

    public Notifier(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs, 0);
    }

    public Notifier(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs, defStyle);
    }

    /**
     * An equal value is ignored, so repeated identical calls cause no view update.
     */
    public void setDescription(String description) {
        if (!TextUtils.equals(this.description, description)) {
            this.description = description;
            updateIconView();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.register(this);
        // The update is posted to run after attach, not run inside onAttachedToWindow.
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateIconView();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        EventBus.unregister(this);
        super.onDetachedFromWindow();
    }

    public void onEventMainThread(NotifierChangedEvent event) {
        updateIconView();
    }

    /**
     * Reads the Notifier styleable: index 0 is the description, and indexes 1 and 2 are the icon's
     * top and right margins in pixels, defaulting to 0. The Context-only constructor skips this
     * step and leaves a null description, which isEnabled treats as disabled.
     */
    private void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.Notifier, defStyleAttr, 0);
        description = a.getString(0);
        iconTopMargin = a.getDimensionPixelSize(1, 0);
        iconRightMargin = a.getDimensionPixelSize(2, 0);
        a.recycle();
    }

    /**
     * Inflated once with this frame as parent for its layout params but not attached, then reused
     * on every add.
     */
    private View getNotifierIconView() {
        if (iconView == null) {
            iconView = (LayoutInflater.from(getContext()).inflate(R.layout.notifier_icon_view, Notifier.this, false));

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) iconView.getLayoutParams();
            lp.topMargin = iconTopMargin;
            lp.rightMargin = iconRightMargin;
            iconView.setLayoutParams(lp);
       }

        return iconView;
    }

    final void updateIconView() {
        boolean enabled = NotifierManager.getInstance().isEnabled(description);
        // The icon's presence is detected by its id, so it is added at most once and removed only
        // when present.
        final View iconView = findViewById(R.id.notifier_icon);

        if (enabled) {
            if (iconView == null) {
                addView(getNotifierIconView());
            }
        } else {
            if (iconView != null) {
                removeView(iconView);
            }
        }
    }

}
