/*
 * Declares the native entry points for the bridge and for the Java4Native peer, and holds the
 * static director callbacks that native code invokes to reach Java. Each SwigDirector method calls
 * the matching overridable method on the given Java4Native instance. The static initializer runs
 * swig_module_init once when the class is first loaded, before any of its methods can be called,
 * so the native library must already be loaded by then.
 */
package com.opera.max.swig;

public class java_c_bridgeJNI
{
  /**
   * Returns the address of a new native object as a long, which Java4Native keeps in swigCPtr.
   */
  public static final native long new_Java4Native();

  public static final native void delete_Java4Native(long paramLong);

  public static final native void Java4Native_boostLog(long paramLong, Java4Native paramJava4Native, char paramChar, String paramString1, String paramString2);

  public static final native void Java4Native_call_fun(long paramLong, Java4Native paramJava4Native, int paramInt, String paramString);

  public static final native void Java4Native_querySafeDownloadUrl(long paramLong, Java4Native paramJava4Native, int paramInt1, String paramString1, String paramString2, int paramInt2);

  public static final native boolean lockFile(String paramString);

  public static final native boolean unlockFile(String paramString);

  public static final native void enableTurboProfile(boolean paramBoolean);

  public static final native void enableSafeDownload(boolean paramBoolean);

  public static final native void setDirectForWifi(boolean paramBoolean);

  public static final native void turboStreamWatcherOptions(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6);

  public static final native void setNetworkType(int paramInt);

  public static final native String getP();

  private static final native void swig_module_init();

  /**
   * Tells native code whether the Java side owns the native object; Java4Native updates its own
   * flag alongside.
   */
  public static final native void Java4Native_change_ownership(Java4Native paramJava4Native, long paramLong, boolean paramBoolean);

  public static final native void Java4Native_director_connect(Java4Native paramJava4Native, long paramLong, boolean paramBoolean1, boolean paramBoolean2);

  public static void SwigDirector_Java4Native_boostLog(Java4Native paramJava4Native, char paramChar, String paramString1, String paramString2)
  {
    paramJava4Native.boostLog(paramChar, paramString1, paramString2);
  }

  public static void SwigDirector_Java4Native_call_fun(Java4Native paramJava4Native, int paramInt, String paramString)
  {
    paramJava4Native.call_fun(paramInt, paramString);
  }

  public static void SwigDirector_Java4Native_querySafeDownloadUrl(Java4Native paramJava4Native, int paramInt1, String paramString1, String paramString2, int paramInt2)
  {
    paramJava4Native.querySafeDownloadUrl(paramInt1, paramString1, paramString2, paramInt2);
  }

  static
  {
    swig_module_init();
  }
}
