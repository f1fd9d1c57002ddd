/*
 * Groups static helpers that keep no state between calls: Bundle readers that log under the tag
 * "BundleUtils" and return a fallback instead of throwing, precondition checks whose messages are
 * built with Strings.lenientFormat, Activity window measurements, trace section wrappers, fault
 * reporting, an expiry test and AES/CBC encryption. Most Bundle readers share one shape: a
 * null-bundle check, the read, then a BadParcelableException catch and a general Exception catch
 * that return the same fallback. The index checks share describeIndex for their messages. The
 * instance methods serve two callback interfaces with fixed linkage values and a fresh
 * LinkedHashSet.
 */
package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Trace;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.constraintlayout.motion.widget.d_2;

import com.google.android.exoplayer2.util.Util;
import com.google.common.base.Strings;
import com.hihonor.android.app.HiEvent;
import com.hihonor.android.app.HiView;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwLinkageViewInfoCallBack;
import com.huawei.hms.framework.common.Logger;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.hihonor.hwddmp.utils.SafetyUtils;

import com.google.gson.internal.ObjectConstructor;

public final class CommonUtils implements HwLinkageViewInfoCallBack, ObjectConstructor {
    /**
     * Zero; encryptAes uses it as the length of the empty ciphertext it falls back to on any
     * failure.
     */
    public static final int DEFAULT_FLAG = 0x0;

    /**
     * Zero; used as the arraycopy start offset and the first loop index in regionMatches, so
     * changing it shifts both.
     */
    public static final int DEFAULT_MODE = 0x0;

    public static final String[] ALLOWED_HASHES = {
            "e2f856b9f9a4fd4cb2795aeaf83268e4bff189aaec05d691ffde76e075b82648",
            "173cf86fe9894a0f70dadd09d4fd88c380836099d4939f8c3754361bdc16a32b",
            "b368b110e3b565fe97c91f786e11bc48754cc8e4e6f21d8a94a68ac6ad67aaaf",
            "db48223fd9e143f7e133c57f5d08a4e38549ce3ebd921fe3b4003c26e5e35bed",
            "4bdecdf772491e35c4e8b48f88aee22bae1311984f2e1da4dfad0b78ee7f5163",
            "3081a0adab3018d57165e6dd24074bdbac640f6dbe21a9e24d3474a87ebf38b8",
            "db53fcdc9ab71e9bdd4eab257fe1aba7989ad2b24fbe3a85dfef72ea1dd6bae2",
            "d80f18e8081b624cc64985f87f70118f1702985d2e10dbc985ee7be334fd3c7d",
            "5fed96c85bd58c58aadbd465c172a4c9a794d8eb2f86cbc7bcee6caf4c7a2c5f",
            "07ff9b7aeeff969173c45b285fe0fecdbaae244576ff7a2796a36f1c0c11adb4",
            "92974c6802419e4d18b5ec536cbfa167b8e8eff09ec4c8510a5b95750b1e0c82",
            "403f14ad2f0e5eb3c4f3a0bcd5c1592cc4492662ad53191c92905255d4990656",
            "4230baa077b401374d0fc012375047e79ea0790d58d095ef18d97d95470c738d",
    };

    /**
     * Bundle.getDouble yields 0.0 for a missing key, so a stored 0.0 and an absent key look alike;
     * 0.0 is also returned for a null bundle or a failed read.
     */
    public static double getDouble(Bundle bundle, String key) {
        try {
            if (bundle == null) {
                CalendarLog.logErrorDetail("BundleUtils", "getStringArray, bundle is null.");
                return 0.0d;
            }
            return bundle.getDouble(key);
        } catch (BadParcelableException e) {
            CalendarLog.logErrorDetail("BundleUtils", "getStringArray has BadParcelableException, key is:".concat(key));
            return 0.0d;
        } catch (Exception e) {
            CalendarLog.logErrorDetail("BundleUtils", "getStringArray has exception, tag is:".concat(key));
            return 0.0d;
        }
    }

    /**
     * Returns defaultValue for a null bundle, a missing key or a failed read; defaultValue is the
     * last parameter here, as in getInt.
     */
    public static float getFloat(Bundle bundle, String key, float defaultValue) {
        try {
            if (bundle == null) {
                CalendarLog.logErrorDetail("BundleUtils", "getStringArray, bundle is null.");
                return defaultValue;
            }
            return bundle.getFloat(key, defaultValue);
        } catch (BadParcelableException e) {
            CalendarLog.logErrorDetail("BundleUtils", "getFloat has BadParcelableException, key is:".concat(key));
            return defaultValue;
        } catch (Exception e) {
            CalendarLog.logErrorDetail("BundleUtils", "getStringArray has exception, tag is:".concat(key));
            return defaultValue;
        }
    }

    /**
     * Returns defaultValue when the key is missing, the bundle is null or the read throws.
     */
    public static int getInt(Bundle bundle, String key, int defaultValue) {
        try {
            if (bundle == null) {
                CalendarLog.logErrorDetail("BundleUtils", "getInt, bundle is null.");
                return defaultValue;
            }
            return bundle.getInt(key, defaultValue);
        } catch (BadParcelableException e) {
            CalendarLog.logErrorDetail("BundleUtils", "getInt has BadParcelableException, key is:".concat(key));
            return defaultValue;
        } catch (Exception e) {
            CalendarLog.logErrorDetail("BundleUtils", "getInt has exception, name is:".concat(key));
            return defaultValue;
        }
    }

    /**
     * Returns null for a null bundle, a missing key or a failed read, so callers must null-check
     * the array before use.
     */
    public static int[] getIntArray(Bundle bundle, String key) {
        try {
            if (bundle == null) {
                CalendarLog.logErrorDetail("BundleUtils", "getIntArray, bundle is null.");
                return null;
            }
            return bundle.getIntArray(key);
        } catch (BadParcelableException e) {
            CalendarLog.logErrorDetail("BundleUtils", "getIntArray has BadParcelableException, key is:".concat(key));
            return null;
        } catch (Exception e) {
            CalendarLog.logErrorDetail("BundleUtils", "getIntArray has exception, tag is:".concat(key));
            return null;
        }
    }

    /**
     * Unlike getInt and getFloat, defaultValue is the first parameter; it is returned for a null
     * bundle, a missing key or a failed read.
     */
    public static long getLong(long defaultValue, Bundle bundle, String key) {
        try {
            if (bundle == null) {
                CalendarLog.logErrorDetail("BundleUtils", "getLong, bundle is null.");
                return defaultValue;
            }
            return bundle.getLong(key, defaultValue);
        } catch (BadParcelableException e) {
            CalendarLog.logErrorDetail("BundleUtils", "getLong has BadParcelableException, key is:".concat(key));
            return defaultValue;
        } catch (Exception e) {
            CalendarLog.logErrorDetail("BundleUtils", "getLong has exception, key is:".concat(key));
            return defaultValue;
        }
    }

    /**
     * Reads through the untyped Bundle.getParcelable(String); null covers a null bundle, a missing
     * key and a failed read alike.
     */
    public static Parcelable getParcelable(Bundle bundle, String key) {
        try {
            if (bundle == null) {
                CalendarLog.logErrorDetail("BundleUtils", "getExtras, bundle is null.");
                return null;
            }
            return bundle.getParcelable(key);
        } catch (BadParcelableException e) {
            CalendarLog.logErrorDetail("BundleUtils", "getParcelable has BadParcelableException, key is:".concat(key));
            return null;
        } catch (Exception e) {
            CalendarLog.logErrorDetail("BundleUtils", "getExtras has exception, tag is:".concat(key));
            return null;
        }
    }

    /**
     * A null bundle or a failed read gives an empty string, but a bundle without the key gives
     * null from Bundle.getString, so callers can see either value.
     */
    public static String getString(Bundle bundle, String key) {
        try {
            if (bundle == null) {
                CalendarLog.logErrorDetail("BundleUtils", "getString, bundle is null.");
                return "";
            }
            return bundle.getString(key);
        } catch (BadParcelableException e) {
            d_2.h("getString has BadParcelableException, key is:", key, "BundleUtils");
            return "";
        } catch (Exception e) {
            d_2.h("getString has exception, bundle is:", key, "BundleUtils");
            return "";
        }
    }

    /**
     * Null covers a null bundle, a missing key and a failed read alike.
     */
    public static String[] getStringArray(Bundle bundle, String key) {
        try {
            if (bundle == null) {
                CalendarLog.logErrorDetail("BundleUtils", "getStringArray, bundle is null.");
                return null;
            }
            return bundle.getStringArray(key);
        } catch (BadParcelableException e) {
            CalendarLog.logErrorDetail("BundleUtils", "getStringArray has BadParcelableException, key is:".concat(key));
            return null;
        } catch (Exception e) {
            CalendarLog.logErrorDetail("BundleUtils", "getStringArray has exception, tag is:".concat(key));
            return null;
        }
    }

    public static ArrayList getStringArrayList(Bundle bundle, String key) {
        try {
            // Unlike the other readers there is no null check: a null bundle throws
            // NullPointerException here, which the general catch turns into a new empty list,
            // while a bundle without the key returns null.
            return bundle.getStringArrayList(key);
        } catch (BadParcelableException e) {
            CalendarLog.logErrorDetail("BundleUtils", "getStringArrayList has BadParcelableException, key is:".concat(key));
            return new ArrayList();
        } catch (Exception e) {
            CalendarLog.logErrorDetail("BundleUtils", "getStringArrayList has exception, tag is:".concat(key));
            return new ArrayList();
        }
    }

    /**
     * Reports the window as covered, as by a keyboard, when the decor view reaches lower than the
     * bottom of its visible frame plus any navigation bar; a null activity gives false.
     */
    public static boolean isKeyboardVisible(Activity activity) {
        if (activity == null) {
            return false;
        }
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        int navBarHeight = 0;
        DisplayMetrics realMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
        int realHeight = realMetrics.heightPixels;
        // When the real display is taller than the app's display metrics, the difference is taken
        // as a navigation bar and added back, so the bar alone does not count as a keyboard.
        if (realHeight > screenHeight) {
            navBarHeight = realHeight - screenHeight;
        }
        // Example: decor height 2400, real height 2400 and app height 2270 give a bar of 130; a
        // visible bottom of 2270 gives 2400 > 2400, false, while a bottom lifted to 1500 gives
        // 2400 > 1630, true.
        return activity.getWindow().getDecorView().getHeight() > rect.bottom + navBarHeight;
    }

    /**
     * Sends one fault event with the description under "faultDes" and the interface type under
     * "interType"; nothing is returned or caught.
     */
    public static void reportFault(String interType, String faultDescription) {
        HiView.report(new HiEvent(907010102)
                .putString("faultDes", faultDescription)
                .putString("interType", interType));
    }

    /**
     * Treats the time as expiring when it lies less than five minutes ahead.
     */
    public static boolean isTimeWillExpire(Long expireTime) {
        if (expireTime == null) {
            Logger.v("e", "Method isTimeWillExpire input param expireTime is null.");
            return true;
        }
        try {
            // Compares in milliseconds against now plus 300000. Example: with now at 1000000, an
            // expiry of 1300000 leaves 0, so false; 1299999 leaves -1, so true.
            if (expireTime.longValue() - (System.currentTimeMillis() + 300000) >= 0) {
                Logger.v("e", "isSpExpire false.");
                return false;
            }
        } catch (NumberFormatException e) {
            Logger.v("e", "isSpExpire spValue NumberFormatException.");
        }
        return true;
    }

    /**
     * Builds the message for an index already known to lie outside 0..size: a negative index is
     * reported as negative, otherwise as above size. A negative size throws
     * IllegalArgumentException instead of returning a message.
     */
    private static String describeIndex(int index, int size, String description) {
        if (index < 0) {
            return Strings.lenientFormat("%s (%s) must not be negative", description, Integer.valueOf(index));
        } else if (size < 0) {
            throw new IllegalArgumentException(androidx.concurrent.futures.b_2.a(26, size, "negative size: "));
        } else {
            return Strings.lenientFormat("%s (%s) must not be greater than size (%s)", description, Integer.valueOf(index), Integer.valueOf(size));
        }
    }

    /**
     * Trace sections exist only from API 18, so this and endTrace use the same check and stay
     * balanced; each beginTrace needs a matching endTrace on the same thread.
     */
    public static void beginTrace(String sectionName) {
        if (Util.SDK_INT >= 18) {
            Trace.beginSection(sectionName);
        }
    }

    /**
     * The lenient format fills each %s with the arguments in order, so a false expression with
     * value -3 and template "count (%s) must be positive" throws "count (-3) must be positive".
     * The value is boxed only when the check fails.
     */
    public static void checkArgumentInt(int value, String template, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(Strings.lenientFormat(template, Integer.valueOf(value)));
        }
    }

    /**
     * Same as checkArgumentInt with two values; here the template comes first and the expression
     * last.
     */
    public static void checkArgumentInts(String template, int first, int second, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(Strings.lenientFormat(template, Integer.valueOf(first), Integer.valueOf(second)));
        }
    }

    /**
     * The parameter order differs from checkArgumentInt: template, then value, then expression.
     */
    public static void checkArgumentLong(String template, long value, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(Strings.lenientFormat(template, Long.valueOf(value)));
        }
    }

    public static void checkArgumentObject(String template, Object value, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(Strings.lenientFormat(template, value));
        }
    }

    public static void checkArgumentMessage(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Throws IllegalArgumentException with no message when the expression is false.
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgumentFormatted(boolean expression, String template, Object first, Object second) {
        if (!expression) {
            throw new IllegalArgumentException(Strings.lenientFormat(template, first, second));
        }
    }

    /**
     * Accepts 0 <= index < size, the range of existing elements. Example: index 5 with size 5
     * throws "index (5) must be less than size (5)".
     */
    public static void checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            String message;
            if (index < 0) {
                message = Strings.lenientFormat("%s (%s) must not be negative", "index", Integer.valueOf(index));
            } else if (size < 0) {
                throw new IllegalArgumentException(androidx.concurrent.futures.b_2.a(26, size, "negative size: "));
            } else {
                message = Strings.lenientFormat("%s (%s) must be less than size (%s)", "index", Integer.valueOf(index), Integer.valueOf(size));
            }
            throw new IndexOutOfBoundsException(message);
        }
    }

    public static void checkNotNullMessage(Object reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * Unlike checkElementIndex, index may equal size, which fits insertion points and range ends.
     * Example: size 5 accepts 5 and rejects 6 with "index (6) must not be greater than size (5)".
     */
    public static void checkPositionIndex(int index, int size) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(describeIndex(index, size, "index"));
        }
    }

    public static void checkPositionIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            // Picks one message: a start outside 0..size is reported first, then an end outside
            // 0..size, and otherwise the end lies below start. Example: start 3, end 2 and size 5
            // give "end index (2) must not be less than start index (3)".
            throw new IndexOutOfBoundsException(start >= 0 && start <= size ? (end < 0 || end > size) ? describeIndex(end, size, "end index") : Strings.lenientFormat("end index (%s) must not be less than start index (%s)", Integer.valueOf(end), Integer.valueOf(start)) : describeIndex(start, size, "start index"));
        }
    }

    /**
     * The checkState methods mirror the checkArgument ones but throw IllegalStateException, for a
     * wrong object state rather than a bad parameter.
     */
    public static void checkStateInt(int value, String template, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(Strings.lenientFormat(template, Integer.valueOf(value)));
        }
    }

    public static void checkStateObject(String template, Object value, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(Strings.lenientFormat(template, value));
        }
    }

    public static void checkStateMessage(String message, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Gives the visible height below the decor view's top edge; a null activity gives 0.
     */
    public static int getVisibleHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        View decorView = activity.getWindow().getDecorView();
        int[] location = new int[2];
        decorView.getLocationOnScreen(location);
        // Bottom of the visible frame in screen coordinates minus the decor view's top on screen.
        // Example: a decor top of 80 and a visible bottom of 1500 give 1420.
        return rect.bottom - location[1];
    }

    /**
     * False covers a null bundle and a failed read as well as a missing key, so a false result
     * does not prove the key is absent.
     */
    public static boolean bundleContainsKey(Bundle bundle, String key) {
        try {
            if (bundle == null) {
                CalendarLog.logErrorDetail("BundleUtils", "containsKey, bundle is null.");
                return false;
            }
            return bundle.containsKey(key);
        } catch (BadParcelableException e) {
            CalendarLog.logErrorDetail("BundleUtils", "containsKey has BadParcelableException, key is:".concat(key));
            return false;
        } catch (Exception e) {
            CalendarLog.logErrorDetail("BundleUtils", "containsKey has exception, key is:".concat(key));
            return false;
        }
    }

    /**
     * Returns the random IV followed by the AES/CBC ciphertext.
     */
    public static byte[] encryptAes(byte[] data, byte[] key) {
        // A fresh 16-byte IV from SafetyUtils.getRandomBytes is placed in front of the result, so
        // the decrypting side reads it from the first 16 bytes.
        byte[] iv = SafetyUtils.getRandomBytes(16);
        byte[] encrypted;
        // Null or empty data, or a key shorter than 16 bytes, skips encryption and leaves the
        // ciphertext empty, so the result is then only the 16 IV bytes.
        if (data == null || data.length == 0 || key.length < 16 || iv.length < 16) {
            androidx.core.content.b_2.q("c", "cbc encrypt param is not right");
            encrypted = new byte[DEFAULT_FLAG];
        } else {
            // AES accepts 16, 24 or 32 byte keys; any other length of at least 16, such as 20,
            // passes the check above but fails in init with InvalidKeyException, which is caught
            // below.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            try {
                Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // Mode 1 is Cipher.ENCRYPT_MODE.
                instance.init(1, secretKeySpec, new IvParameterSpec(iv));
                encrypted = instance.doFinal(data);
            } catch (NoSuchAlgorithmException e) {
                androidx.core.content.b_2.q("c", "NoSuchAlgorithmException: " + e.getMessage());
                encrypted = new byte[DEFAULT_FLAG];
            } catch (NoSuchPaddingException e) {
                androidx.core.content.b_2.q("c", "NoSuchPaddingException: " + e.getMessage());
                encrypted = new byte[DEFAULT_FLAG];
            } catch (InvalidKeyException e) {
                androidx.core.content.b_2.q("c", "InvalidKeyException: " + e.getMessage());
                encrypted = new byte[DEFAULT_FLAG];
            } catch (InvalidAlgorithmParameterException e) {
                androidx.core.content.b_2.q("c", "InvalidAlgorithmParameterException: " + e.getMessage());
                encrypted = new byte[DEFAULT_FLAG];
            } catch (IllegalBlockSizeException e) {
                androidx.core.content.b_2.q("c", "IllegalBlockSizeException: " + e.getMessage());
                encrypted = new byte[DEFAULT_FLAG];
            } catch (BadPaddingException e) {
                androidx.core.content.b_2.q("c", "BadPaddingException: " + e.getMessage());
                encrypted = new byte[DEFAULT_FLAG];
            }
        }
        // Example: 20 bytes of data pad to 32 bytes of ciphertext, giving a 48-byte result; since
        // PKCS5 padding always adds at least one block, a 16-byte result means nothing was
        // encrypted.
        byte[] result = new byte[(iv.length + encrypted.length)];
        System.arraycopy(iv, DEFAULT_MODE, result, DEFAULT_MODE, iv.length);
        System.arraycopy(encrypted, DEFAULT_MODE, result, iv.length, encrypted.length);
        return result;
    }

    /**
     * Closes the section opened by the most recent beginTrace on this thread, under the same API
     * 18 check.
     */
    public static void endTrace() {
        if (Util.SDK_INT >= 18) {
            Trace.endSection();
        }
    }

    /**
     * True when both lengths match and the first firstLength characters agree; characters past the
     * lengths are ignored. Each length must not exceed its array's length, or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    public static boolean regionMatches(char[] first, int firstLength, char[] second, int secondLength) {
        if (firstLength != secondLength) {
            return false;
        }
        int j = DEFAULT_MODE;
        // j moves in step with i, so once the lengths are equal the j bound never ends the loop
        // first. Example: "abcx" and "abcy" with lengths 3 give true.
        for (int i = DEFAULT_MODE; i < firstLength && j < secondLength; i++) {
            if (first[i] != second[j]) {
                return false;
            }
            j++;
        }
        return true;
    }

    /**
     * Returns the value of any type stored under key, or null for a missing key, a null bundle or
     * a failed read.
     */
    public static Object getObject(Bundle bundle, String key) {
        try {
            if (bundle == null) {
                CalendarLog.logErrorDetail("BundleUtils", "get, bundle is null.");
                return null;
            }
            return bundle.get(key);
        } catch (BadParcelableException e) {
            CalendarLog.logErrorDetail("BundleUtils", "get has BadParcelableException, key is:".concat(key));
            return null;
        } catch (Exception e) {
            CalendarLog.logErrorDetail("BundleUtils", "get has exception, tag is:".concat(key));
            return null;
        }
    }

    /**
     * False covers a missing key, a null bundle and a failed read, so these cannot be told apart
     * from a stored false.
     */
    public static boolean getBoolean(Bundle bundle, String key) {
        try {
            if (bundle == null) {
                CalendarLog.logErrorDetail("BundleUtils", "getBoolean, bundle is null.");
                return false;
            }
            return bundle.getBoolean(key, false);
        } catch (BadParcelableException e) {
            CalendarLog.logErrorDetail("BundleUtils", "getBoolean has BadParcelableException, key is:".concat(key));
            return false;
        } catch (Exception e) {
            CalendarLog.logErrorDetail("BundleUtils", "getBoolean has exception, key is:".concat(key));
            return false;
        }
    }

    /**
     * Null covers a missing key, a null bundle and a failed read alike.
     */
    public static Bundle getBundle(Bundle bundle, String key) {
        try {
            if (bundle == null) {
                CalendarLog.logErrorDetail("BundleUtils", "getBundle, bundle is null.");
                return null;
            }
            return bundle.getBundle(key);
        } catch (BadParcelableException e) {
            CalendarLog.logErrorDetail("BundleUtils", "getBundle has BadParcelableException, key is:".concat(key));
            return null;
        } catch (Exception e) {
            CalendarLog.logErrorDetail("BundleUtils", "getBundle has exception, tag is:".concat(key));
            return null;
        }
    }

    /**
     * Gson's ObjectConstructor entry point; each call delegates to create and so yields a new,
     * empty LinkedHashSet that keeps insertion order.
     */
    @Override
    public final Object construct() {
        return create();
    }

    public final Object create() {
        return new LinkedHashSet();
    }

    /**
     * The linkage callback reports fixed values: height 500, state 0 and hasLinkageView true,
     * whatever the view's real state.
     */
    @Override
    public final int getLinkageViewHeight() {
        return 500;
    }

    @Override
    public final int getLinkageViewState() {
        return DEFAULT_MODE;
    }

    @Override
    public final boolean hasLinkageView() {
        return true;
    }

}
