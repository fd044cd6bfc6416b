/*
 * Empty public class with no fields or methods.
 */
package com.opera.max.core.web;

public class WebPlaceholder {
}
