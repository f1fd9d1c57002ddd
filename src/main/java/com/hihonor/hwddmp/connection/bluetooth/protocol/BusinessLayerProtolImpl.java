/*
 * Converts between MLinkCommand payloads and plain values for a Bluetooth link's business layer.
 * Pack methods build tag-length-value byte arrays (one tag byte, one length byte, then the value
 * bytes) and pass them to MLinkCommand.encode. Resolve methods turn a received payload into hex
 * text, split it with MLinkCommand.builderTlvMap into a map of tag to hex-string value, and decode
 * selected tags into a DeviceLinkParam, a byte array, an int or a JSONObject. Every method is
 * static and keeps no state between calls. Failure is reported as null (or -1 for the register
 * state) together with a log line, never as a thrown checked exception.
 */
package com.hihonor.hwddmp.connection.bluetooth.protocol;

import android.text.TextUtils;

import com.hihonor.hwddmp.connection.bluetooth.data.DeviceLinkParam;
import com.hihonor.hwddmp.connection.bluetooth.mbb.MLinkCommand;
import com.hihonor.hwddmp.utils.AnonymizationUtils;
import com.hihonor.hwddmp.utils.HexUtils;
import com.hihonor.hwddmp.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance fields and only static methods, so the pack and resolve calls can be made in any
 * order and do not affect one another.
 */
public class BusinessLayerProtolImpl {
    private static final String TAG = "BusinessLayerProtolImpl";

    /**
     * pack Link Parameter Request command
     *
     * @param connectType connectType
     * @return command
     */
    public static MLinkCommand packLinkParameterRequest(int connectType) {
        // connectType is only written to the log; it does not change the encoded bytes.
        LogUtil.i(TAG, "packLinkParameterRequest connectType:" + connectType);
        // The request carries no TLV entries: an empty byte array is encoded, so the command has
        // an empty payload.
        return MLinkCommand.encode(new byte[0]);
    }

    /**
     * resolve link parameter response
     *
     * @param mLinkCommand mLinkCommand
     * @return device link param
     */
    public static DeviceLinkParam resolveLinkParameterResponse(MLinkCommand mLinkCommand) {
        // A null command gives null rather than an exception; callers must treat null as "no
        // usable parameters".
        if (mLinkCommand == null) {
            LogUtil.e(TAG, "resolveLinkParameterResponse with parameter is not correct.");
            return null;
        }
        // Created before parsing, so fields not present in the payload keep DeviceLinkParam's own
        // defaults.
        DeviceLinkParam deviceLinkParam = new DeviceLinkParam();
        // The payload goes to hex text because builderTlvMap takes a hex string; each map value
        // comes back as the hex text of that tag's value bytes.
        String inputData = HexUtils.byteToHex(mLinkCommand.getPayload());
        LogUtil.i(TAG, "resolveLinkParameterResponse");
        Map<Integer, String> tlvMap;
        try {
            // Any exception from TLV splitting is caught and turned into a null result, so
            // malformed payloads never escape as exceptions from this step.
            tlvMap = MLinkCommand.builderTlvMap(inputData);
        } catch (Exception e) {
            LogUtil.e(TAG, "resolveLinkParameterResponse tlv resolve exception.");
            return null;
        }
        // Set only by the error tag 127. The loop still runs over the remaining tags, so other
        // fields are filled and logged, but the flag forces a null result at the end.
        boolean isResolveError = false;
        // Map keys are unique, so each tag is handled at most once; the order of handling follows
        // the map's iteration order, which does not matter here because each tag writes its own
        // field.
        for (Map.Entry<Integer, String> entry : tlvMap.entrySet()) {
            switch (entry.getKey()) {
                case 127:
                    // Values are parsed as hexadecimal, for example "1F" gives 31. This parse sits
                    // outside any try block, so a value that is not valid hex throws
                    // NumberFormatException out of the method.
                    deviceLinkParam.setErrorCode(Integer.parseInt(entry.getValue(), 16));
                    isResolveError = true;
                    LogUtil.e(TAG, "resolveLinkParameterResponse error: " + deviceLinkParam.getErrorCode());
                    break;
                case 1:
                    // Numeric tags 1 to 5 and 8 all use the same radix-16 parse, so "0200" would
                    // become 512.
                    deviceLinkParam.setLinkProtoVer(Integer.parseInt(entry.getValue(), 16));
                    LogUtil.i(TAG, "LinkProtoVer:" + deviceLinkParam.getLinkProtoVer());
                    break;
                case 2:
                    deviceLinkParam.setMaxFrameSize(Integer.parseInt(entry.getValue(), 16));
                    LogUtil.i(TAG, "MaxFrameSize:" + deviceLinkParam.getMaxFrameSize());
                    break;
                case 3:
                    deviceLinkParam.setMtu(Integer.parseInt(entry.getValue(), 16));
                    LogUtil.i(TAG, deviceLinkParam.getMtu() + "");
                    break;
                case 4:
                    deviceLinkParam.setInterval(Integer.parseInt(entry.getValue(), 16));
                    LogUtil.i(TAG, "Interval:" + deviceLinkParam.getInterval());
                    break;
                case 5:
                    deviceLinkParam.setAuthType(Integer.parseInt(entry.getValue(), 16));
                    LogUtil.i(TAG, "AuthType:" + deviceLinkParam.getAuthType());
                    break;
                case 8:
                    deviceLinkParam.setRegisterState(Integer.parseInt(entry.getValue(), 16));
                    LogUtil.i(TAG, "RegisterState:" + deviceLinkParam.getRegisterState());
                    break;
                case 6:
                    String hexRandom = entry.getValue();
                    // The random value is kept as raw bytes, unlike the udid, which is turned into
                    // text.
                    deviceLinkParam.setRandom(HexUtils.hexToBytes(hexRandom));
                    LogUtil.i(TAG, "Random:" + hexRandom);
                    break;
                case 9:
                    String hexUdid = entry.getValue();
                    // Hex is decoded to bytes and then to a String with the platform default
                    // charset.
                    String udid = new String(HexUtils.hexToBytes(hexUdid));
                    LogUtil.i(TAG, "hexUdid:" + AnonymizationUtils.toAnonymizedStr(hexUdid) + ", udid:"
                            + AnonymizationUtils.toAnonymizedStr(udid));
                    deviceLinkParam.setUdid(udid);
                    break;
                // Unknown tags are ignored, so a newer peer sending extra tags does not cause a
                // failure here.
                default:
                    break;
            }
        }
        // An error tag wins even though the object may already be filled; the caller receives null
        // and the error code appears only in the log.
        if (isResolveError) {
            return null;
        }
        return deviceLinkParam;
    }

    /**
     * pack authentic request
     *
     * @param authCode    authCode
     * @param localRandom localRandom
     * @return MLinkCommand
     */
    public static MLinkCommand packAuthenticRequest(byte[] authCode, byte[] localRandom) {
        // Both inputs must be non-null and non-empty; otherwise null is returned instead of a
        // command, and the caller must check for it.
        if (authCode == null || authCode.length <= 0) {
            LogUtil.e(TAG, "packAuthenticRequest invalid code");
            return null;
        }
        if (localRandom == null || localRandom.length <= 0) {
            LogUtil.e(TAG, "packAuthenticRequest invalid localRandom");
            return null;
        }
        LogUtil.i(TAG, "packAuthenticRequest code.length: " + authCode.length + ", localRandom.length:" + localRandom.length);
        byte[] header = {};
        // Tag 1 and a one-byte length. The (byte) cast keeps only the low 8 bits, so a length of
        // 300 is written as 44, and lengths above 127 read as negative when treated as a signed
        // Java byte.
        byte[] authCodeTitle = {1, (byte) authCode.length};
        // The buffer holds the two title bytes followed by the value, for example authCode {A, B}
        // becomes {1, 2, A, B}.
        byte[] authCodeData = new byte[authCodeTitle.length + authCode.length];
        System.arraycopy(authCodeTitle, 0, authCodeData, 0, authCodeTitle.length);
        System.arraycopy(authCode, 0, authCodeData, authCodeTitle.length, authCode.length);

        // Same layout for the random, using tag 2.
        byte[] randomTitle = {2, (byte) localRandom.length};
        byte[] randomData = new byte[randomTitle.length + localRandom.length];
        System.arraycopy(randomTitle, 0, randomData, 0, randomTitle.length);
        System.arraycopy(localRandom, 0, randomData, randomTitle.length, localRandom.length);
        // the header occupies the first three bytes
        byte[] data = new byte[3 + authCodeData.length + randomData.length];

        System.arraycopy(header, 0, data, 0, 3);
        // The auth-code TLV follows the three reserved leading bytes and the random TLV follows
        // it. For example, a 16-byte code and an 8-byte random give a 3 + 18 + 10 = 31 byte array,
        // with the random TLV starting at offset 21.
        System.arraycopy(authCodeData, 0, data, 3, authCodeData.length);
        System.arraycopy(randomData, 0, data, 3 + authCodeData.length, randomData.length);
        return MLinkCommand.encode(data);
    }

    /**
     * resolve authentic response
     *
     * @param mLinkCommand mLinkCommand
     * @return auth code bytes
     */
    public static byte[] resolveAuthenticResponse(MLinkCommand mLinkCommand) {
        // A null command gives null, the same result as a response without an auth code, so
        // callers cannot tell these two cases apart.
        if (mLinkCommand == null) {
            LogUtil.e(TAG, "resolveAuthenticResponse with parameter is not correct.");
            return null;
        }
        // Same hex-then-TLV step as the other resolvers; the tag numbers here have their own
        // meaning for this response.
        String inputData = HexUtils.byteToHex(mLinkCommand.getPayload());
        LogUtil.i(TAG, "resolveAuthResponse");
        Map<Integer, String> tlvMap;
        try {
            tlvMap = MLinkCommand.builderTlvMap(inputData);
        } catch (Exception e) {
            LogUtil.e(TAG, "resolveAuthenticResponse tlv resolve exception.");
            return null;
        }
        // Returns as soon as tag 1 is met. Tag 127 is only logged and does not end the search, so
        // a response with both an error and an auth code still yields the code.
        for (Map.Entry<Integer, String> entry : tlvMap.entrySet()) {
            switch (entry.getKey()) {
                case 1:
                    String hexAuthCode = entry.getValue();
                    byte[] authCode = HexUtils.hexToBytes(hexAuthCode);
                    LogUtil.i(TAG, "hexAuthCode:" + AnonymizationUtils.toAnonymizedStr(hexAuthCode));
                    // The value's hex is decoded back to raw bytes; only the anonymized hex goes
                    // to the log.
                    return authCode;
                case 127:
                    LogUtil.e(TAG, "resolveAuthenticResponse error: " + entry.getValue());
                    break;
                default:
                    LogUtil.e(TAG, "resolveAuthenticResponse invalid type: " + entry.getKey());
                    break;
            }
        }
        // Reached when no tag 1 is present, including an empty map, and also when only tag 127 or
        // unknown tags were present.
        LogUtil.e(TAG, "resolveAuthenticResponse not contains auth code");
        return null;
    }

    /**
     * pack register request
     *
     * @param regId      device reg id
     * @param verifyCode verifyCode
     * @return MLinkCommand
     */
    public static MLinkCommand packConfigDevice(String regId, String verifyCode) {
        // TextUtils.isEmpty rejects both null and zero-length input, so neither argument can reach
        // the encoding below as null.
        if (TextUtils.isEmpty(regId)) {
            LogUtil.e(TAG, "packConfigDevice invalid regId");
            return null;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            LogUtil.e(TAG, "packConfigDevice invalid verifyCode");
            return null;
        }
        byte[] header = {};
        // Sized as the character count plus two bytes for the tag and length.
        byte[] regIdData = new byte[(regId.length() + 2)];
        // The regId uses tag 1; its length byte is the character count truncated to 8 bits.
        byte[] regIdType = {1, (byte) regId.length()};
        System.arraycopy(regIdType, 0, regIdData, 0, regIdType.length);
        byte[] regIdValue = regId.getBytes();
        System.arraycopy(regIdValue, 0, regIdData, regIdType.length, regId.length());

        // The verify code is encoded the same way with tag 2.
        byte[] verifyCodeData = new byte[(verifyCode.length() + 2)];
        byte[] verifyCodeType = {2, (byte) verifyCode.length()};
        System.arraycopy(verifyCodeType, 0, verifyCodeData, 0, verifyCodeType.length);
        byte[] verifyCodeValue = verifyCode.getBytes();
        System.arraycopy(verifyCodeValue, 0, verifyCodeData, verifyCodeType.length, verifyCode.length());

        // the header occupies the first three bytes
        byte[] data = new byte[3 + regIdData.length + verifyCodeData.length];
        System.arraycopy(header, 0, data, 0, 3);
        // The regId TLV comes first after the reserved leading bytes, and the verify-code TLV
        // follows at offset 3 + regIdData.length.
        System.arraycopy(regIdData, 0, data, 3, regIdData.length);
        System.arraycopy(verifyCodeData, 0, data, 3 + regIdData.length, verifyCodeData.length);
        return MLinkCommand.encode(data);
    }

    /**
     * resolve ConfigDevice response
     *
     * @param mLinkCommand mLinkCommand
     * @return registerState
     */
    public static int resolveRegisterState(MLinkCommand mLinkCommand) {
        // -1 is the single failure value, covering a null command, a parse exception and a missing
        // state tag.
        if (mLinkCommand == null) {
            LogUtil.e(TAG, "resolveConfigDeviceResponse with parameter is not correct.");
            return -1;
        }
        // The payload is turned into hex text for builderTlvMap, as in the other resolvers.
        String inputData = HexUtils.byteToHex(mLinkCommand.getPayload());
        LogUtil.i(TAG, "resolveLRegisterState");
        Map<Integer, String> tlvMap;
        try {
            tlvMap = MLinkCommand.builderTlvMap(inputData);
        } catch (Exception e) {
            // Unlike the other resolvers, the exception message is included in the log here.
            LogUtil.e(TAG, "resolveRegisterState exception:" + e.getLocalizedMessage());
            return -1;
        }
        // Tag 4 carries the state, and the method returns on the first match. Tag 127 is only
        // logged and does not stop the loop, so an error entry alone ends with -1.
        for (Map.Entry<Integer, String> entry : tlvMap.entrySet()) {
            switch (entry.getKey()) {
                case 4:
                    // Parsed as hexadecimal, so "0A" gives 10. A non-hex value throws
                    // NumberFormatException, because only the TLV split is inside a try block.
                    int registerState = Integer.parseInt(entry.getValue(), 16);
                    LogUtil.i(TAG, "resolveConfigDeviceResponse state: " + registerState);
                    return registerState;
                case 127:
                    LogUtil.e(TAG, "resolveConfigDeviceResponse error: " + entry.getValue());
                    break;
                default:
                    LogUtil.e(TAG, "resolveConfigDeviceResponse invalid type: " + entry.getKey());
                    break;
            }
        }
        LogUtil.e(TAG, "resolveRegisterState not contains register state");
        return -1;
    }

    /**
     * pack challenge result
     *
     * @param serverChallengeData serverChallengeData
     * @return MLinkCommand MLinkCommand
     */
    public static MLinkCommand packChallengeResult(String serverChallengeData) {
        byte[] header = {};
        // Tag 4, with a length byte equal to the character count of the challenge data truncated
        // to 8 bits.
        byte[] challengeResultHeadData = {4, (byte) serverChallengeData.length()};
        // Sized for the two title bytes plus one byte per character.
        byte[] challengeResultData = new byte[challengeResultHeadData.length + serverChallengeData.length()];
        System.arraycopy(challengeResultHeadData, 0, challengeResultData, 0, challengeResultHeadData.length);
        System.arraycopy(serverChallengeData.getBytes(), 0, challengeResultData, challengeResultHeadData.length, serverChallengeData.length());
        // the header occupies the first three bytes
        byte[] data = new byte[3 + challengeResultData.length];
        System.arraycopy(header, 0, data, 0, 3);
        // The single TLV follows the three reserved leading bytes, so for 20 characters data is 3
        // + 22 = 25 bytes long.
        System.arraycopy(challengeResultData, 0, data, 3, challengeResultData.length);
        return MLinkCommand.encode(data);
    }

    /**
     * resolve challenge request
     *
     * @param mLinkCommand mLinkCommand
     * @return JSONObject
     */
    public static JSONObject resolveChallengeRequest(MLinkCommand mLinkCommand) {
        // A null command gives null, the same value used for parse failures and error responses.
        if (mLinkCommand == null) {
            LogUtil.e(TAG, "resolveChallengeRequest with parameter is not correct.");
            return null;
        }
        String inputData = HexUtils.byteToHex(mLinkCommand.getPayload());
        LogUtil.i(TAG, "resolveChallengeRequest");
        Map<Integer, String> tlvMap;
        try {
            // Any exception from TLV splitting is swallowed and reported as null.
            tlvMap = MLinkCommand.builderTlvMap(inputData);
        } catch (Exception e) {
            LogUtil.e(TAG, "resolveChallengeRequest tlv resolve exception.");
            return null;
        }
        // Keys are added only for tags that are present, so a missing tag means a missing key
        // rather than a default value.
        JSONObject jsonObject = new JSONObject();
        boolean isResolveError = false;
        // This try block catches only JSONException from put; a NumberFormatException from the
        // tag-1 hex parse is not caught and leaves the method.
        try {
            for (Map.Entry<Integer, String> entry : tlvMap.entrySet()) {
                switch (entry.getKey()) {
                    case 1:
                        // The usage value is stored as an int parsed from hex, for example "03"
                        // gives 3.
                        int usage = Integer.parseInt(entry.getValue(), 16);
                        jsonObject.put("usage", usage);
                        break;
                    case 2:
                        String hexRegId = entry.getValue();
                        // The regId value is decoded from hex to bytes and then to text with the
                        // default charset before it is stored.
                        String regId = new String(HexUtils.hexToBytes(hexRegId));
                        LogUtil.i(TAG, "hexRegId:" + AnonymizationUtils.toAnonymizedStr(hexRegId) + ", regId:" + AnonymizationUtils.toAnonymizedStr(regId));
                        jsonObject.put("regId", regId);
                        break;
                    case 3:
                        String hexSn1 = entry.getValue();
                        String sn1 = new String(HexUtils.hexToBytes(hexSn1));
                        LogUtil.i(TAG, "hexSn1:" + AnonymizationUtils.toAnonymizedStr(hexSn1) + ""
                                + AnonymizationUtils.toAnonymizedStr(sn1));
                        jsonObject.put("", sn1);
                        break;
                    case 127:
                        // As in the other JSON resolvers, an error tag leaves the loop running but
                        // causes the whole object to be discarded at the end.
                        isResolveError = true;
                        LogUtil.e(TAG, "resolveChallengeRequest error: " + entry.getValue());
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "resolveChallengeRequest exception:" + e.getLocalizedMessage());
            return null;
        }
        // A response that carries tag 127 never yields partial data, even when other tags were
        // decoded.
        if (isResolveError) {
            return null;
        }
        return jsonObject;
    }

    /**
     * pack register result
     *
     * @param errorCode  errorCode
     * @param accessSign accessSign
     * @param devPubKey  devPubKey
     * @param licenseKey licenseKey
     * @return MLinkCommand
     */
    public static MLinkCommand packRegisterResult(int errorCode, String accessSign, String devPubKey,
                                                  String licenseKey) {
        // If any of the three strings is null or empty, only an empty-payload command is sent, and
        // errorCode is not encoded in that case.
        if (TextUtils.isEmpty(accessSign)
                || TextUtils.isEmpty(licenseKey)
                || TextUtils.isEmpty(devPubKey)) {
            LogUtil.i(TAG, "packRegisterResult just send result.");
            return MLinkCommand.encode(new byte[0]);
        }
        LogUtil.i(TAG, "packRegisterResult send reg info.");
        byte[] header = {};
        // Error TLV: tag 8, fixed length 1, and errorCode truncated to its low byte, so 258 is
        // written as 2.
        byte[] errorData = {8, 0x01, (byte) errorCode};
        byte[] signData = new byte[(accessSign.length() + 2)];
        // The access signature uses tag 13, with a length byte equal to its character count
        // truncated to 8 bits.
        byte[] signDataType = {13, (byte) accessSign.length()};
        System.arraycopy(signDataType, 0, signData, 0, signDataType.length);
        byte[] signDataData = accessSign.getBytes();
        System.arraycopy(signDataData, 0, signData, signDataType.length, accessSign.length());

        byte[] licenseKeyData = new byte[(licenseKey.length() + 2)];
        // The license key uses tag 3.
        byte[] licenseKeyDataType = {3, (byte) licenseKey.length()};
        System.arraycopy(licenseKeyDataType, 0, licenseKeyData, 0, licenseKeyDataType.length);
        byte[] licenseKeyDataData = licenseKey.getBytes();
        System.arraycopy(licenseKeyDataData, 0, licenseKeyData, licenseKeyDataType.length, licenseKey.length());

        byte[] pubKeyData = new byte[(devPubKey.length() + 2)];
        // The device public key uses tag 14.
        byte[] pubKeyDataType = {14, (byte) devPubKey.length()};
        System.arraycopy(pubKeyDataType, 0, pubKeyData, 0, pubKeyDataType.length);
        byte[] pubKeyDataData = devPubKey.getBytes();
        System.arraycopy(pubKeyDataData, 0, pubKeyData, pubKeyDataType.length, devPubKey.length());

        // the header occupies the first three bytes
        byte[] data = new byte[3 + errorData.length + signData.length + licenseKeyData.length
                + pubKeyData.length];

        System.arraycopy(header, 0, data, 0, 3);
        System.arraycopy(errorData, 0, data, 3, errorData.length);
        System.arraycopy(signData, 0, data, 3 + errorData.length, signData.length);
        // The public-key TLV is placed before the license-key TLV, although the license key was
        // built first. With a 10-character sign (12-byte TLV), the public key starts at offset 3 +
        // 3 + 12 = 18.
        System.arraycopy(pubKeyData, 0, data, 3 + errorData.length + signData.length, pubKeyData.length);
        // The license-key TLV comes last; its offset adds the lengths of the error, sign and
        // public-key TLVs.
        System.arraycopy(licenseKeyData, 0, data, 3 + errorData.length + signData.length + pubKeyData.length, licenseKeyData.length);
        return MLinkCommand.encode(data);
    }

    /**
     * resolve register request
     *
     * @param mLinkCommand mLinkCommand
     * @return JSONObject
     */
    public static JSONObject resolveRegisterRequest(MLinkCommand mLinkCommand) {
        // A null command gives null, the same as a parse failure or an error tag.
        if (mLinkCommand == null) {
            LogUtil.e(TAG, "resolveRegisterRequest with parameter is not correct.");
            return null;
        }
        String inputData = HexUtils.byteToHex(mLinkCommand.getPayload());
        LogUtil.i(TAG, "resolveRegisterRequest");
        Map<Integer, String> tlvMap;
        try {
            // The TLV split is wrapped so that any exception from it becomes a null result.
            tlvMap = MLinkCommand.builderTlvMap(inputData);
        } catch (Exception e) {
            LogUtil.e(TAG, "resolveRegisterRequest tlv resolve exception.");
            return null;
        }
        // Tags map to keys as follows: 1 to regId, 3 to udid, 4 to verify_code, 5 to auth_code_id,
        // 6 to auth_code, 7 to sign, 10 to licenseKey, 11 to role and 12 to devPubKey. Every one
        // of these except role is stored as text decoded from hex.
        JSONObject jsonObject = new JSONObject();
        boolean isResolveError = false;
        // Only JSONException is caught; a bad hex value in the role tag throws
        // NumberFormatException to the caller.
        try {
            for (Map.Entry<Integer, String> entry : tlvMap.entrySet()) {
                switch (entry.getKey()) {
                    case 1:
                        String hexRegId = entry.getValue();
                        String regId = new String(HexUtils.hexToBytes(hexRegId));
                        LogUtil.i(TAG, "hexRegId:" + AnonymizationUtils.toAnonymizedStr(hexRegId) + ", regId:" + AnonymizationUtils.toAnonymizedStr(regId));
                        jsonObject.put("regId", regId);
                        break;
                    case 2:
                        String sn2 = entry.getValue();
                        String sn2Str = new String(HexUtils.hexToBytes(sn2));
                        LogUtil.i(TAG, "" + AnonymizationUtils.toAnonymizedStr(sn2)
                                + "" + AnonymizationUtils.toAnonymizedStr(sn2Str));
                        jsonObject.put("", sn2Str);
                        break;
                    case 3:
                        String hexUdid = entry.getValue();
                        String udid = new String(HexUtils.hexToBytes(hexUdid));
                        LogUtil.i(TAG, "hexUdid:" + AnonymizationUtils.toAnonymizedStr(hexUdid) + ", udid:" + AnonymizationUtils.toAnonymizedStr(udid));
                        jsonObject.put("udid", udid);
                        break;
                    case 4:
                        String hexVerifyCode = entry.getValue();
                        String verifyCode = new String(HexUtils.hexToBytes(hexVerifyCode));
                        LogUtil.i(TAG, "hexVerifyCode:" + AnonymizationUtils.toAnonymizedStr(hexVerifyCode)
                                + ", verifyCode:" + AnonymizationUtils.toAnonymizedStr(verifyCode));
                        jsonObject.put("verify_code", verifyCode);
                        break;
                    case 5:
                        String hexAuthCodeId = entry.getValue();
                        String authCodeId = new String(HexUtils.hexToBytes(hexAuthCodeId));
                        LogUtil.i(TAG, "hexAuthCodeId:" + AnonymizationUtils.toAnonymizedStr(hexAuthCodeId)
                                + ", authCodeId:" + AnonymizationUtils.toAnonymizedStr(authCodeId));
                        jsonObject.put("auth_code_id", authCodeId);
                        break;
                    case 6:
                        String hexAuthCode = entry.getValue();
                        String authCode = new String(HexUtils.hexToBytes(hexAuthCode));
                        LogUtil.i(TAG, "hexAuthCode:" + AnonymizationUtils.toAnonymizedStr(hexAuthCode)
                                + ", authCode:" + AnonymizationUtils.toAnonymizedStr(authCode));
                        jsonObject.put("auth_code", authCode);
                        break;
                    case 7:
                        String hexSign = entry.getValue();
                        String sign = new String(HexUtils.hexToBytes(hexSign));
                        LogUtil.i(TAG, "hexSign:" + AnonymizationUtils.toAnonymizedStr(hexSign) + ", sign:" + AnonymizationUtils.toAnonymizedStr(sign));
                        jsonObject.put("sign", sign);
                        break;
                    case 10:
                        String hexLicenseKey = entry.getValue();
                        String licenseKey = new String(HexUtils.hexToBytes(hexLicenseKey));
                        LogUtil.i(TAG, "hexLicenseKey:" + AnonymizationUtils.toAnonymizedStr(hexLicenseKey)
                                + ", licenseKey:" + AnonymizationUtils.toAnonymizedStr(licenseKey));
                        jsonObject.put("licenseKey", licenseKey);
                        break;
                    case 11:
                        // Role is the only numeric field here; "01" gives 1.
                        int role = Integer.parseInt(entry.getValue(), 16);
                        LogUtil.i(TAG, "role:" + role);
                        jsonObject.put("role", role);
                        break;
                    case 12:
                        String hexDevPubKey = entry.getValue();
                        // The same anonymized decoded public key is logged twice; the hex form is
                        // not logged for this tag.
                        String devPubKey = new String(HexUtils.hexToBytes(hexDevPubKey));
                        LogUtil.i(TAG, "devPubKey:" + AnonymizationUtils.toAnonymizedStr(devPubKey)
                                + ", devPubKey:" + AnonymizationUtils.toAnonymizedStr(devPubKey));
                        jsonObject.put("devPubKey", devPubKey);
                        break;
                    case 13:
                        String hexExtInfo = entry.getValue();
                        // An empty tag-13 value is skipped, so no entry is added and no decoding
                        // is attempted.
                        if (TextUtils.isEmpty(hexExtInfo)) {
                            break;
                        }
                        String extInfo = new String(HexUtils.hexToBytes(hexExtInfo));
                        LogUtil.i(TAG, "hexExtInfo:" + AnonymizationUtils.toAnonymizedStr(hexExtInfo) + ""
                                + AnonymizationUtils.toAnonymizedStr(extInfo));
                        jsonObject.put("", extInfo);
                        break;
                    case 9:
                        String hexPrdKey = entry.getValue();
                        String prdKey = new String(HexUtils.hexToBytes(hexPrdKey));
                        LogUtil.i(TAG, "hexPrdKey:" + AnonymizationUtils.toAnonymizedStr(hexPrdKey) + ""
                                + AnonymizationUtils.toAnonymizedStr(prdKey));
                        jsonObject.put("", prdKey);
                        break;
                    case 127:
                        // An error tag invalidates the whole request; the loop still finishes, but
                        // the method returns null.
                        isResolveError = true;
                        LogUtil.e(TAG, "resolveRegisterRequest error: " + entry.getValue());
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "resolveRegisterRequest exception:" + e.getLocalizedMessage());
            return null;
        }
        // Error responses never return partially filled JSON.
        if (isResolveError) {
            return null;
        }
        return jsonObject;
    }

    /**
     * pack delete device with udid
     *
     * @param deleteUdid deleteUdid
     * @return MLinkCommand
     */
    public static MLinkCommand packDeleteDevice(String deleteUdid) {
        byte[] header = {};
        // A null or empty udid gives a command with an empty payload and no TLV.
        if (TextUtils.isEmpty(deleteUdid)) {
            return MLinkCommand.encode(header);
        }
        // Sized as the character count plus the tag and length bytes.
        byte[] udidData = new byte[(deleteUdid.length() + 2)];
        // The udid uses tag 2, with a length byte equal to its character count truncated to 8
        // bits.
        byte[] udidType = {2, (byte) deleteUdid.length()};
        System.arraycopy(udidType, 0, udidData, 0, udidType.length);
        byte[] udidValue = deleteUdid.getBytes();
        System.arraycopy(udidValue, 0, udidData, udidType.length, deleteUdid.length());

        // the header occupies the first six bytes
        byte[] data = new byte[6 + udidData.length];
        System.arraycopy(header, 0, data, 0, 6);
        System.arraycopy(udidData, 0, data, 6, udidData.length);
        return MLinkCommand.encode(data);
    }

    /**
     * resolve delete device response with udid
     *
     * @param mLinkCommand mLinkCommand
     * @return JSONObject
     */
    public static JSONObject resolveDeleteDeviceWithUdid(MLinkCommand mLinkCommand) {
        // A null command gives null, which callers share with the parse-failure and error cases.
        if (mLinkCommand == null) {
            LogUtil.e(TAG, "resolveDeleteDeviceWithUdid with parameter is not correct.");
            return null;
        }
        String inputData = HexUtils.byteToHex(mLinkCommand.getPayload());
        LogUtil.i(TAG, "resolveDeleteDeviceWithUdid");
        Map<Integer, String> tlvMap;
        try {
            tlvMap = MLinkCommand.builderTlvMap(inputData);
        } catch (Exception e) {
            LogUtil.e(TAG, "resolveDeleteDeviceWithUdid tlv resolve exception.");
            return null;
        }
        // Holds action (tag 1, as an int) and udid (tag 4, as text) when those tags are present.
        JSONObject jsonObject = new JSONObject();
        boolean isResolveError = false;
        // Only JSONException is caught; a NumberFormatException from the action's hex parse leaves
        // the method.
        try {
            for (Map.Entry<Integer, String> entry : tlvMap.entrySet()) {
                switch (entry.getKey()) {
                    case 1:
                        // The action is parsed from hex, so "02" gives 2.
                        int action = Integer.parseInt(entry.getValue(), 16);
                        LogUtil.i(TAG, "resolveDeleteDeviceWithUdid action: " + action);
                        jsonObject.put("action", action);
                        break;
                    case 2:
                        String hexSn1 = entry.getValue();
                        String sn1 = new String(HexUtils.hexToBytes(hexSn1));
                        LogUtil.i(TAG, "" + AnonymizationUtils.toAnonymizedStr(hexSn1) + ""
                                + AnonymizationUtils.toAnonymizedStr(sn1));
                        jsonObject.put("", sn1);
                        break;
                    case 4:
                        String hexUdid = entry.getValue();
                        // The udid is decoded from hex to bytes and then to text with the platform
                        // default charset.
                        String udid = new String(HexUtils.hexToBytes(hexUdid));
                        LogUtil.i(TAG, "hexUdid:" + AnonymizationUtils.toAnonymizedStr(hexUdid) + ", udid:" + AnonymizationUtils.toAnonymizedStr(udid));
                        jsonObject.put("udid", udid);
                        break;
                    case 127:
                        // The error tag causes a null result once all tags have been read.
                        isResolveError = true;
                        LogUtil.e(TAG, "resolveDeleteDeviceWithUdid error: " + entry.getValue());
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "resolveDeleteDeviceWithUdid exception:" + e.getLocalizedMessage());
            return null;
        }
        if (isResolveError) {
            return null;
        }
        return jsonObject;
    }

    /**
     * pack delete device response without data
     *
     * @param errorCode errorCode
     * @return MLinkCommand
     */
    public static MLinkCommand packDeleteDeviceResponse(int errorCode) {
        // errorCode appears in the log only.
        LogUtil.i(TAG, "packDeleteDeviceResponse errorCode:" + errorCode);
        byte[] header = {};
        // Encodes an empty payload, so every call produces the same command contents.
        return MLinkCommand.encode(header);
    }
}
