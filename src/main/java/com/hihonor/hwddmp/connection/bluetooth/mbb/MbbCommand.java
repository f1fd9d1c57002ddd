package com.hihonor.hwddmp.connection.bluetooth.mbb;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.hwddmp.deviceinfo.DeviceInfoUtils;
import com.hihonor.hwddmp.utils.HexUtils;
import com.hihonor.hwddmp.utils.LogUtil;
import com.hihonor.hwddmp.utils.SafetyUtils;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Encoding and decoding of Mbb Commands
 */
public class MbbCommand {
    public static final String TAG = "MbbCommand";

    private static final int ENCRYPT_DATA_TYPE = 0x7e;
    private static final int ENCRYPT_IV_TYPE = 0x7d;
    private static final int ENCRYPT_ENABLE_TYPE = 0x7c;
    private static final int V2_IV_PARAMETER_LEN = 16;
    private static final int COMMAND_NEED_ENCRYPT = 1;
    private static final int Convert_RADIX_16 = 16;

    // Mbb Command Service ID
    private byte mServiceId;
    // Mbb Command Command ID
    private byte mCommandId;
    // Payload
    private final byte[] mPayload;

    private MbbCommand(byte serviceId, byte commandId, byte[] payload) {
        mServiceId = serviceId;
        mCommandId = commandId;
        if (payload != null) {
            mPayload = Arrays.copyOf(payload, payload.length);
        } else {
            mPayload = new byte[0];
        }
    }

    /**
     * Encapsulated Mbb Command Data
     *
     * @return Encapsulated Mbb Command Data
     */
    public byte[] getMbbData() {
        byte[] mbbData = new byte[2 + mPayload.length];
        mbbData[0] = mServiceId;
        mbbData[1] = mCommandId;

        System.arraycopy(mPayload, 0, mbbData, 2, mPayload.length);
        return mbbData;
    }

    /**
     * Get Service ID from Mbb Command
     *
     * @return Service ID
     */
    public int getServiceId() {
        return mServiceId;
    }

    /**
     * Get the Command ID from Mbb Command
     *
     * @return Command ID
     */
    public int getCommandId() {
        return mCommandId;
    }

    /**
     * Get Payload from Mbb Command
     *
     * @return Payload
     */
    public byte[] getPayload() {
        return Arrays.copyOf(mPayload, mPayload.length);
    }

    /**
     * Decode the data sent through the bluetooth channel into MbbCommand format data.
     *
     * @param mbbData Mbb Command data
     * @return mbb format object
     */
    public static MbbCommand encode(byte[] mbbData) {
        if (mbbData == null || mbbData.length < 2) {
            LogUtil.d(TAG, "encode: invalid mbb data");
            return null;
        }
        byte[] payload = new byte[mbbData.length - 2];
        System.arraycopy(mbbData, 2, payload, 0, mbbData.length - 2);
        return new MbbCommand(mbbData[0], mbbData[1], payload);
    }

    /**
     * Build an MbbCommand from the data sent through the bluetooth channel, encrypting the payload
     * into enable, IV and data TLVs.
     *
     * @param mbbData Mbb Command data
     * @return mbb format object
     */
    public static MbbCommand encode(byte[] mbbData, Context context, String SAC, long counter) throws NoSuchAlgorithmException {
        if (mbbData == null || mbbData.length < 2) {
            LogUtil.d(TAG, "encode: invalid mbb data");
            return null;
        }
        byte[] payload = new byte[mbbData.length - 2];
        System.arraycopy(mbbData, 2, payload, 0, mbbData.length - 2);
        if (0 == payload.length) {
            return new MbbCommand(mbbData[0], mbbData[1], payload);
        }
        byte[] iv = SafetyUtils.generateRandomBytes(V2_IV_PARAMETER_LEN);
        if (0 != counter) {
            LogUtil.i(TAG, "counter = " + counter);
            byte[] counterByte = HexUtils.hexToBytes(HexUtils.intToUint32Hex(counter));
            if (counterByte != null && 4 == counterByte.length && 16 == iv.length) {
                iv[12] = counterByte[0];
                iv[13] = counterByte[1];
                iv[14] = counterByte[2];
                iv[15] = counterByte[3];
            }
        }
        byte[] encryptValueBytes = SafetyUtils.AESEncrypt(context, SAC, payload, iv);
        if (encryptValueBytes == null) {
            LogUtil.e(TAG, "AESEncrypt return null!");
            return null;
        }
        byte[] encryptEnable = {(byte) ENCRYPT_ENABLE_TYPE, 0x01, COMMAND_NEED_ENCRYPT};
        byte[] encryptIvTLV = SafetyUtils.getByte(new byte[]{(byte) ENCRYPT_IV_TYPE}, new byte[]{(byte) V2_IV_PARAMETER_LEN}, iv);
        byte[] encryptDataTLV = SafetyUtils.getByte(new byte[]{(byte) ENCRYPT_DATA_TYPE}, calLength(encryptValueBytes), encryptValueBytes);
        return new MbbCommand(mbbData[0], mbbData[1], SafetyUtils.getByte(encryptEnable, encryptIvTLV, encryptDataTLV));
    }

    /**
     * Decode the data received from the bluetooth channel into MbbCommand format data.
     *
     * @param mbbData Mbb Command data
     * @return mbb format object
     */
    public static MbbCommand decode(byte[] mbbData) {
        if (mbbData == null || mbbData.length < 2) {
            LogUtil.e(TAG, "decode: invalid mbb data");
            return null;
        }
        byte mId = mbbData[0];
        byte cmd = mbbData[1];
        byte[] payload = new byte[mbbData.length - 2];
        System.arraycopy(mbbData, 2, payload, 0, mbbData.length - 2);
        LogUtil.d(TAG, "decode: serviceId:" + mId + ", commandId:" + cmd + ", tlv:" + HexUtils.byteToHex(payload));
        return new MbbCommand(mId, cmd, payload);
    }

    /**
     * Decode the data received from the bluetooth channel into MbbCommand format data.
     *
     * @param data Mbb Command data
     * @return mbb format object
     */
    public static MbbCommand decode(byte[] data, Context context, String SAC) {
        if (data == null || data.length < 2) {
            LogUtil.e(TAG, "decode: invalid mbb data");
            return null;
        }
        byte serviceId = data[0];
        byte commandId = data[1];
        byte[] mbb = new byte[data.length - 2];
        System.arraycopy(data, 2, mbb, 0, data.length - 2);
        LogUtil.d(TAG, "decode with context: serviceId:" + serviceId + ", commandId:" + commandId + ", tlv:" + HexUtils.byteToHex(mbb));
        if (data.length > 2 && data[2] == ENCRYPT_ENABLE_TYPE) {
            LogUtil.i(TAG, "need to decryption");
            byte[] payload = checkDesEncryptCommand(mbb, context, SAC);
            if (payload == null) {
                LogUtil.e(TAG, "decode: decryption failed");
                return null;
            }
            return new MbbCommand(serviceId, commandId, payload);
        }
        LogUtil.i(TAG, "do not to decryption");
        return new MbbCommand(serviceId, commandId, mbb);
    }

    /**
     * Check whether the encrypted data needs to be decrypted, and decrypt it if so.
     *
     * @param byteEncryptValue encrypted data to be decrypted
     * @return decrypted data, the input if no decryption is needed, or null on failure
     */
    private static byte[] checkDesEncryptCommand(byte[] byteEncryptValue, Context context, String SAC) {
        LogUtil.v(TAG, "Enter checkEncryptCommand().");
        String value = HexUtils.byteToHex(byteEncryptValue);

        String encryptValue = "";
        String encryptIv = "";
        int encryptEnable = 0;

        try {
            Map<Integer, String> tlvMap = builderTlvMap(value);

            for (Map.Entry<Integer, String> entry : tlvMap.entrySet()) {
                switch (entry.getKey()) {
                    case ENCRYPT_DATA_TYPE:
                        encryptValue = entry.getValue();
                        break;
                    case ENCRYPT_IV_TYPE:
                        encryptIv = entry.getValue();
                        break;
                    case ENCRYPT_ENABLE_TYPE:
                        encryptEnable = Integer.parseInt(entry.getValue(), Convert_RADIX_16);
                        break;
                    default:
                }
            }

            if (COMMAND_NEED_ENCRYPT == encryptEnable) {
                LogUtil.i(TAG, "Need to desEncrypt.");
                if (TextUtils.isEmpty(encryptIv) || TextUtils.isEmpty(encryptValue)) {
                    LogUtil.e(TAG, "Encrypt data is incorrect.");
                    return null;
                }
                String encryptKey = SafetyUtils.getKeyFromSharedpreferences(SAC, context);
                if (encryptKey == null) {
                    LogUtil.e(TAG, "encryptTLVs key is null.");
                    return null;
                } else {
                    LogUtil.d(TAG, "Encrypt Key not null");
                }

                if (encryptKey.length() <= 64) {
                    LogUtil.e(TAG, "key info is incorrect.");
                    return null;
                }

                // The stored key starts with a 32-character hex salt followed by the encrypted key
                String decryptSalt = encryptKey.substring(0, 32);
                String decryptKey = SafetyUtils.desEncrypt(encryptKey.substring(32,
                        encryptKey.length()), context, SAC, HexUtils.hexToBytes(decryptSalt));
                if (TextUtils.isEmpty(decryptKey)) {
                    LogUtil.i(TAG, "key is not incorrect.");
                    return null;
                }
                LogUtil.i(TAG, "Start to desEncrypt data.");
                LogUtil.d(TAG, "Source Key not null");
                LogUtil.d(TAG, "encryptData = " + DeviceInfoUtils.toFrontHalfStrForPrint(encryptValue));
                LogUtil.d(TAG, "encryptIV = " + DeviceInfoUtils.toFrontHalfStrForPrint(encryptIv));
                byte[] decryptCommand = SafetyUtils.desEncryptByte(HexUtils.hexToBytes(encryptValue), HexUtils.hexToBytes(decryptKey),
                        HexUtils.hexToBytes(encryptIv));

                return decryptCommand;
            } else {
                LogUtil.i(TAG, "Do not need desEncrypt.");
                return byteEncryptValue;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "checkDesEncryptCommand tlv resolve exception = " + e.getMessage());
            return null;
        }
    }

    /**
     * The protocol layer resolves the encrypted TLV structure
     *
     * @param lvs requires a String object of LV structure parsed
     * @return TLV data map
     */
    public static Map<Integer, String> builderTlvMap(String lvs) throws Exception {
        Map<Integer, String> tlvMap = new HashMap<>();
        int position = 0;
        while (position != lvs.length()) {
            String tag = lvs.substring(position, position + 2);
            position = position + tag.length();
            Map<String, Integer> mLengthAndPosition = getLengthAndPosition(lvs, position);
            int length = mLengthAndPosition.get("len");
            String value = "";
            position = mLengthAndPosition.get("pos");
            if (length != 0) {
                int maxPosition = length * 2 + position;
                if (maxPosition > lvs.length()) {
                    throw new Exception();
                }
                value = lvs.substring(position, maxPosition);
                position = position + value.length();
            }
            tlvMap.put(Integer.parseInt(tag, 16), value);
        }
        return tlvMap;
    }

    /**
     * The T is a single-byte identifying tlv,
     * parse the L byte value of the tlv data and the current parsing location
     *
     * @param tlvs     TLV data for hexString type
     * @param position Current parsing location Type integer
     * @return TLV data map
     */
    private static Map<String, Integer> getLengthAndPosition(String tlvs, int position) throws Exception {
        Map<String, Integer> lengthAndPositionMap = new HashMap<String, Integer>();
        int intLength = Integer.parseInt(tlvs.substring(position, position + 2), 16);
        int highBit = (intLength >>> 7) & (int) 1;
        int flag = 1;
        int tempLength = 0;
        // Each length byte carries 7 bits; a set high bit means another length byte follows
        while (highBit == 1) {
            if (flag > 4) {
                throw new Exception();
            }
            tempLength = tempLength * 128 + (intLength & (byte) 0x7F);
            position = position + 2;
            intLength = Integer.parseInt(tlvs.substring(position, position + 2), 16);
            highBit = intLength >>> 7 & (int) 1;
            flag = flag + 1;
        }
        tempLength = tempLength * 128 + intLength;
        lengthAndPositionMap.put("len", tempLength);
        position = position + 2;
        lengthAndPositionMap.put("pos", position);
        return lengthAndPositionMap;
    }


    /**
     * Initialize the length of the value in the tlv structure
     *
     * @param decryptValueBytes value whose length is encoded
     * @return encoded length bytes
     */
    private static byte[] calLength(byte[] decryptValueBytes) {
        int length = decryptValueBytes.length;
        LogUtil.i(TAG, "calLength length: " + length);
        List<Byte> list = new ArrayList<>();
        while (length > 0) {
            list.add((byte) (length % 128));
            length = length / 128;
        }
        int arrayLength = list.size();
        byte[] byteLength = new byte[arrayLength];

        for (int i = 0; i < arrayLength; i++) {
            if (i == arrayLength - 1) {
                byteLength[i] = list.get(0);
            } else {
                byteLength[i] = (byte) (list.get(arrayLength - i - 1) + (byte) 0x80);
            }
        }

        return byteLength;
    }
}
