/*
 * Empty public class with no fields or methods.
 */
package com.opera.max.core.sim;

public final class SimReportStub {
}
