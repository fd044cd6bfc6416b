/*
 * Provides a CheckBox with background and text color resolvers from its XML attributes, registered
 * on attach and unregistered on detach. While attached, and when not in test mode, it also listens
 * on the EventBus for ThemeEvent, and each event, like each attach, replaces the left compound
 * drawable with the checkbox drawable from ThemeManager. setThmEnabled sets the enabled flag on
 * both resolvers.
 */
package com.opera.max.ui.v5.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.ViewUtils;

/**
 * A CheckBox with theme manager attached to change background and text color dynamically.
 */
public class ThmCheckBox extends CheckBox {
    /**
     * The background theme provider
     */
    private ThmBgDrawableResolver backgroundTheme;
    /**
     * The text color theme provider
     */
    private ThmTextColorResolver textTheme;

    /**
     * The attached flag
     */
    private boolean attached = false;

    public ThmCheckBox(Context context) {
        super(context);
        initThemers(context, null);
    }

    public ThmCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThemers(context, attrs);
    }

    public ThmCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initThemers(context, attrs);
    }

    private void initThemers(Context context, AttributeSet attrs) {
        backgroundTheme = new ThmBgDrawableResolver(context, attrs, this);
        textTheme = new ThmTextColorResolver(context, attrs, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAttachedState(true);
        // In test mode the view skips the bus, so it receives no ThemeEvent, though the
        // attach-time drawable update still runs.
        if (!ViewUtils.isTestMode()) {
            EventBus.register(this);
        }
        // Events posted while the view was detached were never received, so the current theme's
        // drawable is applied on every attach.
        updateLeftDrawable();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!ViewUtils.isTestMode()) {
            // Leaves the bus before the resolvers are unregistered and before the superclass
            // detach.
            EventBus.unregister(this);
        }
        setAttachedState(false);
        super.onDetachedFromWindow();
    }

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

    @SuppressWarnings("unused")
    public void onEventMainThread(ThemeEvent event) {
        updateLeftDrawable();
    }

    public void setThmEnabled(boolean enabled) {
        backgroundTheme.enabled = enabled;
        textTheme.enabled = enabled;
    }

    /**
     * Acts only when a left drawable is already set, so a checkbox without one stays without one;
     * top, right and bottom drawables are kept as they are.
     */
    private void updateLeftDrawable() {
        Drawable[] compoundDrawables = getCompoundDrawables();
        if (compoundDrawables[0] != null) {
            Drawable drawable = ThemeManager.getInstance(getContext()).getCheckboxDrawable();
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its
            // intrinsic size first or the drawable could be drawn with empty bounds.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            setCompoundDrawables(drawable, compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
        }
    }
}
