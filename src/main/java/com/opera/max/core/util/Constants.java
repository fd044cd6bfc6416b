/*
 * Final class with no members, so nothing can be read from it.
 */
package com.opera.max.core.util;

public final class Constants {
}
