/*
 * Carries one media material record across processes: it extends MaterialBasic, adds its own
 * scalar fields and eight string-keyed maps, and implements Parcelable so it can be flattened and
 * rebuilt. writeToParcel first lets the superclass write its part, then writes the strings and
 * ints in a fixed order, then seven maps through writeSerializable, and last fileInfoMap as a
 * count followed by key/value pairs. The protected Parcel constructor, reached through CREATOR,
 * reads everything back in that same order, so the two methods together define one format and must
 * always change together. The nested MaterialBasicFileInfo is the per-file record held as the
 * values of fileInfoMap, and it parcels itself the same way.
 */
package com.hihonor.osoperationsdk.info;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hihonor.mediamaterial.MaterialBasic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * OsMaterialBasicV2 输出物料基本信息
 *
 */
public class OsMaterialBasicV2 extends MaterialBasic implements Parcelable {
    /**
     * MaterialBasicFileInfo implements Parcelable and not Serializable, so this map cannot go
     * through writeSerializable like the other maps and is parcelled entry by entry instead.
     */
    private HashMap<String, MaterialBasicFileInfo> fileInfoMap = new HashMap<>();

    /**
     * String-to-Integer map, parcelled as one Serializable between fileUris and thumbBlobs.
     */
    private HashMap<String, Integer> materialCategoryRelations = new HashMap<>();

    private String mStartTime;

    private String mEndTime;

    /**
     * Values are raw byte arrays; writeSerializable copies their whole contents into the Parcel,
     * while toString shows each array only by its identity, not its bytes.
     */
    private HashMap<String, byte[]> thumbBlobs = new HashMap<>();

    private String capabilityVer;

    private int materialSource;

    private HashMap<String, String> thumbFilePathMap = new HashMap<>();

    private HashMap<String, String> thumbFileUriMap = new HashMap<>();

    private String mEid;

    private String mCategoryId;

    private int mType;

    private String mMaterialName;

    private String mVendor;

    private String mScenes;

    private int mStatus;

    private String mCreateTime;

    private String mUpdateTime;

    private int mVersion;

    private int mIsSync;

    private int mPayType;

    private String mTag;

    private String mExtendInfo;

    private int mOrder;

    private String author;

    private String duration;

    private String remoteUrl;

    /**
     * The keys of thumbUrls and fileUris are what getThumbTypes and getFileResTypes return.
     */
    private HashMap<String, String> languages = new HashMap<>();

    private HashMap<String, String> thumbUrls = new HashMap<>();

    private HashMap<String, String> fileUris = new HashMap<>();

    /**
     * After super() the field initializers run, so every map starts empty and every other field
     * here starts null or 0.
     */
    public OsMaterialBasicV2() {
        super();
    }

    /**
     * Returns the live map, not a copy, so a caller's puts and removes change this object and what
     * writeToParcel will later send; every map getter here behaves the same way.
     */
    public HashMap<String, MaterialBasicFileInfo> getFileInfoMap() {
        return fileInfoMap;
    }

    public HashMap<String, Integer> getMaterialCategoryRelations() {
        return materialCategoryRelations;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public HashMap<String, byte[]> getThumbBlobs() {
        return thumbBlobs;
    }

    public String getCapabilityVer() {
        return capabilityVer;
    }

    public int getMaterialSource() {
        return materialSource;
    }

    public HashMap<String, String> getThumbFilePathMap() {
        return thumbFilePathMap;
    }

    public HashMap<String, String> getThumbFileUriMap() {
        return thumbFileUriMap;
    }

    public String getEid() {
        return mEid;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public int getType() {
        return mType;
    }

    public String getMaterialName() {
        return mMaterialName;
    }

    public String getVendor() {
        return mVendor;
    }

    public String getScenes() {
        return mScenes;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public String getUpdateTime() {
        return mUpdateTime;
    }

    public int getVersion() {
        return mVersion;
    }

    public int getIsSync() {
        return mIsSync;
    }

    public int getPayType() {
        return mPayType;
    }

    public String getTag() {
        return mTag;
    }

    public String getExtendInfo() {
        return mExtendInfo;
    }

    public int getOrder() {
        return mOrder;
    }

    public String getAuthor() {
        return author;
    }

    public String getDuration() {
        return duration;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public HashMap<String, String> getLanguages() {
        return languages;
    }

    public HashMap<String, String> getThumbUrls() {
        return thumbUrls;
    }

    public HashMap<String, String> getFileUris() {
        return fileUris;
    }

    /**
     * Copies the key set of fileUris into a new ArrayList, so editing the list leaves the map
     * untouched; order follows HashMap iteration, not insertion. A null fileUris, reachable
     * through setFileUris(null), yields an empty list instead of null.
     */
    public List<String> getFileResTypes() {
        if (fileUris != null) {
            return new ArrayList<>(fileUris.keySet());
        }
        return new ArrayList<>();
    }

    /**
     * Same approach over the keys of thumbUrls: a map with keys "a" and "b" gives a two-element
     * list in HashMap iteration order, and a null map gives an empty list.
     */
    public List<String> getThumbTypes() {
        if (thumbUrls != null) {
            return new ArrayList<>(thumbUrls.keySet());
        }
        return new ArrayList<>();
    }

    /**
     * Keeps the reference it is given rather than copying it, so the caller and this object share
     * one map; the other map setters work the same way.
     */
    public void setFileInfoMap(HashMap<String, MaterialBasicFileInfo> fileInfoMap) {
        this.fileInfoMap = fileInfoMap;
    }

    public void setMaterialCategoryRelations(HashMap<String, Integer> materialCategoryRelations) {
        this.materialCategoryRelations = materialCategoryRelations;
    }

    public void setStartTime(String startTime) {
        this.mStartTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.mEndTime = endTime;
    }

    public void setThumbBlobs(HashMap<String, byte[]> thumbBlobs) {
        this.thumbBlobs = thumbBlobs;
    }

    public void setCapabilityVer(String capabilityVer) {
        this.capabilityVer = capabilityVer;
    }

    public void setMaterialSource(int materialSource) {
        this.materialSource = materialSource;
    }

    public void setThumbFilePathMap(HashMap<String, String> thumbFilePathMap) {
        this.thumbFilePathMap = thumbFilePathMap;
    }

    public void setThumbFileUriMap(HashMap<String, String> thumbFileUriMap) {
        this.thumbFileUriMap = thumbFileUriMap;
    }

    public void setEid(String eid) {
        this.mEid = eid;
    }

    public void setCategoryId(String categoryId) {
        this.mCategoryId = categoryId;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setMaterialName(String materialName) {
        this.mMaterialName = materialName;
    }

    public void setVendor(String vendor) {
        this.mVendor = vendor;
    }

    public void setScenes(String scenes) {
        this.mScenes = scenes;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public void setCreateTime(String createTime) {
        this.mCreateTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.mUpdateTime = updateTime;
    }

    public void setVersion(int version) {
        this.mVersion = version;
    }

    public void setIsSync(int isSync) {
        this.mIsSync = isSync;
    }

    public void setPayType(int payType) {
        this.mPayType = payType;
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }

    public void setExtendInfo(String extendInfo) {
        this.mExtendInfo = extendInfo;
    }

    public void setOrder(int order) {
        this.mOrder = order;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setLanguages(HashMap<String, String> languages) {
        this.languages = languages;
    }

    public void setThumbUrls(HashMap<String, String> thumbUrls) {
        this.thumbUrls = thumbUrls;
    }

    public void setFileUris(HashMap<String, String> fileUris) {
        this.fileUris = fileUris;
    }

    /**
     * Calls toString on each of the eight maps directly, so each must be non-null when this runs;
     * unset string fields simply print as null.
     */
    @Override
    public String toString() {
        return "OsMaterialBasicV2{" + "fileInfoMap=" + fileInfoMap.toString() + ", materialCategoryRelations="
            + materialCategoryRelations.toString() + ", mStartTime='" + mStartTime + '\'' + ", mEndTime='" + mEndTime
            + '\'' + ", thumbBlobs=" + thumbBlobs.toString() + ", capabilityVer='" + capabilityVer + '\''
            + ", materialSource=" + materialSource + ", thumbFilePathMap=" + thumbFilePathMap.toString()
            + ", thumbFileUriMap=" + thumbFileUriMap.toString() + ", mEid='" + mEid + '\'' + ", mCategoryId='"
            + mCategoryId + '\'' + ", mType=" + mType + ", mMaterialName='" + mMaterialName + '\'' + ", mVendor='"
            + mVendor + '\'' + ", mScenes='" + mScenes + '\'' + ", mStatus=" + mStatus + ", mCreateTime='"
            + mCreateTime + '\'' + ", mUpdateTime='" + mUpdateTime + '\'' + ", mVersion=" + mVersion + ", mIsSync="
            + mIsSync + ", mPayType=" + mPayType + ", mTag='" + mTag + '\'' + ", mExtendInfo='" + mExtendInfo + '\''
            + ", mOrder=" + mOrder + ", author='" + author + '\'' + ", duration='" + duration + '\'' + ", remoteUrl='"
            + remoteUrl + '\'' + ", languages=" + languages.toString() + ", thumbUrls=" + thumbUrls.toString()
            + ", fileUris=" + fileUris.toString() + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass part goes first; the Parcel constructor's super(in) must consume exactly
        // what this call writes, or every field below is read from the wrong position.
        super.writeToParcel(dest, flags);
        // From here to remoteUrl the sequence of writeString and writeInt calls is the wire
        // format, repeated one for one by the readString and readInt calls in the Parcel
        // constructor.
        dest.writeString(mStartTime);
        dest.writeString(mEndTime);
        dest.writeString(capabilityVer);
        dest.writeInt(materialSource);
        dest.writeString(mEid);
        dest.writeString(mCategoryId);
        dest.writeInt(mType);
        dest.writeString(mMaterialName);
        dest.writeString(mVendor);
        dest.writeString(mScenes);
        dest.writeInt(mStatus);
        dest.writeString(mCreateTime);
        dest.writeString(mUpdateTime);
        dest.writeInt(mVersion);
        dest.writeInt(mIsSync);
        dest.writeInt(mPayType);
        dest.writeString(mTag);
        dest.writeString(mExtendInfo);
        dest.writeInt(mOrder);
        dest.writeString(author);
        dest.writeString(duration);
        dest.writeString(remoteUrl);
        // Each map is serialized whole. The constructor casts them back in this same order, and
        // the casts are unchecked, so swapping two of these lines would put, say, a
        // String-to-Integer map into a String-to-String field without any error until a value is
        // used.
        dest.writeSerializable(languages);
        dest.writeSerializable(thumbUrls);
        dest.writeSerializable(fileUris);
        dest.writeSerializable(materialCategoryRelations);
        dest.writeSerializable(thumbBlobs);
        dest.writeSerializable(thumbFilePathMap);
        dest.writeSerializable(thumbFileUriMap);

        // fileInfoMap is framed as a count then key/value pairs: two entries give 2, key1, value1,
        // key2, value2. size() is called directly, so the map must be non-null when parcelling.
        dest.writeInt(fileInfoMap.size());
        for (Map.Entry<String, MaterialBasicFileInfo> entry : fileInfoMap.entrySet()) {
            dest.writeString(entry.getKey());
            // writeParcelable records the value's class name along with its fields, which is why
            // the reading side passes a class loader to readParcelable.
            dest.writeParcelable(entry.getValue(), flags);
        }
    }

    @Override
    public int describeContents() {
        // 0 means the flattened contents hold no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static field by name to rebuild instances; createFromParcel
     * delegates to the protected Parcel constructor below.
     */
    public static final Creator<OsMaterialBasicV2> CREATOR = new Creator<OsMaterialBasicV2>() {
        @Override
        public OsMaterialBasicV2 createFromParcel(Parcel in) {
            return new OsMaterialBasicV2(in);
        }

        @Override
        public OsMaterialBasicV2[] newArray(int size) {
            return new OsMaterialBasicV2[size];
        }
    };

    /**
     * super(in) has to come first because the superclass part precedes this class's fields in the
     * stream; every read after it mirrors one write in writeToParcel.
     */
    protected OsMaterialBasicV2(Parcel in) {
        super(in);
        this.mStartTime = in.readString();
        this.mEndTime = in.readString();
        this.capabilityVer = in.readString();
        this.materialSource = in.readInt();
        this.mEid = in.readString();
        this.mCategoryId = in.readString();
        this.mType = in.readInt();
        this.mMaterialName = in.readString();
        this.mVendor = in.readString();
        this.mScenes = in.readString();
        this.mStatus = in.readInt();
        this.mCreateTime = in.readString();
        this.mUpdateTime = in.readString();
        this.mVersion = in.readInt();
        this.mIsSync = in.readInt();
        this.mPayType = in.readInt();
        this.mTag = in.readString();
        this.mExtendInfo = in.readString();
        this.mOrder = in.readInt();
        this.author = in.readString();
        this.duration = in.readString();
        this.remoteUrl = in.readString();
        // Only the HashMap type is checked at runtime; the key and value types rest entirely on
        // the reads matching the write order in writeToParcel.
        this.languages = (HashMap<String, String>) in.readSerializable();
        this.thumbUrls = (HashMap<String, String>) in.readSerializable();
        this.fileUris = (HashMap<String, String>) in.readSerializable();
        this.materialCategoryRelations = (HashMap<String, Integer>) in.readSerializable();
        this.thumbBlobs = (HashMap<String, byte[]>) in.readSerializable();
        this.thumbFilePathMap = (HashMap<String, String>) in.readSerializable();
        this.thumbFileUriMap = (HashMap<String, String>) in.readSerializable();
        // Replaces the initializer's map with a fresh one, then reads the count and that many
        // key/value pairs; a count of 0 leaves it empty, and a repeated key would keep only its
        // last value because put overwrites.
        this.fileInfoMap = new HashMap<String, MaterialBasicFileInfo>();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            // Passing MaterialBasicFileInfo's own class loader lets readParcelable resolve the
            // class name written by writeParcelable and find its CREATOR.
            MaterialBasicFileInfo materialBasicFileInfo = in.readParcelable(MaterialBasicFileInfo.class.getClassLoader());
            this.fileInfoMap.put(key, materialBasicFileInfo);
        }
    }

    /**
     * materialBasic文件信息
     *
     */
    public static class MaterialBasicFileInfo implements Parcelable {
        /**
         * 文件类型
         */
        private String fileResourceType;

        /**
         * 文件uri
         */
        private String fileUri;

        /**
         * 文件远程地址
         */
        private String fileRemoteUrl;

        /**
         * 文件大小
         */
        private int fileSize;

        /**
         * 文件hash值
         */
        private String fileHash;

        /**
         * 文件版本号
         */
        private int fileVersion;

        /**
         * 文件状态
         */
        private int fileStatus;

        /**
         * 文件名
         */
        private String fileName;

        /**
         * 文件存放通路的能力版本
         */
        private String capabilityVer;


        /**
         * Leaves every field null or 0; fileName has no setter of its own and is filled only by
         * setFileRemoteUrl or by the Parcel constructor.
         */
        public MaterialBasicFileInfo() {
        }

        /**
         * 获取文件能力描述
         *
         * @return String 文件能力
         */
        public String getCapabilityVer() {
            return capabilityVer;
        }

        /**
         * 获取文件hash
         *
         * @return String 文件hash
         */
        public String getFileHash() {
            return fileHash;
        }

        /**
         * 获取文件名
         *
         * @return String 文件名
         */
        public String getFileName() {
            return fileName;
        }

        /**
         * 获取文件远程地址
         *
         * @return String 文件远程地址
         */
        public String getFileRemoteUrl() {
            return fileRemoteUrl;
        }

        /**
         * 获取文件资源类型
         *
         * @return String 文件资源类型
         */
        public String getFileResourceType() {
            return fileResourceType;
        }

        /**
         * 获取文件大小
         *
         * @return int 文件大小
         */
        public int getFileSize() {
            return fileSize;
        }

        /**
         * 获取文件状态
         *
         * @return int 文件状态
         */
        public int getFileStatus() {
            return fileStatus;
        }

        /**
         * 获取文件uri
         *
         * @return String 文件uri
         */
        public String getFileUri() {
            return fileUri;
        }

        /**
         * 获取文件版本
         *
         * @return int 文件版本
         */
        public int getFileVersion() {
            return fileVersion;
        }


        /**
         * 设置文件能力
         *
         * @param capabilityVer 文件能力
         */
        public void setCapabilityVer(String capabilityVer) {
            this.capabilityVer = capabilityVer;
        }

        /**
         * 设置文件hash
         *
         * @param fileHash 文件hash
         */
        public void setFileHash(String fileHash) {
            this.fileHash = fileHash;
        }

        /**
         * 设置文件远程地址
         *
         * @param fileRemoteUrl 文件远程地址
         */
        public void setFileRemoteUrl(String fileRemoteUrl) {
            this.fileRemoteUrl = fileRemoteUrl;
            // fileName becomes the text after the last '/': "a/b/c.zip" gives "c.zip"; a value
            // without '/' gives lastIndexOf -1, so substring(0) keeps the whole string; "a/b/"
            // gives an empty name. A null or empty URL is stored but leaves the previous fileName
            // unchanged.
            if (!TextUtils.isEmpty(fileRemoteUrl)) {
                this.fileName = fileRemoteUrl.substring(fileRemoteUrl.lastIndexOf("/") + 1);
            }
        }

        /**
         * 设置文件资源类型
         *
         * @param fileResourceType 文件资源类型
         */
        public void setFileResourceType(String fileResourceType) {
            this.fileResourceType = fileResourceType;
        }

        /**
         * 设置文件大小
         *
         * @param fileSize 文件大小
         */
        public void setFileSize(int fileSize) {
            this.fileSize = fileSize;
        }

        /**
         * 设置文件状态
         *
         * @param fileStatus 文件状态
         */
        public void setFileStatus(int fileStatus) {
            this.fileStatus = fileStatus;
        }

        /**
         * 设置文件uri
         *
         * @param fileUri 文件uri
         */
        public void setFileUri(String fileUri) {
            this.fileUri = fileUri;
        }

        /**
         * 设置文件版本
         *
         * @param fileVersion 文件版本
         */
        public void setFileVersion(int fileVersion) {
            this.fileVersion = fileVersion;
        }

        @Override
        public String toString() {
            return "MaterialBasicFileInfo{" + "fileResourceType='" + fileResourceType + '\'' + ", fileUri='" + fileUri
                + '\'' + ", fileRemoteUrl='" + fileRemoteUrl + '\'' + ", fileSize=" + fileSize + ", fileHash='"
                + fileHash + '\'' + ", fileVersion=" + fileVersion + ", fileStatus=" + fileStatus + ", fileName='"
                + fileName + '\'' + ", capabilityVer='" + capabilityVer + '\'' + '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Nine fields in a fixed order that the Parcel constructor reads back one for one;
         * fileName is written as stored, not derived again from fileRemoteUrl.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.fileResourceType);
            dest.writeString(this.fileUri);
            dest.writeString(this.fileRemoteUrl);
            dest.writeInt(this.fileSize);
            dest.writeString(this.fileHash);
            dest.writeInt(this.fileVersion);
            dest.writeInt(this.fileStatus);
            dest.writeString(this.fileName);
            dest.writeString(this.capabilityVer);
        }

        /**
         * Assigns fields directly instead of through the setters, so the fileName derivation in
         * setFileRemoteUrl does not run and the parcelled fileName is kept exactly as sent.
         */
        protected MaterialBasicFileInfo(Parcel in) {
            this.fileResourceType = in.readString();
            this.fileUri = in.readString();
            this.fileRemoteUrl = in.readString();
            this.fileSize = in.readInt();
            this.fileHash = in.readString();
            this.fileVersion = in.readInt();
            this.fileStatus = in.readInt();
            this.fileName = in.readString();
            this.capabilityVer = in.readString();
        }

        /**
         * readParcelable in the OsMaterialBasicV2 Parcel constructor reaches this field to rebuild
         * each fileInfoMap value.
         */
        public static final Creator<MaterialBasicFileInfo> CREATOR = new Creator<MaterialBasicFileInfo>() {
            @Override
            public MaterialBasicFileInfo createFromParcel(Parcel in) {
                return new MaterialBasicFileInfo(in);
            }

            @Override
            public MaterialBasicFileInfo[] newArray(int size) {
                return new MaterialBasicFileInfo[size];
            }
        };
    }
}
