/*
 * A ViewPager that accepts several page-change listeners. Each constructor installs one
 * PageChangeForwarder as the pager's single listener. The forwarder passes selection, scroll and
 * scroll-state events to every listener in the list, in the order they were added.
 */
package com.opera.max.ui.drarino;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MultiListenViewPager extends ViewPager {
    /**
     * A listener added twice is called twice per event. Calling setOnPageChangeListener elsewhere
     * replaces the forwarder and stops delivery to this list.
     */
    final List<ViewPager.OnPageChangeListener> listeners = new LinkedList<>();
    // forwards every page change event to all registered listeners
    private final ViewPager.OnPageChangeListener pageChangeListener = new PageChangeForwarder(this);

    public MultiListenViewPager(Context context) {
        super(context);
        setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Appends to the end of the list, so listeners added earlier are called first.
     */
    public final void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public MultiListenViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPageChangeListener(pageChangeListener);
    }

    static final class PageChangeForwarder implements ViewPager.OnPageChangeListener {
        final MultiListenViewPager pager;

        PageChangeForwarder(MultiListenViewPager viewPager) {
            pager = viewPager;
        }

        @Override
        public final void onPageSelected(int i) {
            MultiListenViewPager viewPager = pager;
            // Each loop walks the LinkedList with its iterator, so adding a listener from inside
            // one of these callbacks throws ConcurrentModificationException.
            for (Iterator iterator = viewPager.listeners.iterator(); iterator.hasNext(); ((ViewPager.OnPageChangeListener)iterator.next()).onPageSelected(i));
        }

        @Override
        public final void onPageScrolled(int i, float f, int j) {
            MultiListenViewPager viewPager = pager;
            for (Iterator iterator = viewPager.listeners.iterator(); iterator.hasNext(); ((ViewPager.OnPageChangeListener)iterator.next()).onPageScrolled(i, f, j));
        }

        @Override
        public final void onPageScrollStateChanged(int i) {
            MultiListenViewPager viewPager = pager;
            for (Iterator iterator = viewPager.listeners.iterator(); iterator.hasNext(); ((ViewPager.OnPageChangeListener)iterator.next()).onPageScrollStateChanged(i));
        }
    }
}
