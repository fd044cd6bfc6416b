/*
 * Filters by app state: matches accepts a null or ANY filter, or a FOREGROUND or BACKGROUND filter
 * that agrees with the foreground flag.
 */
package com.opera.max.core.web;

public enum AppStateFilter {
    ANY, BACKGROUND, FOREGROUND;

    public static boolean matches(AppStateFilter appStateFilter, boolean foreground) {
        return appStateFilter == null || !(appStateFilter != ANY && (!foreground || appStateFilter != FOREGROUND) && (foreground || appStateFilter != BACKGROUND));
    }
}
