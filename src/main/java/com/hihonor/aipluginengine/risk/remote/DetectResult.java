/*
 * Carries a risk-detection verdict across a binder boundary as a list of Possible entries, each
 * pairing a category string with a level string. The parcel layout is a typed list whose elements
 * each write category and then level. The Parcel constructors read back in that same order, so
 * writeToParcel and the constructors must change together. The nested Category and Level
 * interfaces hold string values for those two fields.
 */
package com.hihonor.aipluginengine.risk.remote;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Result Data
 */
public class DetectResult implements Parcelable {
    /**
     * May be null: the no-arg constructor leaves it unset, and a null list written by
     * writeTypedList reads back as null from createTypedArrayList.
     */
    private List<Possible> result;

    public DetectResult() {
        // Passes a null Parcel, which the guarded constructor treats as "read nothing", so result
        // stays null.
        this(null);
    }

    protected DetectResult(Parcel in) {
        if (in != null) {
            // Reads the list written by writeToParcel; each element is rebuilt through
            // Possible.CREATOR, so the element layout is defined by Possible.
            result = in.createTypedArrayList(Possible.CREATOR);
        }
    }

    public static final Creator<DetectResult> CREATOR = new Creator<DetectResult>() {
        @Override
        public DetectResult createFromParcel(Parcel in) {
            return new DetectResult(in);
        }

        @Override
        public DetectResult[] newArray(int size) {
            return new DetectResult[size];
        }
    };

    public List<Possible> getResult() {
        return result;
    }

    public void setResult(List<Possible> result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the list, which is exactly what the reading constructor expects.
        dest.writeTypedList(result);
    }

    public static class Possible implements Parcelable {
        private String category;
        private String level;

        public Possible() {
            this(null);
        }

        protected Possible(Parcel in) {
            if (in != null) {
                // Order must match writeToParcel below: category first, then level.
                category = in.readString();
                level = in.readString();
            }
        }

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

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        /**
         * Compact log form, e.g. category "abuse" with level "high" gives "[abuse,high]"; null
         * fields print as "null".
         */
        public String toShortString() {
            return "[" + category + "," + level + "]";
        }

        @Override
        public String toString() {
            return "Possible{" + "category='" + category + '\'' + ", level='" + level + '\'' + '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(category);
            dest.writeString(level);
        }

        public interface Category {
            String ABUSE = "abuse";
            String FORBIDDEN = "forbidden";

            String NORMAL = "normal";
            String POLITICS = "politics";
            String PRON = "pron";
            String SENTIMENT = "sentiment";
            String SELFHARM = "selfharm";
            String VIOLENCE = "violence";
        }

        public interface Level {
            String SAFE = "safe";
            String LOW = "low";
            String HIGH = "high";
            String MEDIUM = "medium";
        }
    }
}
