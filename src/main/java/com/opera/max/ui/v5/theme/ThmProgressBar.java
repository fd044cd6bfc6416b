/*
 * Provides a ProgressBar with a color resolver, fed through ThmDrawableProvider, and a background
 * resolver, both built from XML attributes. Both resolvers are registered together when the view
 * attaches to a window and unregistered together on detach, and setThmEnabled sets both enabled
 * flags.
 */
package com.opera.max.ui.v5.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * An ProgressBar with theme manager attached to change color and background theme dynamically.
 */
public class ThmProgressBar extends ProgressBar implements ThmDrawableProvider {
    /**
     * The color theme provider
     */
    private ThmColorDrawableResolver drawableTheme;

    /**
     * The background color theme provider
     */
    private ThmBgDrawableResolver backgroundTheme;

    /**
     * Flag indicate an instance is attached to window or not
     */
    private boolean attached = false;

    public ThmProgressBar(Context context) {
        super(context);
        initThemers(context, null);
    }

    public ThmProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThemers(context, attrs);
    }

    public ThmProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initThemers(context, attrs);
    }

    private void initThemers(Context context, AttributeSet attrs) {
        drawableTheme = new ThmColorDrawableResolver(context, attrs, this);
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
        super.onDetachedFromWindow();
    }

    /**
     * Uses the attached flag so that register and unregister strictly alternate for both
     * resolvers.
     */
    private void setAttachedState(boolean attached) {
        if (this.attached != attached) {
            if (attached) {
                drawableTheme.register();
                backgroundTheme.register();
            } else {
                drawableTheme.unregister();
                backgroundTheme.unregister();
            }

            this.attached = attached;
        }
    }

    /**
     * Writes both flags together; registration is not changed.
     */
    public void setThmEnabled(boolean enabled) {
        drawableTheme.enabled = enabled;
        backgroundTheme.enabled = enabled;
    }

    @Override
    public Drawable getThmDrawable() {
        // Hands over the drawable the bar is actually drawing: the indeterminate one in
        // indeterminate mode, otherwise the progress drawable.
        return isIndeterminate() ? getIndeterminateDrawable() : getProgressDrawable();
    }
}
