/*
 * Shows toasts either once, skipping them when UserSettings says to run silently, or repeatedly
 * through the singleton's showUntil. showUntil clears any earlier repeat, registers a
 * close-system-dialogs receiver, stores the toast, tag and guard, and runs repeatTask. repeatTask
 * shows the toast and reposts itself every 2 seconds. The repeat ends when the guard returns
 * false, when cancelIfTag matches the current tag, or when reset runs; reset undoes every piece of
 * state that showUntil set.
 */
package com.opera.max.core.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.UserSettings;

@SuppressLint("ShowToast") public final class ToastController {
  private static ToastController instance = null;
  Toast toast;
  private SharedPreferences prefs;
  private String tag;
  private boolean receiverRegistered;
  ToastGuard guard;
  private final BroadcastReceiver closeReceiver = new CloseSystemDialogsReceiver(this);
  /**
   * Reposted shows run on the main thread, but the first show, from showUntil, runs on the
   * caller's thread.
   */
  final Handler handler = new Handler(Looper.getMainLooper());

  final Runnable repeatTask = new Runnable() {
    @Override
    public final void run() {
      // A null guard never ends the repeat; only reset or a matching cancelIfTag does.
      if (guard != null && !guard.shouldKeep()) reset();
      else if (toast != null) {
        toast.show();
        handler.postDelayed(repeatTask, 2000L);
      }
    }
  };

  private ToastController() {
    this.prefs = ApplicationEnvironment.getAppContext().getSharedPreferences("toast", Context.MODE_PRIVATE);
  }

  public static ToastController getInstance() {
    if (instance == null) instance = new ToastController();
    return instance;
  }

  public static void showToast(Toast toast) {
    if (!UserSettings.getInstance().isRunSilently() && toast != null) toast.show();
  }

  public static void showResource(int resId, int duration) {
    if (!UserSettings.getInstance().isRunSilently())
      Toast.makeText(ApplicationEnvironment.getAppContext(), resId, duration).show();
  }

  public static void showText(String text) {
    if (!UserSettings.getInstance().isRunSilently())
      Toast.makeText(ApplicationEnvironment.getAppContext(), text, 1).show();
  }

  public final String getTag() {
    return this.tag;
  }

  public final void showUntil(Toast toast, String tag, ToastGuard guard) {
     // Clearing first means only one toast repeats at a time and the receiver is never registered
     // twice.
     reset();

    ApplicationEnvironment.getAppContext().registerReceiver(
        this.closeReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
    receiverRegistered = true;

    this.tag = tag;
    this.toast = toast;
    this.guard = guard;
    repeatTask.run();
  }

  public final void cancelIfTag(String tag) {
    // TextUtils.equals treats two nulls as equal, so passing null also resets when no tag is set.
    if (TextUtils.equals(tag, this.tag)) {
      reset();
    }
  }

  final void reset() {
    // The flag skips unregistering a receiver that is not registered, which Android rejects with
    // an exception.
    if (receiverRegistered) {
      ApplicationEnvironment.getAppContext().unregisterReceiver(this.closeReceiver);
      receiverRegistered = false;
    }
    if (toast != null) {
      toast.cancel();
      toast = null;
    }
    // Removing the callback breaks the 2-second repost chain.
    handler.removeCallbacks(repeatTask);
    tag = null;
    guard = null;
  }
}
