// Stand-in for the secure-coding Android SDK (not served): derives an app's cloud key from its signed key image. The vendor key
// material is not on this machine and no key is made for it, so every derivation is refused.
package com.hihonor.secure.android.common.tool;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class AppKeyUtil {
    private AppKeyUtil() {
    }

    public static byte[] decryptAppKey(byte[] keyImage, byte[] publicKeyModulus, byte[] packageName)
            throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidAlgorithmParameterException,
            NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, NoSuchProviderException,
            InvalidKeyException {
        throw new InvalidKeyException("no app key material on this device");
    }
}
