/*
 * Collects unrelated static helpers: SHA-256 hashing of a file with hex encoding, building an
 * HTTPS connection with socket factory, hostname verifier, timeouts and User-Agent, runtime plus
 * app-op permission checks, argument preconditions, quiet stream closing, error logging, and
 * reading a 33-bit timestamp from a packet buffer. a calls g for the raw digest and hex-encodes
 * it; m fills in this process's pid, uid and package and delegates to l; j delegates to k. No
 * state is shared, and every method is static.
 */
package androidx.core.content;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import app.calendar.support.AppHelper;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.huawei.hms.framework.common.Logger;
import net.ralmero.TlsSocketFactory;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Objects;
import javax.net.ssl.HttpsURLConnection;

public final class b_2 {

    /**
     * Returns the lowercase hex SHA-256 of the file at the given path, or null.
     *
     * @param filePath filePath
     * @return String
     */
    public static String a(String filePath) {
        // A null or empty path returns null before any file access; a nonexistent file falls
        // through to the final return, also null.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        String fileHashHex = null;
        File file = new File(filePath);
        if (file.exists()) {
            try {
                // g yields null for a non-file or on read failure, which makes the result null
                // here.
                byte[] fileHash = g(file);
                if (fileHash != null && fileHash.length != 0) {
                    // Two hex characters per digest byte, so a 32-byte SHA-256 digest gives 64
                    // characters.
                    StringBuilder sb = new StringBuilder(fileHash.length * 2);

                    for (byte b : fileHash) {
                        // toHexString sign-extends a negative byte: (byte)0xAB becomes "ffffffab",
                        // cut to "ab" by substring(6); 0x05 becomes "5" and gets a leading "0";
                        // two-character results pass unchanged.
                        String hex = Integer.toHexString(b);
                        if (hex.length() == 1) {
                            sb.append("0");
                        } else if (hex.length() == 8) {
                            hex = hex.substring(6);
                        }

                        sb.append(hex);
                    }
                    fileHashHex = sb.toString();
                } else {
                    fileHashHex = null;
                }
                if (fileHashHex == null) {
                    return fileHashHex;
                }

                fileHashHex = fileHashHex.toLowerCase(Locale.ENGLISH);
                return fileHashHex;
            } catch (Exception e) {
                // Any exception during hashing or encoding is logged and the method returns null.
                com.google.android.material.internal.c_2.logException("FileUtil", "get file code: error ", e);
            }
        }

        return fileHashHex;
    }

    /**
     * 创建https的urlconnection
     *
     * @param baseContext context
     * @param url url
     * @param servicename service name
     *
     * @return HttpsURLConnection
     */

    public static HttpsURLConnection d(Context baseContext, String url, String servicename) throws IOException {

        // An empty url yields null without opening anything; a malformed url throws
        // MalformedURLException, an IOException, from the URL constructor.
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            URL connecturl = new URL(url);
            URLConnection urlConnection = connecturl.openConnection();
            // Only HTTPS connections are configured and returned; any other connection type logs a
            // warning and returns null.
            if (urlConnection instanceof HttpsURLConnection) {
                HttpsURLConnection httpsConnection = (HttpsURLConnection)urlConnection;
                try {
                    // An IllegalArgumentException from socket factory or verifier setup is only
                    // logged, and the connection is still returned with the timeouts and
                    // User-Agent set.
                    httpsConnection.setSSLSocketFactory(AppHelper.createSecureClient(baseContext));
                    httpsConnection.setHostnameVerifier(TlsSocketFactory.HOSTNAME_VERIFIER);
                } catch (IllegalArgumentException e) {
                    Logger.w("URLConnectionHelper", "init https ssl socket failed.");
                }

                // Connect and read timeouts are each 10000 ms.
                httpsConnection.setConnectTimeout(10000);
                httpsConnection.setReadTimeout(10000);

                String userAgent;
                // Without a context no package or device details can be read, so the agent carries
                // only the kit name and version.
                if (baseContext == null) {
                    userAgent = String.format(Locale.ROOT, "%s/%s", "NetworkKit-grs", "4.0.18.300");
                } else {
                    String packageName = baseContext.getPackageName();
                    PackageManager pm = baseContext.getPackageManager();
                    String versionName = "";
                    PackageInfo pi = null;

                    try {
                        pi = pm.getPackageInfo(baseContext.getPackageName(), 16384);
                        versionName = pi.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        Logger.w("AgentUtil", "", e);
                    }

                    String osVersion = Build.VERSION.RELEASE;
                    String model = Build.MODEL;
                    String sdkVersion = "4.0.18.300";
                    servicename = TextUtils.isEmpty(servicename) ? "no_service_name" : servicename;
                    userAgent = String.format(Locale.ROOT, "%s/%s (Linux; Android %s; %s) %s/%s %s", packageName, versionName, osVersion, model, "NetworkKit-grs", sdkVersion, servicename);
                }

                Logger.d("URLConnectionHelper", "request to grs server with a User-Agent header is:" + userAgent);
                httpsConnection.setRequestProperty("User-Agent", userAgent);
                return httpsConnection;
            } else {
                Logger.w("URLConnectionHelper", "urlConnection is not an instance of HttpsURLConnection");
                return null;
            }
        }
    }

    /**
     * Computes the SHA-256 digest of the file.
     *
     * @param filePath file
     * @return byte
     */
    private static byte[] g(File filePath) {
        // Directories and missing paths return null.
        if (!filePath.isFile()) {
            return null;
        }
        int bufSize = 16384;
        byte[] buf = new byte[bufSize];
        MessageDigest sd;
        try {
            // The file is read in 16384-byte chunks so memory use stays fixed whatever the file
            // size; try-with-resources closes the stream even when reading fails.
            try (FileInputStream fis = new FileInputStream(filePath)) {
                sd = MessageDigest.getInstance("SHA-256");
                int bLen;
                while ((bLen = fis.read(buf, 0, buf.length)) != -1) {
                    sd.update(buf, 0, bLen);
                }
            }
        } catch (Exception e) {
            // Failing to open or read the file, or to obtain the digest algorithm, returns null.
            com.google.android.material.internal.c_2.logException("FileUtil", "getFileHash: error ", e);
            return null;
        }

        return sd.digest();
    }

    /**
     * Throws when the condition is false; note the message comes first and the condition second.
     */
    public static void i(String message, boolean value) {
        if (!value) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Null check with a fixed default message, via k.
     */
    public static void j(Object value) {
        k(value, "Argument must not be null");
    }

    public static void k(Object obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * 校验权限
     *
     * @param context Context
     * @param permission 权限
     * @param pid pid
     * @param uid uid
     * @param packageName 包名
     *
     * @return int
     */
    public static int l(Context context, String permission, int pid, int uid,
        String packageName) {
        // A denied runtime grant (-1 from checkPermission) returns -1 before any app-op lookup.
        if (context.checkPermission(permission, pid, uid) == -1) {
            return -1;
        }
        String op = androidx.core.app.AppOpsManagerCompat.permissionToOp(permission);
        // When permissionToOp gives null, the runtime grant alone decides, and the result is 0.
        if (op == null) {
            return 0;
        } else {
            // With no package given, the first package sharing the uid is used; a uid with no
            // packages counts as denied (-1).
            if (packageName == null) {
                String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);
                if (packagesForUid != null && packagesForUid.length > 0) {
                    packageName = packagesForUid[0];
                } else {
                    return -1;
                }
            }
            // isSelf is true only when both the uid and the package are this app's own, and it
            // selects checkOrNoteProxyOp over noteProxyOpNoThrow.
            final boolean isSelf = android.os.Process.myUid() == uid && Objects.equals(context.getPackageName(),
                packageName);
            int mode = isSelf ? androidx.core.app.AppOpsManagerCompat.checkOrNoteProxyOp(context, uid, op, packageName) : androidx.core.app.AppOpsManagerCompat.noteProxyOpNoThrow(context, op, packageName);
            // Any app-op mode other than 0 maps to -2, so callers can tell an app-op refusal from
            // a runtime-grant refusal (-1).
            return (mode != 0) ? -2 : 0;
        }
    }

    /**
     * checkPermission
     *
     * @param context 上下文
     * @param permission 权限
     * @return int
     */
    public static int m(Context context, String permission) {
        // Checks the calling process itself, so l sees this app's own uid and package.
        return l(context, permission, android.os.Process.myPid(), android.os.Process.myUid(),
            context.getPackageName());
    }

    /**
     * 释放流对象
     *
     * @param fos 文件输出流
     */
    public static void n(FileOutputStream fos) {
        // A close failure is swallowed, so the helper can sit in cleanup paths without throwing;
        // null is ignored.
        if (null != fos) {
            try {
                fos.close();
            } catch (IOException ioException) {
                // ignore exception,nothing to do
            }
        }
    }

    /**
     * 释放流对象
     *
     * @param ins 输入流对象
     */
    public static void o(InputStream ins) {
        // Same quiet close as n, for any InputStream.
        if (null != ins) {
            try {
                ins.close();
            } catch (IOException ioException) {
                // ignore exception,nothing to do
            }
        }
    }

    /**
     * 释放流对象
     *
     * @param mChannel 文件操作通道
     */
    public static void p(FileChannel mChannel) {
        if (mChannel != null) {
            try {
                // Unlike n and o, a close failure here is logged rather than silently ignored.
                mChannel.close();
            } catch (IOException ioException) {
                CalendarLog.logErrorDetail("IOUtils", "closing occur io exception");
            }
        }
    }

    public static void q(String str, String msg) {
        // The log tag is the fixed prefix followed by str, logged at error level.
        Log.e("SecurityComp10105302: ".concat(str), msg);
    }

    /**
     * Reads the 33-bit timestamp from the adaptation field of the packet at position i, or returns
     * -9223372036854775807 when the packet carries none for the given flag.
     */
    public static long r(ParsableByteArray packet, int i, int parseTimestampFlag) {
        // Reading starts at offset i, and the buffer position is left wherever reading stopped,
        // not restored.
        packet.setPosition(i);
        // Fewer than 5 bytes cannot hold the 4-byte header plus a length byte;
        // -9223372036854775807 (Long.MIN_VALUE + 1) is the no-timestamp result used throughout.
        if (packet.bytesLeft() < 5) {
            return -9223372036854775807L;
        }
        int header = packet.readInt();
        // Both header tests must pass before any further byte is read; either mismatch returns the
        // no-timestamp value.
        if ((8388608 & header) != 0 || ((2096896 & header) >> 8) != parseTimestampFlag) {
            return -9223372036854775807L;
        }
        // Conditions run left to right, so each readUnsignedByte only runs, and advances the
        // position, after the earlier checks pass; a length byte below 7 or fewer than 7 remaining
        // bytes rejects the packet.
        if ((32 & header) == 0 || packet.readUnsignedByte() < 7 || packet.bytesLeft() < 7 || (packet.readUnsignedByte() & 16) != 16) {
            return -9223372036854775807L;
        }
        byte[] bytes = new byte[6];
        packet.readBytes(bytes, 0, bytes.length);
        // Masking with 255L stops sign extension; bytes 0 to 3 fill bits 32 to 1 and the top bit
        // of byte 4 fills bit 0, e.g. 00 00 00 01 80 gives 2 + 1 = 3; byte 5 is read but unused.
        return (255L & bytes[0]) << 25 | (255L & bytes[1]) << 17 | (255L & bytes[2]) << 9 | (255L & bytes[3]) << 1 | (255L & bytes[4]) >> 7;
    }

    /**
     * Closes the outermost wrapper first, then the reader it wraps, then the file stream, each in
     * its own try so one failure does not skip the rest; null arguments are skipped.
     */
    public static void s(FileInputStream fileInputStream, InputStreamReader inputStreamReader, BufferedReader bufferedReader) {
        if (bufferedReader != null) {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                CalendarLog.logErrorDetail("IOUtils", "import processor reader close fail");
            }
        }
        if (inputStreamReader != null) {
            try {
                inputStreamReader.close();
            } catch (IOException e2) {
                CalendarLog.logErrorDetail("IOUtils", "import processor isr close fail");
            }
        }
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
            } catch (IOException e3) {
                CalendarLog.logErrorDetail("IOUtils", "import processor fin close fail");
            }
        }
    }
}
