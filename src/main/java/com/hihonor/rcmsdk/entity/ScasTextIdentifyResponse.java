/*
 * Mutable holder for the outcome of a text identification: a status pair (resultCode,
 * resultMessage) plus a task ID, and optional details such as risk labels and counts, sensitive
 * words with their positions, emotion values and cleaned text. The three-argument constructor
 * fills only the status and task ID and leaves every other field at its default, which suits a
 * reply that carries no analysis data. Getters hand back the stored collections themselves, so
 * callers that modify them modify this object.
 */
package com.hihonor.rcmsdk.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScasTextIdentifyResponse {

    private Integer abnormalBehavior;

    private String businessID;

    private String cleanText;

    /**
     * Nothing here defaults this list, so it may be null as well as empty.
     */
    private List<Double> emotionScore;

    private Double emotionValue;

    private List<String> emotionWords;

    private Integer language;

    private List<Integer> modelMatchIndexs;

    private String privacyMessage;

    /**
     * The only field initialized eagerly: a new response starts with an empty map, so getResult
     * returns non-null until setResult stores null.
     */
    private HashMap<String, Map<String, Object>> result = new HashMap<>();

    /**
     * A primitive int, so the no-argument constructor leaves it at 0 rather than null, unlike the
     * boxed Integer fields.
     */
    private int resultCode;

    private String resultMessage;

    private Map<String, Integer> riskDegree;

    private Map<String, Integer> riskLabelCount;

    private List<String> riskLabels;

    private String sceneID;

    private String securityResult;

    private List<String> sensitiveWords;

    private String seqNo;

    private String taskID;

    /**
     * Each SensitiveWordDetail pairs one word with its list of index positions.
     */
    private List<SensitiveWordDetail> wordsDetail;

    /**
     * Leaves every field at its Java default: result an empty map, resultCode 0, and all others
     * null.
     */
    public ScasTextIdentifyResponse() {
    }

    /**
     * Goes through the setters rather than assigning fields directly, so any logic added to those
     * setters also applies here. All remaining fields keep their defaults.
     */
    public ScasTextIdentifyResponse(int resultCode, String resultMessage, String taskID) {
        this.setResultMessage(resultMessage);
        this.setResultCode(resultCode);
        this.setTaskID(taskID);
    }


    public Integer getAbnormalBehavior() {
        return abnormalBehavior;
    }

    public String getBusinessID() {
        return businessID;
    }

    public String getCleanText() {
        return cleanText;
    }

    public List<Double> getEmotionScore() {
        return emotionScore;
    }

    public Double getEmotionValue() {
        return emotionValue;
    }

    public List<String> getEmotionWords() {
        return emotionWords;
    }

    public Integer getLanguage() {
        return language;
    }

    public List<Integer> getModelMatchIndexs() {
        return modelMatchIndexs;
    }

    public String getPrivacyMessage() {
        return privacyMessage;
    }

    /**
     * Returns the live map, not a copy, so entries put through it change this response.
     */
    public HashMap<String, Map<String, Object>> getResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public Map<String, Integer> getRiskDegree() {
        return riskDegree;
    }

    public Map<String, Integer> getRiskLabelCount() {
        return riskLabelCount;
    }

    public List<String> getRiskLabels() {
        return riskLabels;
    }

    public String getSceneID() {
        return sceneID;
    }

    public String getSecurityResult() {
        return securityResult;
    }

    public List<String> getSensitiveWords() {
        return sensitiveWords;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public String getTaskID() {
        return taskID;
    }

    public List<SensitiveWordDetail> getWordsDetail() {
        return wordsDetail;
    }

    public void setAbnormalBehavior(Integer abnormalBehavior) {
        this.abnormalBehavior = abnormalBehavior;
    }

    public void setBusinessID(String businessID) {
        this.businessID = businessID;
    }

    public void setCleanText(String cleanText) {
        this.cleanText = cleanText;
    }

    public void setEmotionScore(List<Double> emotionScore) {
        this.emotionScore = emotionScore;
    }

    public void setEmotionValue(Double emotionValue) {
        this.emotionValue = emotionValue;
    }

    public void setEmotionWords(List<String> emotionWords) {
        this.emotionWords = emotionWords;
    }

    public void setLanguage(Integer language) {
        this.language = language;
    }

    public void setModelMatchIndexs(List<Integer> modelMatchIndexs) {
        this.modelMatchIndexs = modelMatchIndexs;
    }

    public void setPrivacyMessage(String privacyMessage) {
        this.privacyMessage = privacyMessage;
    }

    /**
     * Replaces the whole map; passing null makes getResult return null.
     */
    public void setResult(HashMap<String, Map<String, Object>> result) {
        this.result = result;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setRiskDegree(Map<String, Integer> riskDegree) {
        this.riskDegree = riskDegree;
    }

    public void setRiskLabelCount(Map<String, Integer> riskLabelCount) {
        this.riskLabelCount = riskLabelCount;
    }

    public void setRiskLabels(List<String> riskLabels) {
        this.riskLabels = riskLabels;
    }

    public void setSceneID(String sceneID) {
        this.sceneID = sceneID;
    }

    public void setSecurityResult(String securityResult) {
        this.securityResult = securityResult;
    }

    public void setSensitiveWords(List<String> sensitiveWords) {
        this.sensitiveWords = sensitiveWords;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public void setWordsDetail(List<SensitiveWordDetail> wordsDetail) {
        this.wordsDetail = wordsDetail;
    }
}
