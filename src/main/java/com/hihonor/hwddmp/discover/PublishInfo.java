/*
 * Carries publish parameters across a Parcel: an id, discover mode, medium, frequency, capability
 * and custom bytes. writeToParcel emits the id, then four ints that are each an enum ordinal or -1
 * for null, then the byte array. The Parcel constructor reads the same fields in the same order,
 * turning any out-of-range int back into null. Both sides must stay in step: reordering or adding
 * a field on one side shifts every later value read.
 */
package com.hihonor.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;

public class PublishInfo implements Parcelable {

    private int mPublishId;

    private DiscoverMode mDiscoverMode;

    private ExchangeMedium mMedium;

    private ExchangeFreq mFreq;

    private Capability mCapability;

    private byte[] mCustData;

    /**
     * Leaves every field at its default: id 0, and the enums and custom data null.
     */
    protected PublishInfo() {
    }

    protected PublishInfo(Parcel in) {
        mPublishId = in.readInt();
        // Enums travel by ordinal, not by their byte or string value, so reordering a constant
        // changes what a reader gets. The -1 written for null fails the range check, leaving the
        // field null.
        int discoverModeTmp = in.readInt();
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
        // Reads the array last, matching writeToParcel; a null array written there comes back as
        // null here.
        mCustData = in.createByteArray();
    }

    public int getPublishId() {
        return mPublishId;
    }

    /**
     * Get DiscoverMode object containing passive or active mode
     * @return DiscoverMode passive or active
     */
    public DiscoverMode getDiscoverMode() {
        return mDiscoverMode;
    }

    /**
     * The wireless medium used for the exchange
     * @return ExchangeMedium wireless medium of the exchange
     */
    public ExchangeMedium getExchangeMedium() {
        return mMedium;
    }

    /**
     * The frequency of wireless medium exchange
     * @return ExchangeFreq The frequency of wireless medium swap from low to high
     */
    public ExchangeFreq getExchangeFreq() {
        return mFreq;
    }

    /**
     * Publish capability
     * @return Publish Capability
     */
    public Capability getCapability() {
        return mCapability;
    }

    /**
     * Publish custom data
     * @return Byte array containing custom data
     */
    public byte[] getCustData() {
        // Returns the stored array itself, so a caller that edits it also changes this object's
        // data.
        return mCustData;
    }

    @Override
    public String toString() {
        // The byte array prints as its type and identity hash, not its contents.
        return "PublishInfo{" +
            "mPublishId=" + mPublishId +
            ", mDiscoverMode=" + mDiscoverMode +
            ", mMedium=" + mMedium +
            ", mFreq=" + mFreq +
            ", mCapability=" + mCapability +
            ", mCustData=" + mCustData +
            '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mPublishId);
        // -1 marks a null enum; the reader's range check maps it back to null.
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

        dest.writeByteArray(mCustData);
    }

    /**
     * Android's parcel machinery uses this static field to rebuild instances; each one is built
     * through the Parcel constructor.
     */
    public final static Creator<PublishInfo> CREATOR = new Creator<PublishInfo>() {
        @Override
        public PublishInfo createFromParcel(Parcel source) {
            return new PublishInfo(source);
        }

        @Override
        public PublishInfo[] newArray(int size) {
            return new PublishInfo[size];
        }
    };
}
