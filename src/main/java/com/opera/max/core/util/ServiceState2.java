/*
 * Four service lifecycle states whose ordinals run 0 to 3, from Stopped through Starting and
 * Started to Stopping.
 */
package com.opera.max.core.util;

enum ServiceState2 {
  Stopped,
  Starting,
  Started,
  Stopping
}
