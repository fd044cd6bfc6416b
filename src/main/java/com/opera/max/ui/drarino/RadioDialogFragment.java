/*
 * Dialog that lists strings as radio choices, optionally with icons and a title, and hands the
 * chosen string to a SelectionListener. newInstance stores the settings in fields, not in the
 * argument bundle, and onCreateView feeds them to a RadioListView. Picking an item hides the
 * content, dismisses the dialog and then notifies the listener. onStart sizes the window: maximum
 * dialog width, and a capped height for long lists.
 */
package com.opera.max.ui.drarino;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.DialogUtils;
import com.opera.max.custom_views.ItemSelectListener;
import com.opera.max.custom_views.RadioListView;
import com.opera.max.ui.BugWorkaroundDialogFragment;
import com.drarino.max.sdk.R;

import java.util.List;

public final class RadioDialogFragment extends BugWorkaroundDialogFragment {
    View contentView;
    List<String> items;
    SelectionListener listener;
    String selectedItem;
    private CharSequence title;
    private List<Drawable> icons;
    private int selectedIndex;

    public static RadioDialogFragment newInstance(CharSequence title, List<String> items, int selectedIndex, SelectionListener listener) {
        // Passes null icons, so the list shows text only.
        return newInstance(title, null, items, selectedIndex, listener);
    }

    public static RadioDialogFragment newInstance(CharSequence title, List<Drawable> icons, List<String> items, int selectedIndex, SelectionListener listener) {
        RadioDialogFragment radioDialogFragment = new RadioDialogFragment();
        radioDialogFragment.title = title;
        radioDialogFragment.icons = icons;
        radioDialogFragment.items = items;
        radioDialogFragment.selectedIndex = selectedIndex;
        radioDialogFragment.listener = listener;
        return radioDialogFragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.drarino_dialog_radio, container, false);
        CharSequence title = this.title;
        TextView titleView = (TextView) contentView.findViewById(R.id.drarino_dialog_title);
        View titleDivider = contentView.findViewById(R.id.drarino_dialog_title_divider);
        // A null title hides both the title and its divider, so the list starts at the top.
        if (title != null) {
            titleView.setVisibility(View.VISIBLE);
            titleDivider.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
            titleDivider.setVisibility(View.GONE);
        }
        List<Drawable> icons = this.icons;
        List<String> items = this.items;
        int selectedIndex = this.selectedIndex;
        RadioListView radioListView = (RadioListView) contentView.findViewById(R.id.drarino_dialog_radio_list);
        if (radioListView != null) {
            radioListView.setItems(icons, items, selectedIndex);
        }
        RadioListView radioListView2 = (RadioListView) contentView.findViewById(R.id.drarino_dialog_radio_list);
        ItemSelectListener listener = new ItemSelectListener() {
            @Override
            public final void onItemSelected(int index) {
                // Acts only while the fragment is attached to a fragment manager, so a late
                // callback after detaching does nothing.
                if (getFragmentManager() != null) {
                    // Hiding the content before dismiss keeps the list from flashing during the
                    // close animation.
                    contentView.setVisibility(View.INVISIBLE);
                    dismiss();
                    // The index is taken as an index into the same items list given to the
                    // RadioListView.
                    selectedItem = RadioDialogFragment.this.items.get(index);
                    if (RadioDialogFragment.this.listener != null) {
                        RadioDialogFragment.this.listener.onSelected(selectedItem);
                    }
                }
            }
        };
        radioListView2.setItemSelectedListener(listener);
        return contentView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = DialogUtils.getMaxDialogWidth();
        // More than eight items gets a fixed height of two thirds of the screen, divided before
        // multiplying: a 1000 px screen gives 333 * 2 = 666. Shorter lists wrap their content.
        boolean isLongList = items.size() > 8;
        int portraitHeight = DeviceInfo.getScreenHeight() / 3 * 2;
        layoutParams.height = isLongList ? portraitHeight : WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        getDialog().setCanceledOnTouchOutside(true);
    }
}
