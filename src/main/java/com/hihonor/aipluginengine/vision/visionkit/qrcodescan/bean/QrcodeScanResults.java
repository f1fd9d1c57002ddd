package com.hihonor.aipluginengine.vision.visionkit.qrcodescan.bean;

import java.util.List;

/**
 * QrcodeScanResults
 *
 */

public class QrcodeScanResults {

     /**
      * result code
      */
     int resultCode;
     /**
      * ScanCodeInfo list
      */
     List<ScanCodeInfo> scanCodeInfoArrayList;

    /**
     * getResultCode
     *
     * @return resultCode int
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * setResultCode
     *
     * @param resultCode int
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * getScanCodeInfoArrayList
     *
     * @return scanCodeInfoArrayList ScanCodeInfo list
     */
    public List<ScanCodeInfo> getScanCodeInfoArrayList() {
        // Null until a list is set.
        return scanCodeInfoArrayList;
    }

    /**
     * setScanCodeInfoArrayList
     *
     * @param scanCodeInfoArrayList ScanCodeInfo list
     */
    public void setScanCodeInfoArrayList(List<ScanCodeInfo> scanCodeInfoArrayList) {
        this.scanCodeInfoArrayList = scanCodeInfoArrayList;
    }

    /**
    * QrcodeScanResults According to set
     *
     * @param qrcodeScanResults qrcodeScanResults
     */
    public void setQrcodeScanResults(QrcodeScanResults qrcodeScanResults) {
        // Only the list reference is taken, so both objects share one list. resultCode is left
        // unchanged. A null argument throws NullPointerException.
        this.scanCodeInfoArrayList = qrcodeScanResults.getScanCodeInfoArrayList();
    }
}
