/*
 * Flow type constants; queryProducts sends ALL's ordinal, 0, as flowType.
 */
package com.opera.max.core.operator;

enum FlowType {
    ALL, DOMESTIC, PROVINCE
}
