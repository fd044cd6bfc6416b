/*
 * Declares an empty final class with no fields or methods.
 */
package com.opera.max.core.web;

public final class WebUtils {
}
