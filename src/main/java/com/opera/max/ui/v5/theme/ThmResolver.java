/*
 * Base for objects that restyle a view whenever the theme changes. The constructor reads the
 * ThmEnabled flag, which defaults to true. register applies the theme at once and subscribes to
 * ThemeEvent on the event bus, after which onEventMainThread reapplies it. Subclasses supply
 * applyTheme.
 */
package com.opera.max.ui.v5.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.ViewUtils;
import com.drarino.max.R;

public abstract class ThmResolver {
    /**
     * Package-visible so ThmTextView can switch its resolvers on and off; it is checked on
     * register and on each event.
     */
    boolean enabled;
    private boolean registered;
    protected final Context appContext;

    public ThmResolver(Context context, AttributeSet attrs) {
        this.appContext = context.getApplicationContext();
        TypedArray ta = this.appContext.obtainStyledAttributes(attrs, R.styleable.ThmEnabled);
        enabled = ta.getBoolean(0, true);
        ta.recycle();
    }

    public void register() {
        if (enabled) {
            applyTheme();
            // When ViewUtils.isTestMode() is true the theme is applied once but no events are
            // received, and registered stays false.
            if (!ViewUtils.isTestMode()) {
                EventBus.register(this);
                registered = true;
            }
        }
    }

    public void unregister() {
        // Undoes the bus registration made in register, if one was made.
        if (registered) {
            EventBus.unregister(this);
            registered = false;
        }
    }

    /**
     * Only enabled resolvers reapply the theme; a disabled one stays subscribed but ignores
     * events.
     */
    public void onEventMainThread(ThemeEvent event) {
        if (enabled) {
            applyTheme();
        }
    }

    protected abstract void applyTheme();
}
