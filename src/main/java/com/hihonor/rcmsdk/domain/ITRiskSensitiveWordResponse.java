/*
 * Holds one sensitive-word response as a mutable bean: a status code and message, a flag, the word
 * list either in full or as a list of deltas, string forms of both lists, a size, and a version.
 * Nothing in the class relates these fields to each other; each setter just stores its value and
 * each getter returns it.
 */
package com.hihonor.rcmsdk.domain;

import java.util.List;

public class ITRiskSensitiveWordResponse {
    private int code;
    private String msg;
    private boolean closeSensitiveCheck;
    /**
     * The setter and getter pass this list by reference, so a change made through either list is
     * seen by every holder of this object.
     */
    private List<String> totalData;
    /**
     * Each entry pairs an int operate type with a word; see ITRiskDeltaResult.
     */
    private List<ITRiskDeltaResult> updateDatas;
    /**
     * Kept apart from totalData; no code here derives one from the other, so a response may carry
     * either, both or neither.
     */
    private String encryptTotalData;
    private String encryptUpdateDatas;
    /**
     * Set on its own and never checked against totalData, so it need not equal totalData.size().
     */
    private int totalSize;

    private long version;

    /**
     * Getter
     *
     * @return return
     */
    public int getCode() {
        return code;
    }

    /**
     * Getter
     *
     * @return return
     */
    public String getEncryptTotalData() {
        return encryptTotalData;
    }

    /**
     * Getter
     *
     * @return return
     */
    public String getEncryptUpdateDatas() {
        return encryptUpdateDatas;
    }

    /**
     * Getter
     *
     * @return return
     */
    public String getMsg() {
        return msg;
    }

    /**
     * Getter
     *
     * @return return
     */
    public List<String> getTotalData() {
        return totalData;
    }

    /**
     * Getter
     *
     * @return return
     */
    public int getTotalSize() {
        return totalSize;
    }

    /**
     * Getter
     *
     * @return return
     */
    public List<ITRiskDeltaResult> getUpdateDatas() {
        return updateDatas;
    }

    /**
     * Getter
     *
     * @return return
     */
    public long getVersion() {
        return version;
    }

    /**
     * Getter
     *
     * @return return
     */
    public boolean isCloseSensitiveCheck() {
        return closeSensitiveCheck;
    }

    /**
     * Setter
     *
     * @param closeSensitiveCheck closeSensitiveCheck
     */
    public void setCloseSensitiveCheck(boolean closeSensitiveCheck) {
        this.closeSensitiveCheck = closeSensitiveCheck;
    }

    /**
     * Setter
     *
     * @param code code
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Setter
     *
     * @param encryptTotalData encryptTotalData
     */
    public void setEncryptTotalData(String encryptTotalData) {
        this.encryptTotalData = encryptTotalData;
    }

    /**
     * Setter
     *
     * @param encryptUpdateDatas encryptUpdateDatas
     */
    public void setEncryptUpdateDatas(String encryptUpdateDatas) {
        this.encryptUpdateDatas = encryptUpdateDatas;
    }

    /**
     * Setter
     *
     * @param msg msg
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Setter
     *
     * @param totalData totalData
     */
    public void setTotalData(List<String> totalData) {
        this.totalData = totalData;
    }

    /**
     * Setter
     *
     * @param totalSize totalSize
     */
    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Setter
     *
     * @param updateDatas updateDatas
     */
    public void setUpdateDatas(List<ITRiskDeltaResult> updateDatas) {
        this.updateDatas = updateDatas;
    }

    /**
     * Setter
     *
     * @param version version
     */
    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Prints every field, including both encrypted strings. The updateDatas elements print in
        // Object's default form, because ITRiskDeltaResult does not override toString, and a null
        // list prints as null.
        return "ITRiskSensitiveWordResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", closeSensitiveCheck=" + closeSensitiveCheck +
                ", totalData=" + totalData +
                ", updateDatas=" + updateDatas +
                ", encryptTotalData='" + encryptTotalData + '\'' +
                ", encryptUpdateDatas='" + encryptUpdateDatas + '\'' +
                ", totalSize=" + totalSize +
                ", version=" + version +
                '}';
    }
}
