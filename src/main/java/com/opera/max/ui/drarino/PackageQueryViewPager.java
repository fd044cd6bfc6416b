/*
 * Pager of progress pages, one per package usage item of a SIM slot, kept in step with panels in a
 * PackageQueryPanelContainer. populatePages creates pages and panels from the slot's PackageUsage
 * on attach and on each usage event for that slot. A page change listener fades panels during
 * drags and brings the selected panel forward. A delayed swipe hint, shown once, nudges the pager
 * when there is more than one page. The setPages methods push state to every page already created.
 */
package com.opera.max.ui.drarino;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.opera.max.core.UserSettings;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.PackageUsage;
import com.opera.max.core.traffic_package.PackageUsageItem;
import com.opera.max.core.traffic_package.PackageUsageType;
import com.opera.max.core.traffic_package.query.RefreshReason;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.SparseArrays;
import com.opera.max.core.web.UidPolicy;
import com.drarino.max.sdk.R;

import java.util.Iterator;

public class PackageQueryViewPager extends MultiListenViewPager {

    private int slotId;

    /**
     * Pages are keyed by item index. The panel for page i is added to panelContainer in the same
     * order, so page and panel indices match.
     */
    final SparseArray<PackageQueryProgressPage> pages = new SparseArray<PackageQueryProgressPage>();

    PackageQueryPanelContainer panelContainer;
    final PagerAdapter pagerAdapter = new PackageQueryPagerAdapter(this);
    /**
     * Last selected page, kept by the change listener so that rebuilding the pages can return to
     * it.
     */
    int pageIndex;
    final ScrollAnimationListener animationUpdateListener = new ScrollAnimationListener(this);
    boolean animating;
    private View.OnClickListener clickListener;

    private DrarinoPackageQueryView packageQueryView;
    boolean hintShown;
    AnimatorSet hintAnimator;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PackageQueryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PackageQueryViewPager(Context context) {
        super(context);
    }

    public void setSlotId(int slotIdValue) {
        this.slotId = slotIdValue;
    }

    @SuppressLint("InflateParams")
    private void populatePages(PackageUsage packageQueryInfo) {
        SparseArray<PackageUsageItem> items = packageQueryInfo.getItems();

        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        OnClickListener clickListener = this.clickListener;
        int count = packageQueryInfo.getItemCount();

        // Only indices without a page get a new one; an existing page keeps the usage type it was
        // created with.
        for (int i = 0; i < count; i++) {
            PackageUsageType usageType = items.valueAt(i).type;
            PackageQueryProgressPage progressPage = pages.get(i);
            if (progressPage == null) {
                progressPage = (PackageQueryProgressPage) inflater
                        .inflate(R.layout.pkg_query_progress_page, null);
                PackageQueryPotuPanel potuPanel = (PackageQueryPotuPanel) inflater
                        .inflate(R.layout.pkg_query_potu_panel, null);
                potuPanel.setPackageUsageType(usageType);

                progressPage.setSlotId(slotId);
                progressPage.setPackageUsageType(usageType);
                int labelResId;
                // IDLE items get the idle-specific exceeded label, and every other type gets the
                // general one.
                switch (usageType) {
                    case IDLE:
                        labelResId = R.string.drarino_query_label_idle_exceeded;
                        break;
                    default:
                        labelResId = R.string.drarino_query_label_exceeded;
                        break;
                }
                progressPage.setProgressExceededHeaderTitle(labelResId);
                progressPage.setPanel(potuPanel);
                progressPage.setPackageQueryView(packageQueryView);
                progressPage.setOnClickListener(clickListener);
                panelContainer.addPanel(potuPanel);
                pages.put(i, progressPage);
            }
        }

        // A stored index past the last visible page falls back to 0. For example, with pageIndex 3
        // and 2 visible pages, page 0 is shown.
        int pageIndex = this.pageIndex > getPageCount() - 1 ? 0 : this.pageIndex;
        setAlphaVisibleAndBringToFront(pageIndex);

        // Detaching and reattaching the adapter makes the ViewPager rebuild its page views instead
        // of keeping the ones it had.
        pagerAdapter.notifyDataSetChanged();
        setAdapter(null);
        setAdapter(pagerAdapter);

        setCurrentItem(pageIndex);
    }

    final void setAlphaVisibleAndBringToFront(int index) {
        panelContainer.setAlphaVisible(index);
        panelContainer.bringPanelToFront(index);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Gives the pager its adapter as soon as the layout is inflated, before any pages exist.
        setAdapter(pagerAdapter);
    }

    final void cancelHintAnimation() {
        if (hintAnimator != null) {
            hintAnimator.cancel();
            hintAnimator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {
            return;
        }

        // setSlotId and setPanelContainer must have been called by now, since populatePages reads
        // slotId and adds panels. Each attach restarts at page 0.
        PackageUsage packageQueryInfo = PackageQueryHelper.getInstance()
                .getQuery(slotId).getUsage();
        pageIndex = 0;
        populatePages(packageQueryInfo);
        addPageChangeListener(pageChangeListener);
        EventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelHintAnimation();
        EventBus.unregister(this);
        // Removes any pending hint runnable, so a hint scheduled less than one second before
        // detach never plays.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void setCurrentItem(int item) {
        int pageCount = pagerAdapter.getCount();

        // Any item not below the value from pagerAdapter.getCount() is replaced by 0.
        if (item >= pageCount)
            item = 0;

        super.setCurrentItem(item);
    }

    public void setPanelContainer(PackageQueryPanelContainer value) {
        panelContainer = value;
    }

    public void setPackageQueryView(DrarinoPackageQueryView packageQueryView) {
        this.packageQueryView = packageQueryView;
    }

    /**
     * Tracks one drag from the page it started on. isTargetCurrent is null until the first scroll
     * of a drag is seen.
     */
    private final OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        private int scrollState;
        private Boolean isTargetCurrent;
        private int startPage;
        private int targetPage;

        @Override
        public final void onPageSelected(int position) {
            pageIndex = position;
            setAlphaVisibleAndBringToFront(position);
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
            // ViewPager reports the page on the left as position. If it equals the current item
            // the drag heads to the next page; otherwise it heads back to the previous one.
            if (scrollState == ViewPager.SCROLL_STATE_DRAGGING
                    && isTargetCurrent == null) {
                isTargetCurrent = getCurrentItem() == position;
                startPage = getCurrentItem();
                targetPage = position;
                setAlphaVisibleAndBringToFront(startPage);
            }

            // Fading continues while the pager settles after release, but stops once the scroll
            // passes into another position.
            if (scrollState != SCROLL_STATE_IDLE && isTargetCurrent != null
                    && targetPage == position) {
                float target;
                // Either way, target is the share of startPage still on screen. Dragging from page
                // 1 toward page 2 at offset 0.25 gives 0.75, and dragging back toward page 0 at
                // offset 0.75 also gives 0.75.
                if (isTargetCurrent)
                    target = 1 - positionOffset;
                else
                    target = positionOffset;

                panelContainer.setPanelAlphas(startPage, target);
            }
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
            scrollState = state;

            // Idle ends the drag, so the next drag records a fresh start page.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                isTargetCurrent = null;
                startPage = -1;
            }
        }
    };

    @SuppressWarnings("unused")
    public void onEventMainThread(UidPolicy event) {
        // Ignores snapshots for other slots and background traffic-count updates.
        if (event.uid != slotId
                || event.stats.isBgUpdate())
            return;

        populatePages(event.traffic);
        scheduleHintAnimation();
    }

    public final void scheduleHintAnimation() {
        if (!hintShown) {
            // Plays a one-time swipe hint when more than one page is available
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UserSettings settings = UserSettings.getInstance();
                    // These conditions are checked when the runnable runs, one second later: more
                    // than one page, still on the first page, and not yet marked shown in the user
                    // settings.
                    if ((pagerAdapter.getCount() > 1)
                            && (getCurrentItem() == 0)
                            && !settings.isIdleTrafficSceneAnimShown()) {

                        // Any running hint is cancelled first, so two hints never overlap.
                        cancelHintAnimation();
                        // The hint slides to 70% of the width and back, one second each way; for
                        // example, a 1080 px wide pager gives 756 px. Each value is passed to
                        // animationUpdateListener.
                        int offset = (int) (0.7F * getWidth());
                        AnimatorSet animSequence = new AnimatorSet();

                        ValueAnimator leftAnimator = ObjectAnimator.ofInt(
                                new int[] {
                                        0, offset
                                });
                        leftAnimator.setDuration(1000L);
                        leftAnimator
                                .setInterpolator(new DecelerateInterpolator());
                        leftAnimator
                                .addUpdateListener(animationUpdateListener);

                        ValueAnimator rightAnimator = ObjectAnimator.ofInt(
                                new int[] {
                                        offset, 0
                                });
                        rightAnimator.setDuration(1000L);
                        rightAnimator
                                .setInterpolator(new AccelerateInterpolator());
                        rightAnimator
                                .addUpdateListener(animationUpdateListener);

                        animSequence.playSequentially(leftAnimator,
                                rightAnimator);
                        hintAnimator = animSequence;
                        animSequence.start();
                        // The hint is marked as shown when it starts, so it does not play again
                        // even if cut short.
                        settings.markIdleTrafficSceneAnimShown();
                    }
                }
            }, 1000L);

        }
    }

    /**
     * Counts visible items from the slot's current usage, not the pages already created.
     */
    final int getPageCount() {
        return PackageQueryHelper.getInstance()
                .getQuery(slotId)
                .getUsage().getVisibleItemCount();
    }

    public final void refreshPages() {
        for (Iterator<PackageQueryProgressPage> it = SparseArrays
                .valuesOf(pages).iterator(); it.hasNext();) {
            PackageQueryProgressPage page = it.next();
            page.reset();
        }
    }

    public final void startCurrentPage() {
        // Assumes a page exists at pageIndex.
        pages.get(pageIndex).clearProgressRing();
    }

    /**
     * Does not set a listener on the pager itself. populatePages hands the listener to pages, and
     * only pages created afterwards receive it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    /**
     * Each setPages method pushes the same value to every page created so far.
     */
    public final void setPagesMessage(String text) {
        for (Iterator<PackageQueryProgressPage> it = SparseArrays
                .valuesOf(pages).iterator(); it.hasNext();) {
            PackageQueryProgressPage page = it.next();
            page.setOperatorProvinceText(text);
        }
    }

    public final void setPagesUsage(PackageUsage packageQueryInfo,
            RefreshReason available) {
        for (Iterator<PackageQueryProgressPage> it = SparseArrays
                .valuesOf(pages).iterator(); it.hasNext();) {
            PackageQueryProgressPage page = it.next();
            page.updateProgress(packageQueryInfo, available);
        }
    }

    public final void setPagesStatus(QueryState packageStatus) {
        for (Iterator<PackageQueryProgressPage> it = SparseArrays
                .valuesOf(pages).iterator(); it.hasNext();) {
            PackageQueryProgressPage page = it.next();
            page.updateQueryState(packageStatus);
        }
    }
}
