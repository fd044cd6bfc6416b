/*
 * Three mode constants, CASCADE, CORNER_LEFT and CORNER_RIGHT, with no behavior of their own.
 */
package com.opera.max.custom_views;

public enum CascadeMode {
    CASCADE, CORNER_LEFT, CORNER_RIGHT;
}
