/*
 * Final class that declares no fields or methods.
 */
package com.opera.max.wifi;

public final class WifiUtil2 {

}
