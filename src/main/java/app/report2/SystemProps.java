/*
 * Reads Android system properties through reflection on the SystemProperties.get(key, default)
 * method and keeps them in a static map keyed by the primary property name. getCountry and
 * getVendor name a fallback property that is read when the primary one is empty.
 */
package app.report2;

import android.text.TextUtils;

import com.google.android.material.internal.c_2;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Provides helper functions related to {@link android.os.SystemProperties}.
 */
public final class SystemProps {

  private static final HashMap<String, String> cache;

  static {
    cache = new HashMap<>();
  }

  public static String getCountry() {
    return getCachedProperty("msc.sys.country", "ro.hw.country");
  }


  /**
   * Passes an empty default, so an unset property yields an empty string, while a reflection or
   * invocation failure is logged and yields null.
   */
  public static String getSystemProperty(String key) {
    String value = null;
    try {
      Class<?> cls = Class.forName("android.os.SystemProperties");
      Class[] arrClass = new Class[]{String.class, String.class};
      Method method = cls.getMethod("get", arrClass);
      method.setAccessible(true);
      Object[] arrObj = new Object[]{key, ""};
      value = (String) method.invoke(null, arrObj);
    } catch (Throwable error) {
      c_2.logException("SystemPropertiesUtils", "SystemProperties get() error", error);
    }
    return value;
  }

  /**
   * Only non-empty cached values are reused, so an empty or null result is stored but read again
   * on the next call; for getCountry, an empty msc.sys.country leads to reading ro.hw.country, and
   * that value is stored under msc.sys.country.
   */
  private static String getCachedProperty(String key, String transKey) {
    String value = cache.get(key);
    if (!TextUtils.isEmpty(value)) {
      return value;
    }
    value = getSystemProperty(key);
    if (TextUtils.isEmpty(value) && !TextUtils.isEmpty(transKey)) {
      value = getSystemProperty(transKey);
    }
    cache.put(key, value);
    return value;
  }

  public static String getMagicVersion() {
    return getCachedProperty("ro.build.version.magic", null);
  }


  public static String getOemName() {
    return getCachedProperty("msc.sys.oemName", null);
  }


  public static String getDisplayId() {
    return getCachedProperty("ro.build.display.id", null);
  }


  public static String getPhysicalVersion() {
    return getCachedProperty("ro.build.ver.physical", null);
  }

  public static String getUserType() {
    return getCachedProperty("ro.logsystem.usertype", null);
  }

  public static String getVendor() {
    return getCachedProperty("msc.sys.vendor", "ro.hw.vendor");
  }
}
