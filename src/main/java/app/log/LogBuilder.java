/*
 * Static helpers that assemble text in a StringBuilder and then return it, log it, or leave it in
 * the caller's builder for later use.
 */
package app.log;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.hwddmp.sessionservice.Session;
import com.hihonor.secure.android.common.encrypt.utils.EncryptLog;

public final class LogBuilder {

   /**
    * Maps x linearly: with xMin 1, range 2 and yMin 10, an x of 5 gives 4/2+10 = 12, and a zero
    * range yields Infinity or NaN.
    */
   public static float scaleValue(float x, float xMin, float range, float yMin) {
      return (x-xMin)/range + yMin;
   }

   /**
    * Start is inclusive and end exclusive, and indices outside the source throw
    * IndexOutOfBoundsException before anything is appended.
    */
   public static String appendSubstring(int start, int end, String source, String suffix, StringBuilder builder) {
      builder.append(source.substring(start, end));
      builder.append(suffix);
      return builder.toString();
   }

   public static String concatWithIndex(int length, String prefix, String middle, String suffix) {
      // The length only sets the builder's starting capacity and does not limit the result.
      StringBuilder builder = new StringBuilder(length);
      builder.append(prefix);
      builder.append(middle);
      builder.append(suffix);
      return builder.toString();
   }

   public static String appendObject(Session obj, StringBuilder builder) {
      builder.append(obj.toString());
      String result = builder.toString();
      return result;
   }

   public static String concatBoolean(String prefix, boolean value) {
      StringBuilder builder = new StringBuilder(prefix);
      builder.append(value);
      return builder.toString();
   }

   /**
    * With 3, 4, "x" and ";" this adds "3x4;".
    */
   public static void appendIntPair(int first, int second, String sep1, String sep2, StringBuilder builder) {
      builder.append(first);
      builder.append(sep1);
      builder.append(second);
      builder.append(sep2);
   }

   public static void logException(Exception e, StringBuilder builder, String tag) {
      // A null message is appended as the text "null".
      String msg = e.getMessage();
      builder.append(msg);
      String logMsg = builder.toString();
      EncryptLog.log(tag, logMsg);
   }

   public static void appendThree(String a, String b, String c, StringBuilder builder) {
      builder.append(a);
      builder.append(b);
      builder.append(c);
   }

   /**
    * The log line holds everything already in the builder, followed by the number.
    */
   public static void logInt(StringBuilder builder, int value, String tag) {
      builder.append(value);
      String msg = builder.toString();
      CalendarLog.logInfoDetail(tag, msg);
   }

   public static void appendFour(StringBuilder builder, String a, String b, int value, String suffix) {
      builder.append(a);
      builder.append(b);
      builder.append(value);
      builder.append(suffix);
   }
}
