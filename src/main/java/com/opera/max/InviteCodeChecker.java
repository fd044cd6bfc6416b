/*
 * Posts an invite code with the device uid and branding as a form body and expects JSON back. The
 * callback holds this checker and reads its listener and handler.
 */
package com.opera.max;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.opera.max.core.util.ApiRequest;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.HttpMethod;

public class InviteCodeChecker {

    public InviteCodeChecker(InviteCodeListener listener) {
        this.listener = listener;
    }

    public final void checkCode(Context context, String code) {
        final ApiRequest apiRequest = new ApiRequest(
                context, "https://invitecode.example//check");
        apiRequest.setMethod(HttpMethod.POST);
        apiRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
        apiRequest.setHeader("Accept", "application/json");
        // The values are concatenated exactly as given, in uid, branding, code order.
        apiRequest.setBody("uid=" + DeviceInfo.getUid()
                + "&branding=" + DeviceInfo.getBranding()
                + "&code=" + code);

        InviteCodeCallback checkerCallback = new InviteCodeCallback(this);
        apiRequest.send(checkerCallback, null);
        apiRequest.execute();
    }

    final InviteCodeListener listener;
    /**
     * Built from the main looper, so the listener always runs on the UI thread, whichever thread
     * fires the callback.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
}
