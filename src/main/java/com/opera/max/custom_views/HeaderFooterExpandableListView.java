/*
 * Expandable list view that, when built from XML, reads two layout ids from the ListViewEx
 * attributes and inflates each non-zero one once as a header or footer row. The getters return
 * those views, or null when the attribute was absent or the one-argument constructor was used.
 */
package com.opera.max.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.drarino.max.R;

public class HeaderFooterExpandableListView extends ExpandableListView {

    private View headerView;
    private View footerView;

    public HeaderFooterExpandableListView(Context context) {
        super(context);
    }

    public HeaderFooterExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeaderFooter(context, attrs);
    }

    public HeaderFooterExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeaderFooter(context, attrs);
    }

    private void initHeaderFooter(Context context, AttributeSet attrs) {
        // Index 0 holds the header layout and index 1 the footer layout. A value of 0 means the
        // attribute was not set, and that row is skipped.
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.ListViewEx);

        int headerId = tArray.getResourceId(0, 0);
        int footerId = tArray.getResourceId(1, 0);

        tArray.recycle();

        if (headerId != 0) {
            // Passing this as parent with attachToRoot false gives the row layout params from the
            // list without adding it as a child. addHeaderView inserts it instead.
            headerView = LayoutInflater.from(context).inflate(headerId, this, false);
            addHeaderView(headerView);
        }

        if (footerId != 0) {
            footerView = LayoutInflater.from(context).inflate(footerId, this, false);
            addFooterView(footerView);
        }
    }

    public View getHeaderView() {
        return headerView;
    }

    public View getFooterView() {
        return footerView;
    }
}
