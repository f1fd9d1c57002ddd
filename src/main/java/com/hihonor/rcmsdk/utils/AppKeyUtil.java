package com.hihonor.rcmsdk.utils;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密钥生成和解密
 * 
 */
public class AppKeyUtil {

    /**
     * 使用XOR解码将Hex字符串转为UTF-8字符串
     * @param hexString Hex字符串
     * @param xorKey 异或密钥
     * @return UTF-8字符串
     */
    public static String xorHexDecode(String hexString, byte[] xorKey) {
        // 1.对hex进行解码
        byte[] xorData = HexUtil.decodeHex(hexString);
        // Key bytes repeat cyclically: with a 3-byte key, data byte 4 uses key byte 1 (4 % 3), and
        // an empty key makes the modulo throw ArithmeticException.
        for (int i = 0; i < xorData.length; i++) {
            // 2.使用异或密钥的第i % xorKey.length个字节
            xorData[i] ^= xorKey[i % xorKey.length];
        }
        // When the hex is invalid, decodeHex returns only the bytes it decoded before failing, so
        // the result can be a shortened string rather than an error.
        return new String(xorData, StandardCharsets.UTF_8);
    }

    /*
     解密
     */
    public static byte[] decryptAesGcm(byte[] tempkey, byte[] encryptedData, byte[] aad)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // 组合子密钥：取前24字节和从第1000字节开始的24字节
        byte[] combinedKey = new byte[48]; // 24 + 24
        // tempkey must hold at least 1024 bytes, because the second slice reads indices 1000 to
        // 1023; a shorter array makes arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(tempkey, 0, combinedKey, 0, 24);
        System.arraycopy(tempkey, 1000, combinedKey, 24, 24);

        byte[] keyPart = HexUtil.decodeHex("");

        // 执行异或操作
        byte[] derivedKey = new byte[48]; // 前32字节作为密码，后16字节作为盐
        for (int i = 0; i < 48; i++) {
            // Each combined byte is XORed with the byte at the same index of keyPart, so keyPart
            // must supply at least 48 bytes.
            derivedKey[i] = (byte) (combinedKey[i] ^ keyPart[i]); // 与密钥部分进行按位异或
        }

        // 派生AES密钥
        byte[] password = java.util.Arrays.copyOfRange(derivedKey, 0, 32);
        // Bytes 0 to 31 become the password and bytes 32 to 47 become the salt.
        byte[] salt = java.util.Arrays.copyOfRange(derivedKey, 32, 48); // 取后 16 字节作为盐

        Charset encoding = StandardCharsets.US_ASCII;
        // PBEKeySpec takes chars, so the 32 password bytes are decoded as US-ASCII; bytes above
        // 0x7F decode to the replacement character, so different byte values can yield the same
        // char.
        ByteBuffer buffer = ByteBuffer.allocate(32);
        buffer.put(password);
        ((Buffer) buffer).flip(); // 准备读取数据
        char[] passwordStr = encoding.decode(buffer).array();

        // 256-bit output gives a 32-byte key, which is the AES-256 key size.
        PBEKeySpec spec = new PBEKeySpec(passwordStr, salt, 5000, 256); // 定义PBE参数
        SecretKeyFactory skf = SecretKeyFactory.getInstance("");
        SecretKey secretKey = skf.generateSecret(spec);
        byte[] aesKeyBytes = secretKey.getEncoded();
        SecretKeySpec aesKeySpec = new SecretKeySpec(aesKeyBytes, "AES");

        // 解密
        GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, encryptedData, 0, 12);
        // The GCM spec takes the first 12 bytes of encryptedData as the nonce and expects a
        // 128-bit tag at the end of the ciphertext.
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, aesKeySpec, gcmParameterSpec);
            // AAD must be given before doFinal and must equal the bytes authenticated at
            // encryption; otherwise the tag check fails with an AEADBadTagException, which is a
            // BadPaddingException.
            if (aad != null) {
                cipher.updateAAD(aad);
            }
            // Decrypts from byte 12 onward: for a 40-byte input, 28 bytes are passed, and their
            // last 16 are the tag, leaving 12 bytes of plaintext.
            return cipher.doFinal(encryptedData, 12, encryptedData.length - 12);

    }


    /**
     * 使用XOR编码将UTF - 8字符串转为Hex字符串
     * @param utf8String UTF-8字符串
     * @param xorKey 异或密钥
     * @return Hex字符串
     */
    public static String xorHexEncode(String utf8String, byte[] xorKey) {
        // A null string throws NullPointerException here.
        byte[] byteData = utf8String.getBytes(StandardCharsets.UTF_8);
        // 进行异或操作
        for (int i = 0; i < byteData.length; i++) {
            // 使用异或密钥的第i % xorKey.length个字节
            byteData[i] ^= xorKey[i % xorKey.length];
        }
        // 将异或后的字节数组转成Hex字符串
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Each byte becomes two lowercase digits, high nibble first, so 0x3F gives '3' then 'f';
        // masking with 0xff stops sign extension of negative bytes before the shift.
        for (int i = 0; i < byteData.length; i++) {
            try {
                byte b = byteData[i];
                byte[] digits = HexUtil.hexDigits;
                stream.write(digits[(b & 0xff) >>> 4]);
                stream.write(digits[b & 0xf]);
            } catch (Exception e) {
                // On failure the loop stops and the hex written so far is returned.
                CodeUtil.log("exception encoding Hex string: ", e);
                break;
            }
        }
        // The hex digits are ASCII, so decoding them as UTF-8 gives back exactly those characters.
        return new String(stream.toByteArray(), StandardCharsets.UTF_8);
    }
}
