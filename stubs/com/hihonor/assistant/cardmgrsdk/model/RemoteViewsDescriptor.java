// Stand-in for the assistant card-manager SDK (not served): the views of a card in one size.
package com.hihonor.assistant.cardmgrsdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.RemoteViews;

public class RemoteViewsDescriptor implements Parcelable {
    public static final Creator<RemoteViewsDescriptor> CREATOR = new Creator<RemoteViewsDescriptor>() {
        @Override
        public RemoteViewsDescriptor createFromParcel(Parcel in) {
            return new RemoteViewsDescriptor(in.readParcelable(RemoteViews.class.getClassLoader()), in.readString());
        }

        @Override
        public RemoteViewsDescriptor[] newArray(int size) {
            return new RemoteViewsDescriptor[size];
        }
    };

    private final RemoteViews remoteViews;
    private final String sizeType;

    public RemoteViewsDescriptor(RemoteViews remoteViews, String sizeType) {
        this.remoteViews = remoteViews;
        this.sizeType = sizeType;
    }

    public RemoteViews getRemoteViews() {
        return remoteViews;
    }

    public String getSizeType() {
        return sizeType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(remoteViews, flags);
        dest.writeString(sizeType);
    }
}
