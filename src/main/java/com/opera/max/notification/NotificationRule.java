/*
 * Immutable pair of one notification source and one notification type, both set once in the
 * constructor.
 */
package com.opera.max.notification;

public final class NotificationRule {
    public final NotificationSource source;
    public final NotificationType type;

    public NotificationRule(NotificationSource source2, NotificationType type2) {
        this.source = source2;
        this.type = type2;
    }
}
