package com.opera.max;

/**
 * Gets a check result, or null on failure or non-OK status.
 */
public interface InviteCodeListener {
    public abstract void onResult(CheckResult result);
}
