package com.opera.max.ui.drarino;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ax;
import android.util.AttributeSet;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * ViewPager that forwards every page-change callback to all added listeners, in the order they
 * were added.
 */
public class MultiListenerViewPager extends ViewPager {

    final List<ax> listeners = new LinkedList<ax>();
    private final ax internalListener = new ax() {
        @Override
        public final void a(int position) {
            for (Iterator<ax> it = listeners.iterator(); it.hasNext();)
                ((ax) it.next()).a(position);
        }

        @Override
        public final void a(int position, float positionOffset,
                int positionOffsetPixels) {
            for (Iterator<ax> it = listeners.iterator(); it.hasNext();)
                ((ax) it.next()).a(position, positionOffset,
                        positionOffsetPixels);
        }

        @Override
        public final void b(int state) {
            for (Iterator<ax> it = listeners.iterator(); it.hasNext();)
                ((ax) it.next()).b(state);
        }
    };

    public MultiListenerViewPager(Context context) {
        super(context);
        // Set in both constructors. Calling setOnPageChangeListener again would cut off every
        // listener added through addPageChangeListener.
        setOnPageChangeListener(internalListener);
    }

    public MultiListenerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPageChangeListener(internalListener);
    }

    public final void addPageChangeListener(ax value) {
        // No duplicate check; a listener added twice is called twice.
        listeners.add(value);
    }
}
