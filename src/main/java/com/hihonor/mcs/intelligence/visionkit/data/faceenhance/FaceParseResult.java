/*
 * Holds a face parsing output: raw image bytes with a width, a height and a result code. For
 * Bundle transport the bytes are copied into an android.os.SharedMemory region, put in as a
 * Parcelable, and read back with SharedMemoryUtil.readBytes, while width, height and code go in as
 * plain ints. The Parcel form instead writes the byte array inline, ahead of the three ints, in
 * the order the Parcel constructor reads them.
 */
package com.hihonor.mcs.intelligence.visionkit.data.faceenhance;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SharedMemory;
import android.system.ErrnoException;
import android.text.TextUtils;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import java.nio.BufferOverflowException;
import java.nio.ReadOnlyBufferException;

import log.AppLog;

import ocr.SharedMemoryUtil;

public class FaceParseResult implements Parcelable {
    /**
     * creator
     */
    public static final Parcelable.Creator<FaceParseResult> CREATOR = new Creator<FaceParseResult>() {
        @Override
        public FaceParseResult createFromParcel(Parcel source) {
            return new FaceParseResult(source);
        }

        @Override
        public FaceParseResult[] newArray(int size) {
            return new FaceParseResult[size];
        }
    };
    private static final String TAG = "FaceParseResult";
    /**
     * Raw image bytes. In the Bundle form they travel only through shared memory, never as an
     * inline array.
     */
    private byte[] byteImg;
    private int width;
    private int height;
    private int resultCode;

    /**
     * FaceParseResult 类构造函数
     */
    public FaceParseResult() {
    }

    /**
     * 结果转换为bundle对象
     *
     * @return bundle对象
     */
    public Bundle convertToBundle() {
        Bundle bundle = new Bundle();
        // A null or empty array puts no image entry. The three int entries below are still
        // written, so a reader can see dimensions without any bytes.
        if (byteImg != null && byteImg.length > 0) {
            if (TextUtils.isEmpty("face_parse_result_byte_img")) {
                AppLog.error("SharedMemoryUtil", "putBytesToBundle failed! illegal args");
            } else {
                SharedMemory sharedMemory = null;
                if (byteImg.length == 0) {
                    AppLog.error("SharedMemoryUtil", "putBytesToSharedMemory failed! illegal args");
                } else {
                    // 额外预留 8 字节
                    int memorySize = byteImg.length + 8;
                    // The region is sized to the array length plus 8 bytes of headroom, e.g. 1000
                    // image bytes give a 1008-byte region.
                    SharedMemory created = null;
                    try {
                        created = SharedMemory.create("SharedMemoryUtil", memorySize);
                        // If the position that writeBytes returns is past the region size, the
                        // region is closed and sharedMemory stays null, so the image key is left
                        // out.
                        if (memorySize < SharedMemoryUtil.writeBytes(byteImg, created)) {
                            AppLog.error("SharedMemoryUtil",
                                    "shareMemorySize should not less than writeToMemoPosition!");
                            SharedMemoryUtil.close(created);
                        } else {
                            AppLog.debug("SharedMemoryUtil", "putBytesToSharedMemory done. " + byteImg.length);
                            sharedMemory = created;
                        }
                    } catch (ErrnoException | BufferOverflowException | ReadOnlyBufferException e) {
                        // A failure in create or write closes any region already created and
                        // leaves the bundle without the image key; width, height and code are
                        // still written after this block.
                        if (created != null) {
                            SharedMemoryUtil.close(created);
                        }
                        AppLog.error("SharedMemoryUtil", "putBytesToSharedMemory exception: " + e.getMessage());
                    }
                }
                // Only a region that was written in full reaches the bundle.
                if (sharedMemory != null) {
                    bundle.putParcelable("face_parse_result_byte_img", sharedMemory);
                }
            }
        } else {
            AppLog.warn(TAG, "byteImg is empty and is not put ShareMemory");
        }
        bundle.putInt("face_parse_result_img_width", width);
        bundle.putInt("face_parse_result_img_height", height);
        bundle.putInt("face_parse_result_code", resultCode);
        return bundle;
    }

    /**
     * 结果转换
     *
     * @param bundle bundle结果
     * @return VisionResult 对象
     */
    public VisionResult<FaceParseResult> convertToVisionResult(Bundle bundle) {
        if (bundle == null) {
            return new VisionResult<>(101, null);
        }
        // The wrapper code defaults to 101; width, height and the payload code default to 0.
        int resultCode = bundle.getInt("resultCode", 101);
        int width = bundle.getInt("face_parse_result_img_width");
        setWidth(width);
        int height = bundle.getInt("face_parse_result_img_height");
        setHeight(height);

        Parcelable parcelable = bundle.getParcelable("face_parse_result_byte_img");
        // byteImg is replaced only when the entry is a SharedMemory. If the key is absent or holds
        // another type, the previous bytes remain.
        if (parcelable instanceof SharedMemory) {
            SharedMemory sharedMemory = (SharedMemory) parcelable;
            AppLog.info(TAG, "getBytes from SharedMemory memoryKey face_parse_result_byte_img");
            byte[] bytes = SharedMemoryUtil.readBytes(sharedMemory);
            setByteImg(bytes);
        }
        int resultCode1 = bundle.getInt("face_parse_result_code");
        setResultCode(resultCode1);
        // Returns this same instance with its fields overwritten.
        return new VisionResult<>(resultCode, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取 byteImg
     *
     * @return 返回结果byte数组
     */
    public byte[] getByteImg() {
        return byteImg;
    }

    /**
     * 获取 height
     *
     * @return 返回目标图片 高
     */
    public int getHeight() {
        return height;
    }

    /**
     * 获取 resultCode
     *
     * @return 结果码
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * 获取 width
     *
     * @return 返回目标图片 宽
     */
    public int getWidth() {
        return width;
    }

    /**
     * 设置 byteImg
     *
     * @param byteImg 图片byte数组输入
     */
    public void setByteImg(byte[] byteImg) {
        this.byteImg = byteImg;
    }

    /**
     * 设置 height
     *
     * @param height 返回目标图片 高
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 设置 resultCode
     *
     * @param resultCode 结果码
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * 设置 width
     *
     * @param width 返回目标图片 宽
     */
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "FaceParseResult{"
                + "byteImgSize="
                + (byteImg != null ? byteImg.length : 0)
                + ", width="
                + width
                + ", height="
                + height
                + ", resultCode="
                + resultCode
                + '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeByteArray stores a length followed by the bytes, with null written as length -1.
        // createByteArray reads that same shape back, so byteImg must stay the first field on both
        // sides.
        parcel.writeByteArray(this.byteImg);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
        parcel.writeInt(this.resultCode);
    }

    protected FaceParseResult(Parcel parcel) {
        this.byteImg = parcel.createByteArray();

        this.width = parcel.readInt();

        this.height = parcel.readInt();

        this.resultCode = parcel.readInt();
    }
}
