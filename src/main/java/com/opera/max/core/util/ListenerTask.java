/*
 * Abstract DelayedTask with a listener type parameter; TaskGroup uses it as the bound for the
 * tasks it posts.
 */
package com.opera.max.core.util;

public abstract class ListenerTask<L> extends DelayedTask {
}
