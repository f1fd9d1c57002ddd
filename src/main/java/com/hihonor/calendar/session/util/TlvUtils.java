package com.hihonor.calendar.session.util;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.serialization.tlv.Tlv;
import com.hihonor.serialization.tlv.core.TlvException;

/**
 * tlv编解码重封装
 */
public class TlvUtils {
    private static final String TAG = "TlvUtils";

    /**
     * TLV bytes转对象
     *
     * @param bytes 待解码字节
     * @param clazz t的Class
     * @param <T>   数据类型
     * @return 解码对象，失败返回null
     */
    public static <T> T tlvDecode(byte[] bytes, Class<T> clazz) {
        // Stays null unless decoding succeeds, so callers must null-check the result. Only
        // TlvException is caught; any other exception reaches the caller.
        T result = null;
        try {
            // Tlv decode
            result = Tlv.decode(bytes, clazz);
        } catch (TlvException e) {
            Log.error(TAG,
                    "decode TlvException：" + e.getMessage() + ", case: " + e.getCause() + " " + e.toString());
        }
        return result;
    }

    /**
     * TLV 对象转bytes
     *
     * @param t   数据类型
     * @param <T> 数据类型
     * @return byte[]，失败返回null
     */
    public static <T> byte[] tlvEncode(T t) {
        // Null on TlvException, so a null return is the only failure signal for the caller.
        byte[] bytes = null;
        try {
            // Tlv encode
            bytes = Tlv.encode(t);
        } catch (TlvException e) {
            Log.error(TAG, "encode TlvException：" + e.getMessage() + ", case: " + e.getCause() + " " + e.toString());
        }
        return bytes;
    }
}
