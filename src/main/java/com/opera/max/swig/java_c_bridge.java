/*
 * Public static facade over native functions. Each method passes its arguments unchanged to the
 * matching java_c_bridgeJNI native and returns its result with no checks, so the lock and unlock
 * booleans and the string from getP come straight from native code.
 */
package com.opera.max.swig;

public class java_c_bridge
{
  public static boolean lockFile(String paramString)
  {
    return java_c_bridgeJNI.lockFile(paramString);
  }

  public static boolean unlockFile(String paramString)
  {
    return java_c_bridgeJNI.unlockFile(paramString);
  }

  public static void enableTurboProfile(boolean paramBoolean)
  {
    java_c_bridgeJNI.enableTurboProfile(paramBoolean);
  }

  public static void enableSafeDownload(boolean paramBoolean)
  {
    java_c_bridgeJNI.enableSafeDownload(paramBoolean);
  }

  public static void setDirectForWifi(boolean paramBoolean)
  {
    java_c_bridgeJNI.setDirectForWifi(paramBoolean);
  }

  /**
   * The six ints are passed by position, so their order must match the native signature.
   */
  public static void turboStreamWatcherOptions(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5,
                                               int paramInt6) {
    java_c_bridgeJNI.turboStreamWatcherOptions(paramInt1, paramInt2, paramInt3, paramInt4, paramInt5, paramInt6);
  }

  public static void setNetworkType(int paramInt)
  {
    java_c_bridgeJNI.setNetworkType(paramInt);
  }

  public static String getP()
  {
    return java_c_bridgeJNI.getP();
  }
}
