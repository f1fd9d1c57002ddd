/*
 * Wraps a result code and a list of PreLoadCodeInfo for transfer as a Parcel or as a Bundle.
 * convertToVisionResult rebuilds the list from a reply Bundle. It accepts each entry either as a
 * parcelled PreLoadCodeInfo or as a Bundle in PreLoadCodeInfo.toBundle format, stores the code,
 * and wraps this instance.
 */
package com.hihonor.mcs.intelligence.visionkit.data.preloadcode;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import java.util.ArrayList;
import java.util.List;

import mc.AppLog;

public class PreLoadCodeResults implements Parcelable {

    /**
     * Tag
     */
    private static final String TAG = "PreloadCodeResults";

    /**
     * 结果码
     */
    private int mResultCode;

    /**
     * 条码信息
     */
    private List<PreLoadCodeInfo> preloadCodeInfoArrayList;

    /**
     * 构造方法
     */
    public PreLoadCodeResults() {
    }

    /**
     * Reads the code, then the list through PreLoadCodeInfo.CREATOR, in writeToParcel's order.
     */
    protected PreLoadCodeResults(Parcel in) {
        mResultCode = in.readInt();
        preloadCodeInfoArrayList = in.createTypedArrayList(PreLoadCodeInfo.CREATOR);
    }

    public static final Parcelable.Creator<PreLoadCodeResults> CREATOR = new Parcelable.Creator<PreLoadCodeResults>() {
        @Override
        public PreLoadCodeResults createFromParcel(Parcel in) {
            return new PreLoadCodeResults(in);
        }

        @Override
        public PreLoadCodeResults[] newArray(int size) {
            return new PreLoadCodeResults[size];
        }
    };

    /**
     * 转为Bundle
     *
     * @return Bundle
     */
    public Bundle convertToBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", mResultCode);
        // putParcelableArrayList needs an ArrayList, so a null list or another List type writes no
        // list at all. A reader then finds no entries and ends up with an empty list.
        if (preloadCodeInfoArrayList instanceof ArrayList) {
            ArrayList<PreLoadCodeInfo> list = (ArrayList<PreLoadCodeInfo>) preloadCodeInfoArrayList;
            bundle.putParcelableArrayList("preloadCodeInfoBundleList", list);
        }
        return bundle;
    }

    /**
     * 转为VisionResult
     *
     * @return VisionResult
     */
    public VisionResult<PreLoadCodeResults> convertToVisionResult(Bundle data) {
        // 101 survives only when data is null; in that case mResultCode and the list are left
        // untouched.
        int resultCode = 101;

        if (data != null) {
            data.setClassLoader(PreLoadCodeResults.class.getClassLoader());

            // A missing key yields 0, and the same value is stored into mResultCode.
            resultCode = data.getInt("resultCode");
            mResultCode = resultCode;

            ArrayList<Parcelable> blocks = data.getParcelableArrayList(
                    "preloadCodeInfoBundleList");
            // The list is replaced even when blocks is null, becoming empty rather than null.
            List<PreLoadCodeInfo> preloadCodeInfoList = new ArrayList<>();
            if (blocks != null) {
                for (Parcelable parcelable : blocks) {
                    // PreLoadCodeInfo entries are kept as they are. Other non-Bundle entries
                    // become null, which fromBundle turns into a default PreLoadCodeInfo. The
                    // output list therefore always has the same size as blocks.
                    Bundle bundle = parcelable instanceof Bundle ? (Bundle) parcelable : null;
                    PreLoadCodeInfo preloadCodeInfo = parcelable instanceof PreLoadCodeInfo
                            ? (PreLoadCodeInfo) parcelable : PreLoadCodeInfo.fromBundle(bundle);
                    preloadCodeInfoList.add(preloadCodeInfo);
                }
            } else {
                AppLog.i(TAG, "getPreloadCodeCallback onResult blocks=null");
            }
            // Replaces any earlier list on this instance.
            this.preloadCodeInfoArrayList = preloadCodeInfoList;
        }
        return new VisionResult<>(resultCode, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<PreLoadCodeInfo> getPreloadCodeInfoArrayList() {
        return preloadCodeInfoArrayList;
    }

    public int getResultCode() {
        return mResultCode;
    }

    /**
     * 设置扫码结果
     *
     * @param results 扫码结果
     */
    public void setCodeScanResults(PreLoadCodeResults results) {
        // Copies only the list reference, not the result code; both objects then share one list,
        // and a null argument throws.
        this.preloadCodeInfoArrayList = results.getPreloadCodeInfoArrayList();
    }

    public void setPreloadCodeInfoArrayList(List<PreLoadCodeInfo> preloadCodeInfoArrayList) {
        this.preloadCodeInfoArrayList = preloadCodeInfoArrayList;
    }

    public void setResultCode(int resultCode) {
        this.mResultCode = resultCode;
    }

    @Override
    public String toString() {
        return "PreloadCodeResults{"
                + "mResultCode=" + mResultCode + ", "
                + "preloadCodeInfoArrayList=" + preloadCodeInfoArrayList
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mResultCode);
        // The list goes through PreLoadCodeInfo.writeToParcel for each entry, after the code.
        dest.writeTypedList(preloadCodeInfoArrayList);
    }

}
