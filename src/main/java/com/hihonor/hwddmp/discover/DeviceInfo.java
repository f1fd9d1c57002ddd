/*
 * Carries what discovery knows about one remote device: identity hashes, a type, a name that packs
 * a publish name, a product ID and an optional sub-product ID, connection addresses, capabilities
 * and per-capability private data, plus many raw byte status fields. Only the two hashes, the
 * type, the name, both lists and the private-data map travel through the Parcel, and writeToParcel
 * and the parcel constructor must keep the same field order. Equality and hashing use the same six
 * leading fields. The name accessors split mDeviceName on "::" on every call instead of caching
 * the parts.
 */
package com.hihonor.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * DeviceInfo类
 * <p>设备信息，包括设备标识、设备名、设备类型、设备地址等信息.
 */
public class DeviceInfo implements Parcelable, Cloneable {
    /**
     * PROD_ID, DEV_NAME and SUB_PROD_ID are positions in the "::"-split name, while WITH_PROD_ID
     * and WITH_SUB_PROD_ID are part counts; SUB_PROD_ID and WITH_PROD_ID are both 2, but one is an
     * index and the other is a count.
     */
    private static final int PROD_ID = 1;

    private static final int DEV_NAME = 0;

    private static final int WITH_PROD_ID = 2;

    private static final int WITH_SUB_PROD_ID = 3;

    private static final int SUB_PROD_ID = 2;

    /**
     * 设备标识哈希.
     */
    private String mDevIdHash;

    /**
     * 设备账号hash.
     */
    private String mHwAccountHash;

    /**
     * 设备类型.
     */
    private DeviceType mDeviceType;

    /**
     * 设备名称.
     * <p>格式为{publishName::productId}或{publishName::productId::subProductId}
     */
    private String mDeviceName;

    /**
     * 连接地址列表.
     */
    private List<ConnectAddr> mConnectAddrs;

    /**
     * 能力列表.
     */
    private List<Capability> mCapabilityList;

    /**
     * 设备标识
     */
    private String cloudDevId;

    /**
     * 认证码
     */
    private String authCodeId;

    /**
     * 根公钥索引
     */
    private String existRootKeyIdx;

    private byte netProtocolType;

    /**
     * modelId字段
     */
    private byte[] mModeId;

    /**
     * 扩展newModelId
     */
    private byte[] mNewModelId;

    /**
     * 子modelId
     */
    private byte mSubModelId;

    /**
     * 左耳电量
     */
    private byte mLeftEarBattery;

    /**
     * 右耳电量
     */
    private byte mRightEarBattery;

    /**
     * 双耳总电量
     */
    private byte mTotalBattery;

    /**
     * 充电仓电量
     */
    private byte mChargingBoxPower;

    /**
     * rssi
     */
    private byte mRssi;

    private byte mIconnect;

    /**
     * 设备支持的最大连接用户数
     */
    private byte mMaxConnectNum;

    /**
     * 设备支持的最大被绑定用户数
     */
    private byte mMaxPairedNum;

    /**
     * 已被连接用户数
     */
    private byte mConnectedDeviceNum;

    /**
     * 已被绑定用户数
     */
    private byte mPairedDeviceNum;

    private byte mBthBasicFeatures;

    /**
     * 微距广播数据
     */
    private byte mMacroAdvPower;

    /**
     * 广播帧序号
     */
    private byte mBroadcastSeqNum;

    /**
     * 已绑定设备ID
     */
    private byte[] mPairedDeviceId;

    private byte[] mDeviceIcon;

    /**
     * 双模设备码
     */
    private byte[] mDualModeDeviceCode;

    private byte[] mCustdata;

    /**
     * 近距发现设备类型
     */
    private int mNearDiscoveryDeviceType;

    /**
     * 设备私有数据列表
     */
    private HashMap<Capability, byte[]> mCustDataMap;

    /**
     * Leaves every field at its default (null references, zero numbers), so the lists and the map
     * stay null until they are set or added to.
     */
    protected DeviceInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: two hash strings, the type int, the name,
     * the two lists, then the private-data map.
     */
    protected DeviceInfo(Parcel in) {
        mDevIdHash = in.readString();
        mHwAccountHash = in.readString();
        int index = in.readInt();
        // -1 stands for a null type; any other value is cut to its low 8 bits before
        // DeviceType.fromByte converts it.
        if (-1 != index) {
            mDeviceType = DeviceType.fromByte((byte) (index & 0xFF));
        }
        mDeviceName = in.readString();
        // The fields are still null in a fresh object, so new lists are always created here and
        // readList appends into them; after unparcelling, both lists are therefore non-null even
        // if nothing was added.
        if (null == mConnectAddrs) {
            mConnectAddrs = new ArrayList<>();
        }
        in.readList(mConnectAddrs, ConnectAddr.class.getClassLoader());
        if (null == mCapabilityList) {
            mCapabilityList = new ArrayList<>();
        }
        in.readList(mCapabilityList, Capability.class.getClassLoader());
        int custDataMapSize = in.readInt();
        // The sender writes -1 for a null map, so a count of 0 or less leaves mCustDataMap null; a
        // count larger than the number of Capability constants is also rejected, which caps how
        // many entries are read.
        if (custDataMapSize > 0 && custDataMapSize <= Capability.values().length) {
            mCustDataMap = new HashMap<>();
            for (int i = 0; i < custDataMapSize; i++) {
                int iValue = in.readInt();
                // Each entry is a Capability ordinal followed by its byte array; an ordinal
                // outside the enum range adds no entry.
                if (iValue >= 0 && iValue < Capability.values().length) {
                    mCustDataMap.put(Capability.values()[iValue], in.createByteArray());
                }
            }
        }
    }

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    /**
     * <p>getDeviceType获取设备类型</p>.
     *
     * @return 设备类型
     */
    public DeviceType getDeviceType() {
        return mDeviceType;
    }

    /**
     * <p>getDeviceName获取设备名称</p>.
     *
     * @return 设备名称
     * @deprecated 已废弃该方法
     */
    @Deprecated
    public String getDeviceName() {
        return mDeviceName;
    }

    /**
     * <p>getPublishName获取发布名</p>.
     *
     * @return 发布名
     */
    public String getPublishName() {
        if (null == mDeviceName) {
            return null;
        }
        // For "Speaker::P01" the split gives 2 parts and the method returns "Speaker";
        // "Speaker::P01::S1" gives 3 parts and also returns "Speaker". Any other count, such as a
        // plain "Speaker" or four parts, returns the whole name unchanged.
        String[] items = mDeviceName.split("::");
        if (items.length == WITH_PROD_ID || items.length == WITH_SUB_PROD_ID) {
            return items[DEV_NAME];
        }
        return mDeviceName;
    }

    /**
     * <p>getProductId获取产品ID</p>.
     *
     * @return 产品ID
     */
    public String getProductId() {
        if (null == mDeviceName) {
            return null;
        }
        // Returns the second part only when the name has 2 or 3 parts: "Speaker::P01" gives "P01",
        // and a plain name gives null. String.split drops trailing empty strings, so "Speaker::"
        // has one part and also gives null.
        String[] items = mDeviceName.split("::");
        if (items.length == WITH_PROD_ID || items.length == WITH_SUB_PROD_ID) {
            return items[PROD_ID];
        }
        return null;
    }

    /**
     * getSubProductId 获取子产品ID
     *
     * @return 子产品ID
     */
    public String getSubProductId() {
        if (null == mDeviceName) {
            return null;
        }
        String[] items = mDeviceName.split("::");
        // Only a three-part name has a sub-product ID: "Speaker::P01::S1" gives "S1", while a
        // two-part name gives null.
        if (items.length == WITH_SUB_PROD_ID) {
            return items[SUB_PROD_ID];
        }
        return null;
    }

    /**
     * <p>getConnectAddrs获取连接地址</p>.
     *
     * @return 连接地址列表
     */
    public List<ConnectAddr> getConnectAddrs() {
        // Returns the internal list without copying, so a caller that modifies it changes this
        // object. It is null on an instance built with the no-arg constructor until an address is
        // added or set.
        return mConnectAddrs;
    }

    /**
     * <p>getCapabilityList获取能力列表</p>.
     *
     * @return 能力列表
     */
    public List<Capability> getCapabilityList() {
        return mCapabilityList;
    }

    /**
     * <p>getManuProductId获取厂商产品ID，固定返回空串</p>.
     *
     * @return 空串
     */
    public String getManuProductId() {
        return "";
    }

    /**
     * <p>getNearDiscoveryDeviceType获取近距发现设备类型</p>.
     *
     * @return 近距发现设备类型
     */
    public int getNearDiscoveryDeviceType() {
        return mNearDiscoveryDeviceType;
    }

    /**
     * getHwAccountHash 获取设备账号hash
     *
     * @return 设备账号hash
     */
    public String getHwAccountHash() {
        return mHwAccountHash;
    }

    /**
     * getCloudDevId 获取设备标识 id
     *
     * @return 设备标识
     */
    public String getCloudDevId() {
        return cloudDevId;
    }

    /**
     * <p>getAuthCodeId获取设备认证码</p>.
     *
     * @return authCodeId 设备认证码
     */
    public String getAuthCodeId() {
        return authCodeId;
    }

    /**
     * <p>getExistRootKeyIdx获取已有设备端根公钥索引</p>.
     *
     * @return 已有设备端根公钥索引
     */
    public String getExistRootKeyIdx() {
        return existRootKeyIdx;
    }

    /**
     * getNetProtocolType 获取网络协议
     *
     * @return 组网的协议
     */
    public byte getNetProtocolType() {
        return netProtocolType;
    }

    /**
     * <p>getModelId返回modelId</p>.
     *
     * @return byte[] modelId
     */
    public byte[] getModelId() {
        return mModeId;
    }

    /**
     * getSubModelId 获取子modelId.
     *
     * @return 子modelId
     */
    public byte getSubModelId() {
        return mSubModelId;
    }

    /**
     * getLeftEarBattery 获取耳机左耳电量.
     *
     * @return 耳机左耳电量.
     */
    public byte getLeftEarBattery() {
        return mLeftEarBattery;
    }

    /**
     * getRightEarBattery 获取耳机右耳电量.
     *
     * @return 耳机右耳电量.
     */
    public byte getRightEarBattery() {
        return mRightEarBattery;
    }

    /**
     * getTotalBattery 获取耳机双耳电量.
     *
     * @return 耳机双耳电量.
     */
    public byte getTotalBattery() {
        return mTotalBattery;
    }

    /**
     * getChargingBoxPower 获取充电仓电量.
     *
     * @return 充电仓电量.
     */
    public byte getChargingBoxPower() {
        return mChargingBoxPower;
    }

    /**
     * getRssi 获取rssi.
     *
     * @return rssi.
     */
    public byte getRssi() {
        return mRssi;
    }

    /**
     * getIconnect 获取iconnect信息.
     *
     * @return iconnect信息.
     */
    public byte getIconnect() {
        return mIconnect;
    }

    /**
     * getMaxConnectNum 获取能连接的最大个数.
     *
     * @return 返回能连接的最大个数.
     */
    public byte getMaxConnectNum() {
        return mMaxConnectNum;
    }

    /**
     * getMaxPairedNum 获取能绑定的最大个数.
     *
     * @return 返回能绑定的最大个数.
     */
    public byte getMaxPairedNum() {
        return mMaxPairedNum;
    }

    /**
     * getConnectedDeviceNum 获取已连接的个数.
     *
     * @return 返回已连接的个数.
     */
    public byte getConnectedDeviceNum() {
        return mConnectedDeviceNum;
    }

    /**
     * getPairedDeviceNum 获取已绑定的个数.
     *
     * @return 返回已绑定的个数.
     */
    public byte getPairedDeviceNum() {
        return mPairedDeviceNum;
    }

    /**
     * getBthBasicFeatures 获取基础特性.
     *
     * @return 基础特性
     */
    public byte getBthBasicFeatures() {
        return mBthBasicFeatures;
    }

    /**
     * getMacroAdvPower 获取微距广播数据.
     *
     * @return 微距广播数据.
     */
    public byte getMacroAdvPower() {
        return mMacroAdvPower;
    }

    /**
     * getBroadcastSeqNum 获取广播帧序号.
     *
     * @return 广播帧序号.
     */
    public byte getBroadcastSeqNum() {
        return mBroadcastSeqNum;
    }

    /**
     * getPairedDeviceId 获取已绑定设备ID.
     *
     * @return 返回已绑定设备ID.
     */
    public byte[] getPairedDeviceId() {
        return mPairedDeviceId;
    }

    /**
     * <p>getNewModelId返回newModelId</p>.
     *
     * @return byte[] 返回newModelId
     */
    public byte[] getNewModelId() {
        return mNewModelId;
    }

    /**
     * getDualModeDeviceCode 获取双模设备码.
     *
     * @return dual mode device code
     */
    public byte[] getDualModeDeviceCode() {
        return mDualModeDeviceCode;
    }

    /**
     * getmDeviceIcon 获取设备icon.
     *
     * @return device Icon byte
     */
    public byte[] getmDeviceIcon() {
        return mDeviceIcon;
    }

    public byte[] getmCustdata() {
        return mCustdata;
    }

    /**
     * getCustDataMap 获取设备私有数据列表
     *
     * @return HashMap键值对: key=能力类型, value=私有数据
     */
    public HashMap<Capability, byte[]> getCustDataMap() {
        // Returns the stored map itself; it is null when none was set, or when the parcel carried
        // a count of 0 or less.
        return mCustDataMap;
    }

    /**
     * 设置连接地址列表.
     *
     * @param connectAddrs 连接地址列表
     */
    public void setConnectAddrs(List<ConnectAddr> connectAddrs) {
        // Stores the given list reference, so later addConnectAddr calls append to that same list.
        this.mConnectAddrs = connectAddrs;
    }

    /**
     * 设置设备私有数据列表.
     *
     * @param map KEY=能力类型, VALUE=私有数据
     */
    public void setCustDataMap(HashMap<Capability, byte[]> map) {
        this.mCustDataMap = map;
    }

    /**
     * <p>getDevIdHash获取设备标识哈希.</p>
     *
     * @return 设备哈希
     */
    public String getDevIdHash() {
        return mDevIdHash;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        if (!(o instanceof DeviceInfo)) {
            return false;
        }

        DeviceInfo that = (DeviceInfo) o;
        // Compares only the two hashes, the type, the full name string and both lists; the byte
        // fields, the model arrays and the private-data map do not affect equality. hashCode uses
        // the same six fields, so equal objects hash alike, and list equality makes the order of
        // addresses and capabilities matter.
        return !((!Objects.equals(mDevIdHash, that.mDevIdHash)) || (!Objects.equals(mHwAccountHash, that.mHwAccountHash))
                || (mDeviceType != that.mDeviceType) || (!Objects.equals(mDeviceName, that.mDeviceName))
                || (!Objects.equals(mConnectAddrs, that.mConnectAddrs))
                || (!Objects.equals(mCapabilityList, that.mCapabilityList)));
    }

    @Override
    public int hashCode() {
        return Objects.hash(mDevIdHash, mHwAccountHash, mDeviceType, mDeviceName, mConnectAddrs, mCapabilityList);
    }

    @Override
    public DeviceInfo clone() {
        // Object.clone makes a shallow copy, so the clone shares the address list, the capability
        // list, the private-data map and the byte arrays with this object. Null is returned only
        // if the clone call throws.
        DeviceInfo info = null;
        try {
            info = (DeviceInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            Log.d("DeviceInfo", "Clone not support");
        }
        return info;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DeviceInfo{");
        builder.append("mDevIdHash='").append(mDevIdHash).append('\'');
        builder.append(", mDeviceType=").append(mDeviceType);
        builder.append(", mDeviceName='");
        if (mDeviceName == null) {
            builder.append("null");
        } else {
            // Logs the length of the name rather than its text, so "Speaker::P01" shows as '12'.
            builder.append(mDeviceName.length());
        }
        builder.append('\'');
        builder.append(", mConnectAddrs=").append(mConnectAddrs);
        builder.append(", mCapabilityList=").append(mCapabilityList);
        builder.append('}');
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mDevIdHash);
        out.writeString(mHwAccountHash);
        if (null == mDeviceType) {
            out.writeInt(-1);
        } else {
            // Writes the type's byte value widened to int; the parcel constructor masks it back to
            // 8 bits and passes it to DeviceType.fromByte.
            out.writeInt(mDeviceType.toByte());
        }
        out.writeString(mDeviceName);
        out.writeList(mConnectAddrs);
        out.writeList(mCapabilityList);
        // The map is written as a count followed by ordinal/byte-array pairs, with -1 standing for
        // a null map. An empty map writes 0, which the reader also turns into null, and ordinals
        // tie both sides to the same Capability order.
        if (mCustDataMap != null) {
            out.writeInt(mCustDataMap.size());
            for (Map.Entry<Capability, byte[]> entry : mCustDataMap.entrySet()) {
                out.writeInt(entry.getKey().ordinal());
                out.writeByteArray(entry.getValue());
            }
        } else {
            out.writeInt(-1);
        }
    }

    // 增加连接地址
    public void addConnectAddr(ConnectAddr connectAddr) {
        // Creates the list lazily, so adding works on instances whose address list was never set.
        if (mConnectAddrs == null) {
            mConnectAddrs = new ArrayList<>();
        }
        mConnectAddrs.add(connectAddr);
    }

    // 在指定位置增加连接地址
    public void addConnectAddr(int index, ConnectAddr connectAddr) {
        if (mConnectAddrs == null) {
            mConnectAddrs = new ArrayList<>();
        }
        // ArrayList.add with an index throws IndexOutOfBoundsException when the index is negative
        // or greater than the current size, so on a newly created list only 0 is valid.
        mConnectAddrs.add(index, connectAddr);
    }
} // class DeviceInfo
