/*
 * Sets a TextView's text colour from the current theme. The colour key comes from the ThmTextColor
 * attributes or from setColorId, and applyTheme looks it up in ThemeManager as a ColorStateList.
 * register applies it at once, subscribes to ThemeEvent through ThmResolver and adds the resolver
 * to a static list keyed by the TextView's context. unregister trims that list, and
 * clearForContext releases it as a whole.
 */
package com.opera.max.ui.v5.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drarino.max.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ThmTextColorResolver extends ThmResolver {
    private static Map<Context, ArrayList<ThmTextColorResolver>> resolvers =
            new HashMap<Context, ArrayList<ThmTextColorResolver>>();

    /**
     * -1 leaves the text colour untouched.
     */
    private int colorId = -1;

    private final TextView textView;

    public ThmTextColorResolver(Context context, AttributeSet attrs, TextView textView) {
        super(context, attrs);
        if (textView == null) {
            throw new NullPointerException("textView cannot be null");
        }
        this.textView = textView;

        TypedArray ta = this.appContext.obtainStyledAttributes(
                attrs, R.styleable.ThmTextColor);
        this.colorId = ta.getInt(0,
                this.colorId);
        ta.recycle();
    }

    public static void clearForContext(Context context) {
        ArrayList<ThmTextColorResolver> list = resolvers.get(context);
        if (list != null) {
            // Uses superUnregister because unregister would remove entries from the list being
            // iterated.
            for (ThmTextColorResolver resolver : list) {
                resolver.superUnregister();
            }
            resolvers.remove(context);
            resolvers.keySet().remove(context);
        }
    }

    /**
     * Takes effect only on the next applyTheme, that is on register or the next ThemeEvent; it
     * does not recolour the text at once.
     */
    public final void setColorId(int resId) {
        this.colorId = resId;
    }

    @Override
    public final void register() {
        super.register();
        ArrayList<ThmTextColorResolver> list = resolvers.get(this.textView.getContext());
        if (list == null) {
            list = new ArrayList<ThmTextColorResolver>();
            resolvers.put(this.textView.getContext(), list);
        }
        // A repeated register leaves the list unchanged, so each resolver appears at most once.
        if (list.indexOf(this) < 0) {
            list.add(this);
        } else {
            new StringBuilder("ThmTextColorResolver was add twice: ").append(this);
        }
    }

    @Override
    public final void unregister() {
        Context context = this.textView.getContext();
        ArrayList<ThmTextColorResolver> list = resolvers.get(context);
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
        if (colorId != -1) {
            ColorStateList colors = ThemeManager.getInstance(this.appContext).getTextColor(colorId);
            // A null lookup keeps whatever colour the view already has.
            if (colors != null) {
                this.textView.setTextColor(colors);
            }
        }
    }

    // Unregisters from the event bus without touching the per-context list.
    private void superUnregister() {
        super.unregister();
    }
}
