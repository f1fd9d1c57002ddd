/*
 * Describes one way to reach a device: a connection type, an address string and a port, with
 * Parcel support and value equality. The type travels as its enum ordinal, or -1 when it is
 * absent. The parcel constructor reads the three values back in the same order that writeToParcel
 * writes them.
 */
package com.hihonor.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * 连接信息.
 */
public class ConnectAddr implements Parcelable {
    /**
     * 连接通道类型.
     */
    private ConnectionType mConnectType;

    /**
     * 地址
     */
    private String mAddress;

    /**
     * 端口
     */
    private int mPort;

    protected ConnectAddr(Parcel in) {
        int index = in.readInt();
        // Only an ordinal inside the enum range is accepted; -1 from a null type, or any
        // out-of-range number, leaves mConnectType null, and the address and port are still read
        // so the parcel position stays aligned.
        if (index >= 0 && index < ConnectionType.values().length) {
            mConnectType = ConnectionType.values()[index];
        }
        mAddress = in.readString();
        mPort = in.readInt();
    }

    public static final Creator<ConnectAddr> CREATOR = new Creator<ConnectAddr>() {
        @Override
        public ConnectAddr createFromParcel(Parcel in) {
            return new ConnectAddr(in);
        }

        @Override
        public ConnectAddr[] newArray(int size) {
            return new ConnectAddr[size];
        }
    };

    /**
     * 构造函数；
     *
     * @param connectType 连接方式
     * @param address     连接地址
     */
    public ConnectAddr(ConnectionType connectType, String address) {
        // Delegates with port 0, so an address built this way equals one built with an explicit
        // port of 0.
        this(connectType, address, 0);
    }

    /**
     * 构造函数；
     *
     * @param connectType 连接方式
     * @param address     连接地址
     * @param port        连接端口
     */
    public ConnectAddr(ConnectionType connectType, String address, int port) {
        this.mConnectType = connectType;
        this.mAddress = address;
        this.mPort = port;
    }

    /**
     * <p>getConnectType返回连接通道类型</p>.
     *
     * @return 连接通道类型
     */
    public ConnectionType getConnectType() {
        return mConnectType;
    }

    /**
     * <p>getAddress返回地址</p>.
     *
     * @return 地址
     */
    public String getAddress() {
        return mAddress;
    }

    /**
     * <p>getPort返回连接端口</p>.
     *
     * @return int 连接端口
     */
    public int getPort() {
        return mPort;
    }

    public void setConnectType(ConnectionType connectType) {
        this.mConnectType = connectType;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public void setPort(int port) {
        this.mPort = port;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        if (!(o instanceof ConnectAddr)) {
            return false;
        }

        ConnectAddr that = (ConnectAddr) o;
        // Equal only when type, address and port all match; Objects.equals lets either address be
        // null.
        return (mPort == that.mPort) && (mConnectType == that.mConnectType) && Objects.equals(mAddress, that.mAddress);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mConnectType, mAddress, mPort);
    }

    /**
     * Prints only the connection type; the address and port stay out of the text.
     */
    @Override
    public String toString() {
        return "ConnectAddr{" + "mConnectType=" + mConnectType + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // -1 marks a null type, and the parcel constructor maps it back to null; because the
        // ordinal is sent, both processes need the same ConnectionType order.
        if (null == mConnectType) {
            out.writeInt(-1);
        } else {
            out.writeInt(mConnectType.ordinal());
        }
        out.writeString(mAddress);
        out.writeInt(mPort);
    }
} // class ConnectAddr
