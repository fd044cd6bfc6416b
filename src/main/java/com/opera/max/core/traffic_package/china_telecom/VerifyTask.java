/*
 * Runnable posted to the main thread with the polling outcome, so the resulting state change or
 * error runs there. A true outcome changes the query to VERIFIED; a false one reports the polling
 * failure to stats and notifies VERIFY_ERROR.
 */
package com.opera.max.core.traffic_package.china_telecom;

import com.opera.max.core.traffic_package.china_telecom.CTPackageQuery.CTQueryError;
import com.opera.max.core.traffic_package.china_telecom.CTPackageQuery.CTQueryState;
import com.opera.max.core.util.StatsReporter;

final class VerifyTask implements Runnable {
    final CTPackageQuery query;
    /**
     * Fixed when the task is posted; it holds the poller's finished value.
     */
    private final boolean success;

    VerifyTask(CTPackageQuery ctPackageQuery, boolean b, byte unused) {
        this(ctPackageQuery, b);
    }

    private VerifyTask(CTPackageQuery ctPackageQuery, boolean b) {
        query = ctPackageQuery;
        success = b;
    }

    @Override
    public final void run() {
        if (success) {
            // Stored as VERIFIED, whose dispatch asks for the usage; later queries start there.
            query.changeState(CTQueryState.VERIFIED);
        } else {
            StatsReporter.reportCtPollingCheckFailed();
            query.notifyError(CTQueryError.VERIFY_ERROR);
        }
    }
}
