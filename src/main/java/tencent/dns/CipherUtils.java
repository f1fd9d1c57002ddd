/*
 * Holds cipher helpers used by the DNS resolver: a DES key derived from a string, and AES-CBC
 * encryption whose hex output carries its random IV in front.
 */
package tencent.dns;

import hex.HexUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CipherUtils {
    private static final SecureRandom secureRandom = new SecureRandom();
    public static final int VERSION = 0;

    /**
     * Uses the platform-default charset bytes of the key, cut to 8 bytes or zero-padded up to 8.
     * Example: "abc" gives the three letter bytes followed by five zero bytes.
     */
    public static byte[] deriveDesKey(String key) {
        byte[] keyBytes = key.getBytes();
        byte[] skey = new byte[8];
        System.arraycopy(keyBytes, 0, skey, 0, keyBytes.length < 8 ? keyBytes.length : 8);
        return new SecretKeySpec(skey, "DES").getEncoded();
    }

    public static String encryptAes(String plaintext, String key) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] rawText = plaintext.getBytes(StandardCharsets.UTF_8);
        byte[] rawKey = key.getBytes(StandardCharsets.UTF_8);
        Cipher encrypt = Cipher.getInstance("AES/CBC/PKCS7Padding");
        byte[] iv = new byte[16];
        // A new random IV on each call makes equal plaintexts encrypt to different output.
        secureRandom.nextBytes(iv);
        IvParameterSpec ivParam = new IvParameterSpec(iv);
        // Mode 1 is Cipher.ENCRYPT_MODE. The key's UTF-8 bytes are used as they are, so their
        // length must be a valid AES key size or init throws.
        encrypt.init(1, new SecretKeySpec(rawKey, "AES"), ivParam);
        byte[] crypted = encrypt.doFinal(rawText);
        // Output layout is the 16-byte IV followed by the ciphertext, hex-encoded;
        // TencentHttpDns.decryptAes splits replies in this same layout.
        byte[] encrypted = new byte[iv.length + crypted.length];
        System.arraycopy(iv, 0, encrypted, 0, 16);
        System.arraycopy(crypted, 0, encrypted, 16, crypted.length);
        return new String(HexUtils.encode(encrypted), StandardCharsets.UTF_8);
    }
}
