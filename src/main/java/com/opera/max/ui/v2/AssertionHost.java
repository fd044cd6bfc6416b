/*
 * Empty class; its class object supplies DatePickerAdapter's assertion-status flag.
 */
package com.opera.max.ui.v2;

public class AssertionHost {
}
