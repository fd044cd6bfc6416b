/*
 * Keeps one ScreenStateNotifier per registered listener and posts all of them when the screen
 * state changes. Every method holds the registry's lock, so adds, removals and notifications do
 * not interleave.
 */
package com.opera.max.core.screenlock;

import java.util.ArrayList;
import java.util.List;

final class ListenerRegistry
{
    private final List<ScreenStateNotifier> entries = new ArrayList<ScreenStateNotifier>();
    final ScreenStateReceiver owner;

    public ListenerRegistry(ScreenStateReceiver owner){
        this.owner = owner;
    }

    public synchronized void addEntry(ScreenStateListener listener){
        for(int i = 0; i < this.entries.size(); i++){
            // Listeners are matched by identity, so registering the same object twice is ignored.
            if(this.entries.get(i).listener == listener){
                return;
            }
        }

        this.entries.add(new ScreenStateNotifier(owner, listener));
    }

    public synchronized boolean removeEntry(ScreenStateListener listener){
        for(int i = 0; i < this.entries.size(); i++){
            ScreenStateNotifier entry = this.entries.get(i);

            if(entry.listener == listener){
                // Cancels the entry's pending notification before dropping it; the method returns
                // false when the listener was never registered.
                entry.cancel();
                this.entries.remove(i);

                return true;
            }
        }

        return false;
    }

    public synchronized void notifyListeners(){
        for(ScreenStateNotifier entry : this.entries){
            entry.post();
        }
    }
}
