/*
 * Holds ListenerTask instances and posts all of them together.
 */
package com.opera.max.core.util;

import java.util.ArrayList;
import java.util.List;

public final class TaskGroup <L, A extends ListenerTask<L>> {
  private final List<A> tasks;

  public TaskGroup() {
    this.tasks = new ArrayList<A>();
  }

  public final synchronized void runAll() {
    // Posts each task in list order while holding the group's lock; an empty group does nothing.
    for (A a: this.tasks) a.post();
  }
}
