/*
 * Presents SMS-based traffic package queries for one SIM slot, on top of PackageQueryPresenter. A
 * successful result shows the usage and, once per slot, sends province and operator notifications.
 * A failed result marks the view failed and may open a confirm dialog for an incorrect inquiry
 * code or an SMS receive timeout. Per-slot flags in PackageStorage hold the report-sent state and
 * both dialog preferences, and each dialog's no-more-prompt box writes back to them. When package
 * info loads unconfigured, device defaults are filled in and subscriber info is fetched
 * asynchronously, applied only if the settings are still unchanged.
 */
package com.opera.max.ui.drarino;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.traffic_package.PackageInfo2;
import com.opera.max.core.traffic_package.PackageQueryCallback;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.PackageQueryResponse;
import com.opera.max.core.traffic_package.PackageStorage;
import com.opera.max.core.traffic_package.PackageUsage;
import com.opera.max.core.traffic_package.QueryErrorListener;
import com.opera.max.core.traffic_package.SubscriberInfo;
import com.opera.max.core.traffic_package.query.BasePackageQuery;
import com.opera.max.core.traffic_package.query.OperatorUtils;
import com.opera.max.core.traffic_package.query.RefreshReason;
import com.opera.max.core.traffic_package.sms.SmsPackageQuery;
import com.opera.max.core.traffic_package.sms.SmsTrafficPackage;
import com.opera.max.core.util.Carrier;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.GeoLocator;
import com.opera.max.core.util.MobileCarrierArea;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.util.ToastHelper;
import com.opera.max.core.util.VendorPermissions;
import com.drarino.max.sdk.R;

class DrarinoPackageQueryPage extends PackageQueryPresenter {
    /**
     * Whether the one-time notifications have gone out for this slot; loaded from and written back
     * to the "rep_pro_ope" flag so it persists across instances.
     */
    private boolean reportSent;
    /**
     * Resolved once here; getErrorMessage picks one of these two texts for the operator-busy
     * message.
     */
    private final String beginOfMonthText;
    private final String endOfMonthText;
    /**
     * Only set from storage or setMvspdEnabled when isMiuiV6() holds, and readers check isMiuiV6()
     * again, so it has no effect on other vendors.
     */
    private boolean mvspdEnabled;
    /**
     * When true, an incorrect inquiry code result opens a confirm dialog; it is cleared when the
     * user ticks the no-more-prompt box.
     */
    boolean autoShowIncorrectInquiryDialog;

    /**
     * Reads two resource strings and up to three per-slot flags; the superclass stores the slot id
     * first, since the reads below use this.slotId.
     */
    public DrarinoPackageQueryPage(int slotId, QueryViewProxy view) {
        super(slotId, view);
        Resources resources = ApplicationEnvironment.getAppContext().getResources();
        this.beginOfMonthText = resources.getString(R.string.drarino_begin_of_month);
        this.endOfMonthText = resources.getString(R.string.drarino_end_of_month);
        // init MIUI V6 specifics
        if (VendorPermissions.isMiuiV6()) {
            // Left false on other vendors, which keeps the timeout dialog and the timeout
            // notification path off there.
            this.mvspdEnabled = PackageStorage.getBoolean(this.slotId, "MVSPD", true, false);
        }
        this.autoShowIncorrectInquiryDialog = PackageStorage.getBoolean(this.slotId, "auto_show_incorrect_inquiry_code_dialog", true, false);
        this.reportSent = PackageStorage.getBoolean(this.slotId, "rep_pro_ope", false, true);
    }

    @Override
    public final void onQueryResult(int slotId, PackageUsage usage, PackageQueryResponse state, RefreshReason reason) {
        if (state.isOK()) {
            // The flag is set and persisted before the notifications, so a later OK result skips
            // this block.
            if (!this.reportSent) {
                this.reportSent = true;
                PackageStorage.putBoolean(this.slotId, "rep_pro_ope", this.reportSent);
                String operator = DeviceInfo.getSimIccId(this.slotId);
                String brand = MobileCarrierArea.getProvince(this.slotId);
                String province = GeoLocator.getInstance().province;
                BasePackageQuery packageInfo = getPackageInfo();
                String label = packageInfo.getLabel();
                OperatorUtils.notifyProvinceChanged(true, operator, brand, province, label);
                OperatorUtils.notifyOperatorChanged(true, DeviceInfo.getImsi(this.slotId), operator,
                        DeviceInfo.getNetworkType().name(), OperatorUtils.getOperatorName(this.slotId),
                        packageInfo.getOperatorName());
            }
            this.view.showResult(usage, reason);
        } else {
            // Failure is always shown; the dialogs below are extras for just two error kinds.
            this.view.view.setQueryFailed();
            if (state.isIncorrectInquiryCodeError() && this.autoShowIncorrectInquiryDialog) {
                Resources resources = ApplicationEnvironment.getAppContext().getResources();
                DialogParams params = new DialogParams();
                params.title = resources.getString(R.string.notice);
                params.cancelCaption = resources.getString(R.string.drarino_incorrect_inquiry_code_dialog_cancel);
                params.checkCaption = resources.getString(R.string.drarino_no_more_prompt);
                params.confirmCaption = resources.getString(R.string.drarino_incorrect_inquiry_code_dialog_confirm);
                params.content = resources.getString(R.string.drarino_incorrect_inquiry_code_dialog_content);
                // Confirming clears the stored inquiry code and sends the inquiry again, while
                // cancelling only clears it; the cast requires the package info to be an
                // SmsTrafficPackage.
                params.confirmListener = new View.OnClickListener() {
                    @Override
                    public final void onClick(View _view) {
                        ((SmsTrafficPackage) getPackageInfo()).resetInquiryCode();
                        sendInquiry();
                    }
                };
                params.cancelListener = new View.OnClickListener() {
                    @Override
                    public final void onClick(View _view) {
                        ((SmsTrafficPackage) getPackageInfo()).resetInquiryCode();
                    }
                };
                // The argument is the checkbox state: ticked (true) stores false, so later
                // incorrect-code failures no longer open this dialog.
                params.resultListener = new OnConfirmResultListener() {
                    @Override
                    public final void onResult(boolean autoShowDialog) {
                        autoShowIncorrectInquiryDialog = !autoShowDialog;
                        PackageStorage.putBooleanFlags(DrarinoPackageQueryPage.this.slotId, "auto_show_incorrect_inquiry_code_dialog", autoShowIncorrectInquiryDialog, false, true);
                    }
                };
                this.view.showDialog(DrarinoConfirmDialog.createFromParams(params));
            } else if (state.isReceiveSmsTimeoutError() && isMvspdEnabled()) {
                Resources resources = ApplicationEnvironment.getAppContext().getResources();
                DialogParams params = new DialogParams();
                params.title = resources.getString(R.string.notice);
                params.checkCaption = resources.getString(R.string.drarino_no_more_prompt);
                params.confirmCaption = resources.getString(R.string.drarino_minui_v6_dlg_confirm);
                params.content = resources.getString(R.string.drarino_miui_v6_dlg_prompt_content);
                params.resultListener = new OnConfirmResultListener() {
                    @Override
                    public void onResult(boolean autoShowDialog_) {
                        // A ticked box (true) gives false, which turns the flag off through
                        // setMvspdEnabled; an unticked box leaves it on, and storage is written
                        // only on a change.
                        boolean autoShowDialog = !autoShowDialog_;
                        boolean enabled = isMvspdEnabled();

                        if (enabled != autoShowDialog)
                            setMvspdEnabled(autoShowDialog);
                    }
                };
                this.view.showDialog(DrarinoConfirmDialog.createFromParams(params));
            }
        }
    }

    @Override
    protected final void onQueryStart() {
        StatsReporter.reportSmsResultSetPackage();
    }

    @Override
    protected final void onReportClicked() {
        // Installs the click handler rather than reporting at once; a click reports stats and,
        // when the network is available, runs the inquiry-code correction in onQueryCancelled.
        this.view.setButtonListener(new View.OnClickListener() {
            @Override
            public final void onClick(View _view) {
                StatsReporter.reportSmsResultReportPackage();
                runIfNetworkAvailable(new Runnable() {
                    @Override
                    public void run() {
                        onQueryCancelled();
                    }
                });
            }
        });
    }

    @Override
    protected final void onProvinceClick() {
        sendInquiry();
    }

    /**
     * Marks the view pending, passing whether the package info is initialized; called from
     * onProvinceClick and the incorrect-code dialog's confirm.
     */
    final void sendInquiry() {
        this.view.setPending(getPackageInfo().isInitialized());
    }

    @Override
    protected final void onManualQuery() {
        super.onManualQuery();
        StatsReporter.reportSmsResultManualQuery();
        // An unconfigured package only goes to the pending state, while a configured one is
        // queried at once.
        if (shouldShowProgress()) {
            this.view.setPending(false);
        } else {
            queryPackage(true);
        }
    }

    @Override
    public final boolean shouldShowProgress() {
        // Setup is needed while the SMS package is not configured; the cast requires an
        // SmsTrafficPackage.
        return !((SmsTrafficPackage) getPackageInfo()).isConfigured();
    }

    @Override
    public final String getTitle() {
        BasePackageQuery packageInfo = getPackageInfo();
        String label = packageInfo.getLabel();
        String operatorName = packageInfo.getOperatorName();
        // The title is the label plus the operator name without its first two characters: label
        // "X" with "ABCD" gives "XCD". The operator name must have at least two characters.
        return (TextUtils.isEmpty(label) || TextUtils.isEmpty(operatorName)) ? null : new StringBuilder().append(label).append(operatorName.substring(2)).toString();
    }

    @Override
    protected final String getHintText() {
        return this.view.view.getContext().getString(R.string.drarino_package_query_sms_tips);
    }

    @Override
    protected final boolean isQueryEnabled() {
        // Queries are never disabled for this page.
        return true;
    }

    /**
     * Does nothing unless isMiuiV6() holds, so the flag cannot be turned on for other vendors.
     */
    public final void setMvspdEnabled(boolean auto) {
        if (VendorPermissions.isMiuiV6()) {
            this.mvspdEnabled = auto;
            PackageStorage.putBooleanFlags(this.slotId, "MVSPD", this.mvspdEnabled, false, true);
        }
    }

    @Override
    protected final boolean shouldNotify(PackageQueryResponse state, RefreshReason reason) {
        // Only package-query refreshes notify, and an SMS receive timeout notifies only when
        // isMvspdEnabled would return true. Example: a timeout on a non-MIUI device gives false,
        // while a network error gives true.
        return reason.isPkgQuery() && (!state.isReceiveSmsTimeoutError() || (VendorPermissions.isMiuiV6() && this.mvspdEnabled));
    }

    public final boolean isMvspdEnabled() {
        return VendorPermissions.isMiuiV6() && this.mvspdEnabled;
    }

    @Override
    protected final void onInfoLoaded(BasePackageQuery packageQuery) {
        // The listener is registered only while the view is resumed.
        if (this.view.view.isResumed()) {
            PackageQueryHelper.getInstance().addListener(this.slotId, this.listener);
        }
        final SmsTrafficPackage packageInfo = (SmsTrafficPackage) packageQuery;
        // Defaults are filled only for an unconfigured package: the label becomes the slot's
        // province, the operator name comes from the slot, and CT carriers also get the default
        // brand.
        if (shouldShowProgress()) {
            final String province = MobileCarrierArea.getProvince(this.slotId);
            packageInfo.setLabel(province);
            final String operatorName = OperatorUtils.getOperatorName(this.slotId);
            packageInfo.setOperatorName(operatorName);
            String brand = OperatorUtils.getDefaultBrand(operatorName);
            if(DeviceInfo.getCarrier(this.slotId) == Carrier.CT) {
                packageInfo.setBrand(brand);
            }
            // The callback arrives later; province and operatorName are captured so the check
            // below can tell whether the user changed the settings meanwhile.
            packageInfo.querySubscriberInfo(province, operatorName, new PackageQueryCallback() {
                @Override
                public void onQueryComplete(SubscriberInfo subscriberInfo, PackageQueryResponse status) {
                    if (!status.isOK() || subscriberInfo == null) {
                        return;
                    }

                    String brand = subscriberInfo.brand;

                    if (TextUtils.isEmpty(brand)) {
                        return;
                    }

                    String currentProvince = packageInfo.getLabel();
                    String currentOperatorName = packageInfo.getOperatorName();
                    String currentReload = packageInfo.getOperatorBrand();

                    // only apply when the package settings are unchanged since the query started
                    if (!currentProvince.equals(province) || !currentOperatorName.equals(operatorName) || !TextUtils.isEmpty(currentReload)) {
                        return;
                    }

                    // The subscriber brand is stored, and the matching brand entry's value becomes
                    // the inquiry code when it is non-empty.
                    packageInfo.setBrand(brand);

                    PackageInfo2 packageInfo2 = subscriberInfo.findBrandInfo(brand);

                    if (packageInfo2 != null) {
                        String brandValue = packageInfo2.value;

                        if (!TextUtils.isEmpty(brandValue)) {
                            packageInfo.setInquiryCode(brandValue);
                        }

                    }
                }
            });
        }
    }

    @Override
    protected final String getErrorMessage(PackageQueryResponse state) {
        Resources resources = ApplicationEnvironment.getAppContext().getResources();
        String msg = "";
        // The cast requires the state to be an SmsQueryError; a value with no case here returns
        // the empty string.
        switch ((SmsPackageQuery.SmsQueryError) state) {
            case NO_ERROR:
                msg = resources.getString(R.string.drarino_package_query_tips_success);
                break;
            case NETWORK_ERROR:
                msg = resources.getString(R.string.drarino_package_query_tips_network_error);
                break;
            case NOT_SUPPORT_ERROR:
                msg = resources.getString(R.string.drarino_package_query_tips_not_support_error);
                break;
            case INQUIRY_CODE_NOT_FOUND_ERROR:
                msg = resources.getString(R.string.drarino_package_query_tips_inquiry_code_not_found_error);
                break;
            case INQUIRY_CODE_CHANGED_ERROR:
                msg = resources.getString(R.string.drarino_package_query_tips_inquiry_code_changed_error);
                break;
            case SEND_SMS_ERROR:
                msg = resources.getString(R.string.drarino_package_query_tips_send_sms_error);
                break;
            case SERVER_ERROR:
                msg = resources.getString(R.string.drarino_package_query_tips_server_error);
                break;
            case RECV_SMS_TIMEOUT_ERROR:
                msg = resources.getString(R.string.drarino_package_query_tips_recv_sms_timeout_error);
                break;
            case OPERATOR_BUSY_ERROR:
                // Days 1 to 15 use the begin-of-month text and later days the end-of-month text:
                // day 15 gives begin, day 16 gives end.
                int day = TimeSpan.dayOfMonth();
                String key = day <= 15 ? this.beginOfMonthText : this.endOfMonthText;
                msg = resources.getString(R.string.drarino_package_query_tips_operator_busy, key);
                break;

            case INCORRECT_INQUIRY_CODE_ERROR:
                msg = resources.getString(R.string.drarino_package_query_tips_incorrect_inquiry_code);
                break;

            case SIM_NOT_READY:
                msg = resources.getString(R.string.drarino_package_query_tips_sim_not_ready);
                break;
        }
        return msg;
    }

    @Override
    protected final void onQueryCancelled() {
        final BasePackageQuery packageInfo = getPackageInfo();
        final PackageUsage usage = packageInfo.getUsage();
        // With no usage there is no id to report, so nothing is sent and no toast appears.
        if (usage != null) {
            packageInfo.correctInquiryCode(usage.getId(), new QueryErrorListener() {
                @Override
                public void onResult(PackageQueryResponse state) {
                    Context context = ApplicationEnvironment.getAppContext();
                    String msg;
                    // Any state other than NO_ERROR shows the network-error report message; the
                    // toast length argument is 1.
                    if (state == SmsPackageQuery.SmsQueryError.NO_ERROR) {
                        msg = context.getResources().getString(R.string.drarino_package_report_tips_success);
                    } else {
                        state = SmsPackageQuery.SmsQueryError.NETWORK_ERROR;
                        msg = context.getResources().getString(R.string.drarino_package_report_tips_network_error);
                    }
                    if (msg != null) {
                        ToastHelper.showToastSimple(context, msg, 1);
                    }
                }
            });
        }
    }

    @Override
    protected final void setCallback(PackageQueryErrorCallback packageQueryErrorCallback) {
        assert false;
    }
}
