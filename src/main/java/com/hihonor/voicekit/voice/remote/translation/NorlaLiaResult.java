/*
 * A Parcelable list of candidate languages, each paired with a float score, delivered by
 * DetectListener as a detection result. The outer object parcels only its list, written as a typed
 * list. Each Possible parcels its language string and then its score. Each parcel constructor
 * reads its fields in the same order they were written, so the write and read sides must change
 * together.
 */
package com.hihonor.voicekit.voice.remote.translation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NorlaLiaResult implements Parcelable {
    /**
     * DetectListener's stub uses this creator to rebuild a result from an incoming transaction.
     */
    public static final Creator<NorlaLiaResult> CREATOR = new Creator<NorlaLiaResult>() {
        @Override
        public NorlaLiaResult createFromParcel(Parcel in) {
            return new NorlaLiaResult(in);
        }

        @Override
        public NorlaLiaResult[] newArray(int size) {
            return new NorlaLiaResult[size];
        }
    };

    /**
     * The list can be null: the no-argument constructor leaves it unset, and a null list written
     * by writeTypedList reads back as null.
     */
    private List<Possible> result;

    public NorlaLiaResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(result);
    }

    protected NorlaLiaResult(Parcel in) {
        // A null parcel leaves result null instead of throwing.
        if (in != null) {
            // Each element is rebuilt with Possible.CREATOR, mirroring writeTypedList in
            // writeToParcel.
            result = in.createTypedArrayList(Possible.CREATOR);
        }
    }

    public List<Possible> getResult() {
        return result;
    }

    public void setResult(List<Possible> result) {
        this.result = result;
    }

    public static class Possible implements Parcelable {
        public static final Creator<Possible> CREATOR = new Creator<Possible>() {
            @Override
            public Possible createFromParcel(Parcel in) {
                return new Possible(in);
            }

            @Override
            public Possible[] newArray(int size) {
                return new Possible[size];
            }
        };

        private String language;
        private float score;

        public Possible() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The language is written before the score; the Parcel constructor below must read
            // them in this same order.
            dest.writeString(language);
            dest.writeFloat(score);
        }

        protected Possible(Parcel in) {
            // A null parcel leaves language null and score at 0.
            if (in != null) {
                language = in.readString();
                score = in.readFloat();
            }
        }

        public String getLanguage() {
            return language;
        }

        public float getScore() {
            return score;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setScore(float score) {
            this.score = score;
        }
    }
}
