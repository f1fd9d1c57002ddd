/*
 * Provides the AES-GCM encryption and decryption, HMAC-SHA256 token derivation, random generation
 * and key storage for paired devices, keyed by MAC address. createKey wraps a fresh random key
 * under a key that createKeyData derives from the MAC, and stores the hex IV followed by the hex
 * ciphertext in SharedPreferences. AESEncrypt and AESDecrypt read that entry back, unwrap the
 * inner key and use it on the caller's data. Preset hex constants pass through
 * WhiteBoxNative.decrypt and decryptin to yield the key material for getAuthenticTokenValue.
 * setAESSecret must run before getAESSecret or getAESIv can find anything for a key.
 */
package com.hihonor.hwddmp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.security.keystore.KeyProperties;
import android.security.keystore.KeyProtection;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES utility
 */
public class SafetyUtils {
    /**
     * Log tag passed to every LogUtil call in this class.
     */
    public static final String TAG = "SafetyUtils";

    // IV length in hex characters
    private static final int IV_LENGTH = 32;
    /**
     * Byte length that each authentication random must have after hex decoding, which is 32 hex
     * characters.
     */
    private static final int AUTHENTIC_PARAMETER_LEN = 16;
    /**
     * Mode value for decryptin that selects getRealKey as the decryption key.
     */
    private static final int TYPE_REALKEY = 0;
    /**
     * Mode value for decryptin that selects getRootKey as the decryption key.
     */
    private static final int TYPE_ROOTKEY = 1;
    /**
     * Preferences file holding the wrapped key for a MAC; setKeyToSharedpreferences clears it on
     * each write, so it holds at most one MAC entry at a time.
     */
    private static final String KEYFILENAME = "nearby_wear_device_key";
    private static final String SHARED_PREFERENCE_NAME = "";
    /**
     * Prefix joined to the caller's key name to form the AndroidKeyStore alias used by
     * setAESSecret and getAESSecret.
     */
    private static final String KEY_ALIAS = "MBBKEY@";
    private static final int SECURE_PRINT_MIN_LEN = 8;

    /**
     * In decryptin format, a 32-character hex IV followed by Base64 ciphertext, which getRealKey
     * decrypts with the root key.
     */
    private static final String ENCRYPTED_REAL_KEY_DATA =
            "D4AAC76288A23005828B8FEF937D5650gjQUAXCxflcmPZ2H4/deJyHSe"
                    + "FoU71xl67CeEsCdM8UbcYpdKUEGhxRdwBmol2/q";

    /**
     * PRESETDATADECRYPT
     *
     * @param context context
     * @return decrypted data
     */
    private static String presetDataDecrypt(Context context) {
        // Hex constant that is turned into bytes and handed to the native decryptor; its output is
        // expected in decryptin's IV-plus-Base64 layout.
        String presetStr =
                "B07F1178194441BA37DB84F78D6DD950E1B2DBEFA8E483150B11F5FF5A9C"
                        + "353B04AEB9038B59ADD2B3E4946A635BA938D6A265B5DFAD505F83EB9D"
                        + "DD3CD14C8BDE20EDE2C120AD397A19B5C266F2378748819A07F07419CB"
                        + "14F6025965744C3C";
        String decrypData = WhiteBoxNative.decrypt(context, HexUtils.hexToBytes(presetStr));

        // The null check only guards decryptin; WhiteBoxNative.decrypt has already received the
        // context by this point.
        if (context != null) {
            return decryptin(context, decrypData, TYPE_REALKEY);
        }
        return null;
    }

    /**
     * Splits the input into a 32-hex-character IV (16 bytes) and a Base64 ciphertext, then
     * decrypts with the key chosen by mode. Returns null when the input is null or shorter than 32
     * characters, or when any step throws, including a GCM tag mismatch.
     */
    private static String decryptin(Context context, String decrypData, int mode) {
        String decrypShow = null;
        String iv = "";
        try {
            if ((decrypData != null) && (decrypData.length() >= IV_LENGTH)) {
                iv = decrypData.substring(0, IV_LENGTH);

                // choose root key or real key
                byte[] keys;
                if (mode == TYPE_ROOTKEY) {
                    keys = getRootKey(context);
                } else {
                    keys = getRealKey(context);
                }
                decrypShow = desEncryptBase64(decrypData.substring(IV_LENGTH), keys, HexUtils.hexToBytes(iv));
            }
        } catch (Exception exception) {
            LogUtil.e(TAG, "decrypt--Exception:");
        }
        return decrypShow;
    }

    /**
     * Decrypts, despite the name: Base64 ciphertext under AES/GCM, decoded as UTF-8 and trimmed of
     * leading and trailing whitespace.
     */
    private static String desEncryptBase64(String data, byte[] keys, byte[] iv) throws Exception {
        byte[] hexkeysbytes = Base64.decode(data, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keys, "AES"),
                new IvParameterSpec(iv));
        byte[] keys_decrypt = cipher.doFinal(hexkeysbytes);
        return new String(keys_decrypt, "UTF-8").trim();
    }

    /**
     * AES/GCM decrypt
     *
     * @param hexkeysbytes hexkeysbytes
     * @param keys keys
     * @param iv iv
     * @return decrypted bytes, or null on failure
     */
    public static byte[] desEncryptByte(byte[] hexkeysbytes, byte[] keys, byte[] iv) {
        // Public raw-byte variant of the GCM decryption; any exception, such as a wrong key length
        // or a failed tag check, turns into a null result.
        byte[] keysDecrypt = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keys, "AES"),
                    new IvParameterSpec(iv));
            keysDecrypt = cipher.doFinal(hexkeysbytes);
        } catch (Exception exception) {
            keysDecrypt = null;
        }
        return keysDecrypt;
    }

    /**
     * get rootkey
     *
     * @param context context
     * @return rootkey
     */
    private static byte[] getRootKey(Context context) {
        String rootKeyEncryStr =
                "31B27A649477FC5EFEA000EE32F2E75665EB5802AAB1D42C9C59F281D"
                        + "DB34129026ACA9EF0AE643169045D6C42CDA23AB2A0595D4F0F462B64E"
                        + "A0FFFB215E989";
        // The native call returns a hex string, so the root key length is half the length of that
        // string.
        return HexUtils.hexToBytes(WhiteBoxNative.decrypt(context, HexUtils.hexToBytes(rootKeyEncryStr)));
    }

    private static byte[] getRealKey(Context context) {
        // Two-stage unwrap: ENCRYPTED_REAL_KEY_DATA is decrypted with the root key into Base64
        // text, which decodes to the real key bytes used by presetDataDecrypt.
        return Base64.decode(decryptin(context, ENCRYPTED_REAL_KEY_DATA, TYPE_ROOTKEY), Base64.NO_WRAP);
    }

    /**
     * GetAuthenticTokenValue
     *
     * @param info       info
     * @param randomLend randomLend
     * @param randomCard randomCard
     * @param context Tipical value is getApplication() context
     * @return String
     */
    public static String getAuthenticTokenValue(String info, String randomLend, String randomCard, Context context) {
        LogUtil.i(TAG, "Enter getAuthenticTokenValue().");
        // Integer division means 32 or 33 hex characters both give 16; a null random throws before
        // this check can reject it.
        if ((AUTHENTIC_PARAMETER_LEN != (randomLend.length() / 2))
                || (AUTHENTIC_PARAMETER_LEN != (randomCard.length() / 2))) {
            LogUtil.e(TAG, "Authentic Random parameter is incorrect.");
            return null;
        }

        byte[] hexCardramRandom = HexUtils.hexToBytes(randomLend);
        byte[] hexCardRandom = HexUtils.hexToBytes(randomCard);
        // Authentication block is randomLend's 16 bytes followed by randomCard's 16 bytes, 32
        // bytes in total.
        byte[] hexAuthentic = new byte[AUTHENTIC_PARAMETER_LEN + AUTHENTIC_PARAMETER_LEN];
        System.arraycopy(hexCardramRandom, 0, hexAuthentic, 0, AUTHENTIC_PARAMETER_LEN);
        System.arraycopy(hexCardRandom, 0, hexAuthentic, AUTHENTIC_PARAMETER_LEN, AUTHENTIC_PARAMETER_LEN);
        String hexDacKey = presetDataDecrypt(context);
        try {
            LogUtil.i(TAG, "Start to create encode info.");
            // Two HMAC rounds: the inner one keys on the hex decoding of the preset key joined
            // with info, so info must be hex; its 32-byte output then keys the outer HMAC over the
            // same authentication block.
            byte[] ret = hMacSha256(
                    hMacSha256(HexUtils.hexToBytes(hexDacKey + info), hexAuthentic), hexAuthentic);

            return HexUtils.byteToHex(ret);
        } catch (Exception ex) {
            LogUtil.e(TAG, "HMac256 occur exception with info = " + ex.getMessage());
            return null;
        }
    }

    /**
     * Builds a new wrapped key for the MAC in key. Sixteen random characters are hex-encoded to 32
     * hex characters and decrypted back to 16 bytes, then encrypted under the MAC-derived key with
     * the caller's IV. The stored value is IV hex plus ciphertext hex. A null IV, or a failed
     * encryption, stores and returns null. AESEncrypt and AESDecrypt read the first 32 hex
     * characters as the IV, so iv must be 16 bytes for the round trip to work.
     */
    public static String createKey(Context context, String key, byte[] iv) {
        // get key data
        byte[] keyData = createKeyData(context, key);

        // get a base 16 bit random num with no whitespaces.
        String keysVal = getRandomNum();
        String ivKeysVal = null;
        if (iv != null) {
            // encrypt key data
            byte[] keysEncrypt = AESKeyEncrypt(HexUtils.hexToBytes(keysVal), keyData, iv);
            if (keysEncrypt != null) {
                ivKeysVal = HexUtils.byteToHex(iv) + HexUtils.byteToHex(keysEncrypt);
            } else {
                LogUtil.i(TAG, "keys_encrypt is null.");
            }
        }
        // Stored even when ivKeysVal is null, which also wipes any earlier entry for another MAC.
        setKeyToSharedpreferences(key, ivKeysVal, context);

        return ivKeysVal;
    }

    /**
     * get key saved in sharedPreference
     *
     * @param mac     mac
     * @param context context
     * @return String
     */
    public static String getKeyFromSharedpreferences(String mac, Context context) {
        String keysVal;
        // Null mac or context gives null, while a missing entry gives an empty string; callers
        // treat the two differently.
        if ((mac == null) || (context == null)) {
            LogUtil.d(TAG, "getKeyFromSharedpreferences, return null, mac=" + AnonymizationUtils.toAnonymizedMACStr(mac)
                    + ", context=" + context);
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(KEYFILENAME, Context.MODE_PRIVATE);
        keysVal = sp.getString(mac, "");
        LogUtil.i(TAG, "getKeyFromSharedpreferences ok");
        return keysVal;
    }

    /**
     * put key to sharedPreference
     *
     * @param mac      mac
     * @param ivKeyVal ivKeyVal
     * @param context  context
     */
    public static void setKeyToSharedpreferences(String mac, String ivKeyVal, Context context) {
        SharedPreferences sp = context.getSharedPreferences(KEYFILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Clearing and committing before the put drops every other MAC's key, so only the most
        // recent device's key survives.
        edit.clear();
        edit.commit();
        edit.putString(mac, ivKeyVal);
        LogUtil.i(TAG, "putInfoToSharedpreferences()");
        edit.commit();
    }

    /**
     * 生成随机数
     *
     * @return 类型为String
     */
    private static String getRandomNum() {
        // using lowercase letters and digits.
        String randomKey = "abcdefghijklmnopqrstuvwxyz0123456789";
        // Picks 16 characters from a 36-symbol alphabet and hex-encodes their ASCII codes, so 'a'
        // becomes "61" and the result is always 32 hex characters. The key bytes therefore lie in
        // the ASCII letter and digit range.
        char[] charArray = randomKey.toCharArray();
        // An unpredictable sequence of bits for cryptographic operations.
        SecureRandom secureRandom = new SecureRandom();
        // get base 16 bit random num with no whitespaces.
        byte[] bytes = new byte[16];
        for (int i = 0; i < 16; i++) {
            int randomInt = secureRandom.nextInt(36);
            bytes[i] = (byte) charArray[randomInt];
        }
        return HexUtils.byteToHex(bytes);
    }

    public static byte[] generateRandomBytes(int num) throws NoSuchAlgorithmException {
        // A zero or negative count gives null, not an empty array.
        if (num <= 0) {
            LogUtil.e(TAG, "getRandomBytes: invalid param");
            return null;
        }
        byte[] bytes = new byte[num];
        SecureRandom secureRandom = new SecureRandom();
        secureRandom.nextBytes(bytes);
        return bytes;
    }

    /**
     * Same behaviour as generateRandomBytes, but without a declared checked exception.
     */
    public static byte[] getRandomBytes(int num) {
        if (num <= 0) {
            LogUtil.e(TAG, "getRandomBytes: invalid param");
            return null;
        }
        byte[] bytes = new byte[num];
        SecureRandom secureRandom = new SecureRandom();
        secureRandom.nextBytes(bytes);
        return bytes;
    }

    /**
     * Imports value as a raw AES key into AndroidKeyStore under KEY_ALIAS plus key, limited to CBC
     * with PKCS7 padding. It then stores a fresh random IV for that key in preferences. Returns
     * false only for the four caught keystore exceptions. Any other exception, such as a key
     * length the keystore rejects, propagates to the caller.
     */
    public static boolean setAESSecret(Context context, String key, byte[] value) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);  // Before the keystore can be accessed, it must be loaded.
            KeyStore.SecretKeyEntry secretKeyEntry;
            SecretKeySpec secretKeySpec;
            secretKeySpec = new SecretKeySpec(value, "AES");
            secretKeyEntry = new KeyStore.SecretKeyEntry(secretKeySpec);
            keyStore.setEntry(KEY_ALIAS + key, secretKeyEntry,
                    new KeyProtection.Builder(KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                            .build());
        } catch (NoSuchAlgorithmException | KeyStoreException | CertificateException | IOException ex) {
            LogUtil.e(TAG, "decrypt exception: " + ex.getMessage());
            return false;
        }

        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Clears every stored IV before adding this one, so only the latest key name keeps an IV.
        edit.clear();
        // IV_LENGTH / 2 = 16 random bytes give exactly 32 hex characters, so the substring keeps
        // the whole string.
        String byteToHex = HexUtils.byteToHex(getRandomBytes(IV_LENGTH / 2));
        edit.putString(key, byteToHex.substring(0, IV_LENGTH));
        edit.apply();
        return true;
    }

    /**
     * Returns null when the alias is missing or loading fails; failures are logged, not thrown.
     */
    private static SecretKey getAESSecret(String key) {
        SecretKey secretKey = null;
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            secretKey = (SecretKey) keyStore.getKey(KEY_ALIAS + key, null);
        } catch (NoSuchAlgorithmException | UnrecoverableEntryException | KeyStoreException
                | CertificateException | IOException ex) {
            LogUtil.e(TAG, "decrypt exception: " + ex.getMessage());
        }
        return secretKey;
    }

    private static byte[] getAESIv(String key, Context context) {
        // Null context or an absent or empty stored value gives null; otherwise it returns the
        // hex-decoded IV that setAESSecret wrote.
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        String iv = sp.getString(key, "");
        if (iv.equals("")) {
            return null;
        }
        return HexUtils.hexToBytes(iv);
    }

    /**
     * Encrypt TLVs
     *
     * @param context context
     * @param mac     mac
     * @param mva     Miscellaneous Values Area details
     * @param nonce   nonce
     * @return byte[]
     */
    public static byte[] AESEncrypt(Context context, String mac, byte[] mva, byte[] nonce) {
        // Encrypts mva for the device at mac using the stored wrapped key. Any missing input or
        // failed step gives null.
        String key = getKeyFromSharedpreferences(mac, context);
        if ((key == null) || (nonce == null)) {
            LogUtil.e(TAG, "encrypt tlvs key == null or iv == null");
            return null;
        }

        // Stored value must be longer than 64 hex characters: 32 for the IV plus more than 32 for
        // the wrapped key and its GCM tag.
        if (key.length() > IV_LENGTH + IV_LENGTH) {
            // RealKey_len is 64
            String ivHex = key.substring(0, IV_LENGTH);
            // The wrapping key is recomputed from the MAC on every call, so it is not kept in
            // memory between calls.
            byte[] keyData = AESKeyDecrypt(HexUtils.hexToBytes(key.substring(IV_LENGTH)),
                    createKeyData(context, mac), HexUtils.hexToBytes(ivHex));
            String realKey = HexUtils.byteToHex(keyData);
            // An unwrap result that hex-encodes to nothing is rejected before it is used as a key.
            if ((realKey == null) || (realKey.equals(""))) {
                return null;
            }
            // The caller's nonce becomes the GCM IV for the payload, separate from the IV that
            // wrapped the key.
            return AESKeyEncrypt(mva, HexUtils.hexToBytes(realKey), nonce);
        } else {
            LogUtil.e(TAG, "key info is incorrect.");
            return null;
        }
    }

    private static byte[] AESKeyEncrypt(byte[] seData, byte[] privateKey, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            if (privateKey == null) {
                LogUtil.e(TAG, "decrypt get privateKey fail");
                return null;
            }
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(privateKey, "AES"), ivParameterSpec);
            return cipher.doFinal(seData);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException
                | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException ex) {
            LogUtil.e(TAG, "decrypt exception: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Decrypt TLVs
     *
     * @param ctxt    context
     * @param mac     mac
     * @param decrypt data to decrypt
     * @param iv      iv
     * @return byte[]
     */
    private static byte[] AESDecrypt(Context ctxt, String mac, byte[] decrypt, byte[] iv) {
        LogUtil.i(TAG, "Need to desEncrypt.");

        // Rejects null input before the preferences lookup.
        if ((iv == null) || (decrypt == null)) {
            LogUtil.e(TAG, "Encrypt data is incorrect.");
            return null;
        }

        String key = getKeyFromSharedpreferences(mac, ctxt);
        if (key == null) {
            LogUtil.e(TAG, "encryptTLVs key is null.");
            return null;
        } else {
            LogUtil.d(TAG, "Encrypt Key not null");
        }

        // add "0000" for mac, it is 6 Byte
        byte[] macData = HexUtils.hexToBytes(HexUtils.stringToHex(mac.replace(":", "") + "0000"));
        // Same layout and checks as AESEncrypt: IV hex first, wrapped key after, unwrapped with
        // the MAC-derived key.
        if (key.length() > IV_LENGTH + IV_LENGTH) {
            // RealKey_len is 64
            // if the length of keys greater than 64, has been encrypted.

            // 1 Byte is 2 hex
            String ivHex = key.substring(0, IV_LENGTH);
            byte[] keyData = AESKeyDecrypt(HexUtils.hexToBytes(key.substring(IV_LENGTH)),
                    createKeyData(ctxt, mac), HexUtils.hexToBytes(ivHex));
            String realKey = HexUtils.byteToHex(keyData);
            if (realKey != null) {
                // A wrong key, IV or tampered data makes the GCM tag check fail, and AESKeyDecrypt
                // turns that into null.
                return AESKeyDecrypt(decrypt, HexUtils.hexToBytes(realKey), iv);
            }
            LogUtil.i(TAG, "key is not incorrect.");
            return null;
        } else {
            LogUtil.e(TAG, "key info is incorrect.");
            return null;
        }
    }

    /**
     * Mirrors AESKeyEncrypt. AEADBadTagException is a BadPaddingException, so a failed
     * authentication ends in the catch and returns null.
     */
    private static byte[] AESKeyDecrypt(byte[] seData, byte[] privateKey, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            if (privateKey == null) {
                LogUtil.e(TAG, "decrypt get privateKey fail");
                return null;
            }
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(privateKey, "AES"), ivParameterSpec);
            return cipher.doFinal(seData);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException
                | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException ex) {
            LogUtil.e(TAG, "decrypt exception: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Decrypt hex data with a key derived from the mac address
     *
     * @param cipher      cipher
     * @param context     context
     * @param macAddr     macAddr
     * @param initVector  initVector
     * @return String
     */
    public static String desEncrypt(String cipher, Context context, String macAddr, byte[] initVector) {
        // Null or empty cipher text, or a null IV, gives null. Otherwise the hex cipher text is
        // decrypted with the MAC-derived key and the plaintext is returned as hex.
        if ((cipher == null) || (cipher.equals("")) || (initVector == null)) {
            return null;
        }

        byte[] keysDecrypt = desEncryptByte(HexUtils.hexToBytes(cipher),
                createKeyData(context, macAddr), initVector);
        return HexUtils.byteToHex(keysDecrypt);
    }

    /**
     * CREATEKEYDATA#
     *
     * @param context context
     * @param macAddr macAddr
     * @return byte[]
     */
    private static byte[] createKeyData(Context context, String macAddr) {
        // Derives a 16-byte AES key from a native-decrypted secret and the MAC. The secret's first
        // 16 characters and the remainder are combined byte by byte as v XOR (id shifted left 4),
        // keeping the low 8 bits. For example, id '1' (0x31) shifted is 0x310, and XOR with 'A'
        // (0x41) gives 0x351, stored as 0x51. The remainder must therefore have at least 16
        // characters.
        String hexEncryption =
                "A397723C0A02B36F79633E0D5B874723984B4F0E025D5385C237FE8F7"
                        + "58D9BA2";
        String backup = WhiteBoxNative.decrypt(context, HexUtils.hexToBytes(hexEncryption));
        if (null == backup) {
            return null;
        }
        int one = 16;
        String idMv = backup.substring(0, one);
        String parmeterV = backup.substring(one);
        byte[] idMvData = idMv.getBytes();
        byte[] parmeterVData = parmeterV.getBytes();

        // add "0000" for mac
        byte[] macData = HexUtils.hexToBytes(HexUtils.stringToHex(macAddr.replace(":", "") + "0000"));
        byte[] keyPre = new byte[idMvData.length];
        for (int i = 0; i < idMvData.length; i++) {
            keyPre[i] = (byte) (((int) parmeterVData[i]) ^ (((int) idMvData[i]) << 4));
        }
        byte[] preKeyData = SHAEncrypt(keyPre);
        String preKeyHex = HexUtils.byteToHex(preKeyData);
        byte[] keyData = new byte[preKeyData.length];
        // Each digest byte shifted right 6 leaves only 0 to 3, so each MAC byte changes by at most
        // its low two bits; for example, 0xC3 gives 3 and 0x3F gives 0. Hashing again spreads the
        // result.
        for (int i = 0; i < preKeyData.length; i++) {
            keyData[i] = (byte) (macData[i]
                    ^ (Integer.parseInt(preKeyHex.substring(i * 2, i * 2 + 2), 16) >> 6));
        }
        return SHAEncrypt(keyData);
    }

    /**
     * SHA-256 digest truncated to 16 bytes
     *
     * @param keyPre keyPre
     * @return byte[]
     */
    private static byte[] SHAEncrypt(byte[] keyPre) {
        // Keeps only the first 16 bytes of the SHA-256 digest, which is the size of an AES-128
        // key. Returns null if the digest cannot be created.
        byte[] retOut = new byte[16];
        try {
            // get MessageDigest with algorithm "SHA-256"
            MessageDigest sha256Digest = MessageDigest.getInstance("SHA-256");

            sha256Digest.update(keyPre);

            byte[] digestData = sha256Digest.digest();
            System.arraycopy(digestData, 0, retOut, 0, 16);
            return retOut;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * hMac Sha256
     *
     * @param secretKey secretKey
     * @param encodeBuf encodeBuf
     * @return hMac Sha256 value
     */
    public static byte[] hMacSha256(byte[] secretKey, byte[] encodeBuf) {
        // Null inputs give null, but algorithm or key errors give an empty array, so callers must
        // check for both.
        if ((secretKey == null) || (encodeBuf == null)) {
            return null;
        }

        byte[] result;
        try {
            SecretKeySpec keySpec = new SecretKeySpec(secretKey, "HMACSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(keySpec);
            result = mac.doFinal(encodeBuf);
            return result;
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            LogUtil.e(TAG, "hMacSha256 ERROR:" + e.getLocalizedMessage());
            return new byte[0];
        }
    }

    /**
     * Concatenates the three arrays in order and returns null if any of them is null.
     */
    public static byte[] getByte(byte[] byte1, byte[] byte2, byte[] byte3) {
        if ((byte1 == null) || (byte2 == null) || (byte3 == null)) {
            return null;
        }

        ByteArrayOutputStream swapStream;
        byte[] out;
        try {
            swapStream = new ByteArrayOutputStream();
            swapStream.write(byte1);
            swapStream.write(byte2);
            swapStream.write(byte3);
        } catch (IOException e) {
            return null;
        }

        out = swapStream.toByteArray();
        return out;
    }

    /**
     * 脱敏deviceID，以保护用户的隐私
     *
     * @param displayeeID 待脱敏处理的deviceID
     * @return 脱敏处理后的deviceID
     */
    @Deprecated
    public static String toSecureStringDeviceID(String displayeeID) {
        // Only delegates to AnonymizationUtils.toAnonymizedStr.
        return AnonymizationUtils.toAnonymizedStr(displayeeID);
    }

    public static boolean isMainThread() {
        // myLooper is null on a thread without a looper, so such threads report false.
        return Looper.getMainLooper().equals(Looper.myLooper());
    }
}
