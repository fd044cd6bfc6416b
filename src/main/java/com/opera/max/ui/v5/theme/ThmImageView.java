/*
 * Provides an ImageView that hands its current drawable to a ThmColorDrawableResolver through
 * ThmDrawableProvider, plus a background resolver, both built from XML attributes. Each way of
 * setting the image calls the superclass and then has the drawable resolver apply its theme to the
 * new drawable. Both resolvers are registered on attach and unregistered on detach, and
 * setThmEnabled sets both enabled flags.
 */
package com.opera.max.ui.v5.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with theme manager attached to change foreground color and background theme dynamically.
 */
public class ThmImageView extends ImageView implements ThmDrawableProvider {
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

    public ThmImageView(Context context) {
        super(context);
        initThemers(context, null);
    }

    public ThmImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThemers(context, attrs);
    }

    public ThmImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initThemers(context, attrs);
    }

    private void initThemers(Context context, AttributeSet attrs) {
        drawableTheme = new ThmColorDrawableResolver(context, attrs, this);
        backgroundTheme = new ThmBgDrawableResolver(context, attrs, this);
    }

    /**
     * Reapplies the theme after every image change, since the new drawable has not been themed
     * yet.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        refreshTheme();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        refreshTheme();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        refreshTheme();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        refreshTheme();
    }

    private void refreshTheme() {
        // The superclass constructor can call these setters, for example for an src attribute,
        // before initThemers runs, so drawableTheme may still be null here.
        if (drawableTheme != null) {
            drawableTheme.applyTheme();
        }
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
     * Registration and unregistration happen once per state change, guarded by the attached flag.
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

    public void setThmEnabled(boolean enabled) {
        drawableTheme.enabled = enabled;
        backgroundTheme.enabled = enabled;
    }

    /**
     * Returns whatever drawable is set now, so the resolver always works on the latest image.
     */
    @Override
    public Drawable getThmDrawable() {
        return getDrawable();
    }
}
