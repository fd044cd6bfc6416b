/*
 * Intent extra keys, used by name(), that WebActivity writes and reads.
 */
package com.opera.max.ui.v2;

enum WebActivityExtra {
    URL,
    TITLE,
    SHOW_PROGRESS,
    OPEN_TYPE,
    ENABLE_JS
}
