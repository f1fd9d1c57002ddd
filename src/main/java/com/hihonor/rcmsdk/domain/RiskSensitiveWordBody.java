package com.hihonor.rcmsdk.domain;

import java.util.List;

/**
 * One page of sensitive words. pageNum and batch are plain ints that read 0 when absent. The lists
 * are null rather than empty when absent.
 */
public class RiskSensitiveWordBody {
    private String type;
    private int pageNum;
    private int batch;
    private String taskId;
    private List<String> countryCodes;
    private List<SensitiveWord> sensitiveWords;
    private String wordVersion;

    /**
     * Getter
     *
     * @return return
     */
    public int getBatch() {
        return batch;
    }

    /**
     * Getter
     *
     * @return return
     */
    public List<String> getCountryCodes() {
        return countryCodes;
    }

    /**
     * Getter
     *
     * @return return
     */
    public int getPageNum() {
        return pageNum;
    }

    /**
     * Getter
     *
     * @return return
     */
    public List<SensitiveWord> getSensitiveWords() {
        return sensitiveWords;
    }

    /**
     * Getter
     *
     * @return return
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * Getter
     *
     * @return return
     */
    public String getType() {
        return type;
    }

    /**
     * Getter
     *
     * @return return
     */
    public String getWordVersion() {
        return wordVersion;
    }

    /**
     * Setter
     *
     * @param batch batch
     */
    public void setBatch(int batch) {
        this.batch = batch;
    }

    /**
     * Setter
     *
     * @param countryCodes countryCodes
     */
    public void setCountryCodes(List<String> countryCodes) {
        // Keeps the caller's list instance, so later changes to that list show through this body.
        this.countryCodes = countryCodes;
    }

    /**
     * Setter
     *
     * @param pageNum pageNum
     */
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * Setter
     *
     * @param sensitiveWords sensitiveWords
     */
    public void setSensitiveWords(List<SensitiveWord> sensitiveWords) {
        // Keeps the caller's list instance. Elements are SensitiveWord objects, whose equality
        // covers all five fields.
        this.sensitiveWords = sensitiveWords;
    }

    /**
     * Setter
     *
     * @param taskId taskId
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Setter
     *
     * @param type type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Setter
     *
     * @param wordVersion wordVersion
     */
    public void setWordVersion(String wordVersion) {
        this.wordVersion = wordVersion;
    }
}
