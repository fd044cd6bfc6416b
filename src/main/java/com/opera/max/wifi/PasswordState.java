/*
 * Five password states, each with one predicate that is a plain identity check against its
 * constant. SavedWifi passes PWD_SAVED to its WifiNetwork base constructor.
 */
package com.opera.max.wifi;

public enum PasswordState {
    PWD_UNKNOWN,
    PWD_SAVED,
    PWD_INPUTTED,
    PWD_QUERIED,
    PWD_GUESSED;

    public final boolean isUnknown() {
        return this == PWD_UNKNOWN;
    }

    public final boolean isSaved() {
        return this == PWD_SAVED;
    }

    public final boolean isInputted() {
        return this == PWD_INPUTTED;
    }

    public final boolean isQueried() {
        return this == PWD_QUERIED;
    }

    public final boolean isGuessed() {
        return this == PWD_GUESSED;
    }
}
