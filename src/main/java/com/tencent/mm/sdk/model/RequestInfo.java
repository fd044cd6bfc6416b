/*
 * Mutable holder for a request's type, token, transaction, package and extras.
 */
package com.tencent.mm.sdk.model;

import android.os.Bundle;

public final class RequestInfo {
  public int requestType = -1;
  public String token;
  public String transaction;
  public String packageName;
  public Bundle extras;
}
