/*
 * Three tags for where a request came from. The enum is package-private.
 */
package com.opera.max.core.web;

enum RequestOrigin {
    ORIGIN_PUBLIC,
    ORIGIN_SESSION_MANAGER,
    ORIGIN_BLOCKING_MANAGER
}
