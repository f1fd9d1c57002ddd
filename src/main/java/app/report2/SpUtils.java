/*
 * Reads and writes one UUID string in a private SharedPreferences file, opening it lazily from the
 * application context and keeping the preferences object and its editor in static fields for later
 * calls. Each failure is logged and swallowed, so getUuid returns null when the value is absent or
 * the read fails.
 */
package app.report2;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.material.internal.c_2;

/**
 * SharedPreferences utility class
 */
public final class SpUtils {

  private static String SP_NAME = "update_sdk_sp_cache";

  private static String KYE_UUID = "KYE_UUID";

  private static SharedPreferences prefs;

  private static SharedPreferences.Editor editor;

  public static String getUuid(Context context) {
    String uuid = null;
    try {
      SharedPreferences prefs = getPrefs(context);
      uuid = prefs.getString(KYE_UUID, null);
    } catch (Throwable error) {
      c_2.logError("SPUtils", "getString error " + error);
    }
    return uuid;
  }

  private static SharedPreferences getPrefs(Context context) {
    try {
      if (null == prefs) {
        prefs = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
      }
    } catch (Throwable errSp) {
      c_2.logError("SPUtils", "getSP error " + errSp);
    }
    return prefs;
  }

  public static void putUuid(Context context, String uuid) {
    try {
      try {
        if (editor == null) {
          editor = getPrefs(context).edit();
        }
      } catch (Throwable error) {
        c_2.logError("SPUtils", "getEditor error " + error);
      }
      // apply() updates the in-memory preferences at once and writes to disk in the background,
      // with no result to check.
      editor.putString(KYE_UUID, uuid).apply();
    } catch (Throwable error) {
      c_2.logError("SPUtils", "putString error " + error);
    }
  }
}
