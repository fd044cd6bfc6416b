/*
 * Shows the order summary for one chosen package and runs its payment as a state machine held in
 * state. Picking a method through selectPayment moves the state from DEFAULT to LOADING, which
 * sends a PurchaseRequest. The PurchaseManager answers through notifyError and notifyPackage,
 * which move the state to RESULT_WAITING, PAY_SUCCESS or a failure state. RESULT_WAITING polls the
 * order through PaymentRetryRunnable on the main-thread handler. Every setState ends in
 * refreshDialogs, and WeChat results arrive as IntentHolder events on the EventBus.
 */
package com.opera.max.ui.v5.trafficsell;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.opera.max.core.order.PayChannels;
import com.opera.max.core.order.PaymentOrder;
import com.opera.max.core.order.ProductInfo;
import com.opera.max.core.order.PurchaseManager;
import com.opera.max.core.order.PurchaseRequest;
import com.opera.max.core.pay.WeixinHandler;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.StatsReporter;
import com.drarino.max.sdk.R;

public class PaymentFragment extends BaseSellFragment{
    private View rootView;
    private SellOrderInfo product;
    private Handler handler;
    private int retryCount;
    private ListView paymentList;
    PaymentMethod selectedPayment;
    private LoadingDialog loadingDialog;
    int state;
    private LoadingDialog waitingDialog;

    private TextView descriptionView;
    private TextView originalPriceView;
    private TextView discountPriceView;
    private TextView operatorView;
    private TextView phoneView;


    private TextView activityTitleView;
    private TextView packageView;

    /*
    * 活动
    * */
    private TextView promotionTitleView;
    private TextView promotionContentView;
    private View activityContainer;


    // Starts a purchase with the chosen payment method; WeChat Pay requires the WeChat app.
    static void selectPayment(PaymentFragment fragment, PaymentMethod method) {
        // Ignored unless the page is active, idle in DEFAULT and given a method, so a second tap
        // during a purchase does nothing. For the WeChat channel, a toast replaces the purchase
        // when WeixinHandler reports WeChat as unavailable.
        if (fragment.isFragmentActive() && fragment.state == STATE_DEFAULT && method != null) {
            if (method.code.equals(PayChannels.weixinChannel)) {
                if (!WeixinHandler.isAvailable()) {
                    Toast.makeText(fragment.getActivity(), R.string.v5_sell_wx_not_install, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            fragment.selectedPayment = method;
            fragment.setState(STATE_LOADING);
        }
    }

    /**
     * Returns null for null data. Otherwise the order travels in the arguments under PRODUCT,
     * which onCreateView reads back.
     */
    public static PaymentFragment newInstance(SellOrderInfo data) {
        if (data != null) {
            PaymentFragment f = new PaymentFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("PRODUCT", data);
            f.setArguments(bundle);
            return f;
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstances) {
        // Bound to the main looper so the delayed order queries are posted to the UI thread.
        handler = new Handler(Looper.getMainLooper());
        rootView = inflater.inflate(R.layout.v5_sell_fragment_payment, container, false);

        paymentList = ((ListView) rootView.findViewById(R.id.v5_sell_payment_list));
        packageView = (TextView) rootView.findViewById(R.id.v5_sell_pay_order_package);
        originalPriceView = ((TextView) rootView.findViewById(R.id.v5_sell_pay_order_original_price));
        discountPriceView = (TextView) rootView.findViewById(R.id.v5_sell_pay_order_discount_price);
        descriptionView = (TextView) rootView.findViewById(R.id.v5_sell_pay_order_description);
        operatorView = (TextView) rootView.findViewById(R.id.v5_sell_pay_operator);
        phoneView = ((TextView) rootView.findViewById(R.id.v5_sell_pay_phone));
        activityTitleView = ((TextView) rootView.findViewById(R.id.v5_sell_pay_activity_title));
        promotionTitleView = ((TextView) rootView.findViewById(R.id.v5_sell_pay_act_title));
        promotionContentView = ((TextView) rootView.findViewById(R.id.v5_sell_pay_act_content));
        activityContainer = rootView.findViewById(R.id.v5_sell_activity_container);


        paymentList.setAdapter(new PaymentMethodAdapter(this));
        // Runs before the dialogs below exist. refreshDialogs does nothing here because the
        // fragment is not resumed yet.
        setState(STATE_DEFAULT);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getSerializable("PRODUCT") instanceof SellOrderInfo) {
            SellOrderInfo product = (SellOrderInfo) bundle.getSerializable("PRODUCT");
            assert product != null;
            if (product != null) {
                this.product = product;
                if(product!=null){

                    descriptionView.setText(TextUtils.isEmpty(product.getDescription())?"":product.getDescription());

                    // The discount view gets getOriginalPrice. The original-price view gets
                    // getPrice only when getPrice is higher; for example, 8 and 10 fill both
                    // views, while 10 and 10 leave the second one empty.
                    discountPriceView.setText(ContactUtils.formatYuan(product.getOriginalPrice()));

                    if(product.getOriginalPrice()<product.getPrice()){
                        originalPriceView.setText(ContactUtils.formatYuan(product.getPrice()));
                    }

                    // The operator view shows getPhone and the phone view shows getContactName,
                    // which is the same value setState sends as the request phone.
                    operatorView.setText(product.getPhone());
                    phoneView.setText(product.getContactName());
                    // The v5_sell_package string is appended only when the name does not already
                    // contain it, so it never appears twice.
                    if(!TextUtils.isEmpty(product.getProductName())){
                        if(product.getProductName().contains(getString(R.string.v5_sell_package))){
                            packageView.setText(product.getProductName());
                        } else {
                            packageView.setText(product.getProductName() + getString(R.string.v5_sell_package));
                        }
                    }


                }
            }
        }

        loadingDialog = new LoadingDialog(R.string.v5_sell_loading);
        waitingDialog = new LoadingDialog(R.string.v5_sell_wait_server_result);
        super.initController();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // Registering before attaching gives the page IntentHolder events for its whole attached
        // life; onDetach unregisters it.
        EventBus.register(this);
        super.onAttach(activity);
    }

    public void onEventMainThread(IntentHolder intentHolder) {
        super.getController();
        // Hands the WeChat result intent to PurchaseManager's static handler.
        PurchaseManager.handleWeixinIntent(intentHolder.intent);
    }

    @Override
    public void onDetach() {
        // Drops any pending order query so PaymentRetryRunnable does not run against a detached
        // page.
        handler.removeCallbacksAndMessages(null);
        EventBus.unregister(this);
        super.onDetach();
    }

    @Override
    protected final String getTitle() {
        return getString(R.string.v5_sell_pay_order);
    }

    @Override
    protected final int getBarVisibility() {
        return 8;
    }

    @Override
    protected final boolean handleBackPressed() {
        // After a successful payment, back closes the whole activity and consumes the event.
        // Otherwise the base class returns false.
        if (isFragmentActive()) {
            if (state == STATE_PAY_SUCCESS) {
                getActivity().finish();
                return true;
            }
            return super.handleBackPressed();
        }
        return false;
    }

    @Override
    protected final void popSelf() {
        if (isFragmentActive()) {
            // Mirrors handleBackPressed: after success the activity finishes instead of popping
            // back.
            if (state == STATE_PAY_SUCCESS) {
                getActivity().finish();
            } else {
                super.popSelf();
            }
        }
    }

    @Override
    public void onResume() {
        refreshDialogs();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Leaving the page cancels any purchase in flight and returns to DEFAULT whatever the
        // state, so the resumed page starts idle.
        if (loadingDialog.isAdded()) {
            loadingDialog.dismiss();
        }
        super.getController().cancelPurchase();
        setState(STATE_DEFAULT);
        super.onPause();
    }

    private void toggleSuccessView(boolean isSuccess){
        rootView.findViewById(R.id.v5_sell_pay_methond).setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        paymentList.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.v5_sell_pay_successed_container).setVisibility(isSuccess ? View.VISIBLE : View.GONE);
    }

    private void refreshDialogs() {

        // Dialogs change only while the page is resumed. onResume calls this again, so a state
        // reached while paused still gets its dialog.
        if (isResumed()) {
            if (state != STATE_RESULT_WAITING) {
                // SellDialogFragment ignores dismiss on a dialog that was never shown, so these
                // calls need no check.
                waitingDialog.dismiss();
            }
            if (state == STATE_PAY_FAILED || state == STATE_DEFAULT) {
                loadingDialog.dismiss();
            }
            switch (state) {
                case STATE_LOADING:
                    ContactUtils.showDialog(getFragmentManager(), loadingDialog);
                    return;
                // Each failure state shows a one-off dialog and drops back to DEFAULT so another
                // method can be picked. The nested setState re-enters this method and dismisses
                // the loading dialog.
                case STATE_PAY_FAILED:
                    ContactUtils.showDialog(getFragmentManager(), new PayFailedDialog());
                    setState(STATE_DEFAULT);
                    return;
                case STATE_RESULT_WAITING:
                    ContactUtils.showDialog(getFragmentManager(), waitingDialog);
                    return;
                case STATE_QUERY_FAILED:
                case STATE_GET_PACKAGE_FAILED:
                    ContactUtils.showDialog(getFragmentManager(), new QueryFailedDialog());
                    setState(STATE_DEFAULT);
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * States of the purchase flow. selectPayment accepts input only in DEFAULT.
     */
    private final static int STATE_DEFAULT = 0;
    private final static int STATE_LOADING = 1;
    private final static int STATE_PAY_FAILED = 2;
    private final static int STATE_RESULT_WAITING = 3;
    private final static int STATE_PAY_SUCCESS = 4;
    private final static int STATE_QUERY_FAILED = 5;
    private final static int STATE_GET_PACKAGE_FAILED = 6;

    /**
     * Stores the state, runs its entry action, then syncs the dialogs.
     */
    private synchronized void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_LOADING:
                // A missing product or method falls straight back to DEFAULT instead of sending a
                // request.
                if(product != null && selectedPayment != null){

                    if(selectedPayment.code.equals(PayChannels.alipayChannel)){
                        StatsReporter.reportSellChoiceAliPay();
                    } else if(selectedPayment.code.equals(PayChannels.weixinChannel)){
                        StatsReporter.reportSellChoiceWxPay();
                    }

                    // The request phone is the order's getContactName and the product id is its
                    // getOrderId. The answer arrives later through notifyError or notifyPackage.
                    PurchaseRequest params = new PurchaseRequest();
                    params.phone = product.getContactName();
                    params.payType = selectedPayment.code;
                    params.product = new ProductInfo();
                    params.product.productId = product.getOrderId();

                    super.getController().purchase(params);
                } else {
                    setState(STATE_DEFAULT);
                }
                break;
            case STATE_PAY_SUCCESS:
                toggleSuccessView(true);
                // Saves the order to the purchase history, using getPaymentChannel as the record
                // name and getContactName as its phone.
                SellHistoryRecord record = new SellHistoryRecord(product.getPaymentChannel(), product.getContactName());
                SellHistoryStore.saveRecord(getActivity(), record);
                break;
            case STATE_GET_PACKAGE_FAILED:
                toggleSuccessView(false);
                break;
            case STATE_QUERY_FAILED:
                toggleSuccessView(false);
                break;
            case STATE_RESULT_WAITING:
                // Each entry into RESULT_WAITING restarts the retry budget, so the first query
                // comes 2000 ms later.
                retryCount = 0;
                scheduleOrderQuery();
                break;
            case STATE_PAY_FAILED:
                toggleSuccessView(false);
                break;
            default:
                break;
        }
        refreshDialogs();
    }

    @Override
    public final void notifyError(int errorCode) {
        // Codes 1000 and 2000 start polling for the order result, 1003 leaves the state unchanged,
        // and any other code ends in PAY_FAILED.
        switch (errorCode) {
            case 1000:
            case 2000:
                setState(STATE_RESULT_WAITING);
                return;
            case 1003:
                return;
            default:
                setState(STATE_PAY_FAILED);
                return;
        }
    }
    @Override
    public final void notifyPackage(int errorCode, PaymentOrder orderResult) {
        // Code 1000 is success, 1001 and 1002 end in GET_PACKAGE_FAILED, 2000 polls again with the
        // next longer delay, and any other code ends in QUERY_FAILED.
        switch (errorCode) {
            case 1000:
                setState(STATE_PAY_SUCCESS);

                // The promotion section is shown only for a non-empty title, and a title of the
                // literal text null hides it again. When a result title exists, it is shown and
                // the body text is set to 16 sp; otherwise the title view is hidden.
                if(orderResult != null && !TextUtils.isEmpty(orderResult.activityTitle)) {

                    activityContainer.setVisibility(View.VISIBLE);
                    activityTitleView.setVisibility(View.VISIBLE);
                    if(isEmptyOrNull(orderResult.activityTitle)){
                        activityContainer.setVisibility(View.GONE);
                        activityTitleView.setVisibility(View.GONE);

                    } else {
                        activityTitleView.setText(orderResult.activityTitle);
                        if(isEmptyOrNull(orderResult.activityResultTitle)){
                            promotionTitleView.setVisibility(View.GONE);
                        } else {
                            promotionTitleView.setText(orderResult.activityResultTitle);

                            promotionContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                        }
                        promotionContentView.setText(orderResult.activityResultBody);
                    }



                }

                return;
            case 1001:
            case 1002:
                setState(STATE_GET_PACKAGE_FAILED);
                return;
            case 2000:
                scheduleOrderQuery();
                return;
            default:
                setState(STATE_QUERY_FAILED);
                return;
        }
    }

    private static boolean isEmptyOrNull(String strOrNull) {
        // Treats the literal text null like an empty string; for example, null, "" and "null" all
        // give true.
        return TextUtils.isEmpty(strOrNull) || strOrNull.equals("null");
    }

    // Polls the order result with a growing delay, giving up after five attempts.
    private void scheduleOrderQuery() {

        // Delays grow by 2000 ms per try: 2000, 4000, 6000, 8000 and 10000 ms, about 30 s in all.
        // The sixth call gives up with GET_PACKAGE_FAILED and resets the count. Clearing the
        // handler first keeps only one query pending.
        if (retryCount < 5) {
            retryCount++;
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new PaymentRetryRunnable(this), (retryCount * 2000));
        } else {
            setState(STATE_GET_PACKAGE_FAILED);
            retryCount = 0;
        }
    }
}
