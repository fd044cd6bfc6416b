/*
 * Pairs DataUsage sent, received and quota amounts with a TimeSpan given at construction.
 */
package com.opera.max.core.web;

import com.opera.max.core.util.TimeSpan;

public final class TimedRecord extends DataUsage {

    protected TimeSpan source;

    public TimedRecord(TimeSpan source, long sent, long received, long quota) {
        super(sent, received, quota);
        this.source = source;
    }

    public TimeSpan getSource() {
        return source;
    }

}
