/*
 * Drives an SMS-based data-package query for one SIM slot: it fills the package query with
 * province and carrier details, interprets each query outcome, and shows messages or dialogs to
 * the user. Per-slot flags are read from QueryStorage in the constructor and written back when
 * dialogs change them. Once the query is prepared, results arrive through onQueryResult. Success
 * triggers a one-time broadcast of operator details and then displays the result. Failure picks at
 * most one follow-up dialog. A separate report flow, started from a button or from onStart, sends
 * the stored usage back through startInquiry and confirms with a toast.
 */
package com.opera.max.ui.drarino;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.traffic_package.OperatorInfo;
import com.opera.max.core.traffic_package.PackageInfo;
import com.opera.max.core.traffic_package.QueryResult;
import com.opera.max.core.traffic_package.QueryStatus;
import com.opera.max.core.traffic_package.QueryStorage;
import com.opera.max.core.traffic_package.ResponseHandler;
import com.opera.max.core.traffic_package.ResultCallback;
import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.core.traffic_package.sms.SmsPackage;
import com.opera.max.core.traffic_package.sms.SmsPackageQuery;
import com.opera.max.core.traffic_package.usage.OperatorUtils;
import com.opera.max.core.traffic_package.usage.PackageQuery;
import com.opera.max.core.traffic_package.usage.QueryReason;
import com.opera.max.core.util.DayUtils;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.DialogUtils;
import com.opera.max.core.util.FileSizeFormat;
import com.opera.max.core.util.GeoLocator;
import com.opera.max.core.util.MobileCarrierArea;
import com.opera.max.core.util.RomUtils;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.util.ToastUtils;
import com.opera.max.core.util.Carrier;
import com.opera.max.ui.lifecycle.ActivityResumeCheck;
import com.opera.max.ui.lifecycle.LifecycleActivity;
import com.drarino.max.sdk.R;

class DrarinoPackageQueryPresenter extends PackageQueryPresenter {
    /**
     * Only loaded and changed on MIUI V6 devices; on other ROMs it keeps its default false, and
     * isMvspdEnabled ignores it anyway.
     */
    private boolean mvspdEnabled;
    /**
     * Cleared when the user ticks the "no more prompt" box in the incorrect-inquiry-code dialog,
     * and persisted so the dialog stays suppressed for this slot.
     */
    boolean autoShowInquiryDialog;
    /**
     * Persisted under "rep_pro_ope" so the operator/province broadcast in onQueryResult happens
     * once per slot, not once per presenter instance.
     */
    private boolean reportSent;

    /**
     * All three flags are keyed by slotId, so each SIM slot keeps independent settings.
     */
    public DrarinoPackageQueryPresenter(int slotId, PackageQueryHost host) {
        super(slotId, host);

        if (RomUtils.isMiuiV6()) {
            mvspdEnabled = QueryStorage.loadBoolean(this.slotId, "MVSPD", true, false);
        }

        autoShowInquiryDialog = QueryStorage.loadBoolean(this.slotId, "auto_show_incorrect_inquiry_code_dialog", true, false);
        reportSent = QueryStorage.loadBoolean(this.slotId, "rep_pro_ope", false, true);
    }

    /**
     * Joins the SMS code with the SMS key minus its first two characters, e.g. code "AB" and key
     * "XY12" give "AB12". Returns null when either part is empty, so callers must handle a missing
     * code.
     */
    @Override
    public final String getInquiryCode() {
        PackageQuery packageQuery = getPackageQuery();
        String smsCode = packageQuery.getSmsCode();
        String smsKey = packageQuery.getSmsKey();

        if (TextUtils.isEmpty(smsCode) || TextUtils.isEmpty(smsKey)) {
            return null;
        }
        return smsCode + smsKey.substring(2);
    }

    @Override
    protected final String getSmsPromptText() {
        return presenterView.hostFragment.getContext().getString(R.string.drarino_package_query_sms_tips);
    }

    @Override
    protected final void prepareSmsQuery(final PackageQuery packageQuery) {
        if (presenterView.hostFragment.isActive()) {
            TrafficPackageManager.getInstance().addListener(slotId, this.queryListener);
        }
        final SmsPackage smsPackage = (SmsPackage) packageQuery;
        // Seeding is skipped entirely once the package query reports ready, so stored user choices
        // are not overwritten.
        if (isQueryNeeded()) {
            final String province = MobileCarrierArea.getProvince(slotId);
            smsPackage.onPhoneNumber(province);
            final String carrier = OperatorUtils.getCarrierName(slotId);
            smsPackage.onInquiryCodeChanged(carrier);
            String defaultOperator = OperatorUtils.getDefaultOperator(carrier);
            // The default operator derived from the carrier name is applied immediately only for
            // CT SIMs; other carriers wait for parseSms to supply one.
            if (DeviceInfo.getCarrier(slotId) == Carrier.CT) {
                smsPackage.onOperatorChanged(defaultOperator);
            }
            // parseSms completes asynchronously. By then province, carrier or the stored operator
            // may have changed, which is why the callback re-checks them before writing.
            smsPackage.parseSms(province, carrier, new ResultCallback() {
                @Override
                public final void onComplete(OperatorInfo operatorInfo, QueryStatus result) {
                    if (result.isOK() && operatorInfo != null) {
                        String operatorCode = operatorInfo.code;
                        if (!TextUtils.isEmpty(operatorCode)) {
                            String smsCode = smsPackage.getSmsCode();
                            String smsKey = smsPackage.getSmsKey();
                            String pkgCode = smsPackage.loadState();
                            // Only apply when the query parameters are unchanged and no operator is set yet
                            if (smsCode.equals(province) && smsKey.equals(carrier) && TextUtils.isEmpty(pkgCode)) {
                                smsPackage.onOperatorChanged(operatorCode);
                                // The brand is applied only when the operator info has a package
                                // entry for this code with a non-empty brand; otherwise only the
                                // operator changes.
                                PackageInfo packageInfo = operatorInfo.getPackage(operatorCode);
                                if (packageInfo != null) {
                                    String pkgCode2 = packageInfo.brand;
                                    if (!TextUtils.isEmpty(pkgCode2)) {
                                        smsPackage.onBrandChanged(pkgCode2);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected final boolean acceptsResult(QueryStatus result, QueryReason reason) {
        boolean accepted = false;
        switch (result.getQueryType()) {
            case SMS:
                if (reason.isPkgQuery()) {
                    accepted = result.isReceiveSmsTimeoutError() && RomUtils.isMiuiV6()
                            ? QueryStorage.loadBoolean(slotId, "MVSPD", true, false) : true;
                }
                break;
            default:
                break;
        }
        return accepted;
    }

    /**
     * Both conditions must hold, so non-MIUI-V6 devices always report false even if storage holds
     * true.
     */
    public final boolean isMvspdEnabled() {
        return RomUtils.isMiuiV6() && mvspdEnabled;
    }

    /**
     * A no-op off MIUI V6. On MIUI V6 it updates the field and persists the value with the same
     * key the constructor and acceptsResult read.
     */
    public final void setMvspdEnabled(boolean enabled) {
        if (RomUtils.isMiuiV6()) {
            mvspdEnabled = enabled;
            QueryStorage.saveBooleanWithFlags(slotId, "MVSPD", mvspdEnabled, false, true);
        }
    }

    @Override
    protected final void onActivate() {
        StatsReporter.reportSmsResultSetPackage();
    }

    @Override
    protected final void startInquiry() {
        PackageQuery packageQuery = getPackageQuery();
        QueryResult usage = packageQuery.getUsage();
        if (usage != null) {
            packageQuery.onSmsResult(usage.getQueryId(), new ResponseHandler() {
                @Override
                public final void onResponse(QueryStatus qs) {
                    Context context = ApplicationEnvironment.getAppContext();
                    String content = qs == SmsPackageQuery.SmsQueryError.NO_ERROR ?
                            context.getResources().getString(R.string.drarino_package_report_tips_success)
                            : context.getResources().getString(R.string.drarino_package_report_tips_network_error);

                    if (content != null) {
                        ToastUtils.showToast(context, content, Toast.LENGTH_LONG);
                    }
                }
            });
        }
    }

    @Override
    protected final void onRefresh() {
        updateView();
    }

    /**
     * If the query is not yet ready, the report button state is cleared. If it is ready, the
     * stored usage is reported immediately through runTask.
     */
    @Override
    protected final void onStart() {
        super.onStart();
        StatsReporter.reportSmsResultManualQuery();
        if (isQueryNeeded()) {
            presenterView.setReported(false);
        } else {
            runTask(new Runnable() {
                @Override
                public final void run() {
                    startInquiry();
                }
            });
        }
    }

    @Override
    protected final void onAttach() {
        presenterView.setReportClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                StatsReporter.reportSmsResultReportPackage();
                runTask(new Runnable() {
                    @Override
                    public final void run() {
                        startInquiry();
                    }
                });
            }
        });
    }

    @Override
    protected final void onNotSupported() {
        assert false;
    }

    /**
     * Mirrors the package query's reported flag onto the view. It is called on refresh and after a
     * reset from the incorrect-code dialog.
     */
    final void updateView() {
        presenterView.setReported(getPackageQuery().isReported());
    }

    /**
     * Maps an SMS error status to a user-facing string. Statuses of other query types, and any SMS
     * error not listed, yield an empty string.
     */
    @Override
    protected final String getResultMessage(QueryStatus result, QueryResult usageData) {
        String resultMessage;
        Context context = ApplicationEnvironment.getAppContext();
        Resources res = context.getResources();
        resultMessage = "";
        switch (result.getQueryType()) {
            case SMS:
                final SmsPackageQuery.SmsQueryError result2 = (SmsPackageQuery.SmsQueryError) result;
                switch (result2) {
                    case NETWORK_ERROR:
                        resultMessage = res.getString(R.string.drarino_package_query_tips_network_error);
                        break;
                    case SERVER_ERROR:
                        resultMessage = res.getString(R.string.drarino_package_query_tips_server_error);
                        break;
                    case NO_ERROR:
                        Resources resources = context.getResources();
                        // The amount is in kilobytes and may be negative. For example, -2048 is
                        // formatted as 2048 * 1024 = 2097152 bytes and then prefixed with "-". An
                        // unset amount gives an empty message.
                        int amountKb = usageData.getSumItem().amount;
                        if (QueryResult.isSet(amountKb)) {
                            String sumString = FileSizeFormat.formatSize(Math.abs(amountKb) * 1024L);
                            if (amountKb < 0) {
                                sumString = "-" + sumString;
                            }
                            resultMessage = resources.getString(R.string.drarino_package_query_tips_success_with_amount, sumString);
                            // Both NO_ERROR branches break, so control never falls through into
                            // the operator-busy case.
                            break;
                        } else {
                            resultMessage = "";
                            break;
                        }
                    case OPERATOR_BUSY_ERROR:
                        String beginOfMonth = res.getString(R.string.drarino_begin_of_month);
                        String endOfMonth = res.getString(R.string.drarino_end_of_month);
                        Resources busyResources = res;
                        int messageId = R.string.drarino_package_query_tips_operator_busy;
                        Object[] formatArgs = new Object[1];
                        // The day of the month chooses the wording: day 16 or later gives the
                        // end-of-month text, day 15 or earlier gives the beginning-of-month text.
                        formatArgs[0] = DayUtils.dayOfMonth() > 15 ? endOfMonth : beginOfMonth;
                        resultMessage = busyResources.getString(messageId, formatArgs);
                        break;
                    case RECV_SMS_TIMEOUT_ERROR:
                        resultMessage = res.getString(R.string.drarino_package_query_tips_recv_sms_timeout_error);
                        break;
                    case SEND_SMS_ERROR:
                        // Returns empty while an activity is resumed, because onQueryResult shows
                        // the send-SMS error as a dialog under the same condition. This keeps the
                        // text from appearing twice.
                        resultMessage = ActivityResumeCheck.isActivityResumed() ?
                                "" :
                                res.getString(R.string.drarino_package_query_tips_send_sms_error);
                        break;
                    case INCORRECT_INQUIRY_CODE_ERROR:
                        resultMessage = res.getString(R.string.drarino_package_query_tips_incorrect_inquiry_code);
                        break;
                    case NOT_SUPPORT_ERROR:
                        resultMessage = res.getString(R.string.drarino_package_query_tips_not_support_error);
                        break;
                    case INQUIRY_CODE_NOT_FOUND_ERROR:
                        resultMessage = res.getString(R.string.drarino_package_query_tips_inquiry_code_not_found_error);
                        break;
                    case INQUIRY_CODE_CHANGED_ERROR:
                        resultMessage = res.getString(R.string.drarino_package_query_tips_inquiry_code_changed_error);
                        break;
                    case SIM_NOT_READY:
                        resultMessage = res.getString(R.string.drarino_package_query_tips_sim_not_ready);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return resultMessage;
    }

    /**
     * "Needed" means the package query is not ready yet, i.e. its parameters still have to be
     * prepared.
     */
    private boolean isQueryNeeded() {
        return !getPackageQuery().isReady();
    }

    @Override
    public final void onQueryResult(QueryResult result, QueryStatus qs, QueryReason type) {
        // A successful status shows the result and returns, so none of the failure dialogs below
        // can appear on success.
        if (qs.isOK()) {
            // The flag is set and saved before broadcasting, so a later success for this slot
            // skips this block.
            if (!reportSent) {
                reportSent = true;
                QueryStorage.saveBoolean(slotId, "rep_pro_ope", reportSent);

                String carrierName = DeviceInfo.getSimOperator(slotId);
                String smsCode = MobileCarrierArea.getAreaCode(slotId);
                String locatedCode = GeoLocator.getInstance().province;
                PackageQuery packageQuery = getPackageQuery();
                // Sends the SIM operator, the area code, the geolocated province and the query's
                // SMS code together, for comparing the different sources.
                OperatorUtils.broadcastProvince(true, carrierName, smsCode, locatedCode, packageQuery.getSmsCode());
                OperatorUtils.broadcastOperator(true, DeviceInfo.getNetworkOperator(slotId), carrierName,
                        DeviceInfo.getNetworkType().name(), OperatorUtils.getCarrierName(slotId), packageQuery.getSmsKey());
            }
            presenterView.showResult(result, type);
            return;
        }
        // The host is told about every failure before a dialog is chosen. The branches below are
        // exclusive and checked in order, so at most one dialog is shown.
        presenterView.hostFragment.onQueryFailed();
        if (qs.isIncorrectInquiryCodeError() && autoShowInquiryDialog) {
            Resources res = ApplicationEnvironment.getAppContext().getResources();
            DialogParams params = new DialogParams();
            params.title = res.getString(R.string.notice);
            params.cancelCaption = res.getString(R.string.drarino_incorrect_inquiry_code_dialog_cancel);
            params.checkCaption = res.getString(R.string.drarino_no_more_prompt);
            params.confirmCaption = res.getString(R.string.drarino_incorrect_inquiry_code_dialog_confirm);
            params.content = res.getString(R.string.drarino_incorrect_inquiry_code_dialog_content);
            // Confirming resets the query and refreshes the view. Cancelling also resets it but
            // leaves the view as it was.
            params.confirmListener = new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    getPackageQuery().reset();
                    updateView();
                }
            };
            params.cancelListener = new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    getPackageQuery().reset();
                }
            };
            params.resultListener = new OnConfirmResultListener() {
                @Override
                public final void onResult(boolean checked) {
                    // A ticked box turns the automatic dialog off. The value is persisted so later
                    // failures on this slot skip the dialog.
                    autoShowInquiryDialog = !checked;
                    QueryStorage.saveBooleanWithFlags(slotId, "auto_show_incorrect_inquiry_code_dialog", autoShowInquiryDialog, false, true);
                }
            };

            DrarinoConfirmDialog dlgIncorrectInquiryCode = DrarinoConfirmDialog.createFromParams(params);
            presenterView.showDialog(dlgIncorrectInquiryCode);
        } else if (qs.isReceiveSmsTimeoutError() && isMvspdEnabled()) {
            Resources res = ApplicationEnvironment.getAppContext().getResources();
            DialogParams params = new DialogParams();
            params.title = res.getString(R.string.notice);
            params.checkCaption = res.getString(R.string.drarino_no_more_prompt);
            params.confirmCaption = res.getString(R.string.drarino_minui_v6_dlg_confirm);
            params.content = res.getString(R.string.drarino_miui_v6_dlg_prompt_content);
            params.resultListener = new OnConfirmResultListener() {
                @Override
                public final void onResult(boolean chk) {
                    boolean enabled = !chk;
                    // The value is written only when it actually changes, which avoids a needless
                    // storage save.
                    if (isMvspdEnabled() != enabled) {
                        setMvspdEnabled(enabled);
                    }
                }
            };
            DrarinoConfirmDialog dlgMIUIv6 = DrarinoConfirmDialog.createFromParams(params);
            presenterView.showDialog(dlgMIUIv6);
        } else if (qs.isSendSmsError() && ActivityResumeCheck.isActivityResumed()) {
            Resources res = ApplicationEnvironment.getAppContext().getResources();
            DialogParams params = new DialogParams();
            params.title = res.getString(R.string.notice);
            params.confirmCaption = res.getString(R.string.drarino_dialog_confirmed_button_caption);
            params.content = res.getString(R.string.drarino_package_query_tips_send_sms_error);
            DialogUtils.showDialog(LifecycleActivity.getResumedActivity()
                            .getFragmentManager(),
                    DrarinoConfirmDialog.createFromParams(params));
        }
    }
}
