/*
 * Keeps a process-wide set of SingleShotReceivers that startAll starts together. Because start
 * runs onStart only once per receiver, a repeated startAll starts only receivers registered since;
 * a duplicate registration is kept once, by equals.
 */
package com.opera.max.core.util;

import java.util.HashSet;
import java.util.Set;

public final class ReceiverRegistry {
    private static ReceiverRegistry instance = new ReceiverRegistry();
    private final Set<SingleShotReceiver> receivers;

    public static ReceiverRegistry getInstance() {
        return instance;
    }

    public ReceiverRegistry() {
        this.receivers = new HashSet<SingleShotReceiver>();
    }

    public final void startAll() {
        for (final SingleShotReceiver singleShotReceiver : receivers) {
            singleShotReceiver.start();
        }
    }

    public final void register(final SingleShotReceiver singleShotReceiver) {
        receivers.add(singleShotReceiver);
    }
}
