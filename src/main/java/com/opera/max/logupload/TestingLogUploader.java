/*
 * Builds a JSON report of device identifiers, the BoostLog output file and the optional
 * /sdcard/ltt.log, and posts it to a fixed log endpoint while a progress dialog is shown. The
 * reply reaches TestingLogUploadCallback, which calls back onUploadSucceeded or onUploadFailed.
 * Either path shows a confirm dialog on the activity saved by the latest upload call. Success also
 * clears BoostLog and deletes the ltt file.
 */
package com.opera.max.logupload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.BoostLog;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.FileUtils;
import com.opera.max.core.util.HttpClientFactory;
import com.opera.max.ui.drarino.DrarinoConfirmDialog;
import com.drarino.max.sdk.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public final class TestingLogUploader {
    /**
     * Created lazily by getInstance, which does no locking.
     */
    private static TestingLogUploader instance = null;
    /**
     * Replaced on every upload and read by showErrorDialog; it is held weakly because the uploader
     * is kept in a static field.
     */
    private WeakReference<Activity> activityRef;
    private Context context = ApplicationEnvironment.getAppContext();

    private TestingLogUploader() {
    }

    public static TestingLogUploader getInstance() {
        if (instance == null) {
            instance = new TestingLogUploader();
        }
        return instance;
    }

    public final void upload(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        // The two booleans make the dialog indeterminate and not cancelable, so it stays until the
        // callback or a catch below dismisses it.
        ProgressDialog dialog = ProgressDialog.show(activity, this.context.getResources().getString(R.string.drarino_upload_testing_log_progress_title), this.context.getResources().getString(R.string.drarino_upload_testing_log_progress_message), true, false);
        JSONObject root = new JSONObject();
        try {
            JSONObject info = new JSONObject();
            info.put("data_version", "1.0").put("f", DeviceInfo.getChannelId()).put("uid", DeviceInfo.getUid()).put("platform", DeviceInfo.getPlatform()).put("version", DeviceInfo.getVersion()).put("branding", DeviceInfo.getBranding()).put("android_id", DeviceInfo.getAndroidId()).put("mac", DeviceInfo.getMac()).put("width", DeviceInfo.getScreenWidth()).put("height", DeviceInfo.getScreenHeight()).put("imei", DeviceInfo.getDeviceId()).put("imsi", DeviceInfo.getImsi()).put("model", DeviceInfo.getModel()).put("manufacturer", DeviceInfo.getManufacturer()).put("bBoard", DeviceInfo.getBoard()).put("bBootloader", DeviceInfo.getBootloader()).put("bBrand", DeviceInfo.getBrand()).put("bDevice", DeviceInfo.getDevice()).put("bDisplay", DeviceInfo.getDisplay()).put("bFingerprint", DeviceInfo.getFingerprint()).put("bHardware", DeviceInfo.getHardware()).put("bBuildid", DeviceInfo.getBuildId()).put("bProduct", DeviceInfo.getProduct()).put("bRadio", DeviceInfo.getRadio()).put("bSerial", DeviceInfo.getSerial()).put("operator", DeviceInfo.getOperator());
            root.put("deviceInfo", info);
            BoostLog.flush();
            String path = BoostLog.getOutputFilePath();
            // A missing output path is turned into an IOException, so it takes the same
            // dismiss-and-report route as a failed read.
            if (path == null) {
                throw new IOException("No BoostLog output file");
            }
            // File bytes are decoded with the platform default charset and embedded as one string
            // field.
            root.put("boostLog", new String(FileUtils.readBytes(path)));
            // A missing or unreadable ltt log does not stop the upload, because readLttLog returns
            // an empty string.
            root.put("lttLog", readLttLog());
            // Once the post is started, the dialog is dismissed by the callback, not here.
            HttpClientFactory.getAsyncClient().post(this.context, "http://logs.vendor.example/traffic/c1", new StringEntity(root.toString()), "application/json", new TestingLogUploadCallback(this, dialog));
        } catch (UnsupportedEncodingException e) {
            dialog.dismiss();
            onUploadFailed(e);
        } catch (JSONException e2) {
            dialog.dismiss();
            onUploadFailed(e2);
        } catch (IOException e3) {
            dialog.dismiss();
            onUploadFailed(e3);
        }
    }

    /**
     * Called by the callback after status 0. The message carries the device uid, and then both
     * uploaded logs are cleared: BoostLog by its clear call and the ltt file by deletion.
     */
    protected final void onUploadSucceeded() {
        showErrorDialog(this.context.getResources().getString(R.string.drarino_upload_testing_log_succeed, new Object[]{DeviceInfo.getUid()}));
        BoostLog.clear();
        new File("/sdcard/ltt.log").delete();
    }

    /**
     * Takes any object, either an exception or the callback's status text, and formats it with
     * String.valueOf into the message after the uid.
     */
    protected final void onUploadFailed(Object exception) {
        showErrorDialog(this.context.getResources().getString(R.string.drarino_upload_testing_log_failed, new Object[]{DeviceInfo.getUid(), String.valueOf(exception)}));
    }

    /**
     * Used for success and failure messages alike, on the fragment manager of the activity saved
     * by the latest upload call.
     */
    private void showErrorDialog(String str) {
        DrarinoConfirmDialog.create(null, str, null, null, null, null).show(this.activityRef.get().getFragmentManager(), "TestingLogUploaderDialog");
    }

    /**
     * Returns the file decoded with the default charset, or an empty string when reading throws
     * IOException.
     */
    private static String readLttLog() {
        try {
            return new String(FileUtils.readBytes("/sdcard/ltt.log"));
        } catch (IOException e) {
            return "";
        }
    }
}
