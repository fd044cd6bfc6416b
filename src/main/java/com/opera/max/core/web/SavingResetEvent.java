package com.opera.max.core.web;

/**
 * Posted when the VPN consent flow ends without consent: the start is rolled back, so the saving
 * levels go back to low.
 */
public final class SavingResetEvent {
}
