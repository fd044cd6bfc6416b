/*
 * Base type carrying a name that is fixed at construction and visible to subclasses such as
 * X9007Identity.
 */
package com.opera.max.core.util;

public class RomIdentity {
  protected final String name;

  public RomIdentity(String name) {
    this.name = name;
  }
}
