/*
 * Carries the parameters for correcting a scanned document image: corner coordinates, an int
 * array, a shadow-removal flag, two ratios and a float matrix. fromBundle and toBundle move these
 * between a Bundle and the object under the same keys, converting the coordinates through
 * DocScanCoords. The SerializedName annotations fix the JSON field names for Gson. The array
 * setters copy their input, while the getters and setDocWarpPara share references.
 */
package com.hihonor.mcs.intelligence.visionkit.data.docscan;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

/**
 * DocWarpPara每次扫描结束后获取与校正图像相关的参数
 *
 */
public class DocWarpPara {
    @SerializedName("docScanCoords")
    private DocScanCoords docScanCoords;
    /**
     * Empty by default. It becomes null through setPWH(null) or fromBundle with a bundle lacking
     * the key.
     */
    @SerializedName("pWH")
    private int[] pWH = new int[0];
    @SerializedName("isRemoveShadow")
    private boolean isRemoveShadow = false;
    @SerializedName("ratioX")
    private float ratioX = 1.0f;
    @SerializedName("ratioY")
    private float ratioY = 1.0f;
    /**
     * Defaults to nine zeros until a matrix is set.
     */
    @SerializedName("matrix")
    private float[] matrix = new float[9];

    public DocWarpPara() {
        docScanCoords = new DocScanCoords();
    }

    /**
     * 通过bundle提供的参数设置
     *
     * @param bundleToSet 提供参数的bundle
     * @return 返回设置值后的DocWarpPara对象
     */
    public static DocWarpPara fromBundle(Bundle bundleToSet) {
        DocWarpPara docWarpPara = new DocWarpPara();
        // A null bundle gives the defaults: ratios 1.0, an empty int array, a zero matrix and
        // fresh coordinates.
        if (bundleToSet != null) {
            docWarpPara.setDocScanCoords(bundleToSet.getFloatArray("Doc_scan_coords"));
            docWarpPara.setPWH(bundleToSet.getIntArray("doc_image_warp_PWH"));
            // getBoolean and getFloat return false and 0.0f for a missing key. A bundle lacking
            // the ratio keys therefore replaces the 1.0 defaults with 0.0.
            docWarpPara.setIsRemoveShadow(bundleToSet.getBoolean("doc_image_is_RMShadow"));
            docWarpPara.setRatioX(bundleToSet.getFloat("doc_image_warp_ratioX"));
            docWarpPara.setRatioY(bundleToSet.getFloat("doc_image_warp_ratioY"));
            docWarpPara.setMatrix(bundleToSet.getFloatArray("doc_image_warp_matrix"));
        }
        return docWarpPara;
    }

    public void setDocScanCoords(float[] docScanCoords) {
        this.docScanCoords = DocScanCoords.toCoordinates(docScanCoords);
    }

    public void setPWH(int[] PWH) {
        // Cloning keeps later changes to the caller's array out of this object; null stays null.
        this.pWH = PWH == null ? null : PWH.clone();
    }

    public void setMatrix(float[] matrix) {
        this.matrix = matrix == null ? null : matrix.clone();
    }

    public void setIsRemoveShadow(boolean isRemoveShadow) {
        this.isRemoveShadow = isRemoveShadow;
    }

    public void setRatioX(float ratioX) {
        this.ratioX = ratioX;
    }

    public void setRatioY(float ratioY) {
        this.ratioY = ratioY;
    }

    public DocScanCoords getDocScanCoords() {
        return this.docScanCoords;
    }

    public int[] getPWH() {
        return this.pWH;
    }

    public float[] getMatrix() {
        return this.matrix;
    }

    public boolean getIsRemoveShadow() {
        return isRemoveShadow;
    }

    public float getRatioX() {
        return ratioX;
    }

    public float getRatioY() {
        return ratioY;
    }

    /**
     * 将DocWarpPara的字段设置到Bundle中
     *
     * @return bundle中设置了DocWarpPara的字段值
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Uses the same keys fromBundle reads, so toBundle followed by fromBundle carries every
        // field across.
        bundle.putFloatArray("Doc_scan_coords", DocScanCoords.toFloatArray(docScanCoords));
        bundle.putIntArray("doc_image_warp_PWH", this.pWH);
        bundle.putBoolean("doc_image_is_RMShadow", this.isRemoveShadow);
        bundle.putFloat("doc_image_warp_ratioX", this.ratioX);
        bundle.putFloat("doc_image_warp_ratioY", this.ratioY);
        bundle.putFloatArray("doc_image_warp_matrix", this.matrix);
        return bundle;
    }

    /**
     * 设置里面字段信息
     *
     * @param docWarpPara DocWarpPara信息
     */
    public void setDocWarpPara(DocWarpPara docWarpPara) {
        if (docWarpPara != null) {
            // Copies references, so both objects then share the same coordinates and arrays, and a
            // change to one array shows in both.
            this.docScanCoords = docWarpPara.getDocScanCoords();
            this.pWH = docWarpPara.getPWH();
            this.isRemoveShadow = docWarpPara.getIsRemoveShadow();
            this.ratioX = docWarpPara.getRatioX();
            this.ratioY = docWarpPara.getRatioY();
            this.matrix = docWarpPara.getMatrix();
        }
    }
}
