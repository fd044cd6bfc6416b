package com.opera.max.ui.drarino;

import android.support.v4.view.u3c8;
import android.view.View;
import android.view.ViewGroup;

/**
 * Serves pages already built in pager.pages; it only adds them to and removes them from the
 * container, never inflates.
 */
final class PackageQueryPagerAdapter extends u3c8 {
    final PackageQueryViewPager pager;

    PackageQueryPagerAdapter(PackageQueryViewPager pager) {
        this.pager = pager;
    }

    @Override
    public final int β() {
        return pager.getPageCount();
    }

    @Override
    public final boolean α(View view, Object object) {
        // Each page view is its own key object.
        return view == object;
    }
    
    @Override
    public final Object α(ViewGroup container, int position) {
        // The page must already exist for this position, created by populatePages.
        PackageQueryProgressPage page = pager.pages.get(position);
        container.addView(page);
        return page;
    }
    
    @Override
    public final void α(ViewGroup container, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    // -2: item position has changed, forces the page to be recreated
    @Override
    public final int γ() {
        return -2;
    }
}
