/*
 * ViewPager that fans its single page-change callback out to any number of listeners. Both
 * constructors install internalListener, and each callback is passed to the listeners in the order
 * they were added.
 */
package com.opera.max.ui.drarino;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MultiListenerViewPager extends ViewPager {

    /**
     * Listeners are only ever added, and one added twice is called twice.
     */
    final List<OnPageChangeListener> listeners = new LinkedList<OnPageChangeListener>();
    private final OnPageChangeListener internalListener = new OnPageChangeListener() {
        @Override
        public final void onPageSelected(int position) {
            for (Iterator<OnPageChangeListener> it = listeners.iterator(); it.hasNext();)
                ((OnPageChangeListener) it.next()).onPageSelected(position);
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
            for (Iterator<OnPageChangeListener> it = listeners.iterator(); it.hasNext();)
                ((OnPageChangeListener) it.next()).onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
            for (Iterator<OnPageChangeListener> it = listeners.iterator(); it.hasNext();)
                ((OnPageChangeListener) it.next()).onPageScrollStateChanged(state);
        }
    };

    public MultiListenerViewPager(Context context) {
        super(context);
        // Replacing internalListener through setOnPageChangeListener would cut off every listener
        // added here.
        setOnPageChangeListener(internalListener);
    }

    public MultiListenerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPageChangeListener(internalListener);
    }

    public final void addPageChangeListener(OnPageChangeListener value) {
        listeners.add(value);
    }
}
