/*
 * Empty interface; the manager holds one field of this type.
 */
package com.opera.max.wifi;

public interface StateObserver {

}
