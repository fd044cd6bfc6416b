/*
 * Builds a ListView and a label in code, stacks both in the frame, and hands the label to the list
 * as its empty view. The ListView then shows or hides the label itself as its adapter's item count
 * changes.
 */
package com.opera.max.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarino.max.R;

/**
 * A list in a frame, with the "nothing found" text shown while the list is empty.
 */
public class RefreshableListContainer extends FrameLayout {
    private final ListView listView;

    public RefreshableListContainer(Context context) {
        this(context, null);
    }

    public RefreshableListContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        TextView empty = new TextView(context);
        empty.setText(R.string.flo_win_free_wifi_idle);
        addView(listView);
        addView(empty);
        // Without setEmptyView the label would stay visible on top of the list in the frame even
        // when rows are present.
        listView.setEmptyView(empty);
    }

    public ListView getRefreshableView() {
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }
}
