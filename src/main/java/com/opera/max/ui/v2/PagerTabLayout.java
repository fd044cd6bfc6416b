/*
 * Joins a pager and a circle indicator found among its inflated children under the ids pager and
 * indicator. An adapter may be given before or after inflation: it is stored and applied in
 * onFinishInflate, or set on the pager at once if the pager already exists.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.opera.max.ui.drarino.MultiListenViewPager;
import com.drarino.max.sdk.R;

public class PagerTabLayout extends RelativeLayout {
    public MultiListenViewPager pager;
    private PagerAdapter pagerAdapter;

    public PagerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagerAdapter(PagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
        if (pager != null) {
            pager.setAdapter(pagerAdapter);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pager = (MultiListenViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        ((CirclePageTabIndicator) findViewById(R.id.indicator)).setViewPager(pager);
    }
}
