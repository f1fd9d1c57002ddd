/*
 * Mutable result of one ad request, bundling the returned MediaAdData, the SpaceInfoJson it came
 * from, a result code and a cost. Values come from the constructor or the setters and are never
 * validated, so any field may be null.
 */
package com.hihonor.osoperationsdk.info;

/**
 * 请求广告的回调
 *
 */
public class AdRequestCallBackInfo {
    /**
     * The cost is kept as a String, so no unit or numeric form is enforced here.
     */
    private String cost;
    private MediaAdData mediaAdData;
    private String resultCode;
    private SpaceInfoJson spaceInfo;

    public AdRequestCallBackInfo(MediaAdData mediaAdData, SpaceInfoJson spaceInfo, String resultCode, String cost) {
        this.mediaAdData = mediaAdData;
        this.spaceInfo = spaceInfo;
        this.resultCode = resultCode;
        this.cost = cost;
    }

    public String getCost() {
        return this.cost;
    }

    public MediaAdData getMediaAdData() {
        return this.mediaAdData;
    }

    public String getResultCode() {
        return this.resultCode;
    }

    public SpaceInfoJson getSpaceInfo() {
        return this.spaceInfo;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setMediaAdData(MediaAdData mediaAdData) {
        this.mediaAdData = mediaAdData;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setSpaceInfo(SpaceInfoJson spaceInfo) {
        this.spaceInfo = spaceInfo;
    }

    @Override
    public String toString() {
        // Only spaceInfo, resultCode and cost are printed; mediaAdData is not part of the string.
        return "AdRequestCallBackInfo{"
                + ", spaceInfo=" + this.spaceInfo
                + ", resultCode='" + this.resultCode + '\''
                + ", cost='" + this.cost + '\'' + '}';
    }
}
