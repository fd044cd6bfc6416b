package com.opera.max.ui.notifier;

/**
 * Carries no data; posting it only tells notifier views to re-check their visibility.
 */
public final class NotifierChangedEvent {

}
