/*
 * Checks and requests Android runtime permissions, and also serves as the Activity that asks the
 * user for them. A static request method collects the permissions not yet granted and, if there
 * are any, starts this Activity with that list and a random request code. The caller's callback is
 * stored under that code. The Activity requests the permissions, hands the grant codes to the
 * stored callback and finishes. Request methods return 0 when nothing needs asking, either because
 * the API level is below 23 or because everything is already granted, and 2 when the Activity was
 * launched. Below API 23 every permission counts as granted.
 */
package com.opera.max.core.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.SparseArray;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.UserSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class PermissionUtils extends Activity {
    /**
     * Read from the launching intent; results with any other code are ignored.
     */
    private int requestCode;
    /**
     * Callbacks waiting for results, keyed by request code. An entry is removed only when a
     * matching result arrives.
     */
    private static SparseArray<IntListCallback> pendingCallbacks = new SparseArray<IntListCallback>();

    /**
     * The write-settings screen is opened once ever, guarded by a stored flag. It opens at once
     * when nothing needed requesting, or from the callback after the user answers.
     */
    public static int requestStorageAndPhonePermissions(){
        final UserSettings userSettings = UserSettings.getInstance();
        IntListCallback intListCallback = new IntListCallback() {
            @Override
            public void onResult(List<Integer> values) {
                if (!userSettings.getBoolean("request_write_setting_permission")) {
                    userSettings.setBoolean("request_write_setting_permission", true);
                    openWriteSettings();
                }
            }
        };
        List<String> permissions = new ArrayList<String>();
        permissions.add("android.permission.READ_PHONE_STATE");
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        int result = startPermissionRequest(permissions, intListCallback);
        if (result == 0 && !userSettings.getBoolean("request_write_setting_permission")) {
            userSettings.setBoolean("request_write_setting_permission", true);
            openWriteSettings();
        }
        return result;
    }

    public static boolean hasStoragePermissions() {
        List<String> permissions = new ArrayList<String>();
        // READ_EXTERNAL_STORAGE is checked only from API 16 on.
        if (Build.VERSION.SDK_INT >= 16) {
            permissions.add("android.permission.READ_EXTERNAL_STORAGE");
        }
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        return hasAllPermissions(permissions);
    }

    public static boolean hasSmsPermissions(){
        List<String> permissions = new ArrayList<String>();
        permissions.add("android.permission.READ_SMS");
        permissions.add("android.permission.SEND_SMS");
        permissions.add("android.permission.RECEIVE_SMS");
        return hasAllPermissions(permissions);
    }

    public static int requestSmsPermissions(IntListCallback intListCallback){
        List<String> permissions = new ArrayList<String>();
        permissions.add("android.permission.READ_SMS");
        permissions.add("android.permission.SEND_SMS");
        permissions.add("android.permission.RECEIVE_SMS");
        return startPermissionRequest(permissions, intListCallback);
    }

    public static boolean hasContactsPermissions(){
        List<String> permissions = new ArrayList<String>();
        permissions.add("android.permission.READ_CONTACTS");
        return hasAllPermissions(permissions);
    }

    public static int requestContactsPermissions(IntListCallback intListCallback){
        List<String> permissions = new ArrayList<String>();
        permissions.add("android.permission.READ_CONTACTS");
        return startPermissionRequest(permissions, intListCallback);
    }

    public static boolean canWriteSettings(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.System.canWrite(ApplicationEnvironment.getAppContext());
    }

    @SuppressLint("InlinedApi")
    public static void openWriteSettings() {
        // NEW_TASK is needed because the screen is started from the application context, not from
        // an Activity.
        if (!canWriteSettings()) {
            Context appContext = ApplicationEnvironment.getAppContext();
            Uri uri = Uri.parse("package:" + appContext.getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            appContext.startActivity(intent);
        }
    }

    /**
     * Returns true below API 23 and for an empty list. Otherwise it returns false at the first
     * permission not granted.
     */
    private static boolean hasAllPermissions(List<String> permissions) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ApplicationEnvironment.getAppContext().checkSelfPermission(permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private static int startPermissionRequest(List<String> permissions,
                                              IntListCallback callback){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0;
        }

        Context appContext = ApplicationEnvironment.getAppContext();
        ArrayList<String> missingPermissions = new ArrayList<String>(permissions.size());

        for (String permission : permissions) {
            if (appContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }

        // Nothing is missing, so no Activity starts and the callback is not stored or called.
        if (missingPermissions.size()<=0) {
            return 0;
        }

        Intent intent = new Intent(appContext, PermissionUtils.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putStringArrayListExtra("permissions", missingPermissions);
        // nextInt(100000) gives 0 to 99999, so codes range from 99 to 100098.
        int code = new Random().nextInt(100000) + 99;
        intent.putExtra("request_code", code);

        // With a null callback the request is still shown, but nobody is told the outcome.
        if (callback != null) {
            pendingCallbacks.append(code, callback);
        }

        try {
            appContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<String> permissions = new ArrayList<String>();
        Intent i = getIntent();
        if(null!=i){
            try {
                // A missing extra makes addAll throw, which is swallowed. The list stays empty and
                // the Activity finishes.
                permissions.addAll(i.getStringArrayListExtra("permissions"));
            }catch (Exception e){}
            requestCode = i.getIntExtra("request_code",0);
        }

        if(permissions.size()<=0){
            finish();
        } else {
            List<String> missingPermissions = new ArrayList<>(permissions.size());

            // Checked again because permissions may have been granted since the request was built.
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permission);
                }
            }

            if (missingPermissions.size() > 0) {
                String[] missArrStrings = missingPermissions.toArray(new String[missingPermissions.size()]);
                requestPermissions(missArrStrings, requestCode);
            } else {
                // On this path the stored callback is never called.
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode != this.requestCode) {
            return;
        }

        final int size = permissions.length;
        final List<String> funcArrStrings = new ArrayList(size);
        Collections.addAll(funcArrStrings, permissions);

        final List<Integer> resArrIntegers = new ArrayList(size);
        for (int i = 0; i< grantResults.length; i++){
            resArrIntegers.add(grantResults[i]);
        }

        IntListCallback callback = pendingCallbacks.get(requestCode);
        if (callback != null) {
            pendingCallbacks.delete(requestCode);
            // The callback receives only the grant codes, in the order of the requested
            // permissions, not their names.
            callback.onResult(resArrIntegers);
        }

        finish();
    }
}
