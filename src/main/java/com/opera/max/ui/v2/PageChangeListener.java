/*
 * Relays ViewPager callbacks to a PageTabControl, keeping its current tab, scroll offset and
 * autoScroll flag up to date and forwarding page selection.
 */
package com.opera.max.ui.v2;

import android.support.v4.view.ViewPager;
import android.view.View;

final class PageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        tabControl.currentTab = position;
        tabControl.positionOffset = positionOffset;
        View view = tabControl.tabContainer.getChildAt(position);
        // The fractional offset is scaled by the width of the tab at position: 0.25 over a 200 px
        // tab gives 50 px.
        float scrollOffset = positionOffset * (float) view.getWidth();
        PageTabControl.access$1000(tabControl, position, scrollOffset);
        tabControl.invalidate();
    }

    @Override
    public final void onPageSelected(int position) {
        // currentTab follows selection only when autoScroll is false; otherwise onPageScrolled
        // keeps it updated.
        if (!tabControl.autoScroll) {
            tabControl.currentTab = position;
        }
        if (tabControl.userPageListener != null) {
            tabControl.userPageListener.onPageSelected(position);
        }
        tabControl.setTabSelected(position);
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
        boolean flag = true;
        // State 0 is idle and 1 is dragging; both stop any running tab animation.
        if (i == 0) {
            tabControl.animating = false;
            if (tabControl.scrollAnimator != null) {
                tabControl.scrollAnimator.cancel();
            }
        }
        if (i == 1) {
            tabControl.animating = false;
            if (tabControl.scrollAnimator != null) {
                tabControl.scrollAnimator.cancel();
            }
        }
        PageTabControl pagetabcontrol = tabControl;
        // autoScroll is false only at idle, so it stays true while dragging or settling.
        if (i == 0) {
            flag = false;
        } else {
            flag = true;
        }
        pagetabcontrol.autoScroll = flag;
    }

    /**
     * Not set here; it must be assigned before the pager calls any method above.
     */
    PageTabControl tabControl;
}
