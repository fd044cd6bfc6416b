/*
 * Three public mutable flags, each false until set, for the fixed, temporary and immediate
 * notification bars.
 */
package com.opera.max.notification;

public final class NotificationSwitches {
    public boolean fixedEnabled;
    public boolean tempEnabled;
    public boolean immediateEnabled;
}
