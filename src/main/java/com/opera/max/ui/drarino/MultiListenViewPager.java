package com.opera.max.ui.drarino;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.LinkedList;
import java.util.List;

/**
 * ViewPager holds a single page-change listener. This installs one forwarder and lets callers add
 * any number of listeners.
 */
public class MultiListenViewPager extends ViewPager {
    final List<ViewPager.OnPageChangeListener> listeners = new LinkedList<>();
    // forwards every page change event to all registered listeners
    private final ViewPager.OnPageChangeListener pageChangeListener = new MultiListenViewPager$1(this);

    public MultiListenViewPager(Context context) {
        super(context);
        setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Listeners are called in the order they were added; this class offers no removal, and a
     * listener added twice is called twice.
     */
    public final void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public MultiListenViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPageChangeListener(pageChangeListener);
    }
}
