/*
 * Tints a drawable supplied by a ThmDrawableProvider with the theme's colour filter. The filter
 * key is read from the ThmFilterColor attributes at construction. applyTheme fetches the drawable
 * from the provider and asks ThemeManager for the matching ColorFilter. register applies it once,
 * subscribes to ThemeEvent through ThmResolver, and records the resolver in a static list keyed by
 * the provider's context, so clearForContext can release every resolver for that context together.
 */
package com.opera.max.ui.v5.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.drarino.max.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ThmColorDrawableResolver extends ThmResolver {
    private static Map<Context, ArrayList<ThmColorDrawableResolver>> resolvers =
            new HashMap<Context, ArrayList<ThmColorDrawableResolver>>();
    /**
     * Unlike appContext, this is the context passed in; attribute reading and the ThemeManager
     * lookup both use it.
     */
    protected final Context context;
    private final ThmDrawableProvider provider;

    /**
     * -1 disables tinting; any other value is passed to ThemeManager.getColorFilter as the key.
     */
    private int filterColor = -1;

    public ThmColorDrawableResolver(Context context, AttributeSet attrs,
            ThmDrawableProvider provider) {
        super(context, attrs);
        this.context = context;
        this.provider = provider;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ThmFilterColor);
        this.filterColor = ta.getInt(0, this.filterColor);
        ta.recycle();
    }

    public static void clearForContext(Context context) {
        ArrayList<ThmColorDrawableResolver> list = resolvers.get(context);
        if (list != null) {
            // Uses superUnregister because unregister would remove entries from the list being
            // iterated.
            for (ThmColorDrawableResolver resolver : list) {
                resolver.superUnregister();
            }
            resolvers.remove(context);
            resolvers.keySet().remove(context);
        }
    }

    @Override
    public final void register() {
        super.register();
        // Keyed by the provider's context, so unregister and clearForContext must use that same
        // context to find this entry.
        ArrayList<ThmColorDrawableResolver> list = resolvers.get(this.provider.getContext());
        if (list == null) {
            list = new ArrayList<ThmColorDrawableResolver>();
            resolvers.put(this.provider.getContext(), list);
        }
        if (list.indexOf(this) < 0) {
            list.add(this);
        } else {
            new StringBuilder("ThmColorDrawableResolver was add twice: ").append(this);
        }
    }

    @Override
    public final void unregister() {
        Context context = this.provider.getContext();
        ArrayList<ThmColorDrawableResolver> list = resolvers.get(context);
        if (list != null) {
            list.remove(this);
            // An empty list is dropped so the map keeps no key for a context without resolvers.
            if (list.size() <= 0) {
                resolvers.remove(context);
                resolvers.keySet().remove(context);
            }
        }
        super.unregister();
    }

    @Override
    protected final void applyTheme() {
        // The provider is asked on every call, so the tint lands on whatever drawable it returns
        // at that moment.
        if (filterColor != -1) {
            Drawable drawable = null;
            if (this.provider != null) {
                drawable = this.provider.getThmDrawable();
            }
            if (drawable != null) {
                drawable.setColorFilter(ThemeManager.getInstance(this.context)
                        .getColorFilter(this.filterColor));
            }
        }
    }

    // Unregisters from the event bus without touching the per-context list.
    private void superUnregister() {
        super.unregister();
    }
}
