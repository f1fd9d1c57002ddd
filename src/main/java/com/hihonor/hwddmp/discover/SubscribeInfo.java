/*
 * Carries subscribe parameters across a Parcel: an id, discover mode, medium, frequency,
 * capability and two flags. The four enums are written as ordinals, or -1 when null, and the flags
 * as 1 or 0 ints. The Parcel constructor reads them back in the same order and maps out-of-range
 * ordinals to null. Changing the order on one side only would misread every later field.
 */
package com.hihonor.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Subscribe Information
 *
 */
public class SubscribeInfo implements Parcelable {

    private int mSubscribeId;

    private DiscoverMode mDiscoverMode;

    private ExchangeMedium mMedium;

    private ExchangeFreq mFreq;

    private Capability mCapability;

    private boolean mIsSameAccount;

    private boolean mIsWakeRemote;


    /**
     * Being private, it leaves the Parcel constructor as the only way code outside this class can
     * build an instance.
     */
    private SubscribeInfo() {
    }

    protected SubscribeInfo(Parcel in) {
        mSubscribeId = in.readInt();
        int discoverModeTmp = in.readInt();
        // The bounds check turns both the -1 written for null and any unknown ordinal into a null
        // field instead of throwing.
        if (discoverModeTmp >= 0 && discoverModeTmp < DiscoverMode.values().length) {
            mDiscoverMode = DiscoverMode.values()[discoverModeTmp];
        }
        int mediumTmp = in.readInt();
        if (mediumTmp >= 0 && mediumTmp < ExchangeMedium.values().length) {
            mMedium = ExchangeMedium.values()[mediumTmp];
        }
        int freqTmp = in.readInt();
        if (freqTmp >= 0 && freqTmp < ExchangeFreq.values().length) {
            mFreq = ExchangeFreq.values()[freqTmp];
        }
        int capabilityTmp = in.readInt();
        if (capabilityTmp >= 0 && capabilityTmp < Capability.values().length) {
            mCapability = Capability.values()[capabilityTmp];
        }
        // Only the exact value 1 reads as true; 0 or any other int gives false.
        mIsSameAccount = in.readInt() == 1;
        mIsWakeRemote = in.readInt() == 1;
    }

    public int getSubscribeId() {
        return mSubscribeId;
    }

    public DiscoverMode getDiscoverMode() {
        return mDiscoverMode;
    }

    public ExchangeMedium getExchangeMedium() {
        return mMedium;
    }

    public ExchangeFreq getExchangeFreq() {
        return mFreq;
    }

    public Capability getCapability() {
        return mCapability;
    }

    /**
     * Autoboxes the primitive field, so the result is never null.
     */
    public Boolean isSameAccount() {
        return mIsSameAccount;
    }

    public Boolean isWakeRemote() {
        return mIsWakeRemote;
    }

    @Override
    public String toString() {
        return "SubscribeInfo{" +
            "mSubscribeId=" + mSubscribeId +
            ", mDiscoverMode=" + mDiscoverMode +
            ", mMedium=" + mMedium +
            ", mFreq=" + mFreq +
            ", mIsSameAccount=" + mIsSameAccount +
            ", mIsWakeRemote=" + mIsWakeRemote +
            ", mCapability=" + mCapability +
            '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSubscribeId);
        if (mDiscoverMode == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(mDiscoverMode.ordinal());
        }

        if (mMedium == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(mMedium.ordinal());
        }

        if (mFreq == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(mFreq.ordinal());
        }

        if (mCapability == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(mCapability.ordinal());
        }
        // The flags go last, after the four enum ints, matching the read order in the Parcel
        // constructor.
        dest.writeInt(mIsSameAccount ? 1 : 0);
        dest.writeInt(mIsWakeRemote ? 1 : 0);
    }

    /**
     * Android's parcel machinery uses this static field to rebuild instances; createFromParcel
     * delegates to the Parcel constructor.
     */
    public final static Creator<SubscribeInfo> CREATOR = new Creator<SubscribeInfo>() {
        @Override
        public SubscribeInfo createFromParcel(Parcel source) {
            return new SubscribeInfo(source);
        }

        @Override
        public SubscribeInfo[] newArray(int size) {
            return new SubscribeInfo[size];
        }
    };
}
