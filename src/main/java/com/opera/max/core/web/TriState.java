/*
 * Three-way filter: ANY skips the check; ON and OFF require the flag set or clear.
 */
package com.opera.max.core.web;

public enum TriState {
    ANY,
    ON,
    OFF
}
