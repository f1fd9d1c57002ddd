/*
 * Gathers static helpers for several jobs: deleting files and directory trees, day-boundary and
 * date-shift arithmetic, sorting the current connection into a class, converting between bytes and
 * numbers or hex, RSA encryption, resolving generic type arguments and copying assets. Instances
 * also serve as a Glide encoder that writes GIF data to a file and as a log sink that writes to
 * Android's log. deleteDirectory and deleteFile recurse into each other, encryptWithPublicKey
 * builds a key and hands it to rsaEncrypt, and resolveTypeArgument calls resolveTypeVariable at
 * each level it climbs. Shared state lives in ContextHolder: getContext fills its context lazily,
 * isWifiAllowed reads it, and getInstance fills its dispatcher. The device id is cached in a
 * volatile static behind a synchronized accessor. Failure handling differs per helper: some return
 * null, an empty string, an empty array or false, while the deletion helpers, getContext and
 * compareVersions throw.
 */
package app.report2;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.ByteBufferUtil;
import com.calrorix.android.contacts.common.util.AppUtil;
import com.calrorix.scene.context.SceneContext;


import app.calendar.support.AppHelper;
import app.mot.FileDataManager;
import app.network2.LogSink;
import app.task.ContextHolder;
import app.task.RequestDispatcher;
import app.task.ServiceProvider;

import logging.LogConfig;
import analytics.config.Logger2;


import app.bill.CardBillInfo;
import app.bill.CardClinic;
import app.bill.CardExpress;
import app.bill.CardHotel;
import app.bill.CardMeeting;
import app.bill.CardMovieTicket;
import app.bill.TagParserType7;
import app.bill.TicketData;
import app.bill.TrainTicket;


import cardparser.ParserConfig;
import cardparser.TagParserType8;



import build.BuildInfo;


import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.nio.file.Files;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Besides the static helpers, an instance acts as a Glide ResourceEncoder that writes a GIF
 * drawable's bytes to a file and as a LogSink that forwards messages to Android's log.
 */
public final class NetworkUtils implements ResourceEncoder, LogSink {
    public static FileDataManager sharedHelper;
    /**
     * Cached id returned by getUniqueId; volatile so reads outside the lock see the value written
     * inside the synchronized method, and once it is non-empty it is never replaced.
     */
    private static volatile String deviceId;
    
    /**
     * Returns null instead of throwing when the regex does not compile, so callers must check for
     * null before matching; the syntax error is only printed.
     */
    public static Pattern compilePattern(String regex) {
        Pattern pattern = null;
        try {
            pattern = Pattern.compile(regex);
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
        }
        return pattern;
    }
    
    /**
     * Deletes a tree depth-first: each child goes through deleteFile, which recurses back here for
     * subdirectories, and the directory itself is removed last once it is empty. A missing
     * directory is a silent no-op. A symbolic link is not followed; only the link itself is
     * deleted, so the target's contents remain.
     */
    public static void deleteDirectory(File directory) throws IOException {
        try {
            if (!directory.exists()) return;
            if (!Files.isSymbolicLink(directory.toPath())) {
                if (!directory.exists()) {
                    throw new IllegalArgumentException(directory + " does not exist");
                }
                if (!directory.isDirectory()) {
                    throw new IllegalArgumentException(directory + " is not a directory");
                }
                File[] files = directory.listFiles();
                if (files == null) throw new IOException("Failed to list contents of " + directory);
                // Deletion carries on past a failing child so as much as possible is removed; only
                // the last IOException is kept and rethrown after the loop, and earlier ones are
                // dropped.
                IOException lastException = null;
                File[] fileArray = files;
                int length = fileArray.length;
                int i = 0;
                while (i < length) {
                    File file = fileArray[i];
                    try {
                        deleteFile(file);
                    } catch (IOException e) {
                        lastException = e;
                    }
                    ++i;
                }
                if (lastException != null) throw lastException;
            }
            // Runs for symbolic links too; a directory whose children could not all be deleted
            // never gets here, because the kept exception is thrown first.
            if (!directory.delete()) throw new IOException("Unable to delete directory " + directory + ".");
        } catch (Throwable throwable) {
            // Every throwable, including the IllegalArgumentExceptions above, leaves unchanged
            // through sneakyThrow; the throw keyword only satisfies the compiler.
            throw sneakyThrow(throwable);
        }
    }
    
    // The type byte is the first hex pair, the issuer the third.
    public static TicketData createTypeHandler(String hexBc) {
        TicketData connectionErrorView = null;
        int appVersion = ParserConfig.version;
        // Empty text or text shorter than 8 characters is treated as type 12 with issuer 0, which
        // the switch leaves as the default anonymous TicketData. Otherwise the pairs are read as
        // hexadecimal: text starting 0A00B0 gives type 10 (CardExpress) and issuer 176. Non-hex
        // characters there make parseInt throw NumberFormatException.
        int nfcType = TextUtils.isEmpty(hexBc) || hexBc.length() < 8 ? 12 : Integer.parseInt(hexBc.substring(0, 2), 16);
        int issuerId = TextUtils.isEmpty(hexBc) || hexBc.length() < 8 ? 0 : Integer.parseInt(hexBc.substring(4, 6), 16);
        // Default result, kept when the type code matches no case or when type 12 comes with an
        // issuer other than 176.
        connectionErrorView = new TicketData() {};
        switch (nfcType) {
            case 3: {
                connectionErrorView = new CardMovieTicket();
                break;
            }
            case 6: {
                connectionErrorView = new TrainTicket();
                break;
            }
            case 7: {
                connectionErrorView = new TagParserType7();
                break;
            }
            case 8: {
                connectionErrorView = new TagParserType8();
                break;
            }
            case 9: {
                connectionErrorView = new CardHotel();
                break;
            }
            case 10: {
                connectionErrorView = new CardExpress();
                break;
            }
            case 12: {
                // Type 12 maps to CardMeeting only with issuer 176, which is B0 as the third hex
                // pair; 0C00B0 qualifies, while 0C0001 keeps the default.
                if (issuerId != 176) break;
                connectionErrorView = new CardMeeting();
                break;
            }
            case 56: {
                connectionErrorView = new CardClinic();
                break;
            }
            // This is the last case, so the missing break cannot fall into another branch.
            case 15: {
                connectionErrorView = new CardBillInfo();
            }
        }
        return connectionErrorView;
    }
    
    /**
     * Directories go back to deleteDirectory for recursive removal. For a plain file, existence is
     * sampled before delete, so a failed delete is reported as FileNotFoundException when nothing
     * was there and as IOException when the file exists but could not be removed.
     */
    public static void deleteFile(File fileToDelete) throws IOException {
        if (fileToDelete.isDirectory()) {
            deleteDirectory(fileToDelete);
        } else {
            boolean filePresent = fileToDelete.exists();
            if (!fileToDelete.delete()) {
                if (!filePresent) {
                    throw new FileNotFoundException("File does not exist: " + fileToDelete);
                }
                String message = "Unable to delete file: " + fileToDelete;
                throw new IOException(message);
            }
        }
    }
    
    /**
     * Assumes min <= max; with min > max, any value below min returns min. Example: clamp(15, 0,
     * 10) is 10 and clamp(-3, 0, 10) is 0.
     */
    public static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }
    
    /**
     * Null or empty paths are skipped. File.delete reports failure only through its boolean, which
     * is ignored, so nothing signals whether the file went away, and a non-empty directory stays.
     */
    public static void deleteFileQuietly(String filePath) {
        if (filePath == null || filePath.length() <= 0) return;
        try {
            File file = new File(filePath);
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Treats (x1, y1) as a point and (0, 0) to (x2, y2) as a rectangle, and returns the distance
     * to its farthest corner. Example: point (3, 4) in a 10 by 10 rectangle gives corner distances
     * 5, about 8.06, about 9.22 and about 6.71, so about 9.22 is returned.
     */
    public static float maxDistance(float x1, float y1, float x2, float y2) {
        float distance1 = (float) Math.hypot(0.0f - x1, 0.0f - y1);
        float distance2 = (float) Math.hypot(x2 - x1, 0.0f - y1);
        float distance3 = (float) Math.hypot(x2 - x1, y2 - y1);
        float distance4 = (float) Math.hypot(0.0f - x1, y2 - y1);
        float maxDistance = distance1;
        // The comparisons are strict, so a tie passes the choice to a later candidate with the
        // same value; the returned number is still the maximum of the four.
        if (!(distance1 > distance2 && distance1 > distance3 && distance1 > distance4)) {
            maxDistance = distance2;
            if (distance2 <= distance3 || distance2 <= distance4) {
                maxDistance = distance3;
                if (distance3 <= distance4) {
                    maxDistance = distance4;
                }
            }
        }
        return maxDistance;
    }
    
    /**
     * Unlike deleteDirectory, this never throws for a failed delete and recurses into every listed
     * child before deleting the parent. listFiles returns null for a missing or unreadable path,
     * and then only a direct delete is tried.
     */
    public static void deletePath(String path) {
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        } else {
            File[] fileArray = file.listFiles();
            if (fileArray == null) {
                file.delete();
            } else {
                int index = 0;
                while (index < fileArray.length) {
                    deletePath(fileArray[index].getAbsolutePath());
                    ++index;
                }
                file.delete();
            }
        }
    }
    
    /**
     * True only when the config text holds one of the two tokens and
     * AppUtil.getNetworkConnectivity, called with -1, reports 0 for the current context. Empty or
     * null text returns false without checking the network; getContext can throw when no context
     * is available.
     */
    public static boolean isWifiAllowed(String wifiConfig) {
        if (TextUtils.isEmpty(wifiConfig)) return false;
        boolean isWifiRequired = wifiConfig.contains("$WIFI") || wifiConfig.contains("$TIMEWIFI");
        boolean wifiConnected = AppUtil.getNetworkConnectivity(getContext(), -1) == 0;
        boolean satisfiesCondition = isWifiRequired && wifiConnected;
        return satisfiesCondition;
    }
    
    public static long getStartOfDayMillis() {
        // Calendar field 11 is HOUR_OF_DAY, 12 is MINUTE, 13 is SECOND and 14 is MILLISECOND;
        // zeroing them on the current time in the default time zone gives today's midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.set(11, 0);
        calendar.set(13, 0);
        calendar.set(12, 0);
        calendar.set(14, 0);
        return calendar.getTimeInMillis();
    }
    
    public static long getEndOfDayMillis() {
        Calendar calendar = Calendar.getInstance();
        // The lenient default Calendar accepts hour 24 and rolls it into the next day, so this
        // returns the midnight that starts tomorrow rather than a moment inside today.
        calendar.set(11, 24);
        calendar.set(13, 0);
        calendar.set(12, 0);
        calendar.set(14, 0);
        return calendar.getTimeInMillis();
    }
    
    public static long getNextDayMillis() {
        // Adds a fixed 86,400,000 ms (24 hours) to tomorrow's midnight, which gives the midnight
        // starting the day after tomorrow on days that last 24 hours.
        long nextDayMillis = getEndOfDayMillis() + 86400000L;
        return nextDayMillis;
    }
    
    public static void noop(String log) {}
    
    /**
     * Classifies the current connection: 0 when there is no connectivity service or no usable
     * active network, 1 when Wi-Fi is connected or connecting, then 2, 3 or 4 by cellular radio
     * type, and 5 for any type not listed.
     */
    public static int getNetworkType2(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connManager == null) {
            return 0;
        }
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return 0;
        }
        // Wi-Fi is checked whatever the active network is.
        networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null) {
            android.net.NetworkInfo.State wifiState = networkInfo.getState();
            if (wifiState != null && (wifiState == android.net.NetworkInfo.State.CONNECTED || wifiState == android.net.NetworkInfo.State.CONNECTING)) {
                return 1;
            }
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        switch (telephonyManager.getNetworkType()) {
            // TelephonyManager codes 1, 2, 4, 7 and 11 are GPRS, EDGE, CDMA, 1xRTT and iDEN.
            case 1:
            case 2:
            case 4:
            case 7:
            case 11: {
                return 2;
            }
            // Codes 3, 5, 6, 8, 9, 10, 12, 14 and 15 are UMTS, EVDO_0, EVDO_A, HSDPA, HSUPA, HSPA,
            // EVDO_B, EHRPD and HSPAP.
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15: {
                return 3;
            }
            // Code 13 is LTE; code 0 (unknown) and codes not listed fall through to 5.
            case 13: {
                return 4;
            }
        }
        return 5;
    }
    
    /**
     * Both inputs need at least three dot-separated numeric parts. Fewer parts throw
     * ArrayIndexOutOfBoundsException, non-numeric parts throw NumberFormatException, and parts
     * beyond the third are ignored.
     */
    public static int compareVersions(String v1, String v2) {
        String[] split1 = v1.split("\\.");
        String[] split2 = v2.split("\\.");
        int major1 = Integer.parseInt(split1[0]);
        int minor1 = Integer.parseInt(split1[1]);
        int patch1 = Integer.parseInt(split1[2]);
        int major2 = Integer.parseInt(split2[0]);
        int minor2 = Integer.parseInt(split2[1]);
        int patch2 = Integer.parseInt(split2[2]);
        // The second version is weighted as major * 100000 + minor * 1000 + patch, so 2.3.4 gives
        // 203004. That sum is subtracted from the value d_2.a builds from the first version's
        // parts. The weighting keeps versions apart only while minor stays below 100 and patch
        // below 1000.
        return androidx.constraintlayout.motion.widget.d_2.a(minor1, 1000, major1 * 100000, patch1) - (major2 * 100000 + minor2 * 1000 + patch2);
    }
    
    /**
     * Reads eight bytes big-endian starting at offset, so offset + 8 must not exceed the array
     * length. Masking with 255L stops a negative byte from sign-extending over the higher bytes.
     * Example: 00 00 00 00 00 00 01 02 gives 258.
     */
    public static long bytesToLong(int offset, byte[] bytes) {
        long result = 0L;
        int j = 0;
        while (j < 8) {
            // Subtraction binds tighter than shift, so this is (7 - j) * 8: 56 bits for the first
            // byte, down to 0 for the last.
            int shiftBits = 7 - j << 3;
            result |= (bytes[j + offset] & 255L) << shiftBits;
            ++j;
        }
        return result;
    }
    
    // Without an initialised context, fall back to the layout preview's current context.
    public static Context getContext() {
        // The preview context is fetched by reflection. Any failure to reach RenderAction or its
        // method becomes the RuntimeException asking for explicit initialisation. A found context
        // is wrapped in SceneContext and stored, so the lookup runs only while
        // ContextHolder.context is null.
        if (ContextHolder.context == null) {
            try {
                Class layoutClass = Class.forName("com.android.layoutlib.bridge.impl.RenderAction");
                Method method = layoutClass.getDeclaredMethod("getCurrentContext", new Class[0]);
                Context currentContext = (Context) method.invoke(null, new Object[0]);
                ContextHolder.context = new SceneContext(currentContext);
            } catch (Throwable th) {
                throw new RuntimeException("please invoke HttpTaskManager.Extend.init(applicationContext) on Application#onCreate() and register your Application in manifest.");
            }
        }
        return ContextHolder.context;
    }
    
    /**
     * Synchronized on the class, so concurrent first calls cannot each generate a different id.
     * The id comes from SpUtils.getUuid when that is non-empty; otherwise a random UUID is created
     * and passed to SpUtils.putUuid. Once the id is cached, the context argument is not used.
     */
    public static synchronized String getUniqueId(Context context) {
        if (TextUtils.isEmpty(deviceId)) {
            String retrievedUuid = SpUtils.getUuid(context);
            if (!TextUtils.isEmpty(retrievedUuid)) {
                deviceId = retrievedUuid;
            } else {
                deviceId = UUID.randomUUID().toString();
                SpUtils.putUuid(context, deviceId);
            }
            return deviceId;
        }
        return deviceId;
    }
    
    // Derives a date pattern from the text before the time part, then shifts the date by the given days.
    public static String shiftDate(String input, int daysToAdd) {
        // The text before the first ':' or, failing that, the first '时' is taken as the date part;
        // input with neither is used whole.
        String datePart = input;
        int colonIndex = datePart.indexOf(':');
        if (colonIndex < 0) {
            colonIndex = datePart.indexOf('时');
        }
        // Steps back from the separator past at most two hour digits and cuts there. For text
        // shaped NNNN-NN-NN HH:MM the scan stops on the first hour digit, and the trimmed date
        // part is NNNN-NN-NN; a one-digit hour stops on the space instead. If the scan reaches
        // index 0, the date part becomes empty.
        if (colonIndex > 0) {
            int digitCount = 0;
            int i = colonIndex;
            for (; 0 < --i; ) {
                if (!Character.isDigit(datePart.charAt(i))) {
                    if (digitCount > 0) break;
                } else if (++digitCount == 2) {
                    break;
                }
            }
            datePart = datePart.substring(0, i).trim();
        }
        // Walks the date part from its end, writing d for the last digit group, M for the middle
        // one and y for the first. A third digit within a group moves on to the next letter, and y
        // takes all further digits. A non-digit is copied as a literal and starts the next group,
        // except as the very last character, where it is copied without advancing. Two non-digits
        // in a row return null. NNNN-NN-NN gives yyyy-MM-dd, eight digits in a row give yyyyMMdd,
        // and NNNN年NN月NN日 gives yyyy年MM月dd日.
        char[] components = {'d', 'M', 'y'};
        int length = datePart.length();
        StringBuilder patternBuilder = new StringBuilder();
        int digitCount = 0;
        int componentIndex = 0;
        boolean hasDelimiter = false;
        int charIndex = 1;
        for (; charIndex <= length; ++charIndex) {
            char currentChar = datePart.charAt(length - charIndex);
            if (Character.isDigit(currentChar)) {
                ++digitCount;
                if (digitCount > 2) {
                    int nextIndex = componentIndex + 1;
                    if (nextIndex < 3) {
                        componentIndex = nextIndex;
                        digitCount = 1;
                    }
                }
                patternBuilder.append(components[componentIndex]);
                hasDelimiter = false;
                continue;
            }
            if (hasDelimiter) return null;
            patternBuilder.append(currentChar);
            if (charIndex > 1) {
                ++componentIndex;
                hasDelimiter = true;
                digitCount = 0;
                continue;
            }
            hasDelimiter = true;
        }
        // The letters were appended back to front, so reversing them gives the SimpleDateFormat
        // pattern. Any copied ASCII letters act as pattern letters there, and a pattern
        // SimpleDateFormat rejects ends in the catch below.
        String pattern = patternBuilder.reverse().toString();
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
            // parse reads the full input from its start and stops once the pattern is satisfied,
            // so the time part left in the text is ignored.
            Date parsedDate = formatter.parse(input);
            if (parsedDate == null) return null;
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(1);
            calendar.setTime(parsedDate);
            // Field 1 is YEAR. A pattern without y leaves the year at 1970, the epoch default, so
            // it is replaced with the current year, read before setTime overwrote the calendar.
            if (calendar.get(1) == 1970) {
                calendar.set(1, currentYear);
            }
            // Field 5 is DAY_OF_MONTH; add carries into month and year, and a negative count moves
            // backwards. The result is formatted with the same pattern, so the time of day is not
            // in the output.
            calendar.add(5, daysToAdd);
            return formatter.format(calendar.getTime());
        } catch (Throwable throwable) {
            return null;
        }
    }
    
    /**
     * Expects the key as hex of an X.509 SubjectPublicKeyInfo encoding of an RSA public key. Null
     * or empty data returns an empty string after logging, and so do algorithm and key-spec
     * failures; otherwise the ciphertext from rsaEncrypt is returned as hex.
     */
    public static String encryptWithPublicKey(String publicKeyHex, byte[] data) {
        String errorMessage = "encrypt(): Invalid key specification";
        if (data == null || data.length == 0) {
            Logger2.error("hmsSdk", "encrypt: content is empty or null");
            return "";
        }
        try {
            byte[] keyBytes = AppHelper.hexToBytes(publicKeyHex);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
            byte[] encryptedData = rsaEncrypt(data, publicKey);
            return AppHelper.bytesToHex(encryptedData);
        } catch (NoSuchAlgorithmException e) {
            errorMessage = "encrypt(): getInstance - No such algorithm,transformation";
        } catch (InvalidKeySpecException invalidKeySpecException) {
            // 忽略，使用默认错误消息
        }
        Logger2.error("hmsSdk", errorMessage);
        return "";
    }
    
    /**
     * Returns null, not an empty string, for null or empty input. Each byte yields two lowercase
     * digits, high nibble first.
     */
    public static String bytesToHex(byte[] byteArray) {
        if (byteArray == null) return null;
        if (byteArray.length <= 0) {
            return null;
        }
        StringBuilder hexStringBuilder = new StringBuilder(byteArray.length * 2);
        int index = 0;
        while (index < byteArray.length) {
            int highNibble = byteArray[index];
            // The & 15 discards the sign bits a negative byte carries after the shift. Byte 0xFF
            // is int -1, -1 >> 4 is -1 and -1 & 15 is 15, so it prints ff; {0x0A, 0xFF} gives
            // 0aff.
            hexStringBuilder.append("0123456789abcdef".charAt(highNibble >> 4 & 15));
            int lowNibble = byteArray[index];
            hexStringBuilder.append("0123456789abcdef".charAt(lowNibble & 15));
            ++index;
        }
        return hexStringBuilder.toString();
    }
    
    /**
     * Finds the type that type supplies for the first type parameter of parentClass, climbing
     * through generic interfaces and then the superclass. Each level's answer, possibly a type
     * variable of that level, is mapped through that level's own arguments by resolveTypeVariable.
     * Example: for class Bar<T> implements Callback<T> and type Bar<Integer>, the recursion
     * returns T from Callback<T>, and the mapping turns it into Integer.
     */
    public static Type resolveTypeArgument(Type type, Class parentClass) {
        Class rawClass;
        Type[] typeArguments = null;
        TypeVariable[] typeParameters = null;
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            rawClass = (Class) parameterizedType.getRawType();
            typeArguments = parameterizedType.getActualTypeArguments();
            typeParameters = rawClass.getTypeParameters();
        } else {
            // Anything that is neither a ParameterizedType nor a Class, such as a wildcard or a
            // type variable, fails this cast with ClassCastException.
            rawClass = (Class) type;
        }
        // At parentClass itself, the first type argument is the answer, or Object.class when the
        // class is used raw.
        if (parentClass == rawClass) {
            if (typeArguments != null) {
                return typeArguments[0];
            }
            return Object.class;
        }
        Type[] interfaces = rawClass.getGenericInterfaces();
        if (interfaces != null) {
            for (int index = 0; index < interfaces.length; ++index) {
                Type interfaceType = interfaces[index];
                // Only interfaces written with type arguments are followed, and only those that
                // are parentClass or extend it. A failure in one branch is swallowed so the next
                // interface gets a chance.
                if (interfaceType instanceof ParameterizedType) {
                    ParameterizedType parameterizedInterfaceType = (ParameterizedType) interfaceType;
                    if (parentClass.isAssignableFrom((Class) parameterizedInterfaceType.getRawType())) {
                        try {
                            Type resolvedArgument = resolveTypeArgument(interfaceType, parentClass);
                            Type resolvedType = resolveTypeVariable(resolvedArgument, typeParameters, typeArguments);
                            return resolvedType;
                        } catch (Throwable throwable) {
                            // ignore
                        }
                    }
                }
            }
        }
        // Tried only when no interface produced an answer; a superclass outside parentClass's
        // hierarchy ends the search with the exception below.
        Class superclass = rawClass.getSuperclass();
        if (superclass != null && parentClass.isAssignableFrom(superclass)) {
            Type genericSuperclass = rawClass.getGenericSuperclass();
            Type resolvedArgument = resolveTypeArgument(genericSuperclass, parentClass);
            Type resolvedType = resolveTypeVariable(resolvedArgument, typeParameters, typeArguments);
            return resolvedType;
        }
        throw new IllegalArgumentException("FindGenericType:" + type + ", declaredClass: " + parentClass + ", index: " + 0);
    }
    
    /**
     * A type variable is swapped for the argument at the same position as its name in
     * typeParameters; with no arguments (a raw class) or no matching name, it comes back
     * unchanged. A generic array whose component is a plain class becomes that array class, such
     * as String[].class; any other type is returned as given.
     */
    public static Type resolveTypeVariable(Type type, TypeVariable[] typeParameters, Type[] typeArguments) {
        if (type instanceof TypeVariable) {
            TypeVariable typeVariable = (TypeVariable) type;
            String type1 = typeVariable.getName();
            // When called from resolveTypeArgument, typeParameters is null exactly when
            // typeArguments is, so this check also keeps the loop off a null array.
            if (typeArguments == null) return typeVariable;
            int index = 0;
            while (index < typeParameters.length) {
                if (type1.equals(typeParameters[index].getName())) return typeArguments[index];
                ++index;
            }
            return typeVariable;
        }
        if (!(type instanceof GenericArrayType)) return type;
        GenericArrayType arrayType = (GenericArrayType) type;
        Type arrayComponentType = arrayType.getGenericComponentType();
        if (arrayComponentType instanceof Class) {
            // A zero-length array instance is the usual way to obtain the Class of an array type.
            type = Array.newInstance((Class) arrayComponentType, 0).getClass();
        }
        return type;
    }
    
    /**
     * A null context is ignored. Mode 0 is MODE_PRIVATE; commit writes synchronously, and its
     * success flag is dropped.
     */
    public static void setUpdateFileState(Context context, int state) {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences("tedSharedPreferencesKey", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("bl_currentUpdateFileStateKey", state);
        editor.commit();
    }
    
    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }
    
    /**
     * Nulls are skipped, and an IOException from one closeable is printed so the rest still get
     * closed; an unchecked exception from close is not caught and stops the loop.
     */
    public static void closeAll(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Copies an asset into targetDir, using the asset path as the file name when targetName is
     * empty, and first creates targetDir when it is given and missing. Returns true once the whole
     * asset is copied and false on any exception, such as a missing asset or an unwritable target.
     */
    public static boolean copyAssetToFile(Context context, String assetPath, String targetDir, String targetName) {
        if (TextUtils.isEmpty(targetName)) {
            targetName = assetPath;
        }
        if (!TextUtils.isEmpty(targetDir)) {
            File dir = new File(targetDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        StringBuilder fileNameBuilder = androidx.appcompat.graphics.drawable.a_2.h(targetDir);
        String filePath = androidx.constraintlayout.motion.widget.q_2.c(File.separator, targetName, fileNameBuilder);
        File targetFile = new File(filePath);
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = context.getAssets().open(assetPath);
            outputStream = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];
            int bytesRead;
            // read returns -1 at end of stream, which ends the loop; data is moved in chunks of up
            // to 1 KB.
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // ignore final closing errors
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }
    
    /**
     * Checks whether a value of actualClass fits where expectedClass is required: Object accepts
     * anything, an identical class is accepted, a primitive accepts the narrower int, long or
     * float primitives, and a wrapper accepts only its own primitive. Expected double.class with
     * int.class is true; expected int.class with Integer.class is false.
     */
    public static boolean isPrimitiveCompatible(Class expectedClass, Class actualClass) {
        if (Object.class == expectedClass) return true;
        if (expectedClass == actualClass) return true;
        if (Double.TYPE == expectedClass) {
            if (Float.TYPE != actualClass && Long.TYPE != actualClass && Integer.TYPE != actualClass) return false;
            return true;
        }
        if (Double.class == expectedClass) {
            if (Double.TYPE != actualClass) return false;
            return true;
        }
        if (Float.TYPE == expectedClass) {
            if (Long.TYPE != actualClass && Integer.TYPE != actualClass) return false;
            return true;
        }
        if (Float.class == expectedClass) {
            if (Float.TYPE != actualClass) return false;
            return true;
        }
        if (Long.TYPE == expectedClass) {
            if (Integer.TYPE != actualClass) return false;
            return true;
        }
        if (Long.class == expectedClass) {
            if (Long.TYPE != actualClass) return false;
            return true;
        }
        if (Integer.class != expectedClass) return false;
        if (Integer.TYPE != actualClass) return false;
        return true;
    }
    
    public static boolean isEmptyList(List list) {
        return list == null || list.isEmpty();
    }
    
    /**
     * Encrypts in a single block with RSA OAEP padding using SHA-1 and MGF1; mode 1 is
     * Cipher.ENCRYPT_MODE. OAEP with SHA-1 limits input to the key size in bytes minus 42, so 214
     * bytes for a 2048-bit key; longer data raises IllegalBlockSizeException, which keeps the
     * default message. Each caught failure logs and returns an empty array, not null.
     */
    public static byte[] rsaEncrypt(byte[] data, PublicKey publicKey) {
        String errorMessage = "rsaEncrypt(): doFinal - The provided block is not filled with";
        try {
            if (publicKey == null) {
                // A null key is raised as UnsupportedEncodingException so it lands in that catch
                // and is logged with that catch's message.
                throw new UnsupportedEncodingException("The loaded public key is null");
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWITHSHA-1ANDMGF1PADDING");
            cipher.init(1, publicKey);
            return cipher.doFinal(data);
        } catch (UnsupportedEncodingException e) {
            errorMessage = "rsaEncrypt(): getBytes - Unsupported coding format!";
        } catch (NoSuchAlgorithmException e) {
            errorMessage = "rsaEncrypt(): getInstance - No such algorithm,transformation";
        } catch (InvalidKeyException e) {
            errorMessage = "rsaEncrypt(): init - Invalid key!";
        } catch (NoSuchPaddingException e) {
            errorMessage = "rsaEncrypt():  No such filling parameters ";
        } catch (BadPaddingException e) {
            errorMessage = "rsaEncrypt():False filling parameters!";
        } catch (IllegalBlockSizeException illegalBlockSizeException) {
            // ignore
        }
        Logger2.error("hmsSdk", errorMessage);
        return new byte[0];
    }
    
    /**
     * Reads four bytes big-endian from offset, and offset + 4 must fit in the array; null returns
     * 0. The shifted bytes occupy separate bits, so += acts like OR. Example: 00 00 01 00 gives
     * 256, and FF FF FF FF gives -1 because the top byte lands in the sign bit.
     */
    public static int bytesToInt(int offset, byte[] bytes) {
        if (bytes == null) return 0;
        int result = 0;
        int j = 0;
        while (j < 4) {
            result += ((bytes[j + offset] & 255) << (3 - j) * 8);
            ++j;
        }
        return result;
    }
    
    /**
     * On first use, fills ContextHolder.dispatcher with the shared RequestDispatcher. The double
     * check under RequestDispatcher.lock lets only one thread construct it; later calls return the
     * cached dispatcher without locking.
     */
    public static ServiceProvider getInstance() {
        if (ContextHolder.dispatcher == null) {
            if (RequestDispatcher.instance == null) {
                Object sync = RequestDispatcher.lock;
                synchronized (sync) {
                    if (RequestDispatcher.instance == null) {
                        RequestDispatcher.instance = new RequestDispatcher();
                    }
                }
            }
            ContextHolder.dispatcher = RequestDispatcher.instance;
        }
        return ContextHolder.dispatcher;
    }
    
    @Override
    public boolean encode(Object resource, File file, Options options) {
        // Throws ClassCastException unless resource is a Glide Resource wrapping a GifDrawable.
        // The drawable's buffer is written to the file unchanged, with no re-encoding of frames.
        GifDrawable gifResource = (GifDrawable) ((Resource) resource).get();
        try {
            ByteBufferUtil.toFile(gifResource.getBuffer(), file);
            return true;
        } catch (IOException e) {
            // A failed write returns false instead of throwing.
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e);
            }
            return false;
        }
    }
    
    @Override
    public EncodeStrategy getEncodeStrategy(Options options) {
        // SOURCE tells Glide the encoder writes the original source data, which matches encode
        // copying the GIF buffer as it is.
        return EncodeStrategy.SOURCE;
    }
    
    @Override
    public void log(String message) {
        // Null or empty messages are dropped; others go to Android's log at info level under the
        // tag NetworkKit.
        if (TextUtils.isEmpty(message)) return;
        Log.i("NetworkKit", message);
    }
    
    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at runtime and the original
        // throwable propagates as it is. The RuntimeException return type only lets callers write
        // throw sneakyThrow(...).
        throw (T) thrown;
    }
}
