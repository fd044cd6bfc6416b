/*
 * Bundle of empty sparse maps, one per value kind, plus the given context and a fixed notification
 * layout id. It has no methods, so package code reads and fills the fields directly.
 */
package com.opera.max.ui.v2;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.drarino.max.sdk.R;

final class NotificationCache {
    final SparseArray<Bitmap> bitmaps;
    /**
     * SparseIntArray keeps int values unboxed, unlike the SparseArray<Integer> maps.
     */
    final SparseIntArray intValues;
    final SparseArray<CharSequence> charSequences;
    final SparseArray<Integer> integers;
    final SparseArray<PendingIntent> pendingIntents;
    final SparseArray objects;
    final SparseArray<Integer> ids;

    final int layoutId;
    final Context context;

    NotificationCache(Context context) {
        bitmaps = new SparseArray<Bitmap>();
        intValues = new SparseIntArray();
        charSequences = new SparseArray<CharSequence>();
        integers = new SparseArray<Integer>();
        pendingIntents = new SparseArray<PendingIntent>();
        objects = new SparseArray();
        ids = new SparseArray<Integer>();
        layoutId = R.layout.v2_master_notification_savings;
        this.context = context;
    }
}
