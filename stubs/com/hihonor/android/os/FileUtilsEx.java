// Stand-in for the vendor framework's file permission helpers (ROM extension API, served by no
// registry): sets POSIX permission bits with java.io.File.
package com.hihonor.android.os;

import java.io.File;

public final class FileUtilsEx {
    private static final int S_IRWXU = 0700;

    private static final int S_IRWXG = 0070;

    private static final int S_IXOTH = 0001;

    private FileUtilsEx() {
    }

    public static int getSIRWXU() {
        return S_IRWXU;
    }

    public static int getSIRWXG() {
        return S_IRWXG;
    }

    public static int getSIXOTH() {
        return S_IXOTH;
    }

    /** Applies the owner and other bits of mode; the owner and group ids cannot be changed here. */
    public static int setPermissions(String path, int mode, int uid, int gid) {
        File file = new File(path);
        if (!file.exists()) {
            return -1;
        }
        boolean ok = file.setReadable((mode & 0444) != 0, (mode & 0044) == 0)
                & file.setWritable((mode & 0222) != 0, (mode & 0022) == 0)
                & file.setExecutable((mode & 0111) != 0, (mode & 0011) == 0);
        return ok ? 0 : -1;
    }
}
