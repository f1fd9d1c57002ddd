package com.dorbebex.hosex.utils;

import com.hihonor.secure.android.common.encrypt.keystore.aes.AesGcmKS;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * Wraps AesGcmKS with one process-wide map holding both directions (ciphertext to plaintext and
 * plaintext to ciphertext), so encrypt and decrypt share the cache.
 */
public class AesGcmKeyStore {

    /**
     * Plaintext-to-ciphertext entries are keyed by alias as well as plaintext.
     */
    private static final ConcurrentHashMap<String, String> aesGcmKeyStoreCache = new ConcurrentHashMap<>();

    public static String decrypt(String alias, String encryptedText) {

        String originalText = queryOriginalOrKeyStoreCache(encryptedText);
        // A cached empty string counts as a miss and falls through to AesGcmKS.
        if (originalText != null && !originalText.isEmpty()) {
            return originalText;
        } else {
            originalText = AesGcmKS.decrypt(alias, encryptedText);
            // ConcurrentHashMap rejects null, so a null result from AesGcmKS throws
            // NullPointerException here.
            insertOriginalOrKeyStoreCache(encryptedText, originalText);
            insertOriginalOrKeyStoreCache(aliasKey(alias, originalText), encryptedText);
            return originalText;
        }
    }

    public static void decryptAsync(String alias, String encryptedText, Consumer<String> callback) {

        String originalText = queryOriginalOrKeyStoreCache(encryptedText);
        if (originalText != null && !originalText.isEmpty()) {
            callback.accept(originalText);
        } else {
            // A miss runs on the common ForkJoinPool and the callback fires on that worker thread.
            // A hit calls back synchronously on the caller's thread.
            CompletableFuture.supplyAsync(() -> {
                String decryptedText = AesGcmKS.decrypt(alias, encryptedText);
                insertOriginalOrKeyStoreCache(encryptedText, decryptedText);
                insertOriginalOrKeyStoreCache(aliasKey(alias, decryptedText), encryptedText);
                return decryptedText;
            }).whenComplete((result, error) -> callback.accept(error == null ? result : null));
        }
    }

    public static String encrypt(String alias, String originalText) {

        String encryptedText = queryOriginalOrKeyStoreCache(aliasKey(alias, originalText));
        if (encryptedText != null && !encryptedText.isEmpty()) {
            return encryptedText;
        } else {
            encryptedText = AesGcmKS.encrypt(alias, originalText);
            insertOriginalOrKeyStoreCache(encryptedText, originalText);
            insertOriginalOrKeyStoreCache(aliasKey(alias, originalText), encryptedText);
            return encryptedText;
        }
    }

    public static void encryptAsync(String alias, String originalText, Consumer<String> callback) {

        String encryptedText = queryOriginalOrKeyStoreCache(aliasKey(alias, originalText));
        if (encryptedText != null && !encryptedText.isEmpty()) {
            callback.accept(encryptedText);
        } else {
            CompletableFuture.supplyAsync(() -> {
                String decryptedText = AesGcmKS.encrypt(alias, originalText);
                insertOriginalOrKeyStoreCache(decryptedText, originalText);
                insertOriginalOrKeyStoreCache(aliasKey(alias, originalText), decryptedText);
                return decryptedText;
            }).whenComplete((result, error) -> callback.accept(error == null ? result : null));
        }
    }

    private static void insertOriginalOrKeyStoreCache(String key, String value) {
        aesGcmKeyStoreCache.put(key, value);
    }

    private static String queryOriginalOrKeyStoreCache(String key) {
        return aesGcmKeyStoreCache.get(key);
    }

    private static String aliasKey(String alias, String text) {
        return alias + '\u0000' + text;
    }

    /**
     * Clears both directions at once.
     */
    public static void releaseCache() {
        aesGcmKeyStoreCache.clear();
    }
}
