package com.hihonor.hwddmp.connection.bluetooth.mbb;

import com.hihonor.hwddmp.utils.HexUtils;
import com.hihonor.hwddmp.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Encoding and decoding of MLink Commands
 */
public class MLinkCommand {
    public static final String TAG = "MLinkCommand";

    private static final int MINIMUM_LEN = 3;
    private static final int HEAD_LEN = 1;
    private static final int SVC_CMD_LEN = 2;

    // MLink Command Service ID
    private byte mServiceId;
    // MLink Command Command ID
    private byte mCommandId;
    // The length of the MLink data encapsulated after the Forward command
    private byte mHeadLen;
    // The Encapsulated MLink Data
    private final byte[] mHeadPayload;
    // Forward parameters after the command and the encapsulated MLink data
    private final byte[] mPayload;


    private MLinkCommand(byte serviceId, byte commandId, byte headLen, byte[] headPayload, byte[] payload) {
        mServiceId = serviceId;
        mCommandId = commandId;
        mHeadLen = headLen;
        if (headPayload != null) {
            mHeadPayload = Arrays.copyOf(headPayload, headPayload.length);
        } else {
            mHeadPayload = new byte[0];
        }
        if (payload != null) {
            mPayload = Arrays.copyOf(payload, payload.length);
        } else {
            mPayload = new byte[0];
        }
    }

    /**
     * Encapsulated MLink Command Data
     *
     * @return Encapsulated MLink Command Data
     */
    public byte[] getMLinkData() {
        byte[] mLinkData = new byte[MINIMUM_LEN + mHeadPayload.length + mPayload.length];
        mLinkData[0] = mServiceId;
        mLinkData[1] = mCommandId;
        mLinkData[2] = mHeadLen;

        System.arraycopy(mHeadPayload, 0, mLinkData, MINIMUM_LEN, mHeadPayload.length);
        System.arraycopy(mPayload, 0, mLinkData, MINIMUM_LEN + mHeadPayload.length, mPayload.length);
        LogUtil.i(TAG, "getMLinkData:" + HexUtils.byteToHex(mLinkData));
        return mLinkData;
    }

    /**
     * Get Service ID from MLink Command
     *
     * @return Service ID
     */
    public int getServiceId() {
        return mServiceId;
    }

    /**
     * Get the Command ID from MLink Command
     *
     * @return Command ID
     */
    public int getCommandId() {
        return mCommandId;
    }

    /**
     * Gets the length of the MLink data encapsulated after the Forward command
     *
     * @return the length of the MLink data encapsulated after the Forward command
     */
    public int getHeadLen() {
        return mHeadLen;
    }

    /**
     * Gets the MLink data encapsulated after the Forward command
     *
     * @return the MLink data encapsulated after the Forward command
     */
    public byte[] getHeadPayload() {
        return Arrays.copyOf(mHeadPayload, mHeadPayload.length);
    }

    /**
     * Get Payload from MLink Command
     *
     * @return Payload
     */
    public byte[] getPayload() {
        return Arrays.copyOf(mPayload, mPayload.length);
    }

    /**
     * Decode the data received by the Bluetooth channel into MLink Command.
     *
     * @param mLinkCmdData MLink Command data
     * @return mlink format object
     */
    public static MLinkCommand encode(byte[] mLinkCmdData) {
        if (mLinkCmdData == null || mLinkCmdData.length < MINIMUM_LEN) {
            LogUtil.d(TAG, "encode: invalid mlink data");
            return null;
        }
        // The head length byte follows the service ID and command ID
        byte mHeadLen = mLinkCmdData[SVC_CMD_LEN];
        if (mHeadLen < 0 || mHeadLen > mLinkCmdData.length - MINIMUM_LEN) {
            LogUtil.d(TAG, "encode: invalid mlink head length");
            return null;
        }
        byte[] headPayload = (mHeadLen == 0) ? null : new byte[mHeadLen];
        if (headPayload != null) {
            System.arraycopy(mLinkCmdData, MINIMUM_LEN, headPayload, 0, mHeadLen);
        }
        int payloadLen = mLinkCmdData.length - MINIMUM_LEN - mHeadLen;
        byte[] payload = null;
        if (payloadLen > 0) {
            payload = new byte[payloadLen];
            System.arraycopy(mLinkCmdData, MINIMUM_LEN + mHeadLen, payload, 0, payloadLen);
        }
        return new MLinkCommand(mLinkCmdData[0], mLinkCmdData[1], mHeadLen, headPayload, payload);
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
        int highBit = (intLength >>> 7) & 1;
        int flag = 1;
        int tempLength = 0;
        // Each length byte carries 7 bits; a set high bit means another length byte follows
        while (highBit == 1) {
            if (flag > 4) {
                throw new Exception();
            }
            tempLength = tempLength * 128 + (intLength & 0x7F);
            position = position + 2;
            intLength = Integer.parseInt(tlvs.substring(position, position + 2), 16);
            highBit = intLength >>> 7 & 1;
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
