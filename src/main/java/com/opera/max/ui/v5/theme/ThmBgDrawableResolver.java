/*
 * Keeps a view's background in step with the current theme. The constructor reads a drawable id
 * from the ThmBgDrawable attributes. register applies that drawable at once through ThemeManager
 * and, via ThmResolver, subscribes to ThemeEvent so applyTheme runs again on each theme change.
 * Each registered resolver is also kept in a static list keyed by the view's context, so
 * clearForContext can drop every bus subscription for one context in a single call.
 */
package com.opera.max.ui.v5.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.opera.max.core.util.ViewUtils;
import com.drarino.max.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ThmBgDrawableResolver extends ThmResolver {
    /**
     * Static, so it outlives any one view; a context's entry stays until unregister empties its
     * list or clearForContext removes it.
     */
    private static Map<Context, ArrayList<ThmBgDrawableResolver>> resolvers =
            new HashMap<Context, ArrayList<ThmBgDrawableResolver>>();

    /**
     * -1 means the attribute was not set, and applyTheme then leaves the background alone.
     */
    private int drawableId = -1;
    private final View view;

    public ThmBgDrawableResolver(Context context, AttributeSet attrs,
            View view) {
        super(context, attrs);
        if (view == null) {
            throw new NullPointerException("view cannot be null");
        }
        this.view = view;
        TypedArray ta = this.appContext.obtainStyledAttributes(attrs, R.styleable.ThmBgDrawable);
        // Index 0 is the first attribute of the ThmBgDrawable styleable, read as a plain int key
        // for ThemeManager.
        drawableId = ta.getInt(0, drawableId);
        ta.recycle();
    }

    /**
     * Calls superUnregister rather than unregister, because unregister removes the resolver from
     * this very list while the loop is iterating over it.
     */
    public static void clearForContext(Context context) {
        ArrayList<ThmBgDrawableResolver> list = resolvers.get(context);
        if (list != null) {
            for (ThmBgDrawableResolver resolver : list) {
                resolver.superUnregister();
            }
            resolvers.remove(context);
            resolvers.keySet().remove(context);
        }
    }

    @Override
    public final void register() {
        super.register();
        ArrayList<ThmBgDrawableResolver> list = resolvers.get(view.getContext());
        if (list == null) {
            list = new ArrayList<ThmBgDrawableResolver>();
            resolvers.put(view.getContext(), list);
        }
        // A repeated register leaves the list unchanged, so clearForContext visits each resolver
        // only once.
        if (list.indexOf(this) < 0) {
            list.add(this);
        } else {
            new StringBuilder("ThmBgDrawableResolver was add twice: ").append(this);
        }
    }

    @Override
    public final void unregister() {
        // Looked up through the view's context, the same key register used, so the entry is found
        // again.
        Context context = view.getContext();
        ArrayList<ThmBgDrawableResolver> list = resolvers.get(context);
        if (list != null) {
            list.remove(this);
            if (list.size() <= 0) {
                resolvers.remove(context);
                resolvers.keySet().remove(context);
            }
        }
        super.unregister();
    }

    @Override
    protected final void applyTheme() {
        if (drawableId != -1) {
            Drawable drawable = ThemeManager.getInstance(this.appContext)
                    .getBackgroundDrawable(drawableId);
            if (drawable != null) {
                // Applied only when ThemeManager returns a drawable; a null result keeps the
                // current background.
                ViewUtils.setBackground(view, drawable, true);
            }
        }
    }

    // Unregisters from the event bus without touching the per-context list.
    private void superUnregister() {
        super.unregister();
    }
}
