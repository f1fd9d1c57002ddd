package app.log;


import androidx.fragment.app.Fragment;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.message.MessageParserEngine;
import com.hihonor.intelligent.callback.SdkInitCallBack;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RatingBundleParser implements SdkInitCallBack {
   public final int kind;
   public RatingBundleParser(int kind) {
      this.kind = kind;
   }

   /**
    * Adds str's hash, then multiplies, wrapping on int overflow: hash 1, multiplier 31, "a"
    * (hashCode 97) gives (1+97)*31 = 3038.
    */
   public static int hashCombine(int hash, int multiplier, String str) {
      int h = str.hashCode();
      hash = hash+h;
      hash = hash*multiplier;
      return hash;
   }

   public static String appendMessage(Exception e, StringBuilder builder) {
      String msg = e.getMessage();
      builder.append(msg);
      String result = builder.toString();
      return result;
   }


   /**
    * A null fragment is appended as "null".
    */
   public static String concatFragment(String str, Fragment fragment, String suffix) {
      StringBuilder builder = new StringBuilder(str);
      builder.append(fragment);
      builder.append(suffix);
      return builder.toString();
   }


   public static void logIntMessage(StringBuilder builder, int value, String tag) {
      builder.append(value);
      String msg = builder.toString();
      CalendarLog.logInfo(tag, msg);
   }

   /**
    * str is compiled as the regular expression and pattern is the text tested. matches() needs the
    * whole text to match, and an invalid expression throws PatternSyntaxException.
    */
   public static boolean matchesPattern(String str, String pattern) {
      Pattern compiled = Pattern.compile(str);
      Matcher matcher = compiled.matcher(pattern);
      boolean matches = matcher.matches();
      return matches;
   }

   @Override
   public void result(int code, String msg) {
      int initialState = MessageParserEngine.INITIAL_STATE;
      Locale locale = Locale.ENGLISH;
      // Locale.ENGLISH keeps %d digits the same whatever the device locale is.
      String message = String.format(locale, "nlp init voicekit code is: %d, msg is: %s", Integer.valueOf(code), msg);
      CalendarLog.logInfoDetail("MessageParserEngine", message);
   }
}
