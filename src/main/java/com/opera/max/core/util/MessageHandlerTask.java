/*
 * Wraps a Handler whose callback passes each message's what and arg1 to the subclass's onMessage;
 * the result tells the Handler whether the message was handled.
 */
package com.opera.max.core.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class MessageHandlerTask {
  public final Handler handler;

  /**
   * Binds to the calling thread's Looper, so construction must happen on a thread that has one.
   */
  public MessageHandlerTask() {
    this(Looper.myLooper());
  }

  private MessageHandlerTask(Looper looper) {
    this.handler = new Handler(looper, new Handler.Callback() {
      @Override
      public final boolean handleMessage(Message msg) {
        return onMessage(msg.what, msg.arg1);
      }
    });
  }

  public final void cancelPending() {
    // Removes only queued messages whose what is 0.
    this.handler.removeMessages(0);
  }

  protected abstract boolean onMessage(int eventType, int eventFlag);
}
