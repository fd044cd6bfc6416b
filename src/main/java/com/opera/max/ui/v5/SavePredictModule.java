/*
 * Empty final class with no members and no behavior.
 */
package com.opera.max.ui.v5;

public final class SavePredictModule {
}
