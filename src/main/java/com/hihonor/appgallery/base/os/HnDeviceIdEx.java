/*
 * Picks one identifier for the device and tags it with its source. getUniqueId tries the reflected
 * UDID first, and then the IMEI when the UDID lookup returned null. After that it tries a SHA-256
 * hex hash of the build serial, and finally a hash of a random UUID kept in private
 * SharedPreferences. That last step always produces a value, so getUniqueId never returns null.
 * The Context passed in serves both the telephony service and the preferences.
 */
package com.hihonor.appgallery.base.os;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.hihonor.appgallery.base.utils.HEX;
import com.hihonor.appgallery.base.utils.SHA256;

import java.util.UUID;

public class HnDeviceIdEx {
    private static final String PREFERENCES_NAME = "com.hihonor.appgallery.os.HnDeviceIdEx";
    private static final String KEY_UUID_HASH = "uuid.hash";

    private final Context context;

    public HnDeviceIdEx(Context context) {
        if (context == null) {
            throw new NullPointerException("context must not be null.");
        }
        this.context = context;
    }

    public UniqueId getUniqueId() {
        UniqueId uniqueId = null;
        String udid = HnBuildEx.getUDID();
        if (udid == null) { // 非荣耀设备
            uniqueId = getDeviceId();
        } else if (!udid.isEmpty()) { // 荣耀设备
            uniqueId = new UniqueId(UniqueId.REAL_TYPE_UDID, udid);
        }

        // Reached when the UDID came back empty or the IMEI lookup gave nothing.
        if (uniqueId == null) {
            uniqueId = getSerialHash();
            if (uniqueId == null) {
                uniqueId = getUUIDHash();
            }
        }
        return uniqueId;
    }

    public UniqueId getDeviceId() {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service yields null, which lets getUniqueId fall through to the
        // serial hash.
        if (telephonyManager == null) {
            return null;
        }
        //这里可能会抛SecurityException，所以放到try-catch中
        String imei = "";
        try {
            imei = telephonyManager.getDeviceId();
        }catch (SecurityException e) {
            // do nothing
        }

        // Both a null and an empty IMEI count as absent.
        if (!TextUtils.isEmpty(imei)) {
            return new UniqueId(UniqueId.REAL_TYPE_IMEI, imei);
        }
        return null;
    }

    private UniqueId getSerialHash() {
        String serial = HnBuildEx.getSerial();
        // HnBuildEx.getSerial never returns null, so only the empty check is needed.
        if (serial.isEmpty()) {
            return null;
        }
        // The raw serial is not used as the id; only its SHA-256 digest, hex-encoded, is.
        byte[] serialSha256 = SHA256.digest(serial);
        String serialHash = HEX.encodeString(serialSha256);
        return new UniqueId(UniqueId.REAL_TYPE_SERIAL_HASH, serialHash);
    }

    private UniqueId getUUIDHash() {
        SharedPreferences preferences = context
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String uuidHash = preferences.getString(KEY_UUID_HASH, "");
        // The first call generates and stores the hash, and later calls read the same value back,
        // so the id stays stable across runs. apply updates the in-memory preferences at once and
        // writes to disk in the background.
        if (TextUtils.isEmpty(uuidHash)) {
            uuidHash = HEX.encodeString(SHA256.digest(UUID.randomUUID().toString()));
            preferences.edit().putString(KEY_UUID_HASH, uuidHash).apply();
        }
        return new UniqueId(UniqueId.REAL_TYPE_UUID_HASH, uuidHash);
    }

    /**
     * Immutable result holding realType, the precise source, and type, a coarser code: IMEI maps
     * to 0 and every other source maps to 9.
     */
    public static class UniqueId {
        public static final int REAL_TYPE_IMEI = 2;
        public static final int REAL_TYPE_UDID = 1;
        public static final int REAL_TYPE_UUID_HASH = 4;
        public static final int REAL_TYPE_SERIAL_HASH = 3;

        public static final int TYPE_IMEI = 0;
        public static final int TYPE_UDID = 9;

        public final int realType;
        public final int type;
        public final String id;

        private UniqueId(int realType, String id) {
            this.realType = realType;
            this.type = readTypeToType(realType);
            this.id = id;
        }

        /**
         * The default branch also maps unknown realType values to TYPE_UDID.
         */
        private int readTypeToType(int realType) {
            switch (realType) {
                case REAL_TYPE_IMEI:
                    return TYPE_IMEI;
                case REAL_TYPE_UDID:
                case REAL_TYPE_SERIAL_HASH:
                case REAL_TYPE_UUID_HASH:
                default:
                    return TYPE_UDID;
            }
        }

        private static String readTypeToString(int realType) {
            switch (realType) {
                case REAL_TYPE_IMEI:
                    return "imei|meid";
                case REAL_TYPE_UDID:
                    return "udid";
                case REAL_TYPE_UUID_HASH:
                    return "uuid_hash";
                case REAL_TYPE_SERIAL_HASH:
                    return "serial_hash";
                default:
                    return "unknown";
            }
        }

        /**
         * For example, a serial hash prints as serial_hash/9: followed by the hex id.
         */
        @Override
        public String toString() {
            return UniqueId.readTypeToString(realType) + "/" + type + ": " + id;
        }
    }
}
