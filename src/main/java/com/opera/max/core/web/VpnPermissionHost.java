/*
 * What a permission request needs from its host: a context, intent launching, and optional
 * closing.
 */
package com.opera.max.core.web;

import android.content.Context;
import android.content.Intent;

interface VpnPermissionHost {
    Context getContext();

    void finishIfOwned();

    boolean launchIntent(Intent intent);
}
