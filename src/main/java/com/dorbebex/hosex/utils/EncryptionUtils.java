/*
 * Front for AesGcmKeyStore that turns null, blank or the literal "null" into "" before any
 * key-store work, for both encryption and decryption.
 */
package com.dorbebex.hosex.utils;

import java.util.function.Consumer;

public class EncryptionUtils {
    public static final String ALIAS_ACCOUNT = "ALIAS_ACCOUNT";

    public static String encrypt(String alias, String plainText){
        // trim() makes whitespace-only input count as blank, and the text "null" is handled like a
        // null value.
        if(null == plainText || plainText.trim().isEmpty() || "null".equals(plainText)){
            return "";
        }

        return AesGcmKeyStore.encrypt(alias, plainText);
    }

    public static void encryptAsync(String alias, String plainText, Consumer<String> callback) {
        if(null == plainText || plainText.trim().isEmpty() || "null".equals(plainText)){
            // Guarded input calls back at once on the caller's thread; other input follows
            // AesGcmKeyStore's threading.
            callback.accept("");
        }else {
            AesGcmKeyStore.encryptAsync(alias, plainText, callback);
        }
    }

    public static String decrypt(String alias, String cipherText){
        if(null == cipherText || cipherText.trim().isEmpty() || "null".equals(cipherText)){
            return "";
        }

        return AesGcmKeyStore.decrypt(alias, cipherText);
    }

    public static void decryptAsync(String alias, String cipherText, Consumer<String> callback) {
        if(null == cipherText || cipherText.trim().isEmpty() || "null".equals(cipherText)){
            callback.accept("");
        }else {
            AesGcmKeyStore.decryptAsync(alias, cipherText, callback);
        }
    }

    /**
     * Clears cached results for every alias, not only ALIAS_ACCOUNT.
     */
    public static void releaseEncryptionCache(){
        AesGcmKeyStore.releaseCache();
    }
}
