/*
 * Polled by ToastController before each repeat; returning false ends the repeat and resets the
 * controller.
 */
package com.opera.max.core.util;

public abstract interface ToastGuard {
  public abstract boolean shouldKeep();
}
