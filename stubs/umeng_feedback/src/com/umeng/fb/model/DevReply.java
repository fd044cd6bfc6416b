/*
 * Stand-in for DevReply of the Umeng feedback SDK, which can't be had here: a message from the
 * developer, fetched from the feedback server's stand-in by Conversation.sync.
 */
package com.umeng.fb.model;

import java.util.Date;

public class DevReply extends Reply {

    DevReply(String content, Date datetime) {
        super(content, datetime, STATUS.SENT);
    }
}
