/*
 * Wraps another DeviceInfo and answers nearly every getter and setter by forwarding to it, while
 * keeping three product identifiers of its own. It is Parcelable: writeToParcel writes the three
 * identifiers as one JSON string, then a one-element list holding the wrapped DeviceInfo, and the
 * Parcel constructor reads them back in that same order. The forwarding methods dereference
 * mDeviceInfo directly, so they rely on it being set, which among the constructors shown only the
 * Parcel constructor does.
 */
package com.hihonor.hwddmp.discover.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.hwddmp.discover.Capability;
import com.hihonor.hwddmp.discover.ConnectAddr;
import com.hihonor.hwddmp.discover.DeviceInfo;
import com.hihonor.hwddmp.discover.DeviceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.util3.LogHelper;

public class ManuDeviceInfo extends DeviceInfo implements Parcelable {
    private static final String TAG = "ManuDeviceInfo";

    /**
     * Wrapped object that supplies every value except the three product identifiers; in the parcel
     * it travels after the JSON string.
     */
    private DeviceInfo mDeviceInfo;

    /**
     * Kept here rather than in the wrapped object; each may be null when its key was absent or the
     * JSON could not be parsed.
     */
    private String mProductId;

    private String mSubProductId;

    private String mManuProductId;

    /**
     * Reads in the exact order writeToParcel wrote: first the JSON string of ids, then the
     * one-element list. If the string is not valid JSON, such as the empty string written on a
     * serialisation error, the three ids stay null and reading still moves on to the list.
     */
    protected ManuDeviceInfo(Parcel in) {
        LogHelper.logInfo(TAG, "create from Parcel");
        try {
            String ids = in.readString();
            JSONObject idsJson = new JSONObject(ids);
            // optString with a null fallback yields null for an absent key; because JSONObject.put
            // with a null value removes the key, a null id written out comes back as null here.
            mProductId = idsJson.optString("ProductId", null);
            mSubProductId = idsJson.optString("SubProductId", null);
            mManuProductId = idsJson.optString("ManuProductId", null);
        } catch (JSONException e) {
            LogHelper.logError(TAG, "create from Parcel failed");
        }

        // DeviceInfo's class loader lets the element be recreated as its concrete type; get(0)
        // expects the single element writeToParcel put there and throws if the list is empty.
        List<DeviceInfo> deviceInfoList = new ArrayList<>(1);
        in.readList(deviceInfoList, DeviceInfo.class.getClassLoader());
        mDeviceInfo = deviceInfoList.get(0);
    }
    ManuDeviceInfo() { }

    /**
     * Deprecated or not, these getters return whatever the wrapped object returns, so the values
     * reflect mDeviceInfo, not this wrapper.
     */
    @Deprecated
    @Override
    public byte getIconnect() {
        return mDeviceInfo.getIconnect();
    }

    @Deprecated
    @Override
    public byte getNetProtocolType() {
        return mDeviceInfo.getNetProtocolType();
    }

    @Deprecated
    @Override
    public byte getMaxConnectNum() {
        return mDeviceInfo.getMaxConnectNum();
    }

    @Deprecated
    @Override
    public byte getPairedDeviceNum() {
        return mDeviceInfo.getPairedDeviceNum();
    }

    @Override
    public List<ConnectAddr> getConnectAddrs() {
        return mDeviceInfo.getConnectAddrs();
    }

    @Override
    public DeviceType getDeviceType() {
        return mDeviceInfo.getDeviceType();
    }

    @Override
    public String getPublishName() {
        return mDeviceInfo.getPublishName();
    }

    @Override
    public String getDevIdHash() {
        return mDeviceInfo.getDevIdHash();
    }

    @Override
    public List<Capability> getCapabilityList() {
        return mDeviceInfo.getCapabilityList();
    }

    @Override
    public String getHwAccountHash() {
        return mDeviceInfo.getHwAccountHash();
    }

    /**
     * Unlike the surrounding getters, this and getSubProductId read this wrapper's own fields
     * instead of forwarding.
     */
    @Override
    public String getProductId() {
        return mProductId;
    }

    @Override
    public String getSubProductId() {
        return mSubProductId;
    }

    /**
     * get product id of this device
     *
     * @note get product id of this device
     * @return product id
     */
    @Override
    public String getManuProductId() {
        return mManuProductId;
    }

    @Override
    public HashMap<Capability, byte[]> getCustDataMap() {
        return mDeviceInfo.getCustDataMap();
    }

    @Deprecated
    @Override
    public byte[] getPairedDeviceId() {
        return mDeviceInfo.getPairedDeviceId();
    }

    @Deprecated
    @Override
    public String getAuthCodeId() {
        return mDeviceInfo.getAuthCodeId();
    }

    @Deprecated
    @Override
    public String getCloudDevId() {
        return mDeviceInfo.getCloudDevId();
    }

    @Deprecated
    @Override
    public byte getRightEarBattery() {
        return mDeviceInfo.getRightEarBattery();
    }

    @Deprecated
    @Override
    public byte getLeftEarBattery() {
        return mDeviceInfo.getLeftEarBattery();
    }

    @Deprecated
    @Override
    public byte getTotalBattery() {
        return mDeviceInfo.getTotalBattery();
    }

    @Deprecated
    @Override
    public byte getRssi() {
        return mDeviceInfo.getRssi();
    }

    @Deprecated
    @Override
    public byte getChargingBoxPower() {
        return mDeviceInfo.getChargingBoxPower();
    }

    @Deprecated
    @Override
    public byte getSubModelId() {
        return mDeviceInfo.getSubModelId();
    }

    @Deprecated
    @Override
    public byte[] getDualModeDeviceCode() {
        return mDeviceInfo.getDualModeDeviceCode();
    }

    @Deprecated
    @Override
    public byte[] getNewModelId() {
        return mDeviceInfo.getNewModelId();
    }

    @Deprecated
    @Override
    public byte[] getModelId() {
        return mDeviceInfo.getModelId();
    }

    @Deprecated
    @Override
    public byte[] getmCustdata() {
        return mDeviceInfo.getmCustdata();
    }

    @Deprecated
    @Override
    public byte[] getmDeviceIcon() {
        return mDeviceInfo.getmDeviceIcon();
    }

    @Deprecated
    @Override
    public String getDeviceName() {
        return mDeviceInfo.getDeviceName();
    }

    @Deprecated
    @Override
    public byte getBroadcastSeqNum() {
        return mDeviceInfo.getBroadcastSeqNum();
    }

    @Deprecated
    @Override
    public byte getMacroAdvPower() {
        return mDeviceInfo.getMacroAdvPower();
    }

    @Deprecated
    @Override
    public byte getBthBasicFeatures() {
        return mDeviceInfo.getBthBasicFeatures();
    }

    @Deprecated
    @Override
    public byte getConnectedDeviceNum() {
        return mDeviceInfo.getConnectedDeviceNum();
    }

    @Deprecated
    @Override
    public byte getMaxPairedNum() {
        return mDeviceInfo.getMaxPairedNum();
    }

    @Deprecated
    @Override
    public int getNearDiscoveryDeviceType() {
        return mDeviceInfo.getNearDiscoveryDeviceType();
    }

    @Deprecated
    @Override
    public String getExistRootKeyIdx() {
        return mDeviceInfo.getExistRootKeyIdx();
    }

    /**
     * The setters likewise change the wrapped object, so later reads through this wrapper see the
     * new values.
     */
    @Deprecated
    @Override
    public void setConnectAddrs(final List<ConnectAddr> connectAddrs) {
        mDeviceInfo.setConnectAddrs(connectAddrs);
    }

    @Deprecated
    @Override
    public void addConnectAddr(final ConnectAddr connectAddr) {
        mDeviceInfo.addConnectAddr(connectAddr);
    }

    @Deprecated
    @Override
    public void addConnectAddr(int index, final ConnectAddr connectAddr) {
        mDeviceInfo.addConnectAddr(index, connectAddr);
    }

    @Deprecated
    @Override
    public void setCustDataMap(HashMap<Capability, byte[]> custData) {
        mDeviceInfo.setCustDataMap(custData);
    }

    /**
     * Under the mDeviceName label it prints only the length of the publish name, or the word null,
     * never the name itself; id hash, type, addresses and capabilities come from the wrapped
     * object and the product ids from this one.
     */
    @Override
    public String toString() {
        return "DeviceInfo{"
                + "mDevIdHash='" + mDeviceInfo.getDevIdHash()
                + "', mDeviceType=" + mDeviceInfo.getDeviceType()
                + ", mDeviceName='"
                + (mDeviceInfo.getPublishName() == null ? "null" : mDeviceInfo.getPublishName().length())
                + "', mProductId=" + mProductId
                + ", mSubProductId=" + mSubProductId
                + ", mManuProductId=" + mManuProductId
                + ", mConnectAddrs=" + mDeviceInfo.getConnectAddrs()
                + ", mCapabilityList=" + mDeviceInfo.getCapabilityList()
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor. If building the JSON throws, an empty string
     * is written in its place so the list that follows still sits where the reader expects it.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        try {
            JSONObject idsJson = new JSONObject();
            idsJson.put("ProductId", mProductId);
            idsJson.put("SubProductId", mSubProductId);
            idsJson.put("ManuProductId", mManuProductId);
            parcel.writeString(idsJson.toString());
        } catch (JSONException e) {
            LogHelper.logError(TAG, "writeToParcel: failed");
            parcel.writeString("");
        }

        List<DeviceInfo> deviceInfoList = new ArrayList<>(1);
        deviceInfoList.add(mDeviceInfo);
        parcel.writeList(deviceInfoList);
    }

    /**
     * Parcelable factory; createFromParcel goes through the protected Parcel constructor, and
     * newArray returns an array of nulls of the requested size.
     */
    public static final Creator<ManuDeviceInfo> CREATOR = new Creator<ManuDeviceInfo>() {
        @Override
        public ManuDeviceInfo createFromParcel(Parcel in) {
            return new ManuDeviceInfo(in);
        }

        @Override
        public ManuDeviceInfo[] newArray(int size) {
            return new ManuDeviceInfo[size];
        }
    };
}
