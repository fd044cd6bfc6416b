/*
 * Declares an empty final class with no members.
 */
package com.opera.max.core.util;

public final class UtilHolder {

}
