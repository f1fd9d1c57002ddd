/*
 * Holds the result of face clustering in three integer-keyed maps: face id to group id, group id
 * to group type, and group id to FaceGroupInfo. convertToBundle serializes the whole object to
 * JSON bytes through GsonUtil, copies them into a SharedMemory region and stores it under
 * "output_face_cluster_key". convertToVisionResult reverses that path. It stops with code 101 on a
 * null bundle, a missing shared memory or a parse failure, and passes on any nonzero resultCode.
 * Single-key lookups fall back to -1 when a map is null or lacks the key.
 */
package com.hihonor.mcs.intelligence.visionkit.data.cluster;

import android.os.Bundle;
import android.os.SharedMemory;

import com.hihonor.mcs.intelligence.visionkit.data.IDataProcessor;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.GsonUtil;
import com.hihonor.mcs.intelligence.visionkit.utils.SharedMemoryUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * 聚类结果结构
 *
 */
public class FaceClusterResult implements IDataProcessor<FaceClusterResult> {
    /**
     * log TAG
     */
    public static final String TAG = "FaceClusterResult";

    /**
     * Returned by getFaceGroupId(int) and getGroupType(int) when there is no usable mapping.
     */
    private static final int DEFAULT_GROUP_VALUE = -1;

    private static final String FACE_GROUP_ID = "facegroupid";

    private static final String CENTER_FEATURE = "centerfeature";

    private static final String GROUP_FACE_NUM = "groupfacenum";

    private static final String GROUP_TYPE = "grouptype";

    /**
     * 人脸组类别
     */

    private HashMap<Integer, Integer> groupType;

    /**
     * 人脸组
     */

    private HashMap<Integer, Integer> faceGroupId;

    /**
     * 组信息
     */

    private HashMap<Integer, FaceGroupInfo> groupInfo;

    /**
     * 聚类结果构造函数
     */
    public FaceClusterResult() {
        // The maps start empty, so the per-key setters can put entries without a null check, as
        // long as no replace setter has stored null.
        this.groupType = new HashMap<>();
        this.faceGroupId = new HashMap<>();
        this.groupInfo = new HashMap<>();
    }

    /**
     * 获取人脸组信息数据
     *
     * @return 人脸组信息数据
     */
    public HashMap<Integer, FaceGroupInfo> getGroupAll() {
        // Returns the live map, so changes the caller makes show up in this result and in what
        // convertToBundle serializes.
        return this.groupInfo;
    }

    /**
     * 根据人脸组id查找人脸组信息
     *
     * @param key 人脸组id
     * @return 人脸组id对应的人脸组信息
     */

    public FaceGroupInfo getGroup(int key) {
        return this.groupInfo.get(key);
    }

    /**
     * 设置人脸组信息
     *
     * @param groupinfo 人脸组信息
     */

    public void setGroup(HashMap<Integer, FaceGroupInfo> groupinfo) {
        // Keeps the caller's map by reference. clearGroup and setGroup(int, FaceGroupInfo)
        // dereference groupInfo without a null check, so it must not be null for them.
        this.groupInfo = groupinfo;
    }

    /**
     * 添加人脸组信息
     *
     * @param key       人脸组id
     * @param groupinfo 人脸组信息
     */

    public void setGroup(int key, FaceGroupInfo groupinfo) {
        this.groupInfo.put(key, groupinfo);
    }

    /**
     * 获取人脸组id
     *
     * @return 人脸组id
     */
    public HashMap<Integer, Integer> getFaceGroupId() {
        return faceGroupId;
    }

    /**
     * 根据faceid获取人脸组id
     *
     * @param key faceid
     * @return 人脸组id
     */
    public int getFaceGroupId(int key) {
        // getOrDefault supplies -1 for an absent key, and the null check below covers a key mapped
        // to null. Example: with {5=2}, key 5 gives 2 and key 7 gives -1.
        int id = DEFAULT_GROUP_VALUE;
        if (this.faceGroupId != null) {
            Integer groupId = this.faceGroupId.getOrDefault(key, DEFAULT_GROUP_VALUE);
            if (groupId != null) {
                id = groupId;
            }
        }
        return id;
    }

    /**
     * 设置人脸组id
     *
     * @param groupId groupid
     */

    public void setFaceGroupId(HashMap<Integer, Integer> groupId) {
        this.faceGroupId = groupId;
    }

    /**
     * 添加组id信息
     *
     * @param key     人脸id
     * @param groupId 人脸组id
     */

    public void setFaceGroupId(int key, int groupId) {
        // Puts into whatever map is current; a later call with the same face id overwrites the
        // earlier group id.
        this.faceGroupId.put(key, groupId);
    }

    /**
     * 获取人脸组类别
     *
     * @return 人脸组类别
     */

    public HashMap<Integer, Integer> getGroupType() {
        return groupType;
    }

    /**
     * 根据组id获取人脸组类别
     *
     * @param key 组id
     * @return 人脸组类别
     */
    public int getGroupType(int key) {
        int id = DEFAULT_GROUP_VALUE;
        if (this.groupType != null) {
            // Same lookup as getFaceGroupId(int). With {3=1}, key 3 yields 1 and a missing key
            // yields -1.
            Integer type = this.groupType.getOrDefault(key, DEFAULT_GROUP_VALUE);
            if (type != null) {
                id = type;
            }
        }
        return id;
    }

    /**
     * 设置人脸组类别
     *
     * @param groupId 人脸组类别
     */

    public void setGroupType(HashMap<Integer, Integer> groupId) {
        this.groupType = groupId;
    }

    /**
     * 添加人脸组类别
     *
     * @param key  人脸组id
     * @param type 人脸组类别
     */
    public void setGroupType(int key, int type) {
        this.groupType.put(key, type);
    }

    /**
     * 清空保存的数据
     */
    public void clearGroup() {
        // groupType and faceGroupId are null-checked here, but groupInfo is iterated directly
        // below.
        if (this.groupType != null) {
            this.groupType.clear();
        }

        // Calls cleanGroup on each stored group before the map is emptied, so a null value in the
        // map would throw here.
        for (Map.Entry<Integer, FaceGroupInfo> entry : this.groupInfo.entrySet()) {
            FaceGroupInfo group = entry.getValue();
            group.cleanGroup();
        }
        this.groupInfo.clear();

        if (this.faceGroupId != null) {
            this.faceGroupId.clear();
        }
    }


    @Override
    public Bundle convertToBundle() {
        Bundle outBundle = new Bundle();
        VisionLog.info(TAG, "put result to bundle");
        // Serializes this whole object, all three maps included. An empty Optional leaves the
        // returned bundle without the result key.
        Optional<byte[]> resOpt = GsonUtil.toBytes(this);
        if (resOpt.isPresent()) {
            // If no shared memory is produced, the bundle goes back empty, and the reader's
            // convertToVisionResult then reports 101.
            SharedMemory sharedMemory = SharedMemoryUtil.putBytesToSharedMemory(TAG, resOpt.get());
            if (sharedMemory != null) {
                outBundle.putParcelable("output_face_cluster_key", sharedMemory);
            }
        }
        return outBundle;
    }

    @Override
    public VisionResult<FaceClusterResult> convertToVisionResult(Bundle bundle) {
        VisionLog.info(TAG, "get result from bundle");
        VisionResult<FaceClusterResult> result = new VisionResult<>();

        if (bundle == null) {
            VisionLog.error(TAG, "bundle is null");
            result.setResultCode(101);
            return result;
        }

        // A bundle without "resultCode" counts as 101, so only an explicit 0 lets parsing proceed.
        int resultCode = bundle.getInt("resultCode", 101);
        if (resultCode != 0) {
            result.setResultCode(resultCode);
            return result;
        }

        // This key must match the one convertToBundle writes.
        SharedMemory sharedMemory = bundle.getParcelable("output_face_cluster_key");
        if (sharedMemory == null) {
            VisionLog.error(TAG, String.format(Locale.ROOT, "the bundle key %s no value",
                    "output_face_cluster_key"));
            result.setResultCode(101);
            return result;
        }

        byte[] jsonBytes = SharedMemoryUtil.getBytesFromSharedMemoryWithoutRelease(sharedMemory);
        // Bytes that Gson cannot turn into a FaceClusterResult yield code 101 with no result set.
        Optional<FaceClusterResult> resOpt = GsonUtil.toObject(jsonBytes, FaceClusterResult.class);
        if (resOpt.isPresent()) {
            result.setResult(resOpt.get());
            result.setResultCode(0);
        } else {
            result.setResultCode(101);
        }
        return result;
    }
}
