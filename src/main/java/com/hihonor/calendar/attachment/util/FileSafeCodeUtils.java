/*
 * Computes a keyed HMAC-SHA256 of a file's contents and returns it as a lowercase hex string. The
 * file is streamed through the Mac in 2048-byte chunks, then the digest is hex-encoded at two
 * characters per byte. A null or missing file yields null, while an algorithm, key or read failure
 * yields an empty string.
 */
package com.hihonor.calendar.attachment.util;

import com.hihonor.calendar.common.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class FileSafeCodeUtils {
    private static final int EIGHT_BIT_VALUE = 0xff;
    private static final String TAG = "FileSafeCode";
    private static final String CODE_HMAC_SHA256_KEY = "HMAC_KEY_PLACEHOLDER";
    private static final String CODE_HMAC_SHA256 = "HmacSHA256";
    private static final int BUFFER_LEN = 1024;
    private static final int BUFFER_NUMBER = 2;
    private static final int BUFFER_LEN_ONE = 1;
    private static final int BUFFER_LEN_ZERO = 0;

    public static String getHmacSha256(File file) {
        if ((file == null) || (!file.exists())) {
            Log.e(TAG, "file is null or not exist.");
            return null;
        }
        String res = "";
        Mac mac;
        FileInputStream in = null;
        try {
            mac = Mac.getInstance(CODE_HMAC_SHA256);
            mac.init(new SecretKeySpec(CODE_HMAC_SHA256_KEY.getBytes(), mac.getAlgorithm()));
            in = new FileInputStream(file);
            byte[] buffer = new byte[BUFFER_LEN * BUFFER_NUMBER];
            int len;
            // read returns -1 at end of stream, so the loop stops there, and only the filled part
            // of the buffer is passed to update.
            while ((len = in.read(buffer)) > BUFFER_LEN_ZERO) {
                mac.update(buffer, BUFFER_LEN_ZERO, len);
            }
            in.close();
        } catch (NoSuchAlgorithmException | IOException | InvalidKeyException exception) {
            Log.e(TAG, "fileSha256 fail has exception");
            return res;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException exception) {
                    Log.error(TAG, "fileSha256 fail finally exception");
                }
            }
        }

        byte[] bytes = mac.doFinal();
        StringBuilder sb = new StringBuilder("");
        for (byte aByte : bytes) {
            // Masking turns a signed byte into 0..255; for example, byte -1 becomes 255, which is
            // "ff".
            int value = EIGHT_BIT_VALUE & aByte;
            String str = Integer.toHexString(value);
            // Single-digit values are zero-padded so each byte gives exactly two characters, e.g.
            // 10 becomes "0a", giving 64 characters for the 32-byte digest.
            if (str.length() == BUFFER_LEN_ONE) {
                sb.append("0").append(str);
            } else {
                sb.append(str);
            }
        }
        return sb.toString().trim();
    }
}
