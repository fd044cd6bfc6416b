/*
 * Stand-in for Reply of the Umeng feedback SDK, which can't be had here: one message of the
 * conversation, written by the user unless it is a DevReply.
 */
package com.umeng.fb.model;

import java.util.Date;

public class Reply {

    public enum STATUS {
        NOT_SENT, SENT
    }

    final String content;
    final Date datetime;
    STATUS status;

    Reply(String content, Date datetime, STATUS status) {
        this.content = content;
        this.datetime = datetime;
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public STATUS getStatus() {
        return status;
    }

    public Date getDatetime() {
        return datetime;
    }
}
