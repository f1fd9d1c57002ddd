/*
 * Describes one ad slot for a request: a unit id and an ad count fixed at construction, plus an
 * optional priority, position tags, extra template ids and rich media info set afterward. It
 * implements Parcelable so instances can be passed through a Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, and CREATOR sends unparcelling back into
 * that constructor.
 */
package com.hihonor.adsdk.base;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.hihonor.adsdk.base.net.request.PositionTag;
import com.hihonor.adsdk.base.net.request.RichMediaInfo;
import com.hihonor.adsdk.common.log.AdLogger;

import java.util.List;

@Keep
public final class AdSlotUnit implements Parcelable {

    private final String adUnitId;
    private final int adCount;
    private String priority;

    @Keep
    private List<PositionTag> positionTags;

    @Keep
    private List<Integer> exTemplateIds;

    @Keep
    private RichMediaInfo richMediaInfo;

    /**
     * The ad count defaults to 0 when only the id is given.
     */
    public AdSlotUnit(String adUnitId) {
        this(adUnitId, 0);
    }

    public AdSlotUnit(String adUnitId, int adCount) {
        this.adUnitId = adUnitId;
        this.adCount = adCount;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a mismatch would shift
     * every later value.
     */
    protected AdSlotUnit(Parcel in) {
        adUnitId = in.readString();
        adCount = in.readInt();
        priority = in.readString();
        positionTags = in.createTypedArrayList(PositionTag.CREATOR);
        exTemplateIds = in.readArrayList(Integer.class.getClassLoader());
        richMediaInfo = (RichMediaInfo) in.readParcelable(RichMediaInfo.class.getClassLoader());
    }

    public static final Creator<AdSlotUnit> CREATOR = new Creator<AdSlotUnit>() {
        @Override
        public AdSlotUnit createFromParcel(Parcel in) {
            return new AdSlotUnit(in);
        }

        @Override
        public AdSlotUnit[] newArray(int size) {
            return new AdSlotUnit[size];
        }
    };

    /**
     * Stores the priority as its decimal string, so setPriority(5) yields "5". A negative value
     * only logs a warning and is still kept, so -1 becomes "-1". Returns this for chaining.
     */
    public AdSlotUnit setPriority(int priority) {
        if (priority < 0) {
            AdLogger.warn("AdSlotUnit",
                    "If the priority is less than zero, it has the lowest priority.");
        }
        this.priority = String.valueOf(priority);
        return this;
    }

    public int getAdCount() {
        return adCount;
    }

    /**
     * Get ad unit id.
     *
     * @return ad unit id
     */
    public String getAdUnitId() {
        return adUnitId;
    }

    public List<PositionTag> getPositionTags() {
        return positionTags;
    }

    public void setPositionTags(List<PositionTag> positionTags) {
        this.positionTags = positionTags;
    }

    /**
     * Obtains the priority for a request.
     *
     * @return the priority as a string, or null if it was never set
     */
    public String getPriority() {
        return priority;
    }

    public List<Integer> getExTemplateIds() {
        return exTemplateIds;
    }

    public RichMediaInfo getRichMediaInfo() {
        return richMediaInfo;
    }

    public void setRichMediaInfo(RichMediaInfo richMediaInfo) {
        this.richMediaInfo = richMediaInfo;
    }

    public void setExTemplateIds(List<Integer> exTemplateIds) {
        this.exTemplateIds = exTemplateIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(adUnitId);
        parcel.writeInt(adCount);
        parcel.writeString(priority);
        // Position tags use the typed-list form, which matches createTypedArrayList with
        // PositionTag.CREATOR on the read side. Template ids use the generic list form and are
        // read back with readArrayList.
        parcel.writeTypedList(positionTags);
        parcel.writeList(exTemplateIds);
        parcel.writeParcelable(richMediaInfo, i);
    }
}
