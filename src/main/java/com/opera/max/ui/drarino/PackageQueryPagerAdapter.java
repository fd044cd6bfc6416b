/*
 * Adapts the pager's page list to the ViewPager: each position maps to the page at that index,
 * added to and removed from the container as the pager shows them.
 */
package com.opera.max.ui.drarino;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class PackageQueryPagerAdapter extends PagerAdapter {
    final PackageQueryViewPager pager;

    PackageQueryPagerAdapter(PackageQueryViewPager pager) {
        this.pager = pager;
    }

    @Override
    public final int getCount() {
        return pager.getPageCount();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        PackageQueryProgressPage page = pager.pages.get(position);
        container.addView(page);
        return page;
    }
    
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    // -2: item position has changed, forces the page to be recreated
    @Override
    public final int getItemPosition(Object object) {
        return -2;
    }
}
