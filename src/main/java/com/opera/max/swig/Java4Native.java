/*
 * Java peer of a native object reached through a raw pointer. The public constructor creates the
 * native object, takes ownership and connects this instance as a director, so native code can call
 * its methods back through java_c_bridgeJNI. Java calls to those same methods are forwarded to
 * native code along with the pointer. delete frees the native object at most once, and only while
 * this side owns it; finalize calls it as a last resort.
 */
package com.opera.max.swig;

public class Java4Native
{
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected Java4Native(long paramLong, boolean paramBoolean)
  {
    this.swigCMemOwn = paramBoolean;
    this.swigCPtr = paramLong;
  }

  protected static long getCPtr(Java4Native paramJava4Native)
  {
    // A null peer is passed to native code as pointer 0.
    if (paramJava4Native == null)
      return 0L;
    return paramJava4Native.swigCPtr;
  }

  protected void finalize()
  {
    delete();
  }

  public synchronized void delete()
  {
    if (this.swigCPtr != 0L)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        java_c_bridgeJNI.delete_Java4Native(this.swigCPtr);
      }
      // Zeroing the pointer makes later delete calls, including the one from finalize, do nothing,
      // even when the object was not owned.
      this.swigCPtr = 0L;
    }
  }

  protected void swigDirectorDisconnect()
  {
    // Dropping ownership first means delete only forgets the pointer and leaves the native object
    // alive.
    this.swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership()
  {
    this.swigCMemOwn = false;
    java_c_bridgeJNI.Java4Native_change_ownership(this, this.swigCPtr, false);
  }

  public void swigTakeOwnership()
  {
    this.swigCMemOwn = true;
    java_c_bridgeJNI.Java4Native_change_ownership(this, this.swigCPtr, true);
  }

  public Java4Native()
  {
    this(java_c_bridgeJNI.new_Java4Native(), true);
    java_c_bridgeJNI.Java4Native_director_connect(this, this.swigCPtr, this.swigCMemOwn, true);
  }

  public void boostLog(char paramChar, String paramString1, String paramString2)
  {
    java_c_bridgeJNI.Java4Native_boostLog(this.swigCPtr, this, paramChar, paramString1, paramString2);
  }

  public void call_fun(int paramInt, String paramString)
  {
    java_c_bridgeJNI.Java4Native_call_fun(this.swigCPtr, this, paramInt, paramString);
  }

  public void querySafeDownloadUrl(int paramInt1, String paramString1, String paramString2, int paramInt2)
  {
    java_c_bridgeJNI.Java4Native_querySafeDownloadUrl(this.swigCPtr, this, paramInt1, paramString1, paramString2, paramInt2);
  }
}
