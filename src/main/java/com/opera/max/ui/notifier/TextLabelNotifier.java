/*
 * A horizontal row that appends a text label while NotifierManager reports any name in its
 * description as enabled. Like Notifier, it subscribes to NotifierChangedEvent between attach and
 * detach. It re-runs updateTextLabelView on each event, on attach and on each description change,
 * adding or removing one cached label view.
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
import android.widget.LinearLayout;

import com.opera.max.core.util.EventBus;
import com.drarino.max.sdk.R;

public class TextLabelNotifier extends LinearLayout {

    /**
     * Defers the first update after attach; pending callbacks are removed on detach.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private String description;
    private int leftMargin;
    private View textLabelView;

    public TextLabelNotifier(Context context) {
        super(context);
    }

    public TextLabelNotifier(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs, 0);
    }

    public TextLabelNotifier(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs, defStyle);
    }

    /**
     * An equal description causes no update.
     */
    public void setDescription(String description) {
        if (!TextUtils.equals(this.description, description)) {
            this.description = description;
            updateTextLabelView();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.register(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateTextLabelView();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        EventBus.unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Receives the event that NotifierManager posts when a flag changes.
     */
    public void onEventMainThread(NotifierChangedEvent event) {
        updateTextLabelView();
    }

    /**
     * Uses the Notifier styleable: index 0 is the description and index 3 is the label's left
     * margin in pixels, defaulting to 0. Only the attribute constructors call this, so the
     * Context-only constructor leaves the description null and the label hidden.
     */
    private void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.Notifier, defStyleAttr, 0);
        description = a.getString(0);
        leftMargin = a.getDimensionPixelSize(3, 0);
        a.recycle();

        setOrientation(LinearLayout.HORIZONTAL);
    }

    private View getNotifierTextLabelView() {
        // Inflated once against this layout to get LinearLayout params, then reused each time it
        // is added.
        if (textLabelView == null) {
            textLabelView = LayoutInflater.from(getContext()).inflate(R.layout.notifier_text_label_view, this, false);

            LinearLayout.LayoutParams lp = (LayoutParams) textLabelView.getLayoutParams();
            lp.leftMargin = leftMargin;
            textLabelView.setLayoutParams(lp);
        }

        return textLabelView;
    }

    final void updateTextLabelView() {
        boolean enabled = NotifierManager.getInstance().isEnabled(description);
        // The label's presence is detected by its id, so it is never added twice.
        final View textLabelView = findViewById(R.id.notifier_text_label);

        if (enabled) {
            if (textLabelView == null) {
                addView(getNotifierTextLabelView());
            }
        } else {
            if (textLabelView != null) {
                removeView(textLabelView);
            }
        }
    }
}
