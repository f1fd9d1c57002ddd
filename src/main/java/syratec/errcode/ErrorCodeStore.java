package syratec.errcode;

import android.util.Log;

/**
 * Thread-local store for the SyraTec error code.
 */
public final class ErrorCodeStore {
    /**
     * Each thread keeps its own value, so a code set on one thread is never seen by another; a
     * thread that never set one reads 0.
     */
    private static ThreadLocal<Integer> errCode = new ThreadLocal<>();

    /**
     * Clears the error code of the current thread.
     */
    public static void clearErrCode() {
        if (errCode.get() != null) {
            errCode.remove();
        }
    }

    /**
     * get error code
     *
     * @return error code
     */
    public static int getErrCode() {
        final Integer code = errCode.get();
        int result = 0;
        // A missing value is logged and reported as 0, the same as an explicitly stored 0.
        if (code == null) {
            Log.i("SyraTecErrCode", "getErrCode: none error code obtained");
        } else {
            result = errCode.get();
        }

        return result;
    }

    /**
     * set error code
     *
     * @param errcode error code
     */
    public static void setErrCode(int errcode) {
        errCode.set(errcode);
    }
}
