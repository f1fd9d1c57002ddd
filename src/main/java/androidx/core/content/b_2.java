package androidx.core.content;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import com.hihonor.calendar.common.utils.CalendarLog;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Objects;

/**
 * Static helpers with no shared state; each method can be changed without affecting the others.
 */
public final class b_2 {

    /**
     * Returns the lowercase hex SHA-256 of the file at the given path, or null.
     *
     * @param filePath filePath
     * @return String
     */
    public static String a(String filePath) {
        // A null or empty path gives null, as do a missing file and a hashing failure, so callers
        // cannot tell these cases apart.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        String fileHashHex = null;
        File file = new File(filePath);
        if (file.exists()) {
            try {
                byte[] fileHash = g(file);
                if (fileHash != null && fileHash.length != 0) {
                    StringBuilder sb = new StringBuilder(fileHash.length * 2);

                    for (byte b : fileHash) {
                        // toHexString widens the signed byte to an int. Byte 10 gives "a" and is
                        // padded to "0a"; byte -128 gives "ffffff80" and is cut to its last two
                        // digits, "80". Every byte therefore adds exactly two characters.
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
                // The failure is logged and null is returned, never thrown.
                com.google.android.material.internal.c_2.logException("FileUtil", "get file code: error ", e);
            }
        }

        return fileHashHex;
    }

    /**
     * Computes the SHA-256 digest of the file.
     *
     * @param filePath file
     * @return byte
     */
    private static byte[] g(File filePath) {
        // Directories and missing paths give null.
        if (!filePath.isFile()) {
            return null;
        }
        // The file is read 16384 bytes at a time, so large files are hashed without loading them
        // whole.
        int bufSize = 16384;
        byte[] buf = new byte[bufSize];
        MessageDigest sd;
        try {
            try (FileInputStream fis = new FileInputStream(filePath)) {
                sd = MessageDigest.getInstance("SHA-256");
                int bLen;
                // read may return fewer bytes than requested, so only bLen bytes are fed to the
                // digest.
                while ((bLen = fis.read(buf, 0, buf.length)) != -1) {
                    sd.update(buf, 0, bLen);
                }
            }
        } catch (Exception e) {
            com.google.android.material.internal.c_2.logException("FileUtil", "getFileHash: error ", e);
            return null;
        }

        // A SHA-256 digest is always 32 bytes, even for an empty file. That gives 64 hex
        // characters in a.
        return sd.digest();
    }

    /**
     * Throws IllegalArgumentException with the given message when the condition is false; true
     * passes silently.
     */
    public static void i(String message, boolean value) {
        if (!value) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void j(Object value) {
        k(value, "Argument must not be null");
    }

    /**
     * Throws NullPointerException with the given message when obj is null; j uses a fixed message.
     */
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
        // Results follow the platform codes: 0 is granted, -1 is denied, and -2 is denied by an
        // app-op.
        if (context.checkPermission(permission, pid, uid) == -1) {
            return -1;
        }
        String op = androidx.core.app.AppOpsManagerCompat.permissionToOp(permission);
        // When permissionToOp gives null, the runtime grant alone decides, and the result is 0.
        if (op == null) {
            return 0;
        } else {
            // A null package name is replaced by the first package sharing the uid. A uid with no
            // packages is denied.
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
            // Any mode other than 0 is reported as -2.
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
        // Checks the permission for this process's own pid, uid and package.
        return l(context, permission, android.os.Process.myPid(), android.os.Process.myUid(),
            context.getPackageName());
    }

    /**
     * 释放流对象
     *
     * @param fos 文件输出流
     */
    public static void n(FileOutputStream fos) {
        // null is allowed, and a failure to close is ignored.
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
        // null is allowed, and a failure to close is ignored.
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
        // null is allowed, and a failure to close is logged but not thrown.
        if (mChannel != null) {
            try {
                mChannel.close();
            } catch (IOException ioException) {
                CalendarLog.logErrorDetail("IOUtils", "closing occur io exception");
            }
        }
    }

    public static void q(String str, String msg) {
        // Every tag gets the fixed prefix before str, so str "Net" becomes "SecurityComp10105302:
        // Net".
        Log.e("SecurityComp10105302: ".concat(str), msg);
    }

    /**
     * Streams are closed from the outermost reader inward. Each close has its own try, so a
     * failure in one still closes the others, and null arguments are skipped.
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
