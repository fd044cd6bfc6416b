/*
 * RomIdentity subtype whose constructor only passes the name on; FloatWindowUtils registers one
 * named x9007.
 */
package com.opera.max.core.util;

public final class X9007Identity extends RomIdentity {
  public X9007Identity(String name) {
    super(name);
  }
}
