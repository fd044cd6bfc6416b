/*
 * Five traffic brackets, with ordinals 0 to 4 in declaration order.
 */
package com.opera.max.flowin;

enum TrafficBracket {
    EXCEEDED_OR_UNKNOWN,
    TEN_TO_ZERO,
    FIFTY_TO_TEN,
    NINETY_NINE_TO_FIFTY,
    ONE_HUNDRED_TO_NINETY_NINE;
}
