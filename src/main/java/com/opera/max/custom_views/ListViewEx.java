/*
 * A ListView that takes a header and a footer layout from XML attributes, inflates them during
 * construction and keeps references so callers can reach those views later.
 */
package com.opera.max.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.drarino.max.R;

public class ListViewEx extends ListView {

	private View headerView;
	private View footerView;

	public ListViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(context, attrs);
	}

	public ListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs);
	}

	public ListViewEx(Context context) {
		super(context);
	}

	private void loadAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListViewEx);
		// index 0: header layout, index 1: footer layout
		int headerId = a.getResourceId(0, 0);
		int footerId = a.getResourceId(1, 0);
		a.recycle();

		// A resource id of 0 means the attribute was not set, so no view is added; the layout is
		// inflated with this list as parent to get layout params but not attached, because
		// addHeaderView attaches it.
		if (headerId != 0) {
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
