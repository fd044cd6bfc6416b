/*
 * Delivers messages with what equal to 0 on the given looper's thread, passing arg2 to the
 * listener's onUpdate. cancelPending drops any such messages still queued.
 */
package com.opera.max.core.web;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/*package*/ final class CallbackScheduler {

    final Handler handler;
    final ValueListener callback;

    public CallbackScheduler(ValueListener callback, Looper looper) {
        this.callback = callback;
        handler = new Handler(looper, new Handler.Callback() {
                @Override
                public final boolean handleMessage(Message m) {
                    assert m.what == 0;
                    if (m.what == 0) {
                        // The value is read from arg2; arg1 and obj are ignored.
                        callback.onUpdate(m.arg2);
                        return true;
                    }
                    return false;
                }
            });
    }

    public void cancelPending() {
        handler.removeMessages(0);
    }

}
