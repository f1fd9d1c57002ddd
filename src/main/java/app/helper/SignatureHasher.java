/*
 * Builds a fingerprint of an installed package by taking the MD5 of each signing certificate and
 * joining the lower-case hex strings in signature order. It returns null when the name is null or
 * empty, the package is not found or it has no signatures.
 */
package app.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public final class SignatureHasher {
    // Returns the concatenated hex MD5 digests of the package's signing certificates.
    public static String getSignatureMd5(Context context, String pkgName) {
        Signature[] signatures = null;
        if (pkgName != null && pkgName.length() != 0) {
            PackageManager packageManager = context.getPackageManager();
            try {
                // Flag 64 is PackageManager.GET_SIGNATURES, which fills packageInfo.signatures.
                PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, 64);
                if (packageInfo != null) {
                    signatures = packageInfo.signatures;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Package not installed: no signatures
            }
        }
        if (signatures != null && signatures.length != 0) {
            StringBuffer md5buf = new StringBuffer();
            for (int i = 0; i < signatures.length; i++) {
                byte[] cert = signatures[i].toByteArray();
                char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
                String strHash = null;
                try {
                    MessageDigest mdTemp = MessageDigest.getInstance("MD5");
                    mdTemp.update(cert);
                    byte[] md = mdTemp.digest();
                    char[] str = new char[md.length * 2];
                    int k = 0;
                    for (int j = 0; j < md.length; j++) {
                        byte byte0 = md[j];
                        // Each digest byte becomes two hex characters, high nibble first. For
                        // example, byte 0x3c gives "3c", and byte -1 gives "ff" because both
                        // nibbles are masked to 0-15. A 16-byte MD5 gives 32 characters.
                        int next = k + 1;
                        str[k] = hexDigits[(byte0 >>> 4) & 15];
                        k += 2;
                        str[next] = hexDigits[byte0 & 15];
                    }
                    strHash = new String(str);
                } catch (Exception e) {
                    // Digest failure leaves the hash as null
                }
                // If the digest failed, strHash is null and StringBuffer appends the four
                // characters "null" in that certificate's place.
                md5buf.append(strHash);
            }
            return md5buf.toString();
        }
        return null;
    }
}
