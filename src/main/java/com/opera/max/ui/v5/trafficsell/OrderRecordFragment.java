/*
 * Shows the user's order history as a paged list, ten orders per request. loadState tracks the
 * request in flight, and displayState tracks which of the list, empty text, spinner or retry view
 * is shown. onCreateView starts the first load and scrolling to the end asks for the next page;
 * both go through loadRecords to the controller's listOrders. The reply arrives in notifyPackages,
 * which updates the adapter and views and returns loadState to 0.
 */
package com.opera.max.ui.v5.trafficsell;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.opera.max.core.order.PaymentOrder;
import com.drarino.max.sdk.R;

import java.util.List;

/**
 * 历史订单记录 页面
 */
public final class OrderRecordFragment extends BaseSellFragment {
    /**
     * Set from the last page's size: a full page of ten means another page may follow.
     */
    private boolean hasMore = false;
    /**
     * Count of pages received; the request offset is this value times ten.
     */
    private int pageIndex;

    private RecordAdapter adapter;
    private ListView recordList;
    private TextView emptyView;
    private View loadingView;
    private View tryAgainView;
    private View footerView;

    /**
     * 0 means idle, 1 a first-page load and 2 a next-page load. Loads start only from 0.
     */
    int loadState = 0; //no loading

    private int displayState;
    private Animation loadingAnimation;

    // treats the literal text "null" as empty too
    static boolean isEmptyOrNULL(String s) {
        return TextUtils.isEmpty(s) || s.equals("null");
    }

    @Override
    protected final String getTitle() {
        return getString(R.string.v5_sell_order_record);
    }

    @Override
    protected final int getBarVisibility() {
        return View.INVISIBLE;
    }

    @Override
    @SuppressLint("InflateParams")
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.v5_sell_fragment_record, container, false);

        footerView = inflater.inflate(R.layout.v5_sell_listview_footer, null);
        footerView.setVisibility(View.GONE);

        recordList = (ListView) rootView.findViewById(R.id.v5_sell_record_list);
        recordList.setOnScrollListener(scrollListener);
        recordList.addFooterView(footerView);

        emptyView = (TextView) rootView.findViewById(R.id.v5_sell_no_content);
        loadingView = rootView.findViewById(R.id.v5_sell_loading);
        tryAgainView = rootView.findViewById(R.id.v5_sell_try_again);
        tryAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                loadRecords(false);
            }
        });

        adapter = new RecordAdapter(this);
        recordList.setAdapter(adapter);

        loadingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.sell_loading);

        super.initController();
        loadRecords(false);

        return rootView;
    }

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public final void onScrollStateChanged(AbsListView view, int scrollState) {
            // Fires once scrolling stops with the last row (footer included) on screen and no load
            // running, to fetch the next page.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getAdapter() != null) {
                if (view.getAdapter().getCount() != 0) {
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        if (OrderRecordFragment.this.loadState == 0) {
                            loadRecords(true);
                        }
                    }
                }
            }
        }

        @Override
        public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * b is true for a next-page request. A first-page request shows the spinner. A next-page
     * request shows the footer only when hasMore is set; otherwise loadState stays 0 and
     * notifyPackages ignores the reply. Either way the offset is pageIndex times ten, so after two
     * pages the request starts at 20.
     */
    private void loadRecords(boolean b) {
        if (loadState == 0) {
            if (!b) {
                setLoadState(1);
                showState(2);
            } else if (hasMore) {
                setLoadState(2);
                footerView.setVisibility(View.VISIBLE);
            }
            getController().listOrders(pageIndex * 10);
        }
    }

    @Override
    public final void notifyPackages(int code, List<PaymentOrder> list) {
        // A next-page reply appends rows only on code 1000 with a non-empty list. An empty page or
        // any other code just hides the footer and keeps the current rows.
        if (loadState == 2) {
            if (1000 == code) {
                if (!ContactUtils.isListEmpty(list)) {
                    pageIndex++;
                    // Seven orders set hasMore to false; ten set it to true.
                    hasMore = list.size() >= 10;
                    adapter.addRecords(list);
                }
            }
            footerView.setVisibility(View.GONE);
        } else if (loadState == 1) {
            switch (code) {
                case 1000: {
                    if (!ContactUtils.isListEmpty(list)) {
                        pageIndex++;
                        hasMore = list.size() >= 10;
                        showState(STATE_VIEW_DATA);
                        adapter.setRecords(list);
                    } else {
                        showState(STATE_VIEW_EMPTY);
                    }
                }
                break;

                // request failed
                case 1001:
                    showState(STATE_VIEW_ERROR);
                    break;

                default:
                    showState(STATE_VIEW_EMPTY);
                    break;
            }
        }

        // Every reply ends the load, so the next scroll or retry can start a new one.
        setLoadState(0);
    }

    /**
     * Values for displayState passed to showState; loadRecords passes 2 directly for the spinner.
     */
    private static final int STATE_VIEW_DATA = 0;
    private static final int STATE_VIEW_EMPTY = 1;
    private static final int STATE_VIEW_LOADING = 2;
    private static final int STATE_VIEW_ERROR = 3;

    private synchronized void setLoadState(int state) {
        loadState = state;
    }

    /**
     * Clears the spinner animation first so it stops whenever the view leaves the loading state.
     * Only the loading case sets it again.
     */
    private void showState(int state) {
        displayState = state;

        loadingView.clearAnimation();
        switch (displayState) {
            case STATE_VIEW_DATA:
                recordList.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                tryAgainView.setVisibility(View.GONE);
                break;

            case STATE_VIEW_LOADING:
                recordList.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                tryAgainView.setVisibility(View.GONE);
                loadingView.setAnimation(loadingAnimation);
                break;

            case STATE_VIEW_EMPTY:
                recordList.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                tryAgainView.setVisibility(View.GONE);
                emptyView.setText(R.string.v5_order_record_empty);
                break;

            // Reuses emptyView for the failure text and adds the retry view, whose click reloads
            // the first page.
            case STATE_VIEW_ERROR:
                recordList.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.v5_sell_request_failed);
                tryAgainView.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }
}
