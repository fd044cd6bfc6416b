/*
 * Holds WebTask instances for one Ipv6Manager in a public list that callers fill; runAll posts
 * each in list order without taking any lock.
 */
package com.opera.max.core.web;

import java.util.ArrayList;
import java.util.List;

public final class WebTaskGroup {
    public final Ipv6Manager owner;
    public final List<WebTask> tasks;
    private WebTaskGroup(Ipv6Manager owner) {
        this.owner = owner;
        this.tasks = new ArrayList<>();
    }

    WebTaskGroup(Ipv6Manager owner, byte unused) {
        this(owner);
    }

    public final void runAll() {
        for (WebTask task : this.tasks) {
            task.post();
        }
    }
}
