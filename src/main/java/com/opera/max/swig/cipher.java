package com.opera.max.swig;

/**
 * The native library's cipher for the Wi-Fi reports (wifi/WifiUploader): encode the request
 * body, decode the answer. Both run in libnative_vpn, which must be loaded first; the second
 * argument goes to the native side unchanged.
 */
public class cipher
{
  public static final native String encode(String paramString1, String paramString2);

  public static final native String decode(String paramString1, String paramString2);
}
