/*
 * Hosts the blocked-apps list screen. It owns an IconCache holding 24 entries that loads icons
 * asynchronously, which the list gets through getListController. A VPN authorization prompt is
 * shown until Ipv6Checks.isPrepared reports the VPN as prepared. The prompt's visibility is
 * refreshed on every resume and again after each prepare result, and each result is reported to
 * stats. Tapping the prompt starts onRefresh in the base activity.
 */
package com.opera.max.ui.v5;

import android.os.Bundle;
import android.view.View;

import com.opera.max.core.util.PermissionState;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.web.Ipv6Checks;
import com.opera.max.core.web.PrepareResult;
import com.opera.max.ui.icons.IconCache;
import com.opera.max.ui.drarino.VpnApproveActivity;
import com.drarino.max.sdk.R;

public class AppControlBlockedActivity extends VpnApproveActivity
{
    private IconCache listController;
    private VpnAuthorizePromptView vpnAuthorizePrompt;

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        (this.listController = new IconCache(24)).setAsyncLoad(true);
        this.setContentView(R.layout.v5_app_control_blocked_list);
        (this.vpnAuthorizePrompt = (VpnAuthorizePromptView)this.findViewById(R.id.vpn_authorize_prompt)).setListener(new VpnPromptListener(this));
    }

    public final IconCache getListController() {
        return this.listController;
    }

    @Override
    public void onDestroy() {
        // Releasing and nulling the cache means getListController returns null after destroy.
        if (this.listController != null) {
            this.listController.release();
            this.listController = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.updateVpnPromptVisibility();
    }

    @Override
    protected final String getApproveMessage() {
        return this.getString(R.string.v5_vpn_approve_prompt_for_firewall);
    }

    /**
     * Re-run after each prepare attempt, so the prompt hides as soon as the VPN is prepared.
     */
    private void updateVpnPromptVisibility() {
        if (!Ipv6Checks.isPrepared(this)) {
            this.vpnAuthorizePrompt.setVisibility(View.VISIBLE);
        }
        else {
            this.vpnAuthorizePrompt.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onPrepareFinished(final PrepareResult prepareResult) {
        super.onPrepareFinished(prepareResult);
        this.updateVpnPromptVisibility();
        // ACCEPT maps to ALLOWED and any other result to DENIED. The 3 is passed to the reporter
        // unchanged.
        StatsReporter.reportVpnApprovalResult((prepareResult == PrepareResult.ACCEPT) ? PermissionState.ALLOWED : PermissionState.DENIED, 3);
    }

    /**
     * Holds the activity so prompt taps start its onRefresh.
     */
    static final class VpnPromptListener implements SimpleListener
    {
        final AppControlBlockedActivity activity;

        VpnPromptListener(final AppControlBlockedActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onTriggered() {
            this.activity.onRefresh();
        }
    }
}
