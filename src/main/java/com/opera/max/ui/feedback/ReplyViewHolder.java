/*
 * Caches the three text views of one reply row so ReplyAdapter can reuse them on recycled rows.
 */
package com.opera.max.ui.feedback;

import android.widget.TextView;

final class ReplyViewHolder {

    final ReplyAdapter adapter;
    TextView dateView;
    TextView devView;
    TextView cusView;

    ReplyViewHolder(ReplyAdapter adapter) {
        this.adapter = adapter;
    }

}
