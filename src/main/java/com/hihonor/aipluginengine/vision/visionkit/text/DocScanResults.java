package com.hihonor.aipluginengine.vision.visionkit.text;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

/**
 * the class for DocScanResults
 * @hide
 */
public class DocScanResults {
    /**
     * The default all-zero corners let toBundle work before any coordinates are set.
     */
    @SerializedName("docScanCoords")
    private DocScanCoords docScanCoords = new DocScanCoords();

    @SerializedName("docScanStatus")
    private int[] docScanStatus;

    /**
     * The status is held in a one-element array and reads -1 until it is set.
     */
    public DocScanResults() {
        docScanStatus = new int[1];
        docScanStatus[0] = -1;
    }

    /**
     * DocScanResults from bundle
     *
     * @param bundle bundle to set docScanCoords and docScanStatus
     * @return DocScanResults object
     */
    public static DocScanResults fromBundle(Bundle bundle) {
        DocScanResults results = new DocScanResults();

        // A null bundle yields the defaults: zero corners and status -1.
        if (bundle != null) {
            // If the coordinates key is missing, getFloatArray returns null and toCoordinates
            // throws. A missing status key reads as 0, not -1.
            results.setDocScanCoords(bundle.getFloatArray("Doc_scan_coords"));
            results.setDocScanStatus(bundle.getInt("Doc_scan_status"));
        }

        return results;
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
     * set the status of DocScanout
     *
     * @param nStatus DocScanout status
     */
    public void setDocScanStatus(int nStatus) {
        docScanStatus[0] = nStatus;
    }

    /**
     * get the coordinates of DocScan
     */
    public DocScanCoords getDocScanCoords() {
        return docScanCoords;
    }

    /**
     * get the status of getDocScanStatus
     *
     * @return int[0]:status
     */
    public int[] getDocScanStatus() {
        // This returns the internal array, so writes by the caller change this object's status.
        return docScanStatus;
    }

    /**
     * package the DocScanResults into Bundle
     *
     * @return DocScanResults into Bundle
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();

        bundle.putFloatArray("Doc_scan_coords", DocScanCoords.toFloatArray(docScanCoords));
        bundle.putInt("Doc_scan_status", docScanStatus[0]);

        return bundle;
    }

    public void setDocScanResults(DocScanResults docScanResults) {
        if (docScanResults == null) {
            return;
        }

        // This shares the source's coordinates and status array instead of copying them, so later
        // setDocScanStatus calls write into both.
        docScanCoords = docScanResults.getDocScanCoords();
        docScanStatus = docScanResults.getDocScanStatus();
    }
}
