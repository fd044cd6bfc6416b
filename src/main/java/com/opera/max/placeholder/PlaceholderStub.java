/*
 * Empty final marker class with no members, in the placeholder package.
 */
package com.opera.max.placeholder;

public final class PlaceholderStub {
}
