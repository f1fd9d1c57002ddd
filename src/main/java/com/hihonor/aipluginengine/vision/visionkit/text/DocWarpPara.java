package com.hihonor.aipluginengine.vision.visionkit.text;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

/**
 * the class for DocWarpOut(output)
 * @hide
 */
public class DocWarpPara {
    /**
     * The default all-zero corners keep toBundle from passing null to toFloatArray.
     */
    @SerializedName("docScanCoords")
    private DocScanCoords docScanCoords = new DocScanCoords();

    /**
     * This is empty until set; once set it holds [width, height] of the warped image.
     */
    @SerializedName("pWH")
    private int[] pWH = new int[0];

    @SerializedName("isRemoveShadow")
    private boolean isRemoveShadow = false;

    /**
     * Both ratios default to 1.0, which means no scaling.
     */
    @SerializedName("retioX")
    private float retioX = 1.0F;

    @SerializedName("retioY")
    private float retioY = 1.0F;

    /**
     * Nine zeros by default, the length documented for getMatrix.
     */
    @SerializedName("matrix")
    private float[] matrix = new float[9];

    /**
     * the bundle is parsed to get key-value sets parameters
     *
     * @param bundle bundle to set DocWarpPara
     * @return DocWarpPara object
     */
    public static DocWarpPara fromBundle(Bundle bundle) {
        DocWarpPara docWarpPara = new DocWarpPara();
        // A null bundle returns all defaults.
        if (bundle != null) {
            // A missing coordinates key makes toCoordinates throw. Missing ratio keys read as
            // 0.0f, replacing the 1.0 default, and a missing shadow flag reads as false.
            docWarpPara.setDocScanCoords(bundle.getFloatArray("Doc_scan_coords"));
            docWarpPara.setpWH(bundle.getIntArray("doc_image_warp_PWH"));
            docWarpPara.setIsRemoveShadow(bundle.getBoolean("doc_image_is_RMShadow"));
            docWarpPara.setRetioX(bundle.getFloat("doc_image_warp_ratioX"));
            docWarpPara.setRetioY(bundle.getFloat("doc_image_warp_ratioY"));
            docWarpPara.setmatrix(bundle.getFloatArray("doc_image_warp_matrix"));
        }
        return docWarpPara;
    }

    /**
     * set float array to DocScanCoords
     *
     * @param pntArray array of four coordinates of goods
     */
    public void setDocScanCoords(float[] pntArray) {
        docScanCoords = DocScanCoords.toCoordinates(pntArray);
    }

    /**
     * set the pWH for DocWarpPara
     *
     * @param pWH[] [0]:width of the warped image [1]:height of the warped image
     */
    public void setpWH(int[] pWH) {
        // The array is cloned so later changes by the caller do not reach this object. A null
        // stays null and is then written to the Bundle as null.
        this.pWH = pWH == null ? null : pWH.clone();
    }

    /**
     * set the warp matrix for the warp photo
     *
     * @param matrix warp matrix for the warp photo
     */
    public void setmatrix(float[] matrix) {
        // This is cloned for the same reason as pWH; a null is kept as null.
        this.matrix = matrix == null ? null : matrix.clone();
    }

    /**
     * set the status of shadow removal
     */
    public void setIsRemoveShadow(boolean bRemove) {
        this.isRemoveShadow = bRemove;
    }

    /**
     * set the factor of Ratiox for the warp photo
     *
     * @param retioX factor of Ratiox for the warp photo
     */
    public void setRetioX(float retioX) {
        this.retioX = retioX;
    }

    /**
     * set the factor of Ratioy for the warp image
     *
     * @param retioY factor of Ratioy for the  warp image
     */
    public void setRetioY(float retioY) {
        this.retioY = retioY;
    }

    /**
     * get the coordinates of DocScan
     *
     * @return DocScanCoords object
     */
    public DocScanCoords getDocScanCoords() {
        return docScanCoords;
    }

    /**
     * get pWH[]
     * pWH[] [0]:width of the warped image [1]:height of the warped image
     *
     * @return pWH[] [0]:width of the warped image [1]:height of the warped image
     */
    public int[] getpWH() {
        // This returns the internal array without copying it.
        return pWH;
    }

    /**
     * get warp matrix
     *
     * @return float[] length:9 floating-point pixel matrix
     */
    public float[] getMatrix() {
        return matrix;
    }

    /**
     * get the status of shadow removal
     *
     * @return status of shadow removal
     */
    public boolean getIsRemoveShadow() {
        return isRemoveShadow;
    }

    /**
     * get RatioX of warp image
     *
     * @return RatioX of warp image
     */
    public float getRetioX() {
        return retioX;
    }

    /**
     * get RatioY of warp image
     *
     * @return RatioY of warp image
     */
    public float getRetioY() {
        return retioY;
    }

    /**
     * package the DocWarpPara into Bundle
     *
     * @return DocWarpPara into Bundle
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putFloatArray("Doc_scan_coords", DocScanCoords.toFloatArray(docScanCoords));
        // These keys must match the ones read in fromBundle.
        bundle.putIntArray("doc_image_warp_PWH", pWH);
        bundle.putBoolean("doc_image_is_RMShadow", isRemoveShadow);
        bundle.putFloat("doc_image_warp_ratioX", retioX);
        bundle.putFloat("doc_image_warp_ratioY", retioY);
        bundle.putFloatArray("doc_image_warp_matrix", matrix);
        return bundle;
    }

    public void setDocWarpPara(DocWarpPara docWarpPara) {
        if (docWarpPara == null) {
            return;
        }

        docScanCoords = docWarpPara.getDocScanCoords();
        // Unlike the cloning setters, this shares the source's arrays and coordinates.
        pWH = docWarpPara.getpWH();
        isRemoveShadow = docWarpPara.getIsRemoveShadow();
        retioX = docWarpPara.getRetioX();
        retioY = docWarpPara.getRetioY();
        matrix = docWarpPara.getMatrix();
    }
}
