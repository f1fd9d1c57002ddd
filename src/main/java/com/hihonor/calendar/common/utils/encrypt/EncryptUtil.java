/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using lowercase hex text
 * for the ciphertext. The seed and IV bytes are computed once at class load by getSecretKey. It
 * mixes two hex strings held here with a third from GeofenceInterfaceCompat through byte rotations
 * and XOR. Every encrypt or decrypt call builds a fresh KeyGenerator driven by a SHA1PRNG
 * generator seeded with SEED, so both directions derive the same 128-bit key. Checked exceptions
 * are logged and the input string is returned as is, while runtime exceptions propagate.
 */
package com.hihonor.calendar.common.utils.encrypt;

import android.text.TextUtils;

import com.hihonor.calendar.common.utils.Log;

import java.lang.reflect.Constructor;
import java.nio.charset.Charset;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

import org.apache.harmony.security.provider.crypto.SHA1PRNG_SecureRandomImpl;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * used to encrypt sensitive data
 *
 */
public final class EncryptUtil {
    /**
     * These third parts are combined with the matching pair of hex strings in this class by
     * getSecretKey.
     */
    public static final String C3 = GeofenceInterfaceCompat.C3;
    public static final String IV3 = GeofenceInterfaceCompat.IV3;
    private static final String TAG = "CalendarCryUtil";
    private static final String seedHexPart1 =
            "SEED_PART_1_PLACEHOLDER";
    private static final String seedHexPart2 =
            "SEED_PART_2_PLACEHOLDER";

    // iv
    private static final String ivHexPart1 = "IV_PART_1_PLACEHOLDER";
    private static final String ivHexPart2 = "IV_PART_2_PLACEHOLDER";
    private static final int STRING_HALF = 2;
    private static final int RADIX = 16;
    /**
     * All three hex strings for one call must have the same length, or the XOR step in
     * getSecretKey returns an empty array. The IV must come out at 16 bytes, the AES block size,
     * for cipher.init to accept it.
     */
    private static final byte[] SEED = getSecretKey(seedHexPart1, seedHexPart2, C3);
    private static byte[] IV = getSecretKey(ivHexPart1, ivHexPart2, IV3);

    private EncryptUtil() {
        // ignored
    }

    /**
     * cry input String
     *
     * @param input
     *            String
     * @return cry input String
     */
    public static String encryptAES(String input) {
        String cryStr = input;
        // Null or empty input returns an empty string, not null.
        if (cryStr == null || cryStr.length() == 0) {
            Log.error(TAG, "cry input String is null or zero length String!!");
            return "";
        }

        try {
            // A seeded SHA1PRNG yields the same bytes for the same seed, so generateKey gives the
            // same key on each call; that is what lets decryptAES undo this method.
            KeyGenerator kgen = createKgen(SEED);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(IV);
            SecretKey key = kgen.generateKey();
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec);
            byte[] encrypted = cipher.doFinal(cryStr.getBytes(Charset.defaultCharset()));
            // PKCS5 padding makes the ciphertext a multiple of 16 bytes, and asHex uses two
            // characters per byte; for example, a 5-byte input pads to 16 bytes and gives 32 hex
            // characters.
            cryStr = EncryptUtil.asHex(encrypted);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            Log.warning(TAG, "catch Exception");
        }
        return cryStr;
    }

    /**
     * createKgen
     *
     * @param key
     *            key
     * @return KeyGenerator
     * @throws Exception
     *             Exception
     */
    private static KeyGenerator createKgen(byte[] key) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        // Builds a SecureRandom through its protected (SecureRandomSpi, Provider) constructor,
        // hence setAccessible. The generator is then this SHA1PRNG implementation itself, not one
        // chosen by provider lookup.
        Constructor<SecureRandom> constructor = SecureRandom.class
                .getDeclaredConstructor(SecureRandomSpi.class, Provider.class);
        constructor.setAccessible(true);
        SecureRandom sr = constructor.newInstance(new SHA1PRNG_SecureRandomImpl(), null);
        // The seed is set before any output is drawn, so the random stream depends only on these
        // bytes. Both directions pass SEED through the same default-charset round trip and so feed
        // identical seed bytes.
        sr.setSeed(new String(key, Charset.defaultCharset()).getBytes(Charset.defaultCharset()));
        kgen.init(128, sr);
        return kgen;
    }

    /**
     * decrypt AES
     *
     * @param content
     *            String
     * @return String
     */
    public static String decryptAES(String content) {
        String rawStr = content;
        // Null or empty input returns an empty string.
        if (TextUtils.isEmpty(rawStr)) {
            return "";
        }
        try {
            KeyGenerator kgen = createKgen(SEED);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(IV);
            SecretKey key = kgen.generateKey();
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);
            // If decryption fails, for example with bad padding, the exception is only logged and
            // the original hex string is returned.
            byte[] decrypted = cipher.doFinal(asBin(rawStr));
            rawStr = new String(decrypted, Charset.defaultCharset());
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            Log.error(TAG, "decryptAES -> ignored");
        }
        return rawStr;
    }

    /**
     * transfer to Binary code
     *
     * @param content
     *            cry context
     * @return Binary context
     */
    private static byte[] asBin(String content) {
        int len = content.length();

        if (len < 1) {
            return new byte[0];
        }

        // Two hex characters make one byte; an odd trailing character is ignored, so "0af" gives
        // the single byte 0x0a.
        byte[] rtnStr = new byte[content.length() / STRING_HALF];

        try {
            int temp = '\0';
            int rtnLength = content.length() / STRING_HALF;

            for (int i = 0; i < rtnLength; i++) {
                // Each character is parsed as one hex digit and combined as high*16 + low; for
                // example, "ff" gives 255, stored as byte -1. A bad digit jumps to the catch
                // outside the loop, which leaves the remaining bytes zero.
                temp = Integer.parseInt(content.substring(i * STRING_HALF, i * STRING_HALF + 1), RADIX) * RADIX
                        + Integer.parseInt(content.substring(i * STRING_HALF + 1, i * STRING_HALF + STRING_HALF),
                                RADIX);
                rtnStr[i] = (byte) temp;
            }
        } catch (NumberFormatException e) {
            Log.error(TAG, "asBin has NumberFormatException!");
        }

        return rtnStr;
    }

    /**
     * transfer to hex code
     *
     * @param buf
     *            context
     * @return String contex
     */
    private static String asHex(byte[] buf) {
        StringBuffer strBuff = new StringBuffer(buf.length * STRING_HALF);

        for (int i = 0; i < buf.length; ++i) {
            // Values below 16 get a leading zero so each byte takes exactly two characters; for
            // example, 0x0a gives "0a", and byte -1 masked with 255 gives "ff".
            if ((buf[i] & 255) < RADIX) {
                strBuff.append("0");
            }

            strBuff.append(new StringBuffer(Long.toString(buf[i] & 255, RADIX)));
        }

        return strBuff.toString();
    }

    /**
     * get the security key
     *
     * @return encryption key
     */
    public static byte[] getSecretKey(String part1, String part2, String part3) {
        // Rotates the second part left 2 bits, XORs it with the third, rotates the result left 6
        // bits, XORs it with the first, then rotates right 4 bits. The rotations treat the whole
        // array as one bit string, so the output keeps the inputs' length.
        byte[] part1Param = EncryptUtil.toByte(part1);
        byte[] part2Param = EncryptUtil.toByte(part2);
        byte[] part3Param = EncryptUtil.toByte(part3);
        byte[] result;
        result = EncryptUtil.byteXOR(EncryptUtil.leftShift(part2Param, 2), part3Param);
        result = EncryptUtil.leftShift(result, 6);
        result = EncryptUtil.byteXOR(result, part1Param);
        result = EncryptUtil.rightShift(result, 4);
        return result;
    }

    /**
     * byte XOR
     *
     * @param b1
     *            byte[]
     * @param b2
     *            byte[]
     * @return byte[]
     */
    public static byte[] byteXOR(byte[] b1, byte[] b2) {
        byte[] ret = new byte[0];

        // Arrays of different lengths give an empty array instead of throwing, and every later
        // step in getSecretKey then stays empty.
        if (b1.length != b2.length) {
            return ret;
        }

        ret = new byte[b1.length];

        for (int i = 0; i < b1.length; i++) {
            ret[i] = (byte) (b1[i] ^ b2[i]);
        }

        return ret;
    }

    /**
     * left right shift
     *
     * @param src
     *            encryption context
     * @param left
     *            left index
     * @return byte[] result
     */
    public static byte[] leftShift(byte[] src, int left) {
        byte[] result = new byte[0];

        // 源数组为空时返回空数组
        if ((src == null) || (src.length == 0)) {
            return result;
        }

        result = new byte[src.length];
        // Saves the top bits of the first byte, which wrap into the low bits of the last byte, so
        // this rotates the whole array; shift counts 1 to 7 behave this way. Example with left 1:
        // {0x80, 0x01} becomes {0x00, 0x03}.
        byte firstByte = (byte) ((src[0] & 255) >> (8 - left));

        for (int i = 0; i < (src.length - 1); i++) {
            result[i] = (byte) ((src[i] & 255) << left);
            // Each byte takes its own shifted bits plus the high bits of the next byte.
            result[i] |= (byte) ((src[i + 1] & 255) >> (8 - left));
        }

        result[src.length - 1] = (byte) ((src[src.length - 1] & 255) << left);
        result[src.length - 1] |= firstByte;

        return result;
    }

    /**
     * rightShift
     *
     * @param src
     *            the encryption context
     * @param right
     *            index
     * @return byte[] result
     */
    public static byte[] rightShift(byte[] src, int right) {
        byte[] resultStr = new byte[0];

        if ((src == null) || (src.length == 0)) {
            return resultStr;
        }

        resultStr = new byte[src.length];
        // Rotation the other way: each later byte takes the low bits of the previous byte. With
        // right 1, {0x00, 0x03} becomes {0x80, 0x01}, which undoes the leftShift example.
        resultStr[0] = (byte) ((src[0] & 255) >> right);

        int k = 1;
        for (int i = 0; i < src.length - 1; i++) {
            resultStr[k] = (byte) ((src[i] & 255) << (8 - right));
            resultStr[k++] |= (byte) ((src[i + 1] & 255) >> right);
        }
        // The low bits of the last byte wrap into the first byte.
        resultStr[0] |= (byte) ((src[src.length - 1] & 255) << (8 - right));
        return resultStr;
    }

    /**
     * String transfer to byte
     *
     * @param myMAC
     *            String
     * @return byte
     */
    private static byte[] toByte(String myMAC) {
        // Parses two hex characters per byte; "ff" gives 255, which byteValue wraps to -1. An odd
        // trailing character is dropped, and a bad pair ends parsing, which leaves the later bytes
        // zero.
        int len = myMAC.length() / STRING_HALF;
        byte[] rand = new byte[len];
        int i = 0;
        while (i < len) {
            try {
                rand[i] = Integer.valueOf(myMAC.substring(i * STRING_HALF, i * STRING_HALF + STRING_HALF), 16)
                        .byteValue();
            } catch (NumberFormatException e) {
                Log.info(TAG, "toByte : happened NumberFormatException!");
                // 此错只打印日志，不打印异常堆栈。
                break;
            }
            i++;
        }
        return rand;
    }
}
