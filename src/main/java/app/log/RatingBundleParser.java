/*
 * Rebuilds a rating object from a Bundle, where key 0 selects one of four rating types and keys 1
 * and 2 hold that type's values, with absent keys meaning unrated. The class also receives an SDK
 * init result and logs it, and it carries static string, hash, regex and logging helpers that are
 * independent of the instance.
 */
package app.log;

import app.helper.CommonUtils;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.HeartRating;
import com.google.android.exoplayer2.PercentageRating;
import com.google.android.exoplayer2.Rating;
import com.google.android.exoplayer2.StarRating;
import com.google.android.exoplayer2.ThumbRating;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.message.MessageParserEngine;
import com.hihonor.intelligent.callback.SdkInitCallBack;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RatingBundleParser implements Bundleable.Creator, SdkInitCallBack {
   public final int kind;
   public RatingBundleParser(int kind) {
      this.kind = kind;
   }

   /**
    * Adds the string's hash and then multiplies, so hash 1, multiplier 31 and a string hashing to
    * 2 give 93, and int overflow wraps silently.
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
    * Compiles the first argument as the regex and reports whether the whole second argument
    * matches it, and an invalid regex throws PatternSyntaxException.
    */
   public static boolean matchesPattern(String str, String pattern) {
      Pattern compiled = Pattern.compile(str);
      Matcher matcher = compiled.matcher(pattern);
      boolean matches = matcher.matches();
      return matches;
   }

   // bundle keys are the field indices written in base 36
   @Override
   public Rating fromBundle(Bundle bundle) {
      // A missing type reads as -1 and, like any value other than 0 to 3, ends in
      // IllegalArgumentException.
      int ratingType = bundle.getInt(Integer.toString(0, 36), -1);
      Rating rating;
      if (ratingType != 3) {
         if (ratingType != 2) {
            if (ratingType != 1) {
               if (ratingType != 0) {
               throw new IllegalArgumentException(androidx.appcompat.widget.b_2.g(ratingType, "Unknown RatingType: "));
               } else {
            // Heart: key 1 says whether the rating is set, and only then is key 2 read for whether
            // a heart is given.
            CommonUtils.checkArgument(bundle.getInt(Integer.toString(0, 36), -1) == 0);
                  boolean isRated2 = bundle.getBoolean(Integer.toString(1, 36), false);
                  if (isRated2) {
                     boolean hasHeart = bundle.getBoolean(Integer.toString(2, 36), false);
               rating = new HeartRating(hasHeart);
                  } else {
               rating = new HeartRating();
                  }
               }
            }
            else {
         CommonUtils.checkArgument(bundle.getInt(Integer.toString(0, 36), -1) == 1);
         float floatVal = bundle.getFloat(Integer.toString(1, 36), -1.0F);
         // A percentage of -1, the default when key 1 is absent, means unrated.
         if (floatVal == -1.0F) {
         rating = new PercentageRating();
         }
         else {
         rating = new PercentageRating(floatVal);
                     }
               }
         }
         else {
      CommonUtils.checkArgument(bundle.getInt(Integer.toString(0, 36), -1) == 2);
      // Stars default to a maximum of 5, and with no key 2 the rating is unrated, so an empty star
      // bundle gives StarRating(5).
      int hasStarVal = bundle.getInt(Integer.toString(1, 36), 5);
      float starRating2 = bundle.getFloat(Integer.toString(2, 36), -1.0F);
      if (starRating2 == -1.0F) {
      rating = new StarRating(hasStarVal);
      }
      else {
      rating = new StarRating(hasStarVal, starRating2);
                     }
               }
         }
         else {
      CommonUtils.checkArgument(bundle.getInt(Integer.toString(0, 36), -1) == 3);
      // Thumb works like heart: key 2 is read for thumbs up only when key 1 marks the rating as
      // set.
      boolean isThumbV = bundle.getBoolean(Integer.toString(1, 36), false);
      if (isThumbV) {
      isThumbV = bundle.getBoolean(Integer.toString(2, 36), false);
      rating = new ThumbRating(isThumbV);
      }
      else {
      rating = new ThumbRating();
                     }
               }
         
      return rating;
   }

   @Override
   public void result(int code, String msg) {
      int initialState = MessageParserEngine.INITIAL_STATE;
      Locale locale = Locale.ENGLISH;
      // Locale.ENGLISH keeps the number formatting fixed whatever the device locale is.
      String message = String.format(locale, "nlp init voicekit code is: %d, msg is: %s", Integer.valueOf(code), msg);
      CalendarLog.logInfoDetail("MessageParserEngine", message);
   }
}
