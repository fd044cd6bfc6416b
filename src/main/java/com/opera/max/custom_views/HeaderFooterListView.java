/*
 * List view that, when built with XML attributes, inflates up to one header layout and one footer
 * layout named by two optional resource attributes and adds them to the list. The inflated views
 * are kept for the getters. The one-argument constructor reads no attributes, so both getters
 * return null for a view built that way.
 */
package com.opera.max.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.drarino.max.R;

public class HeaderFooterListView extends ListView {

    private View headerView;
    private View footerView;

    public HeaderFooterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addHeaderFooter(context, attrs);
    }

    public HeaderFooterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addHeaderFooter(context, attrs);
    }

    public HeaderFooterListView(Context context) {
        super(context);
    }

    private void addHeaderFooter(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListViewEx);
        // Indices 0 and 1 of the ListViewEx styleable; a result of 0 means the attribute is
        // absent, and that view is skipped.
        int headerViewId = a.getResourceId(0, 0);
        int footerViewId = a.getResourceId(1, 0);
        a.recycle();
        if (headerViewId != 0) {
            // attachToRoot is false because addHeaderView on the next line adds the view to the
            // list.
            headerView = LayoutInflater.from(context).inflate(headerViewId, this, false);
            this.addHeaderView(headerView);
        }
        if (footerViewId != 0) {
            footerView = LayoutInflater.from(context).inflate(footerViewId, this, false);
            this.addFooterView(footerView);
        }
    }

    public View getHeaderView() {
        return headerView;
    }

    public View getFooterView() {
        return footerView;
    }

}
