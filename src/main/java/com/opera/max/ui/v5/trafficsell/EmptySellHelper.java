/*
 * Declares an empty, package-private final class with no members.
 */
package com.opera.max.ui.v5.trafficsell;

final class EmptySellHelper {
}
