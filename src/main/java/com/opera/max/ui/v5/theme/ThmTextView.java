/*
 * TextView whose text colour and background follow the theme. It creates one ThmTextColorResolver
 * and one ThmBgDrawableResolver from its attributes. It registers both while attached to a window
 * and unregisters them on detach, so theme events reach it only while it is attached.
 */
package com.opera.max.ui.v5.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ThmTextView extends TextView {

    /**
     * Guards against registering or unregistering twice if attach callbacks repeat.
     */
    private boolean attached = false;

    private ThmBgDrawableResolver bgResolver;
    private ThmTextColorResolver colorResolver;

    public ThmTextView (Context context) {
        super(context);
        init(context, null);
    }

    public ThmTextView (Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ThmTextView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init (Context context, AttributeSet attrs) {
        colorResolver = new ThmTextColorResolver(context, attrs, this);
        bgResolver = new ThmBgDrawableResolver(context, attrs, this);
    }

    /**
     * The new id is used on the next theme application, not immediately.
     */
    public void setThmTextColorID(int textColorId) {
        if (colorResolver != null) {
            colorResolver.setColorId(textColorId);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAttached(true);
    }

    @Override
    public void onDetachedFromWindow() {
        // Unregistered before the superclass detaches, while the view and its context are still in
        // place.
        setAttached(false);
        super.onDetachedFromWindow();
    }

    private void setAttached(boolean attached) {
        if (this.attached != attached) {
            if (attached) {
                colorResolver.register();
                bgResolver.register();
            } else {
                colorResolver.unregister();
                bgResolver.unregister();
            }
            this.attached = attached;
        }
    }

    /**
     * Affects the next register call and later events; it neither reapplies the theme nor
     * unsubscribes.
     */
    public void setThmEnabled(boolean enabled) {
        colorResolver.enabled = enabled;
        bgResolver.enabled = enabled;
    }
}
