/*
 * Runs the traffic-package query screen for one SIM slot: a pager of result pages with a dot
 * indicator, a manual query button, a report link, a hint, a query date and an alert button bar.
 * ButterKnife binds the views in onFinishInflate, and updateVisibilityState then picks a presenter
 * for the slot and connects it to this view through queryHolder. Results and state changes arrive
 * through onQueryResult, onQueryProgress, resetQuery and the setQuery* methods, which update
 * queryState, the buttons and the pages. Clicks go back to the presenter through onClick.
 * updateVisibilityState must run before onShow, onRemove or onClick, since those use queryStrategy
 * without a null check.
 */
package com.opera.max.ui.drarino;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.UserSettings;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.PackageQueryResponse;
import com.opera.max.core.traffic_package.PackageQueryType;
import com.opera.max.core.traffic_package.PackageUsage;
import com.opera.max.core.traffic_package.PackageUsageItem;
import com.opera.max.core.traffic_package.query.RefreshReason;
import com.opera.max.core.util.DisplayUtils;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.ToastHelper;
import com.opera.max.core.web.NetworkEvent;
import com.opera.max.custom_views.WindowAwareFrameLayout;
import com.opera.max.ui.v2.CirclePageTabIndicator;
import com.opera.max.ui.v5.ActivityExtra;
import com.opera.max.ui.v5.MainActivity;
import com.drarino.max.sdk.R;

/**
 * 流量套餐查询UI
 */
public class DrarinoPackageQueryView extends WindowAwareFrameLayout implements View.OnClickListener {

    /**
     * Field names here must match the strings used in DrarinoPackageQueryView$$ViewInjector, which
     * assigns them by name; renaming one breaks injection.
     */
    @InjectView(R.id.pkg_query_pager_indicator)
    CirclePageTabIndicator mTabIndicator;
    @InjectView(R.id.pkg_query_pager)
    PackageQueryViewPager mViewPager;
    @InjectView(R.id.package_manual_query)
    private Button mManualQueryButton;
    @InjectView(R.id.package_usage_report)
    private TextView mPackageReportButton;
    @InjectView(R.id.package_query_hint)
    private TextView mPackageQueryHintTextView;
    @InjectView(R.id.package_usage_query_date)
    private TextView mPackageQueryDateTextView;
    @InjectView(R.id.package_usage_buttons_container)
    private PackageQueryAlertLinearLayout mAlertButtonConainer;

    @InjectView(R.id.pkg_query_panel_container)
    private PackageQueryPanelContainer mPanelContainer;

    /**
     * True between onShow and onRemove. updateVisibilityState registers a replacement presenter
     * straight away only while this is true.
     */
    private boolean resumed;
    /**
     * Null until updateVisibilityState first runs. onShow, onRemove, onClick, getOperatorProvince,
     * handleActivityResult and the success branch of setQueryState all dereference it without a
     * check.
     */
    PackageQueryPresenter queryStrategy;

    // 当前的查询状态
    private QueryState queryState = QueryState.IDLE;
    // 记录切换前页面的位置
    private int savedItemIndex;
    // 当前的SIM卡槽
    private int slotId;
    /**
     * Must be set through setFragment before showSmsReportDialog, showDialog, startSmsSettings or
     * startTrafficSettings is called, because each of them uses it unchecked.
     */
    private DualSimPackageQueryFragment fragment;
    // 运营商及地区未设置时的默认显示
    private String defaultOperatorProvince;

    // 视图持有者需要的回调
    private final QueryViewProxy queryHolder = new QueryViewProxy();

    // 数据查询出错时的回调
    private final PackageQueryErrorCallback queryListener = new PackageQueryErrorCallback() {
        @Override
        public void onQueryError(PackageQueryResponse response) {
            // The presenter is rebuilt first, so queryStrategy below refers to the new instance,
            // not the one that reported the error.
            updateVisibilityState();
            // Only errors of the no-capability kind get further handling; any other error ends
            // once the presenter has been rebuilt.
            if (response.isNoCapabilityError()
                    ) {
                // 如果没有权限查询，
                if (queryStrategy.shouldShowProgress()) {
                    // If the new presenter would show progress, the user gets a toast asking them
                    // to set up their info; otherwise queryPackage(false) runs again with no
                    // message.
                    Context context = ApplicationEnvironment.getAppContext();
                    // 引导用户设置信息
                    String tip = context.getResources().getString(R.string.drarino_package_query_tips_need_set_error);
                    ToastHelper.showToastSimple(context, tip, Toast.LENGTH_SHORT);
                } else {
                    // 否则重试
                    queryStrategy.queryPackage(false);
                }
            }
        }
    };

    /**
     * After attach, keeps the indicator's visibility in step with the adapter's page count. With
     * one page this observer sets INVISIBLE, while onAttachedToWindow sets GONE for the same
     * count.
     */
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // 当页面发生变化，根据是否有多页的情况，来显示或隐藏指示器
            mTabIndicator.setVisibility(
                    mViewPager.getAdapter().getCount() > 1 ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onInvalidated() {
            // An invalidated data set is handled like a change: the page count is read again.
            onChanged();
        }
    };

    /**
     * 根据查询类型加载不同的查询策略
     */
    public final void updateVisibilityState() {
        // Unregisters the old strategy first so it stops receiving updates before it is replaced.
        // The new one is registered here only while the view is shown; otherwise onShow does that.
        // Its callback is set before refresh so that errors raised during refresh reach
        // queryListener.
        if (queryStrategy != null) {
            queryStrategy.unregister();
            queryStrategy = null;
        }
        // If the slot's query reports PackageQueryType.SMS, a DrarinoPackageQueryPage is built;
        // any other provider type gives a CtPackageQueryController. Both get the same slot and
        // queryHolder.
        int slotId = this.slotId;
        QueryViewProxy queryHolder = this.queryHolder;
        // 当前的宏观策略
        PackageQueryPresenter queryStrategy = PackageQueryHelper.getInstance()
                .getQuery(slotId)
                .getProviderType() == PackageQueryType.SMS
                ? new DrarinoPackageQueryPage(slotId, queryHolder)
                : new CtPackageQueryController(slotId, queryHolder);
        queryStrategy.setCallback(queryListener);
        this.queryStrategy = queryStrategy;
        if (resumed) {
            this.queryStrategy.register();
        }
        // refresh is called whether or not the presenter was registered above.
        this.queryStrategy.refresh();
    }

    {
        // Runs after super(...) and before each constructor's own body, so getContext() is already
        // set when the default operator text is read.
        initOperatorProvince();
    }

    public DrarinoPackageQueryView(Context context) {
        super(context);
    }

    public DrarinoPackageQueryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrarinoPackageQueryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 初始化默认的运营商显示信息
    private void initOperatorProvince() {
        defaultOperatorProvince = getContext().getString(R.string.drarino_province_operator_not_set);
    }

    // 记录当前查询页面的Fragment,用于startActivityForResult
    public void setFragment(DualSimPackageQueryFragment fragment) {
        this.fragment = fragment;
    }


    /**
     * Only stores the slot and passes it to the pager. The current presenter keeps the slot it was
     * built with until updateVisibilityState runs again.
     */
    public void setSlotId(int slotId) {
        this.slotId = slotId;
        mViewPager.setSlotId(slotId);
    }

    public int getSlotId() {
        return slotId;
    }

    // 标识下是否正在显示
    public final boolean isResumed() {
        return resumed;
    }

    // 当前查询页面可见时候的回调方法
    @Override
    protected final void onShow() {
        // 重新注册下监听的通道
        queryStrategy.register();
        // updateVisibilityState reads this flag to decide whether a replacement presenter should
        // be registered at once.
        resumed = true;
        refreshViewPager();
    }

    // 使得ViewPager的指示器，自动播放一次，引导用户下面有多页
    private void refreshViewPager() {

        // The hint animation is scheduled only when the main activity exists and its drawer is
        // closed; otherwise nothing happens.
        if (MainActivity.getInstance() != null &&
                MainActivity.getInstance().getDrawerView() != null &&
                MainActivity.getInstance().getDrawerView().isClosed()) {
            mViewPager.scheduleHintAnimation();
        }
    }

    // 当前查询窗口不可见的时候的回调方法
    @Override
    protected final void onRemove() {
        // 重置下是否可见标识
        resumed = false;
        // 注销监听的通道
        queryStrategy.unregister();
    }

    // 视图的初始化
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            // In edit mode, don't initialize views
            return;
        }
        // Inject views
        ButterKnife.inject(this);

        // Setup views
        mAlertButtonConainer.setBuyButtonClickListener(this);

        // setPaintFlags replaces every paint flag, so anti-aliasing is set again together with the
        // underline.
        mPackageReportButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mPackageReportButton.setOnClickListener(this);
        mManualQueryButton.setOnClickListener(this);

        // The button, the report link, the pager and the alert bar all send clicks to onClick,
        // which passes the view id to the presenter.
        mViewPager.setOnClickListener(this);
        mViewPager.setPackageQueryView(this);
        mViewPager.setPanelContainer(mPanelContainer);
        mTabIndicator.setViewPager(mViewPager);

        // queryHolder points at this view only after the fields are bound.
        queryHolder.view = this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Expects the pager to have an adapter by the time the view is attached. The observer
        // added here is removed in onDetachedFromWindow, once per attach and detach pair.
        PagerAdapter adapter = mViewPager.getAdapter();
        mTabIndicator.setVisibility(
                adapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        adapter.registerDataSetObserver(adapterObserver);

        // Subscribes onEventMainThread. Unregistering first in onDetachedFromWindow stops events
        // from reaching a detached view.
        EventBus.register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        EventBus.unregister(this);

        PagerAdapter adapter = mViewPager.getAdapter();
        adapter.unregisterDataSetObserver(adapterObserver);

        super.onDetachedFromWindow();
    }

    /**
     * When a NetworkEvent reports the network as enabled, the pager hint is tried again, still
     * subject to the drawer check in refreshViewPager.
     */
    public void onEventMainThread(NetworkEvent networkEvent) {
        if (networkEvent.enabled) {
            refreshViewPager();
        }
    }

    // 套餐使用短信回报对话框
    // 确认按钮的点击回调由调用者提供
    protected final void showSmsReportDialog(View.OnClickListener okBtnClickListener) {
        // 回报流量使用情况窗口
        DialogFragment dialogFragment = DrarinoConfirmDialog.create(
                fragment.getString(R.string.drarino_dialog_sms_report_dialog_title),
                fragment.getString(R.string.drarino_dialog_sms_report_dialog_content),
                "",
                fragment.getString(R.string.drarino_dialog_sms_report_dialog_submit),
                fragment.getString(R.string.drarino_dialog_canceled_button_caption),
                okBtnClickListener);
        showDialog(dialogFragment);
    }

    // Fragment层上面的对话框显示
    public final void showDialog(DialogFragment dialog) {
        DisplayUtils.showDialog(fragment.getFragmentManager(), dialog);
    }

    // 需要由Fragment来统一管理{@link android.app.Activity#startActivityForResult}
    // 短信发送设置
    final void startSmsSettings(boolean showInquiryCodeSetting) {
        // Request code 1 is matched in handleActivityResult, which refreshes the operator text
        // when the result code is also 1.
        Intent intent = new Intent(fragment.getActivity(), DrarinoSmsSettingsActivity.class);
        intent.putExtra("SHOW_INQUIRY_CODE_SETTING", showInquiryCodeSetting);
        intent.putExtra("SLOT_ID", slotId);
        intent.putExtra(ActivityExtra.SHOW_TITLE_ICON.name(), false);

        fragment.startActivityForResult(intent, 1);
    }

    // 流量套餐设置
    final void startTrafficSettings() {
        final Intent intent = new Intent(fragment.getActivity(), PackageQueryTrafficSettingsActivity.class);
        intent.putExtra("SLOT_ID", slotId);
        // startActivityForResult returns at once, so the current page is saved here before any
        // result with request code 2 can come back and restore it.
        fragment.startActivityForResult(intent, 2);
        savedItemIndex = mViewPager.getCurrentItem();
    }

    // 刷新套餐服务提供商的显示信息。
    public final void refreshOperatorProvince() {
        // In edit mode, don't initialize views
        if (isInEditMode()) {
            return;
        }
        // 设置运营商的显示信息
        mViewPager.setPagesMessage(getOperatorProvince());
    }

    // 获取运营商
    public String getOperatorProvince() {
        // Example: a null or empty title gives the "not set" text loaded in initOperatorProvince.
        String title = queryStrategy.getTitle();
        return TextUtils.isEmpty(title) ? defaultOperatorProvince : title;
    }

    // 获取查询状态
    public QueryState getQueryState() {
        return queryState;
    }

    // 处理从Activity中回调的请求
    // 主要对应{@link DrarinoSmsSettingsActivity}
    //        {@link PackageQueryTrafficSettingsActivity}
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1 and 2 are the ones passed by startSmsSettings and startTrafficSettings.
        // Any other code is ignored.
        if (requestCode == 1) {
            // DrarinoSmsSettingsActivity
            if (resultCode == 1) {
                // 刷新同一Slot中的 运营商 显示信息
                refreshOperatorProvince();
            }
        } else if (requestCode == 2) {
            // PackageQueryTrafficSettingsActivity
            if (data != null) {
                // If the extra is absent, the default false means no new query starts. Whenever
                // data is non-null, the page is restored and the hint refreshed either way.
                if (data.getBooleanExtra("TRAFFIC_CHANGED", false))
                    queryStrategy.onQueryStart(); // 查询
                mViewPager.setCurrentItem(savedItemIndex); // 回到原来的页
                refreshViewPager();
            }
        }
    }

    // 点击某一个按钮
    public final void clickViewById(int btnRes) {
        // Searches this view's whole subtree, and an unknown id does nothing. Click sound is
        // turned off only for this one programmatic click and then set back to its earlier value.
        final View button = findViewById(btnRes);
        if (button != null) {
            // 先保存原来的按钮点击音效
            boolean soundEffectsEnabled = button.isSoundEffectsEnabled();
            // 点击的时候，不执行音效
            button.setSoundEffectsEnabled(false);
            button.performClick();
            // 恢复点击音效
            button.setSoundEffectsEnabled(soundEffectsEnabled);
        }
    }

    // 设置查询状态标识为：失败
    public final void setQueryFailed() {
        setQueryState(QueryState.FAILED);
    }

    // 设置查询状态标识为：进行中
    protected final void setQueryInProgress() {
        setQueryState(QueryState.IN_PROGRESS);
    }

    // 设置查询的结果，更新预警状态等信息，并刷新页面
    protected final void onQueryResult(PackageUsage pkgUsage, RefreshReason refreshReason) {
        updateAlertAndPages(pkgUsage, refreshReason);
        // Background updates refresh the alert and the pages but leave queryState and the buttons
        // as they were; only other reasons mark the query as succeeded.
        if (!refreshReason.isBgUpdate()) {
            setQueryState(QueryState.SUCCEEDED);
            refreshViewPager();
        }
    }

    // 重置查询状态，并刷新页面
    protected final void resetQuery() {
        setQueryState(QueryState.IDLE);
        mViewPager.refreshPages();
    }

    /**
     * The report button is enabled in every state except in-progress. Its visibility changes only
     * on success, so after a failure it keeps whatever the last success set. The date is updated
     * only on success with non-null text.
     */
    private void setQueryState(QueryState state) {
        queryState = state;

        mPackageReportButton.setEnabled(!queryState.isInProgress());
        if (queryState.isSucceeded()) {
            mPackageReportButton.setVisibility(queryStrategy.isReportEnabled()
                    ? View.VISIBLE
                    : View.INVISIBLE);
        }
        mManualQueryButton.setText(queryState.isInProgress() ?
                R.string.drarino_package_check_button_in_progress
                : R.string.drarino_package_query_button_manual_check);
        mManualQueryButton.setEnabled(!queryState.isInProgress());

        if (queryState.isSucceeded()) {
            String queryDateText = queryStrategy.getQueryDateText();
            if (queryDateText != null)
                setQueryDate(queryDateText);
        }

        mViewPager.setPagesStatus(state);
    }

    // 剩余包月预警 更新，ViewPager页面的刷新
    private void updateAlertAndPages(PackageUsage pkgUsage, RefreshReason refreshReason) {
        // The update is skipped only when a query is in progress and the reason is a background
        // update. Example: IN_PROGRESS with a background reason skips; IDLE with a background
        // reason updates.
        if (!queryState.isInProgress() || !refreshReason.isBgUpdate()) {
            mAlertButtonConainer.setAlertVisible(isDataUsageInAlert(pkgUsage));
            mViewPager.setPagesUsage(pkgUsage, refreshReason);
        }
    }

    public final void onQueryProgress(PackageUsage pkgUsage, RefreshReason refreshReason) {
        // Update alert and pages
        updateAlertAndPages(pkgUsage, refreshReason);
    }

    /**
     * Example with a threshold of 20: total 1000 and left 150 gives 0.15 < 0.20, so the alert
     * shows, while left 250 gives 0.25 and it does not. With total 0, the float division gives
     * Infinity or NaN, which never compares below the threshold, so only a negative left can
     * trigger it.
     */
    private boolean isDataUsageInAlert(PackageUsage pkgUsage) {
        boolean alertVisible = false;
        PackageUsageItem summedItem = pkgUsage.getSummedItem();

        if (UserSettings.getInstance().isTrafficAlertNotificationEnabled() &&
                summedItem.isTotalValid() && summedItem.isUsedValid()) {
            int loadThreshold = UserSettings.getInstance().getTrafficAlertThreshold();
            if (summedItem.left < 0 ||
                    (float) summedItem.left / (float) summedItem.total < ((float) loadThreshold / 100f))
                alertVisible = true;
        }
        return alertVisible;
    }

    // 页面的重新加载
    public final void refreshPages() {
        mViewPager.startCurrentPage();
    }

    // 按钮的点击事件
    @Override
    public void onClick(View view) {
        // The presenter decides what each view id does.
        queryStrategy.onButtonClick(view.getId());
    }

    // 查询按钮区域
    public View getAnimQueryView() {
        return mAlertButtonConainer;
    }

    // 查询提示
    public View getAnimHintView() {
        return mPackageQueryHintTextView;
    }

    //-------------------------------------------------------------------------------
    // 一些简单的用户常见操作
    //-------------------------------------------------------------------------------

    public final void setViewVisibility(int res, int visibility) {
        // An id not found in this view's subtree is ignored.
        final View view = findViewById(res);
        if (view != null)
            view.setVisibility(visibility);
    }

    public final void setEnabledForView(boolean enabled) {
        // Always acts on R.id.operator_province_view and does nothing if that view is absent.
        final View view = findViewById(R.id.operator_province_view);
        if (view != null)
            view.setEnabled(enabled);
    }

    public void setPackageQueryHint(String hint) {
        mPackageQueryHintTextView.setText(hint);
    }
    public void setQueryDate(String queryDateText) {
        // Makes the date visible on every call; no method in this class hides it again.
        mPackageQueryDateTextView.setVisibility(VISIBLE);
        mPackageQueryDateTextView.setText(queryDateText);
    }
}
