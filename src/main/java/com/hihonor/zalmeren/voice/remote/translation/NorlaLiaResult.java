/*
 * Carries the candidates handed to DetectListener.onDetectResult across Binder. NorlaLiaResult
 * holds a list of Possible entries, each a language string with a float score. Both classes
 * implement Parcelable, so their CREATOR fields rebuild them on the receiving side. Each class's
 * writer and parcel constructor must keep the same field order, because parcels are read
 * positionally.
 */
package com.hihonor.zalmeren.voice.remote.translation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NorlaLiaResult implements Parcelable {
    public static final Parcelable.Creator<NorlaLiaResult> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public final NorlaLiaResult createFromParcel(Parcel parcel) {
            return new NorlaLiaResult(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final NorlaLiaResult[] newArray(int i) {
            return new NorlaLiaResult[i];
        }
    };
    /**
     * Null when built by the no-argument constructor, or when the sender wrote a null list.
     */
    private List<Possible> result;

    public int describeContents() {
        return 0;
    }

    public List<Possible> getResult() {
        return this.result;
    }

    public void setResult(List<Possible> list) {
        this.result = list;
    }

    public void writeToParcel(Parcel parcel, int i) {
        // writeTypedList records the element count, or -1 for a null list, then each element
        // behind a presence flag. createTypedArrayList in the parcel constructor reads that exact
        // layout back.
        parcel.writeTypedList(this.result);
    }

    /**
     * Passing a null parcel skips every read and leaves result null.
     */
    public NorlaLiaResult() {
        this(null);
    }

    public static class Possible implements Parcelable {
        public static final Parcelable.Creator<Possible> CREATOR = new Parcelable.Creator() {
            @Override // android.os.Parcelable.Creator
            public final Possible createFromParcel(Parcel parcel) {
                return new Possible(parcel);
            }

            @Override // android.os.Parcelable.Creator
            public final Possible[] newArray(int i) {
                return new Possible[i];
            }
        };
        private String language;
        private float score;

        public int describeContents() {
            return 0;
        }

        public String getLanguage() {
            return this.language;
        }

        public float getScore() {
            return this.score;
        }

        public void setLanguage(String str) {
            this.language = str;
        }

        public void setScore(float f) {
            this.score = f;
        }

        public void writeToParcel(Parcel parcel, int i) {
            // language is written before score, and the parcel constructor reads them in the same
            // order.
            parcel.writeString(this.language);
            parcel.writeFloat(this.score);
        }

        protected Possible(Parcel parcel) {
            // A null parcel comes from the public constructor and leaves language null and score
            // 0.
            if (parcel == null) {
                return;
            }
            this.language = parcel.readString();
            this.score = parcel.readFloat();
        }

        public Possible() {
            this(null);
        }
    }

    protected NorlaLiaResult(Parcel parcel) {
        if (parcel == null) {
            return;
        }
        this.result = parcel.createTypedArrayList(Possible.CREATOR);
    }
}
