package com.hihonor.rcmsdk.domain;

/**
 * One entry of an incremental word-list change: a word plus an integer operation type. Nothing
 * here interprets the type.
 */
public class ITRiskDeltaResult {
    private int operateType;
    private String word;

    /**
     * Getter
     *
     * @return return
     */
    public int getOperateType() {
        return operateType;
    }

    /**
     * Getter
     *
     * @return return
     */
    public String getWord() {
        return word;
    }

    /**
     * Setter
     *
     * @param operateType operateType
     */
    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    /**
     * Setter
     *
     * @param word word
     */
    public void setWord(String word) {
        this.word = word;
    }
}
