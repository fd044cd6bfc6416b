/*
 * Popup window showing a list, configured through chained with-methods and then shown by the
 * caller. The constructor inflates the menu layout and finds its ListView. The with-methods set
 * the adapter, width, background and click handling, each returning the same instance for
 * chaining. An item click is forwarded to the caller's listener and then dismisses the popup.
 */
package com.opera.max.ui.v5.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drarino.max.sdk.R;

final class ThmPopupMenu extends PopupWindow {

    private final ListView listView;

    ThmPopupMenu(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = inflater.inflate(R.layout.v5_popmenu, null);
        // Kept so withAdapter and withItemClickListener can reach the list after the content view
        // is set.
        this.listView = (ListView) menuView.findViewById(R.id.drarino_popup_menu_list);
        this.listView.setFocusable(true);
        this.listView.setFocusableInTouchMode(true);

        this.setContentView(menuView);

        // Takes focus so the list gets key input, lets outside touches reach the window and never
        // asks for the soft keyboard; width is left to withWidth.
        this.setFocusable(true);
        this.setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        this.setOutsideTouchable(true);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public final ThmPopupMenu withAdapter(final ListAdapter adapter) {
        this.listView.setAdapter(adapter);
        return this;
    }

    public final ThmPopupMenu withWidth(final int width) {
        this.setWidth(width);
        return this;
    }

    public final ThmPopupMenu withBackground(final Drawable background) {
        this.setBackgroundDrawable(background);
        return this;
    }

    /**
     * A null listener leaves item clicks unhandled, and the popup then stays open after a pick.
     */
    public final ThmPopupMenu withItemClickListener(final AdapterView.OnItemClickListener l) {
        if (l != null) {
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    l.onItemClick(parent, view, position, id);
                    // Dismissed only after the caller's handler returns, so the handler runs while
                    // the popup is still showing.
                    dismiss();
                }
            });
        }
        return this;
    }
}
