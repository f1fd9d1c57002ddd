/*
 * Stores device identifiers in a private SharedPreferences file, each encrypted with the
 * ALIAS_ACCOUNT alias through EncryptionUtils and decrypted on read. The device id and udid are
 * also cached in static fields, so once a read or save has filled a field the stored copy is no
 * longer consulted. The OAID is read from storage on every call. Every storage access goes through
 * the context held by RecommendCardClient, which must be set up before any call here.
 */
package com.dorbebex.hosex.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dorbebex.hosex.global.RecommendCardClient;

import java.util.UUID;

public class DeviceInfoSp {

    public static final String DEVICE_UUID_KEY = "device_uuid_key";
    public static final String DEVICE_UD_ID_KEY = "device_udid_key";
    public static final String DEVICE_HONOR_OAID_KEY = "device_honor_OAid_key";

    private static final String DEVICE_FILE_NAME = "HOSCloudLinkDeviceFile";
    private static final String TAG = "DeviceInfoSp->";

    private static String mDeviceId;
    private static String mUdId;

    public static void saveDeviceId(String deviceId) {
        mDeviceId = deviceId;
        // A null id clears only the in-memory copy; the stored value stays, and the next
        // getDeviceId reloads it.
        if (deviceId != null) {
            saveString(DEVICE_UUID_KEY, EncryptionUtils.encrypt(EncryptionUtils.ALIAS_ACCOUNT, deviceId));
        }
    }

    public static String getDeviceId() {
        // An empty cached value counts as unset and triggers a read from storage.
        if(!TextUtils.isEmpty(mDeviceId)) {
            return mDeviceId;
        }
        String getretIdFirst = getString(DEVICE_UUID_KEY, "");
        if (getretIdFirst != null && !getretIdFirst.isEmpty()) {
            try {
                mDeviceId = EncryptionUtils.decrypt(EncryptionUtils.ALIAS_ACCOUNT, getretIdFirst);
            } catch (Exception e) {
                Logger.e(TAG, "getDeviceId error: " + e.getMessage());
            }
        }
        return mDeviceId;
    }

    public static void saveUdId(String udId) {
        mUdId = udId;
        if (udId != null) {
            saveString(DEVICE_UD_ID_KEY, EncryptionUtils.encrypt(EncryptionUtils.ALIAS_ACCOUNT, udId));
            // Each udid save also replaces the device id with the udid followed by a fresh random
            // UUID, so the device id changes every time this runs.
            saveDeviceId(udId + UUID.randomUUID());
        }
    }

    public static String getUdId() {
        if(!TextUtils.isEmpty(mUdId)) {
            return mUdId;
        }
        String getretIdFirst = getString(DEVICE_UD_ID_KEY, "");
        if (getretIdFirst != null && !getretIdFirst.isEmpty()) {
            try {
                mUdId = EncryptionUtils.decrypt(EncryptionUtils.ALIAS_ACCOUNT, getretIdFirst);
            } catch (Exception e) {
                Logger.e(TAG, "getDeviceUuId error: " + e.getMessage());
            }
        }
        return mUdId;
    }

    public static void saveHonorOAid(String oAid) {
        if (oAid != null) {
            saveString(DEVICE_HONOR_OAID_KEY, EncryptionUtils.encrypt(EncryptionUtils.ALIAS_ACCOUNT, oAid));
        }
    }

    public static String getHonorOAid() {
        String getretIdFirst = getString(DEVICE_HONOR_OAID_KEY, "");
        if (getretIdFirst != null && !getretIdFirst.isEmpty()) {
            try {
                return EncryptionUtils.decrypt(EncryptionUtils.ALIAS_ACCOUNT, getretIdFirst);
            } catch (Exception e) {
                Logger.e(TAG, "getDeviceUuId error: " + e.getMessage());
            }
        }
        // Missing, empty and undecryptable values all give "".
        return "";
    }

    private static void saveString(String key, String value) {
        // Null is stored as "", which every getter here treats as absent.
        String realValue = value == null ? "" : value;
        RecommendCardClient.getInstance().getContext().
                getSharedPreferences(DEVICE_FILE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(key, realValue)
                .apply();
    }

    private static String getString(String key, String defaultValue) {
        return RecommendCardClient.getInstance().getContext().
                getSharedPreferences(DEVICE_FILE_NAME, Context.MODE_PRIVATE)
                .getString(key, defaultValue);
    }

}
