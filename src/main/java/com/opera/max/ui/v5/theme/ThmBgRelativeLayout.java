/*
 * Provides a RelativeLayout whose background is handled by a ThmBgDrawableResolver built from its
 * XML attributes in each constructor. Attaching to a window registers the resolver, detaching
 * unregisters it, and setThmEnabled writes the resolver's enabled flag without touching
 * registration.
 */
package com.opera.max.ui.v5.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout with theme manager attached to change background theme dynamically.
 */
public class ThmBgRelativeLayout extends RelativeLayout {
    /**
     * The background drawable theme provider
     */
    private ThmBgDrawableResolver backgroundTheme;

    /**
     * Flag indicate an instance is attached to window or not
     */
    private boolean attached = false;

    public ThmBgRelativeLayout(Context context) {
        super(context);
        initThemers(context, null);
    }

    public ThmBgRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThemers(context, attrs);
    }

    public ThmBgRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initThemers(context, attrs);
    }

    private void initThemers(Context context, AttributeSet attrs) {
        backgroundTheme = new ThmBgDrawableResolver(context, attrs, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAttachedState(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistration comes before the superclass detach, the reverse of the attach order.
        setAttachedState(false);
        super.onDetachedFromWindow();
    }

    /**
     * Compares against the stored flag so that a repeated attach or detach never registers or
     * unregisters the resolver twice.
     */
    private void setAttachedState(boolean attached) {
        if (this.attached != attached) {
            if (attached) {
                backgroundTheme.register();
            } else {
                backgroundTheme.unregister();
            }

            this.attached = attached;
        }
    }

    /**
     * Only the flag changes; the resolver remains registered.
     */
    public void setThmEnabled(boolean enabled) {
        backgroundTheme.enabled = enabled;
    }
}
