package com.opera.max.account;

/**
 * Posted on EventBus when the user's account state changes.
 */
public final class AccountEvent {
}
