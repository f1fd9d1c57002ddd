/*
 * Computes an MD5 digest of a file's contents and renders digest bytes as lowercase hex. getMd5
 * reads the file through its channel in chunks with a ByteReader and feeds each chunk to a
 * MessageDigest. It then hex-encodes the digest and closes the channel and stream in finally.
 */
package com.hihonor.searchservice.common.util;

import androidx.constraintlayout.motion.widget.d_2;

import com.hihonor.searchservice.logger.DSLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * An Hash Utility for md5 hash algorithm
 */
public class HashUtil {
    private static final int BYTE_OFFER = 0xF;

    private static final int DATA_LENGTH_TWICE = 2;

    private static final int HEX_DIGITS_RIGHT_MOVE_FOUR = 4;

    private static final int INITIAL_LENGTH = -1;

    private static final String ALG_MD5 = "MD5";

    private static final String TAG = "";

    public static String bytesToString(final byte[] byteArray) {
        // Two hex characters per byte, so a 16-byte MD5 digest becomes a 32-character string.
        final char[] chars = new char[byteArray.length * DATA_LENGTH_TWICE];
        final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        int index = 0;
        for (int i = 0; i < byteArray.length; i++) {
            // The byte is sign-extended, so 0xAB becomes -85, but masking with 0xF after the
            // unsigned shift keeps only the wanted nibble: the high half gives 'a' and the low
            // half gives 'b'.
            int byteTemp = byteArray[i];
            // high radix
            chars[index++] = hexDigits[(byteTemp >>> HEX_DIGITS_RIGHT_MOVE_FOUR) & BYTE_OFFER];
            // low radix
            chars[index++] = hexDigits[byteTemp & BYTE_OFFER];
        }
        return new String(chars);
    }

    /**
     * Get md5 value of file
     *
     * @param file Need to calculate the file of md5
     * @return The md5 value of the file
     */
    public static String getMd5(File file) {
        MessageDigest md5;
        ByteReader byteReader;
        // Stays null when the file is null or when opening, reading or digesting throws.
        String result = null;
        if (file != null) {
            FileInputStream inputStream = null;
            FileChannel fileChannel = null;
            try {
                md5 = getMd5Digest();
                inputStream = new FileInputStream(file);
                fileChannel = inputStream.getChannel();
                byteReader = ByteReader.obtain();
                int length;
                // A read result of -1 ends the loop, and only the first length bytes of the buffer
                // belong to each chunk.
                while ((length = byteReader.read(fileChannel)) != INITIAL_LENGTH) {
                    md5.update(byteReader.buffer(), 0, length);
                }
                byteReader.recycle();
                result = bytesToString(md5.digest());
            } catch (NoSuchAlgorithmException | IOException exception) {
                DSLog.e(TAG, "getMd5 " + exception.getMessage());
            } finally {
                // Either reference may still be null if the failure came before it was opened,
                // which quitSafely allows.
                quitSafely(fileChannel);
                quitSafely(inputStream);
            }
        }
        return result;
    }

    public static MessageDigest getMd5Digest() throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(ALG_MD5);
    }

    /**
     * Closes a possibly null resource and logs an IOException instead of throwing it.
     */
    public static void quitSafely(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            DSLog.e(TAG, d_2.c(e, new StringBuilder("quitSafely ")));
        }
    }

}
