/*
 * Callbacks through which the upgrade manager and its check-result handler drive the UI through
 * checking, prompting, downloading and installing an update.
 */
package com.opera.max.core.upgrade;

public interface UpgradeListener {

     void onUpdateInfo(UpdateProfileEntity profile);

     void onDownloadError();

     void onUpdateClick();

     void onInstallClick();

     void onStart();

     void onStop();

     /**
      * profile may be null, which showUpdate passes during a user-requested download.
      */
     void onUpdateNotify(UpdateProfileEntity profile);

     void onUpdateDialog(UpdateProfileEntity profile);

     void onCheckNoUpdate();

     void onTimeout();

     void onNoUpdate();

     void onDownloading();

     void onDownloadFinish();

     void onResume();

     void onPause();

     void onUpdateBanner(UpdateProfileEntity profile);

     void onReset();

}
