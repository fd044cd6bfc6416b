/*
 * Empty final class declaring no members; usable only as a type or token.
 */
package com.opera.max.core.web;

public final class Flag {

}
