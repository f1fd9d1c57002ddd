/*
 * Carries one resource's update settings and state as a Parcelable, so a whole record can be
 * written into and rebuilt from a Parcel. The record holds the resource type, its id, an update
 * flag, a check period, model versions, a monthly usage count, a URI list and two file paths.
 * Plain getters and setters fill and read the fields. writeToParcel flattens them in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * Nothing is validated, so any field may be left null or zero.
 */
package com.hihonor.aipluginengine.pdk.update.resource.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Resource update data
 *
 */
public class ResourceUpdateData implements Parcelable {
    private String type; // one of "model"、"rule"、"config"
    private String resId; // resource id
    private boolean isUpdate; // is update
    private int updatePeriodic; // update check period
    private int modelInterfaceVersion; // current model interface version
    private int curModelVersion; // current model version
    private int useCountByMonth; // monthly function usage
    private List<Uri> uriList; // list of uris
    private String modelPath; // model save local path
    private String modelDownloadPath; // model download path

    /**
     * Values meant for the type field; setType does not check that its argument is one of them, so
     * callers must compare against these strings themselves.
     */
    public static final String TYPE_MODEL = "model";
    public static final String TYPE_RULE = "rule";
    public static final String TYPE_CONFIG = "config";

    /**
     * Constructor of ResourceUpdateData
     */
    public ResourceUpdateData() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering or adding a
     * field on only one side shifts every later read. The flag comes back true for any non-zero
     * byte, and uriList comes back null when a null list was written.
     */
    protected ResourceUpdateData(Parcel in) {
        type = in.readString();
        resId = in.readString();
        isUpdate = in.readByte() != 0;
        updatePeriodic = in.readInt();
        modelInterfaceVersion = in.readInt();
        curModelVersion = in.readInt();
        useCountByMonth = in.readInt();
        uriList = in.createTypedArrayList(Uri.CREATOR);
        modelPath = in.readString();
        modelDownloadPath = in.readString();
    }

    /**
     * Used by Parcel readers to rebuild instances; createFromParcel delegates to the protected
     * constructor, while newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<ResourceUpdateData> CREATOR = new Creator<ResourceUpdateData>() {
        @Override
        public ResourceUpdateData createFromParcel(Parcel in) {
            return new ResourceUpdateData(in);
        }

        @Override
        public ResourceUpdateData[] newArray(int size) {
            return new ResourceUpdateData[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public int getUpdatePeriodic() {
        return updatePeriodic;
    }

    public void setUpdatePeriodic(int updatePeriodic) {
        this.updatePeriodic = updatePeriodic;
    }

    public int getModelInterfaceVersion() {
        return modelInterfaceVersion;
    }

    public void setModelInterfaceVersion(int modelInterfaceVersion) {
        this.modelInterfaceVersion = modelInterfaceVersion;
    }

    public int getCurModelVersion() {
        return curModelVersion;
    }

    public void setCurModelVersion(int curModelVersion) {
        this.curModelVersion = curModelVersion;
    }

    public int getUseCountByMonth() {
        return useCountByMonth;
    }

    public void setUseCountByMonth(int useCountByMonth) {
        this.useCountByMonth = useCountByMonth;
    }

    /**
     * Returns the held list itself, so changes the caller makes to it are seen by this object and
     * by any later writeToParcel.
     */
    public List<Uri> getUriList() {
        return uriList;
    }

    public void setUriList(List<Uri> uriList) {
        this.uriList = uriList;
    }

    public String getModelPath() {
        return modelPath;
    }

    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }

    public String getModelDownloadPath() {
        return modelDownloadPath;
    }

    public void setModelDownloadPath(String modelDownloadPath) {
        this.modelDownloadPath = modelDownloadPath;
    }

    @Override
    public String toString() {
        // Prints every field, including both paths and each URI, so logged output exposes local
        // file locations.
        return "ResourceUpdateData{" +
                "type='" + type + '\'' +
                ", resId='" + resId + '\'' +
                ", isUpdate=" + isUpdate +
                ", updatePeriodic=" + updatePeriodic +
                ", modelInterfaceVersion=" + modelInterfaceVersion +
                ", curModelVersion=" + curModelVersion +
                ", useCountByMonth=" + useCountByMonth +
                ", uriList=" + uriList +
                ", modelPath='" + modelPath + '\'' +
                ", modelDownloadPath='" + modelDownloadPath + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the Parcel, so no special content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(type);
        parcel.writeString(resId);
        // Stored as a single byte, 1 for true and 0 for false, which matches the != 0 test on
        // read.
        parcel.writeByte((byte) (isUpdate ? 1 : 0));
        parcel.writeInt(updatePeriodic);
        parcel.writeInt(modelInterfaceVersion);
        parcel.writeInt(curModelVersion);
        parcel.writeInt(useCountByMonth);
        // A null list is written as a marker that the reading side turns back into null rather
        // than an empty list.
        parcel.writeTypedList(uriList);
        parcel.writeString(modelPath);
        parcel.writeString(modelDownloadPath);
    }
}
