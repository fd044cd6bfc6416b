/*
 * Collects query errors for one SIM, keeps them in PackageStorage and posts them as JSON at most
 * once per 24 hours unless an upload is forced. addError and setCredentials both change the shared
 * batch and then call upload, which saves the batch on every call before deciding whether to send.
 * A post counts as successful only when the reply carries a status of 0. It then removes only the
 * entries that were sent and records the upload time, so errors added while a request is in flight
 * stay for the next one.
 */
package com.opera.max.core.traffic_package.china_telecom;

import android.text.TextUtils;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.traffic_package.PackageStorage;
import com.opera.max.core.traffic_package.china_telecom.CTPackageQuery.CTQueryError;
import com.opera.max.core.traffic_package.china_telecom.CTPackageQuery.CTReportState;
import com.opera.max.core.util.MobileCarrierArea;
import com.opera.max.core.util.HttpClientFactory;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Report the error to server for analysis
 */
public final class CTErrorReporter {

    final int simId;

    CTErrorReportBatch batch;
    /**
     * Set while a post is in flight so that a second call does not start a parallel request; both
     * response callbacks reset it.
     */
    boolean uploading;

    // Save the last upload time
    long lastUploadTime;

    public CTErrorReporter(int simId) {
        this.simId = simId;
        try {
            // Any exception from storage falls through to a fresh empty batch below.
            batch = PackageStorage.getValue(this.simId, "CTErrorReportKey", CTErrorReportBatch.class, true);
        } catch (Exception e) {
            // the object storage may got some error, ignore, start from a fresh start;
            // but we lost all previous records;
        }
        if (batch == null) {
            batch = new CTErrorReportBatch(this);
        }
        // Starts at 0 when nothing is stored, so the first upload check always passes the 24-hour
        // window.
        lastUploadTime = PackageStorage.getLong(this.simId, "ct_error_reporter_last_upload_time", 0);
    }

    public final void addError(CTQueryError error, CTReportState state, String message, boolean forceUpload) {
        // appends this error
        if (batch.reports.size() <= 5) {
            batch.reports.add(new CTErrorReportEntry(this, error, state, message));
        }
        upload(forceUpload);
    }

    public final void setCredentials(int simId, String simProvince, String storedProvince, boolean forceUpload) {
        String province = MobileCarrierArea.getProvinceOrDefault(simId);
        // Replaces any earlier upload details; the success handler compares by reference to tell
        // whether this object was replaced during a post.
        batch.upload = new CTErrorReportUpload(this, simProvince, storedProvince, province);
        upload(forceUpload);
    }

    /**
     * Returns true only for a non-empty JSON reply whose integer status is 0; empty text, bad
     * JSON, a missing status or any other value gives false.
     */
    static boolean isSuccessResponse(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                int status = jsonObject.getInt("status");
                if (status == 0) {
                    return true;
                }
            } catch (Exception e) {
                // ignore parsing exceptions
            }
        }
        return false;
    }

    /**
     * 86,400,000 milliseconds.
     */
    private static final long A_DAY = 3600 * 24 * 1000L;

    private void upload(boolean forceUpload) {
        // Saving first means the latest entries reach storage even when the time window or an
        // in-flight post stops the send.
        PackageStorage.putObject(simId, "CTErrorReportKey", batch);
        long newUpTime = System.currentTimeMillis();
        String url = "http://stats.example/traffic/collect";

        // reports limited to once every 24 hours
        if (newUpTime - lastUploadTime > A_DAY || forceUpload) {
            // These three values are taken before the async post: the JSON text, the entry count
            // and the upload object, which the success handler compares against the live batch.
            String json = batch.toString();
            final int sentCount = batch.reports.size();
            final CTErrorReportUpload sentUpload = batch.upload;

            if (!uploading) {
                uploading = true;
                AsyncHttpClient client = HttpClientFactory.newClient();
                client.removeAllHeaders();
                try {
                    StringEntity entity = new StringEntity(json, "UTF-8");
                    client.post(ApplicationEnvironment.getAppContext(), url, entity, "application/json", new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(int rspcode, Header[] headers, String content) {
                            uploading = false;
                            // An HTTP success alone is not enough: the body must carry status 0,
                            // otherwise the entries and the upload time stay as they were.
                            if (isSuccessResponse(content)) {
                                lastUploadTime = System.currentTimeMillis();
                                // only if report is successful will clear the list
                                PackageStorage.putLong(simId, "ct_error_reporter_last_upload_time", lastUploadTime);
                                // Removes only the first sentCount entries, so entries appended
                                // while waiting keep their place. Example: 3 entries sent and 2
                                // added meanwhile leave 2.
                                batch.reports.subList(0, sentCount).clear();
                                // Clears the details only if setCredentials has not replaced them
                                // since the snapshot.
                                if (batch.upload == sentUpload) {
                                    batch.upload = null;
                                }
                            }
                        }

                        @Override
                        public void onFailure(int rspcode, Header[] headers, String content, Throwable error) {
                            uploading = false;
                        }
                    });
                } catch (UnsupportedCharsetException e) {
                    // do nothing
                }
            }
        }
    }
}
