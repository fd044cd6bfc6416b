/*
 * Stand-in for DevReply of the Umeng feedback SDK, which can't be had here: a message from the
 * developer. With no feedback server, only one saved in the conversation's store can exist.
 */
package com.umeng.fb.model;

import java.util.Date;

public class DevReply extends Reply {

    DevReply(String content, Date datetime) {
        super(content, datetime, STATUS.SENT);
    }
}
