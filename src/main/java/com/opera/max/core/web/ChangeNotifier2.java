/*
 * Observable whose fireChange marks itself changed first, since notifyObservers does nothing
 * otherwise.
 */
package com.opera.max.core.web;

import java.util.Observable;

final class ChangeNotifier2 extends Observable {
    ChangeNotifier2() {}

    public final void fireChange() {
        setChanged();
        notifyObservers();
    }
}
