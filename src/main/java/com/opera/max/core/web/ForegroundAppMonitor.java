/*
 * Tracks which app is in the foreground and reports changes to registered listeners. When
 * reflectionEnabled is set, it scans running processes and reads their flags and processState
 * fields by reflection to pick the foreground one; otherwise it uses the top running task.
 * queryState caches each poll result for five seconds. While the monitor is started and the screen
 * is on, a Timer runs ForegroundPollTask every five seconds, and ScreenStateReceiver pauses and
 * resumes that polling. Notifications reach each listener through its own handler, and the static
 * helpers answer one-off questions such as whether a launcher or this app is in the foreground.
 */
package com.opera.max.core.web;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.PowerManager;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.AppSettings;
import com.opera.max.core.util.StringUtils;
import com.opera.max.core.util.TimeSpan;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;

public class ForegroundAppMonitor {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed monitor.
     */
    private static volatile ForegroundAppMonitor instance;
    /**
     * Fixed at class load from AppSettings flags; reflectionEnabled chooses between the process
     * scan and the running-task path everywhere in this class.
     */
    private static final boolean reflectionEnabled;
    /**
     * Gates the reflective flags check; when false, every process with foreground importance
     * passes that check.
     */
    private static final boolean flagsFieldEnabled;
    /**
     * Gates the processState check; when false, or when reading the field throws, the check
     * passes.
     */
    private static final boolean processStateFieldEnabled;
    /**
     * Filled once in the static initializer and only read afterwards, so launchers installed later
     * are missing.
     */
    private static final Set<String> launcherPackages;
    private final ActivityManager activityManager;
    private final ApplicationManager applicationManager;
    /**
     * Cached reflective handles used by queryState; null when the lookup failed, and set to null
     * after any failed read so later polls skip that check.
     */
    private Field flagsField;
    private Field processStateField;
    /**
     * Recreated on every schedulePolling call and set to null by cancelTimer.
     */
    private Timer timer;
    /**
     * -3 is the value queryState returns when no foreground app is resolved; lastResult is the
     * answer handed back while the last poll is under five seconds old.
     */
    private int lastResult;
    /**
     * Last value the poll task saw and reported; ForegroundPollTask reads and writes it under the
     * monitor's lock.
     */
    int currentResult;
    /**
     * Cleared by start; ForegroundPollTask notifies on every tick while this is false, and only on
     * a change while it is true.
     */
    boolean pollDirty;
    /**
     * Written by ScreenStateReceiver; start reads it to choose between the started and paused
     * states.
     */
    boolean screenOn;
    /**
     * Time of the last real poll in TimeSpan.currentTimeMillis units; it drives both the
     * five-second cache and the poll task's recheck decision.
     */
    long lastPollTime;
    /**
     * Changes only through start, stop, pause and resume.
     */
    private PollState pollState;
    /**
     * Guarded by its own lock rather than the monitor's, so adding, removing and notifying
     * listeners do not wait on a poll in progress.
     */
    private final List<CallbackScheduler> listeners;

    static {
        reflectionEnabled = AppSettings.LOLLIPOP_OR_LATER;
        flagsFieldEnabled = AppSettings.JELLY_BEAN_MR1_OR_LATER;
        processStateFieldEnabled = AppSettings.LOLLIPOP_OR_LATER;
        launcherPackages = new HashSet();
        // Must run after launcherPackages is created, because loadLauncherPackages adds into it.
        loadLauncherPackages();
    }

    private ForegroundAppMonitor() {
        // Both values hold the no-app result until the first poll.
        this.lastResult = -3;
        this.currentResult = -3;
        this.listeners = new ArrayList();
        this.pollState = PollState.POLL_STOPPED;
        Context context = ApplicationEnvironment.getAppContext();
        this.activityManager = (ActivityManager) context.getSystemService("activity");
        this.applicationManager = ApplicationManager.getInstance();
        // The field lookups happen once here; a failed lookup leaves the field null, and
        // queryState then treats that check as passed.
        if (reflectionEnabled) {
            if (flagsFieldEnabled) {
                try {
                    this.flagsField = RunningAppProcessInfo.class.getDeclaredField("flags");
                    this.flagsField.setAccessible(true);
                } catch (Exception e) {
                }
            }
            if (processStateFieldEnabled) {
                try {
                    this.processStateField = RunningAppProcessInfo.class.getDeclaredField("processState");
                    this.processStateField.setAccessible(true);
                } catch (Exception e2) {
                }
            }
        }
        ScreenStateReceiver screenStateReceiver = new ScreenStateReceiver(this);
        // The initial screen state is read directly, because the receiver only reports later
        // transitions.
        this.screenOn = ((PowerManager) context.getSystemService("power")).isScreenOn();
        IntentFilter screenIntentFilter = new IntentFilter();
        screenIntentFilter.addAction("android.intent.action.SCREEN_ON");
        screenIntentFilter.addAction("android.intent.action.SCREEN_OFF");
        // Registered on the application context, so the registration is not tied to any activity.
        context.getApplicationContext().registerReceiver(screenStateReceiver, screenIntentFilter);
    }

    /**
     * Collects every package that resolves a HOME intent by default. This runs
     * once from the static initializer, so launchers installed later are not in the set.
     */
    private static void loadLauncherPackages() {
        Context context = ApplicationEnvironment.getAppContext();
        Intent launcherIntent = new Intent("android.intent.action.MAIN");
        launcherIntent.addCategory("android.intent.category.HOME");
        for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(launcherIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
            launcherPackages.add(resolveInfo.activityInfo.packageName);
        }
    }

    public static ForegroundAppMonitor getInstance() {
        if (instance == null) {
            synchronized (ForegroundAppMonitor.class) {
                if (instance == null) {
                    instance = new ForegroundAppMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true when the package is in the package list of the process or task judged
     * foreground; a null or empty name, or a null list, gives false.
     */
    private static boolean isPackageForeground(String packageName) {
        if (!StringUtils.isEmpty(packageName)) {
            String[] foregroundPackages = getForegroundPackages();
            if (foregroundPackages != null) {
                for (String item : foregroundPackages) {
                    if (packageName.equals(item)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Uncached variant of the detection in queryState that returns package names instead of a uid,
     * or null when nothing qualifies; it repeats the reflective field lookups for each process
     * instead of using cached fields.
     */
    private static String[] getForegroundPackages() {
        String[] packages = null;
        Context context = ApplicationEnvironment.getAppContext();
        if (reflectionEnabled) {
            List<RunningAppProcessInfo> processes = null;
            // Any throwable from the system service leaves the list null, which gives a null
            // result.
            try {
                processes = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
            } catch (Throwable th) {
            }
            if (processes != null) {
                for (RunningAppProcessInfo appProcess : processes) {
                    boolean have;
                    boolean have2 = true;
                    // 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND; processes with any other
                    // importance are skipped.
                    if (appProcess.importance == 100) {
                        if (flagsFieldEnabled) {
                            try {
                                Field flagsField = RunningAppProcessInfo.class.getDeclaredField("flags");
                                flagsField.setAccessible(true);
                                // Requires the flag bit with value 4; if reflection fails, the
                                // process is accepted.
                                have = (((Integer) flagsField.get(appProcess)).intValue() & 4) == 4;
                            } catch (Exception e) {
                                have = true;
                            }
                        } else {
                            have = true;
                        }
                        if (processStateFieldEnabled) {
                            try {
                                Field processStateField = RunningAppProcessInfo.class.getDeclaredField("processState");
                                processStateField.setAccessible(true);
                                // A processState other than 2 rejects the process; if reflection
                                // fails, the process stays accepted.
                                if (((Integer) processStateField.get(appProcess)).intValue() != 2) {
                                    have2 = false;
                                }
                            } catch (Exception e2) {
                            }
                        }
                        if (have && have2) {
                            // The first qualifying process wins, and its whole pkgList is
                            // returned, since one process can host several packages.
                            packages = appProcess.pkgList;
                            break;
                        }
                    }
                }
            }
        } else {
            List<RunningTaskInfo> tasks = null;
            try {
                // Only the single top task is requested, and its top activity's package becomes a
                // one-element result.
                tasks = ((ActivityManager) context.getSystemService("activity")).getRunningTasks(1);
            } catch (Exception e3) {
            }
            if (tasks != null && tasks.size() > 0 && tasks.get(0) != null && tasks.get(0).topActivity != null) {
                packages = new String[]{tasks.get(0).topActivity.getPackageName()};
            }
        }
        return packages;
    }

    public static List<String> getRecentPackages() {
        // Both paths skip this app's own package, drop duplicates and return at most ten entries,
        // in the order the system lists them.
        return reflectionEnabled ? getRunningProcessPackages() : getRecentTaskPackages();
    }

    /**
     * Each launcher check repeats the full process or task query, so the cost grows with the
     * number of installed launchers.
     */
    public static boolean isAnyLauncherForeground() {
        for (String launcherPackage : launcherPackages) {
            if (isPackageForeground(launcherPackage)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOwnAppForeground() {
        return isPackageForeground(ApplicationEnvironment.getAppContext().getPackageName());
    }

    /**
     * Lists the distinct top-activity packages of up to ten running tasks, skipping this app; an
     * exception returns whatever was collected before it.
     */
    private static List<String> getRecentTaskPackages() {
        Context context = ApplicationEnvironment.getAppContext();
        List<String> packages = new ArrayList();
        try {
            List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService("activity")).getRunningTasks(10);
            if (runningTasks != null) {
                for (ActivityManager.RunningTaskInfo taskInfo : runningTasks) {
                    if (taskInfo.topActivity != null && taskInfo.topActivity.getPackageName() != null && !taskInfo.topActivity.getPackageName().equals(context.getPackageName()) && !packages.contains(taskInfo.topActivity.getPackageName())) {
                        packages.add(taskInfo.topActivity.getPackageName());
                    }
                }
            }
            return packages;
        } catch (Exception e) {
            return packages;
        }
    }

    /**
     * Collects packages from processes whose flags contain the bit with value 4, skipping any
     * process that has no pkgList or hosts this app; importance is not checked. Any exception,
     * including a missing flags field, returns the list collected so far.
     */
    private static List<String> getRunningProcessPackages() {
        Context context = ApplicationEnvironment.getAppContext();
        List<String> packages = new ArrayList();
        try {
            List<RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
            if (runningAppProcesses != null) {
                Field flagsField = RunningAppProcessInfo.class.getDeclaredField("flags");
                flagsField.setAccessible(true);
                for (RunningAppProcessInfo appProcess : runningAppProcesses) {
                    if (!(appProcess.pkgList == null || Arrays.asList(appProcess.pkgList).contains(context.getPackageName()))) {
                        boolean have;
                        if ((flagsField.getInt(appProcess) & 4) == 4) {
                            have = true;
                        } else {
                            have = false;
                        }
                        if (have) {
                            for (String pkgName : appProcess.pkgList) {
                                if (!packages.contains(pkgName)) {
                                    packages.add(pkgName);
                                }
                                // Checked after each addition, so the result is capped at exactly
                                // ten: a process that adds the tenth package returns at once, even
                                // if packages remain in its list.
                                if (packages.size() >= 10) {
                                    return packages;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return packages;
    }

    /**
     * Returns the cached answer when the last poll is under five seconds old.
     */
    public final int getCurrentState() {
        return queryState(false);
    }

    /**
     * Synchronized so the poll task and direct callers share one cache. It polls when forced or
     * when at least 5000 ms have passed: with lastPollTime 10000, a call at 14999 returns
     * lastResult and a call at 15000 polls again. The result is a uid from
     * ApplicationManager.findApp, or -3.
     */
    synchronized int queryState(boolean forceRecheck) {
        int uid = -3;
        if (forceRecheck || TimeSpan.currentTimeMillis() >= this.lastPollTime + 5000) {
            if (reflectionEnabled) {
                List<RunningAppProcessInfo> processes = null;
                try {
                    processes = this.activityManager.getRunningAppProcesses();
                } catch (Throwable th) {
                }
                if (processes != null) {
                    for (RunningAppProcessInfo appProcess : processes) {
                        boolean have = true;
                        boolean have2;
                        if (appProcess.importance == 100) {
                            if (flagsFieldEnabled && this.flagsField != null) {
                                try {
                                    have2 = (((Integer) this.flagsField.get(appProcess)).intValue() & 4) == 4;
                                } catch (Exception e) {
                                    // A failed read disables this check for the rest of the
                                    // monitor's life, and the current process is accepted.
                                    this.flagsField = null;
                                    have2 = true;
                                }
                            } else {
                                have2 = true;
                            }
                            if (processStateFieldEnabled && this.processStateField != null) {
                                try {
                                    if (((Integer) this.processStateField.get(appProcess)).intValue() != 2) {
                                        have = false;
                                    }
                                } catch (Exception e2) {
                                    // Clearing the field makes later polls skip the processState
                                    // check entirely.
                                    this.processStateField = null;
                                }
                            }
                            if (have2 && have) {
                                // Only the first qualifying process is considered: if findApp
                                // returns null, the loop still stops and the result stays -3.
                                AppRecord app = this.applicationManager.findApp(appProcess.uid, 3);
                                if (app != null) {
                                    uid = app.getUid();
                                }
                                break;
                            }
                        }
                    }
                }
            } else {
                List<RunningTaskInfo> runningTasks = null;
                try {
                    runningTasks = this.activityManager.getRunningTasks(1);
                } catch (Exception e3) {
                }
                if (runningTasks != null && runningTasks.size() > 0 && runningTasks.get(0) != null && runningTasks.get(0).topActivity != null) {
                    // This path looks the app up by package name; the process path looks it up by
                    // uid.
                    AppRecord app2 = this.applicationManager.findApp(runningTasks.get(0).topActivity.getPackageName(), 3);
                    if (app2 != null) {
                        uid = app2.getUid();
                    } else {
                        uid = -3;
                    }
                }
            }
            // The timestamp and the result are stored even when the answer is -3, so a poll that
            // finds nothing is also cached for five seconds.
            this.lastPollTime = TimeSpan.currentTimeMillis();
            this.lastResult = uid;
        } else {
            uid = this.lastResult;
        }
        return uid;
    }

    /**
     * Seeds currentResult with a forced poll so the first tick has a baseline; it also runs from
     * the paused state, repeating the poll and the choice of state.
     */
    public final synchronized void start() {
        if (this.pollState != PollState.POLL_STARTED) {
            this.currentResult = queryState(true);
            this.pollDirty = false;
            if (this.screenOn) {
                this.pollState = PollState.POLL_STARTED;
                // The first tick comes after 5000 ms, since the forced poll above has just run.
                schedulePolling(false);
            } else {
                // With the screen off, polling waits until ScreenStateReceiver calls resume.
                this.pollState = PollState.POLL_PAUSED;
            }
        }
    }

    /**
     * After stop, pause and resume do nothing until start runs again.
     */
    public final synchronized void stop() {
        if (this.pollState != PollState.POLL_STOPPED) {
            cancelTimer();
            this.pollState = PollState.POLL_STOPPED;
        }
    }

    /**
     * Acts only when started; the timer is discarded here and a new one is created on resume.
     */
    final synchronized void pause() {
        if (!(this.pollState == PollState.POLL_PAUSED || this.pollState == PollState.POLL_STOPPED)) {
            cancelTimer();
            this.pollState = PollState.POLL_PAUSED;
        }
    }

    /**
     * Acts only when paused; the first tick runs at once (delay 0) instead of after five seconds.
     */
    final synchronized void resume() {
        if (!(this.pollState == PollState.POLL_STARTED || this.pollState == PollState.POLL_STOPPED)) {
            schedulePolling(true);
            this.pollState = PollState.POLL_STARTED;
        }
    }

    /**
     * Each java.util.Timer runs its own thread, so any previous timer is cancelled first to avoid
     * two pollers. Ticks repeat every 5000 ms, with the first after 0 or 5000 ms depending on
     * immediate.
     */
    private void schedulePolling(boolean immediate) {
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = new Timer();
        this.timer.schedule(new ForegroundPollTask(this), immediate ? 0 : 5000, 5000);
    }

    private void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * Called from the timer thread; cancelPending runs on each listener, which is then sent a
     * message with what 0, arg1 oldResult and arg2 newResult on its own handler.
     */
    public final void notifyListeners(int oldResult, int newResult) {
        synchronized (this.listeners) {
            for (CallbackScheduler listener : this.listeners) {
                listener.cancelPending();
                listener.handler.sendMessage(listener.handler.obtainMessage(0, oldResult, newResult));
            }
        }
    }

    /**
     * Nothing checks for duplicates: adding the same listener twice creates two schedulers, and
     * each removeListener call removes only one.
     */
    public final void addListener(ValueListener listener, Looper looper) {
        synchronized (this.listeners) {
            this.listeners.add(new CallbackScheduler(listener, looper));
        }
    }

    /**
     * Matches by reference and removes only the first match.
     */
    public final void removeListener(ValueListener listener) {
        synchronized (this.listeners) {
            for (int i = 0; i < this.listeners.size(); i++) {
                CallbackScheduler item = this.listeners.get(i);
                if (item.callback == listener) {
                    item.cancelPending();
                    this.listeners.remove(i);
                    break;
                }
            }
        }
    }
}
