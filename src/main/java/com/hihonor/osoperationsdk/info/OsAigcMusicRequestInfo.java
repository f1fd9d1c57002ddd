/*
 * Parcelable input for a music request: a theme id, a list of MaterialTagInfo entries, each
 * holding a material type and a list of AiTag pairs, and a list of song ids already used. Each
 * class writes its fields in a fixed order in writeToParcel and reads them back in the same order
 * in its Parcel constructor. Nested lists are rebuilt through each type's CREATOR, so the three
 * classes must change together.
 */
package com.hihonor.osoperationsdk.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Music 获取音乐的入参实体
 *
 */
public class OsAigcMusicRequestInfo implements Parcelable {
    private int themeId;
    private List<MaterialTagInfo> materialTagInfos;
    private List<String> usedSongIds;

    /**
     * Android looks up this static CREATOR field to rebuild the object from a Parcel; newArray
     * only allocates an empty array of the requested size.
     */
    public static final Creator<OsAigcMusicRequestInfo> CREATOR = new Creator<OsAigcMusicRequestInfo>() {
        @Override
        public OsAigcMusicRequestInfo createFromParcel(Parcel in) {
            return new OsAigcMusicRequestInfo(in);
        }

        @Override
        public OsAigcMusicRequestInfo[] newArray(int size) {
            return new OsAigcMusicRequestInfo[size];
        }
    };

    /**
     * A tag as two ints, confidence and tagId, written and read in that order; reversing only one
     * side would silently exchange the two values.
     */
    public static class AiTag implements Parcelable {
        private int confidence;
        private int tagId;

        protected AiTag(Parcel in) {
            confidence = in.readInt();
            tagId = in.readInt();
        }

        public static final Creator<AiTag> CREATOR = new Creator<AiTag>() {
            @Override
            public AiTag createFromParcel(Parcel in) {
                return new AiTag(in);
            }

            @Override
            public AiTag[] newArray(int size) {
                return new AiTag[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(confidence);
            dest.writeInt(tagId);
        }

        @Override
        public int describeContents() {
            return 0;
        }
        /**
         * Lets callers build a tag and fill it through the setters; both ints start at 0.
         */
        public AiTag() {
        }
        public int getConfidence() {
            return confidence;
        }

        public int getTagId() {
            return tagId;
        }

        public void setConfidence(int confidence) {
            this.confidence = confidence;
        }

        public void setTagId(int tagId) {
            this.tagId = tagId;
        }
    }

    public static class MaterialTagInfo implements Parcelable {
        private int materialType;
        private List<AiTag> aiTags;

        /**
         * Reads materialType first, then the tag list through AiTag.CREATOR, matching
         * writeToParcel.
         */
        protected MaterialTagInfo(Parcel in) {
            materialType = in.readInt();
            aiTags = in.createTypedArrayList(AiTag.CREATOR);
        }

        public static final Creator<MaterialTagInfo> CREATOR = new Creator<MaterialTagInfo>() {
            @Override
            public MaterialTagInfo createFromParcel(Parcel in) {
                return new MaterialTagInfo(in);
            }

            @Override
            public MaterialTagInfo[] newArray(int size) {
                return new MaterialTagInfo[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here must stay the same as the read order in the Parcel constructor
            // above.
            dest.writeInt(materialType);
            dest.writeTypedList(aiTags);
        }

        @Override
        public int describeContents() {
            return 0;
        }
        /**
         * Both fields start unset: materialType is 0 and aiTags is null until the setters run.
         */
        public MaterialTagInfo() {

        }
        public int getMaterialType() {
            return materialType;
        }

        public List<AiTag> getAiTags() {
            return aiTags;
        }

        public void setMaterialType(int materialType) {
            this.materialType = materialType;
        }

        public void setAiTags(List<AiTag> aiTags) {
            this.aiTags = aiTags;
        }
    }
    /**
     * Leaves themeId at 0 and both lists null until the setters run.
     */
    public OsAigcMusicRequestInfo() {}

    /**
     * Reads themeId, then the MaterialTagInfo list, then the song id list, mirroring
     * writeToParcel; for example, themeId 3, one material with two tags, and ids ["s1"] go out and
     * come back as int 3, a one-element typed list, then a one-element string list.
     */
    protected OsAigcMusicRequestInfo(Parcel in) {
        themeId = in.readInt();
        materialTagInfos = in.createTypedArrayList(MaterialTagInfo.CREATOR);
        usedSongIds = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(themeId);
        dest.writeTypedList(materialTagInfos);
        dest.writeStringList(usedSongIds);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it are seen by
     * this object and by the next writeToParcel.
     */
    public List<MaterialTagInfo> getMaterialTagInfos() {
        return materialTagInfos;
    }

    public int getThemeId() {
        return themeId;
    }

    public List<String> getUsedSongIds() {
        return usedSongIds;
    }

    public void setMaterialTagInfos(List<MaterialTagInfo> materialTagInfos) {
        this.materialTagInfos = materialTagInfos;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public void setUsedSongIds(List<String> usedSongIds) {
        this.usedSongIds = usedSongIds;
    }
}
