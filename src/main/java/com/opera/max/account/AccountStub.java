/*
 * Empty final marker class with no members, in the account package.
 */
package com.opera.max.account;

public final class AccountStub {
}
