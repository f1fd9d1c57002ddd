package com.hihonor.hwddmp.utils;

/**
 * 调用NDK方法
 *
 */
public class WhiteBoxNative {
    static {
        // Loaded once when the class initialises; both native methods fail if this library is
        // missing.
        System.loadLibrary("whitebox");
    }

    /**
     * native方法
     *
     * @param ctx 上下文
     * @param encryptedData 内容
     * @return java.lang.String
     */
    public static native String decrypt(Object ctx, byte[] encryptedData);

    /**
     * native方法
     *
     * @param encryptedData 内容
     * @return java.lang.String
     */
    public static native String decryptPadNoCheckSign(byte[] encryptedData);
}
