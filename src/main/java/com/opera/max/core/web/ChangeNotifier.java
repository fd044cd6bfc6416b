/*
 * Observable that sets its changed flag before each broadcast, so every call reaches observers.
 */
package com.opera.max.core.web;

import java.util.Observable;

final class ChangeNotifier extends Observable {
	public final void notifyChanged(Object paramObject) {
		this.setChanged();
		this.notifyObservers(paramObject);
	}
}
