package com.opera.max.ui.drarino;

import android.support.v4.view.ViewPager;

import java.util.Iterator;

/**
 * Passes each page callback to every listener in pager.listeners, in insertion order.
 */
final class MultiListenViewPager$1 implements ViewPager.OnPageChangeListener {
    final MultiListenViewPager pager;

    MultiListenViewPager$1(MultiListenViewPager viewPager) {
        pager = viewPager;
    }

    @Override
    public final void onPageSelected(int i) {
        MultiListenViewPager viewPager = pager;
        // Adding a listener from inside a callback changes the LinkedList during iteration, and
        // its iterator then throws ConcurrentModificationException.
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
