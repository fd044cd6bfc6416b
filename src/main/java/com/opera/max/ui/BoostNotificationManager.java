/*
 * Builds launch intents for DrarinoStartActivity, posts and cancels the app's notifications, and
 * handles taps and dismissals through NotificationBroadcastReceiver. Fixed notification ids tie
 * posting to cancelling: 7 for boost, 11 for the temporary rule notification, 13 for upgrade and
 * 14 for the OEM upgrade. Buttons and delete actions carry a NotificationAction name as the
 * broadcast action. The receiver dispatches on that name to the upgrade manager, the savings
 * toggle or the event bus.
 */
package com.opera.max.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.opera.max.core.UserSettings;
import com.opera.max.core.upgrade.UpgradeManager2;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.PromotionSource;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.util.WidgetPlacement;
import com.opera.max.core.web.Ipv6Checks;
import com.opera.max.notification.NotificationRule;
import com.opera.max.notification.NotificationSnapshot;
import com.opera.max.notification.NotificationSource;
import com.opera.max.notification.NotificationType;
import com.opera.max.ui.drarino.DrarinoStartActivity;
import com.drarino.max.sdk.R;

public class BoostNotificationManager {
    @SuppressWarnings("unused")
    private static final String TAG = BoostNotificationManager.class.getSimpleName();

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Intent buildStartIntent(Context context, StartTarget target, String type) {
        Intent intent = new Intent(context, DrarinoStartActivity.class);
        // NEW_TASK is needed because the receiver starts this intent from a non-activity context;
        // CLEAR_TOP removes screens above an existing start activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // An empty or null type adds no extra, so launches made through createIntent carry no
        // notification type.
        if (!TextUtils.isEmpty(type)) {
            intent.putExtra("EXTRA_NOTIFICATION_TYPE", type);
        }
        intent.putExtra("notification_launched_activity", true);
        // The target travels as its enum name, so the start activity must resolve it by that name.
        intent.putExtra("EXTRA_SHOW_FRAGMENT", target.name());
        return intent;
    }

    public static Intent createIntent(Context context, StartTarget target) {
        return buildStartIntent(context, target, "");
    }

    public static PendingIntent createPendingIntent(Context context, StartTarget target, String type) {
        // The request code gives each target its own PendingIntent; HomePage, for example, gives
        // 101. FLAG_UPDATE_CURRENT makes a newer intent for the same target replace the older
        // one's extras, so the latest type wins.
        return PendingIntent.getActivity(context, target.getRequestCode(),
                buildStartIntent(context, target, type), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void cancelNotification(Context context, int notificationId) {
        NotificationManager notificationManager = getNotificationManager(context);
        notificationManager.cancel(notificationId);
    }

    // The user's notification setting (Settings) is off.
    private static boolean suppressNotifications() {
        return !UserSettings.getInstance().shouldShowNotification();
    }

    /**
     * A fired rule's notification: the app's icon, the title of the rule's event and today's
     * usage.
     */
    public static NotificationCompat.Builder setRuleContent(Context context, NotificationCompat.Builder builder,
                                                            NotificationSnapshot snapshot) {
        // The title array is indexed by the type's ordinal, so it needs one entry for each
        // NotificationType, in declaration order.
        return builder.setSmallIcon(R.drawable.v2_icon)
                .setContentTitle(context.getResources().getStringArray(R.array.v2_notification_titles)[snapshot.type.ordinal()])
                .setContentText(context.getString(R.string.v2_notification_today,
                        DataSizeFormatter.formatDecimal(snapshot.rangeA.getUsed()),
                        DataSizeFormatter.formatDecimal(snapshot.rangeA.getFree())));
    }

    /**
     * Posts a fired temporary or immediate rule's notification under the temporary id, unless the
     * app runs silently. A tap opens the home screen; removing it sends DELETE_TEMP_NOTIFICATION
     * with the rule's event id, which re-arms that rule.
     */
    public static void showTempNotification(Context context, NotificationSnapshot snapshot) {
        // The user's notification setting or silent running suppresses the notification entirely,
        // so no delete broadcast can follow.
        if (suppressNotifications() || UserSettings.getInstance().isRunSilently()) return;
        // All temp delete intents share request code 0 and FLAG_UPDATE_CURRENT, so a later temp
        // notification overwrites the event id held by an earlier one.
        Intent delete = new Intent(context, NotificationBroadcastReceiver.class)
                .setAction(NotificationAction.DELETE_TEMP_NOTIFICATION.name())
                .putExtra(NotificationBroadcastReceiver.extraEventId, snapshot.type.getCode());
        Notification notification = setRuleContent(context, new NotificationCompat.Builder(context), snapshot)
                .setAutoCancel(true)
                .setContentIntent(createPendingIntent(context, StartTarget.HomePage, snapshot.type.name()))
                .setDeleteIntent(PendingIntent.getBroadcast(context, 0, delete, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        // Id 11 matches cancelTempNotification, and a new temp notification replaces any that is
        // still shown.
        getNotificationManager(context).notify(11, notification);
    }

    public static void disableOemReminder() {
        if (suppressNotifications()) return;
    }

    public static void disableTempReminder() {
        if (suppressNotifications()) return;
    }

    public static void disableUpgradeReminder() {
        if (suppressNotifications()) return;
    }

    public static void disableFreeWifiReminder() {
        if (suppressNotifications()) return;
    }

    public static void disableBoostReminder() {
        if (suppressNotifications()) return;
    }

    public static void disableLowMemoryReminder() {
        if (suppressNotifications()) return;
    }

    public static void disableWifiReminder() {
        if (suppressNotifications()) return;
    }

    public static void disableDailyReminder() {
        if (suppressNotifications()) return;
    }

    public static void disableSavingReminder() {
        if (suppressNotifications()) return;
    }

    public static void cancelBoostNotification(Context context) {
        NotificationManager notificationManager = getNotificationManager(context);
        notificationManager.cancel(7);
    }

    public static void cancelTempNotification(Context context) {
        NotificationManager notificationManager = getNotificationManager(context);
        notificationManager.cancel(11);
    }

    public static void cancelUpgradeNotification(Context context) {
        NotificationManager notificationManager = getNotificationManager(context);
        notificationManager.cancel(13);
    }

    public static void cancelOemUpgradeNotification(Context context) {
        NotificationManager notificationManager = getNotificationManager(context);
        notificationManager.cancel(14);
    }

    /**
     * Always returns null, so callers must handle a missing notification.
     */
    public static Notification getNoopNotification() {
        disableBoostReminder();
        return null;
    }

    public static Notification buildUpgradeNotification(Context context, CharSequence title,
                                                        CharSequence subtitle) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.v2_upgrade_notification_small)
                .setAutoCancel(true);
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.drarino_upgrade_notification);
        builder.setContent(views);

        views.setTextViewText(R.id.drarino_upgrade_notification_title, title);
        views.setTextViewText(R.id.drarino_upgrade_notification_description, subtitle);

        // The button broadcasts UPGRADE_DOWNLOAD, which the receiver turns into
        // UpgradeManager2.onUpdateClick plus a click report.
        views.setOnClickPendingIntent(R.id.drarino_upgrade_notification_btn,
                NotificationBroadcastReceiver.getBroadcastIntent(context,
                        NotificationAction.UPGRADE_DOWNLOAD));

        Notification notification = builder.getNotification();
        notification.category = "promo";
        return notification;
    }

    public static class NotificationBroadcastReceiver extends BroadcastReceiver {

        /**
         * Key shared by showTempNotification, which writes the event id, and onReceive, which
         * reads it back.
         */
        static String extraEventId = "EXTRA_EVENT_ID";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that lack an intent or an action are ignored.
            if (intent == null) return;
            if (intent.getAction() == null) return;
            if (NotificationAction.ENABLE_SAVINGS.name().equals(intent.getAction())) {
                // If savings are off, the tap turns them on in place and reports it; if they are
                // already on, it opens the EnableSaving screen instead.
                if (!Ipv6Checks.isEnabled(context)) {
                    Ipv6Checks.setEnabled(context, true);
                    StatsReporter.reportNotificationsClick(PromotionSource.OPEN_SAVING_BTN);
                    StatsReporter.reportSavingButtonToggle(true, WidgetPlacement.ON_NOTIFICATON);
                } else {
                    context.startActivity(createIntent(context, StartTarget.EnableSaving));
                }
            } else if (NotificationAction.UPGRADE_DOWNLOAD.name().equals(intent.getAction())) {
                UpgradeManager2.getInstance().onUpdateClick();
                StatsReporter.reportNotificationsClick(PromotionSource.UPGRADE);
            } else if (NotificationAction.UPGRADE_INSTALL.name().equals(intent.getAction())) {
                UpgradeManager2.getInstance().onInstallClick();
                StatsReporter.reportNotificationsClick(PromotionSource.UPGRADE);
                // An install tap also removes the upgrade notification (id 13); the OEM branch
                // below removes id 14 and reports no click.
                cancelUpgradeNotification(context);
            } else if (NotificationAction.OEM_UPGRADE_INSTALL.name().equals(intent.getAction())) {
                UpgradeManager2.getInstance().onInstallClick();
                cancelOemUpgradeNotification(context);
            } else if (NotificationAction.DELETE_TEMP_NOTIFICATION.name().equals(intent.getAction())) {
                // A missing event id falls back to the INVALIDE_NOTIFICATION code before it is
                // converted to a type.
                int eventId = intent.getIntExtra(extraEventId, NotificationType.INVALIDE_NOTIFICATION.getCode());
                NotificationType type = NotificationType.fromCode(eventId);
                // The rule is tagged with TEMP_NOTIFICATION_BAR as its source.
                EventBus.post(new NotificationRule(NotificationSource.TEMP_NOTIFICATION_BAR, type));
            }
        }

        public static PendingIntent getBroadcastIntent(Context context, NotificationAction action) {
            Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
            intent.setAction(action.name());
            // Each action gets a distinct PendingIntent despite the shared request code 0, because
            // PendingIntent matching compares the intent action.
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

    }

}
