/*
 * Period codes; queryProducts sends M's name, "M", as flowPeriod.
 */
package com.opera.max.core.operator;

enum FlowPeriod {
    Y, H, M, W, D
}
