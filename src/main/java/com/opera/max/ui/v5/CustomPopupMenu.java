/*
 * Popup window that lists PopupMenuItem entries through a PopMenuAdapter built with this menu. Its
 * width depends on MenuStyle, image or text, and its height wraps the content. Tapping a row
 * dismisses the popup first, then hands the item at that position to selectionListener if one is
 * set. Pressing the menu key also dismisses it. addItem appends an entry and refreshes the list.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drarino.max.sdk.R;

import java.util.ArrayList;
import java.util.List;

public final class CustomPopupMenu extends PopupWindow {
    private final Context context;
    private final ListView listView;
    private final PopMenuAdapter adapter;
    /**
     * Package-visible, like inflater and menuType, and the adapter is given this menu in its
     * constructor.
     */
    final List<PopupMenuItem> menuItems = new ArrayList<PopupMenuItem>();
    private final int[] location = new int[2];
    MenuItemListener selectionListener;
    MenuStyle menuType;
    final LayoutInflater inflater;

    public CustomPopupMenu(Context context, MenuStyle menuType) {
        super(context);
        this.context = context;
        this.menuType = menuType;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.v5_popmenu, null);
        listView = (ListView) rootView.findViewById(R.id.drarino_popup_menu_list);
        adapter = new PopMenuAdapter(this);
        listView.setAdapter(adapter);
        // Focus lets the list receive key events for keyListener.
        listView.setFocusable(true);
        listView.setFocusableInTouchMode(true);

        final View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;
                // Only a menu-key press is consumed; other keys return false so default handling
                // continues.
                if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dismiss();
                    ret = true;
                }

                return ret;
            }

        };

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                // The popup closes before the listener runs.
                dismiss();
                if (selectionListener != null) {
                    PopupMenuItem item = menuItems.get(position);
                    selectionListener.onItemSelected(item);
                }
            }
        });

        setContentView(rootView);
        // A focusable popup takes key focus, which keyListener on the list and root needs.
        setFocusable(true);

        listView.setOnKeyListener(keyListener);
        listView.requestFocus();

        rootView.setOnKeyListener(keyListener);

        // The popup does not interact with the soft keyboard.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

        setWidth(context.getResources().getDimensionPixelSize(
                this.menuType == MenuStyle.ImageMenu ? R.dimen.drarino_custome_image_menu_width
                        : R.dimen.drarino_custome_text_menu_width));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.v5_menu_bg));
    }

    public final void addItem(PopupMenuItem item) {
        // Null items are ignored.
        if (item != null) {
            menuItems.add(item);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public final void setSelectionListener(MenuItemListener itemListener) {
        selectionListener = itemListener;
    }
}
