/*
 * Static helpers that build strings with StringBuilder and either return the result or pass it to
 * a log call, plus one that turns epoch milliseconds into a calendar time. Helpers that take a
 * builder append to it in place, so any text already in it stays at the front of the result.
 */
package app.log;

import android.util.Log;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;

public final class ActionDispatcher {
   public final int mode;

   public ActionDispatcher(int mode) {
      this.mode = mode;
   }

   public static CalendarTime timeFromMillis(long millis) {
      CalendarTime time = new CalendarTime();
      time.set(millis);
      return time;
   }


   /**
    * Example: value 3, prefix "a=" and suffix ";" give "a=3;".
    */
   public static String concatWithInt(int value, String prefix, String suffix) {
      StringBuilder builder = new StringBuilder(prefix);
      builder.append(value);
      String result = builder.append(suffix).toString();
      return result;
   }


   /**
    * Appends to the caller's builder and returns all of its contents, not just the three parts.
    */
   public static String appendThree(String a, String b, String c,
                                   StringBuilder builder) {
      builder.append(a);
      builder.append(b);
      builder.append(c);
      String result = builder.toString();
      return result;
   }

   public static String appendThrowable(Throwable e, StringBuilder builder) {
      String message = e.getMessage();
      builder.append(message);
      String result = builder.toString();
      return result;
   }

   /**
    * Returns the builder rather than a string so the caller can keep appending.
    */
   public static StringBuilder concatFive(String a, String b, String c,
                                          String d, String e) {
      StringBuilder builder = new StringBuilder(a);
      builder.append(b);
      builder.append(c);
      builder.append(d);
      builder.append(e);
      return builder;
   }

   public static void logDebug(int value, String prefix, String tag) {
      StringBuilder builder = new StringBuilder(prefix);
      builder.append(value);
      String msg = builder.toString();
      Log.d(tag, msg);
   }

   public static void logBoolean(String tag, StringBuilder builder, boolean flag) {
      builder.append(flag);
      String msg = builder.toString();
      CalendarLog.logInfo(tag, msg);
   }
}
