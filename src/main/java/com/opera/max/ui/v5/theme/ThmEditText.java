/*
 * Provides an EditText with text color and background resolvers built from its XML attributes.
 * Both are registered together when the view attaches to a window and unregistered together when
 * it detaches. Unlike the other themed views, it has no setThmEnabled, so the resolvers' enabled
 * flags cannot be changed through this class.
 */
package com.opera.max.ui.v5.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText with theme manager attached to change text color and background theme dynamically.
 */
public class ThmEditText extends EditText {
    /**
     * The text color theme provider
     */
    private ThmTextColorResolver textTheme;
    /**
     * The background drawable theme provider
     */
    private ThmBgDrawableResolver backgroundTheme;

    /**
     * Flag indicate an instance is attached to window or not
     */
    private boolean attached = false;

    public ThmEditText(Context context) {
        super(context);
        initThemers(context, null);
    }

    public ThmEditText(Context context, AttributeSet attrs) {

        super(context, attrs);
        initThemers(context, attrs);
    }

    public ThmEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initThemers(context, attrs);
    }

    private void initThemers(Context context, AttributeSet attrs) {
        textTheme = new ThmTextColorResolver(context, attrs, this);
        backgroundTheme = new ThmBgDrawableResolver(context, attrs, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAttachedState(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        setAttachedState(false);
        // Unregisters both resolvers before the superclass detach, the reverse of the attach
        // order.
        super.onDetachedFromWindow();
    }

    /**
     * The attached flag makes each register pair with exactly one unregister; a repeated state is
     * ignored.
     */
    private void setAttachedState(boolean attached) {
        if (this.attached != attached) {
            if (attached) {
                textTheme.register();
                backgroundTheme.register();
            } else {
                textTheme.unregister();
                backgroundTheme.unregister();
            }

            this.attached = attached;
        }

    }
}
