/*
 * Base class for the traffic-sell pages. All instances share one static host activity, that
 * activity's SellActivityCallback, and the page most recently attached or shown. attachActivity
 * must run before initController. initController builds the PurchaseManager and registers this
 * page as its PackageCallback, and subclasses override the empty notify methods. When a page
 * resumes or is unhidden, it becomes current and pushes its title and bar mode to the host.
 * switchFragment moves between pages in back-stack transactions, and popSelf pops them.
 */
package com.opera.max.ui.v5.trafficsell;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

import com.opera.max.core.order.PackageCallback;
import com.opera.max.core.order.PackageDetail;
import com.opera.max.core.order.PaymentOrder;
import com.opera.max.core.order.PurchaseManager;
import com.drarino.max.sdk.R;

import java.util.List;

abstract class BaseSellFragment extends Fragment implements PackageCallback {

    private static SellActivityCallback activityCallback;
    private static BaseSellFragment currentFragment;
    private static Activity currentActivity;

    @SuppressWarnings("unused")
    protected void refresh() {
    }

    /**
     * The activity must implement SellActivityCallback, or the cast throws ClassCastException.
     */
    public static void attachActivity(Activity activity) {
        currentActivity = activity;
        activityCallback = ((SellActivityCallback) activity);
    }

    public static void detachActivity(Activity activity) {

        // Only the activity that is registered clears the shared state. A newer activity that
        // attached before the old one detaches keeps its registration.
        if (currentActivity == activity) {
            activityCallback = null;
            currentActivity = null;
        }
    }

    protected void popSelf() {
        if (isFragmentActive()) {
            currentActivity.getFragmentManager().popBackStack();
        }
    }


    protected boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            onSelectionCleared();
            updateActionBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateActionBar();
    }

    @Override
    public void onDestroy() {

        // Every pending request is cancelled so no result reaches a destroyed page. The controller
        // stays null until initController runs, so initController must have been called first.
        getController().cancelPurchase();
        getController().cancelOrderList();
        getController().cancelProductQuery();
        getController().cancelOrderQuery();
        super.onDestroy();
    }

    private void onSelectionCleared() {
        if (currentFragment != this) {
            currentFragment = this;
        }
    }

    public static BaseSellFragment getCurrent() {
        return currentFragment;
    }

    /**
     * Does nothing when no activity is attached. The parameter currentFragment is the page to show
     * and shadows the static field, which stays untouched here. The back-stack entry lets
     * popBackStack undo the hide and show, and commitAllowingStateLoss lets the commit go through
     * after state has been saved.
     */
    protected static void switchFragment(BaseSellFragment oldFragment, BaseSellFragment currentFragment) {
        if (currentActivity != null) {
            if (currentActivity.getFragmentManager() != null) {
                ContactUtils.hideSoftKeyboard(currentActivity);
                FragmentTransaction transaction = currentActivity.getFragmentManager().beginTransaction();
                if (!currentFragment.isAdded()) {
                    transaction.hide(oldFragment).add(R.id.v5_sale_fragment_container, currentFragment);
                } else {
                    transaction.hide(oldFragment).show(currentFragment);
                }
                transaction.addToBackStack(null);

                transaction.commitAllowingStateLoss();
            }
        }

    }

    private void updateActionBar() {
        if (activityCallback != null) {
            activityCallback.onTitleChanged(getTitle());
            activityCallback.onBarModeChanged(getBarVisibility());
        }
    }

    protected abstract String getTitle();

    protected abstract int getBarVisibility();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onSelectionCleared();
    }

    @Override
    public void notifyPackage(int code, PaymentOrder info) {
    }

    @Override
    public void notifyPackages(int code, List<PaymentOrder> infos) {
    }

    @Override
    public void notifyDetail(int code, PackageDetail detail) {

    }

    @Override
    public void notifyError(int code) {
    }

    private PurchaseManager controller;

    public void initController() {
        // Builds the controller from the shared activity, so attachActivity must run first.
        controller = new PurchaseManager(currentActivity);
        controller.setCallback(this);
    }

    public PurchaseManager getController() {
        return controller;
    }

    public boolean isFragmentActive(){
        // True only while added, not detached and not being removed. popSelf and the payment
        // actions check this first.
        return !isDetached() && isAdded() && !isRemoving();
    }
}
