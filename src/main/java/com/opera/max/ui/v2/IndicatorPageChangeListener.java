/*
 * Feeds ViewPager events into the owning CirclePageTabIndicator: scrolling records the page and
 * fraction and redraws, selection sets the page with zero offset and passes it on to the owner's
 * own listener if one is set; scroll state changes are ignored.
 */
package com.opera.max.ui.v2;

import android.support.v4.view.ViewPager;

final class IndicatorPageChangeListener implements ViewPager.OnPageChangeListener {

    final CirclePageTabIndicator owner;

    IndicatorPageChangeListener(CirclePageTabIndicator owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        owner.currentTab = position;
        owner.pageOffset = positionOffset;
        owner.invalidate();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        owner.currentTab = position;
        owner.pageOffset = 0.0f;
        if (owner.pageChangeListener != null) {
            owner.pageChangeListener.onPageSelected(position);
        }
    }

}
