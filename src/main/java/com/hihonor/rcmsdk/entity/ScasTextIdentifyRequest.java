/*
 * Mutable request holder for a text identification call, filled through setters and read back
 * through getters. There is no validation, defaulting or derived value, so every field stays null
 * until it is set.
 */
package com.hihonor.rcmsdk.entity;

public class ScasTextIdentifyRequest {

    private String account;

    private String businessID;

    /**
     * A boxed Integer, so an unset client version stays null rather than 0.
     */
    private Integer clientVersion;

    /**
     * Stored and returned as the same array reference, so a caller that changes the array after
     * setCountryCodes changes this request too.
     */
    private String[] countryCodes;

    private String cpName;

    private String deviceID;

    private String ipAddress;

    private String languageCode;

    private String loginType;

    /**
     * Only the reference to the nested TextMessage is kept, so later changes to that object show
     * up here.
     */
    private TextMessage message;

    /**
     * Kept as a String; nothing here checks or parses its format.
     */
    private String reqTime;

    private String riskToken;

    private String sceneID;

    private String taskID;

    private String terminalType;

    private String toUid;

    private String transactionID;

    private String uid;

    public String getAccount() {
        return account;
    }

    public String getBusinessID() {
        return businessID;
    }

    public Integer getClientVersion() {
        return clientVersion;
    }

    public String[] getCountryCodes() {
        return countryCodes;
    }

    public String getCpName() {
        return cpName;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getLoginType() {
        return loginType;
    }

    public TextMessage getMessage() {
        return message;
    }

    public String getReqTime() {
        return reqTime;
    }

    public String getRiskToken() {
        return riskToken;
    }

    public String getSceneID() {
        return sceneID;
    }

    public String getTaskID() {
        return taskID;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public String getToUid() {
        return toUid;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getUid() {
        return uid;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setBusinessID(String businessID) {
        this.businessID = businessID;
    }

    /**
     * Accepts null, which clears a previously set version.
     */
    public void setClientVersion(Integer clientVersion) {
        this.clientVersion = clientVersion;
    }

    /**
     * Takes the caller's array as is, and passing null clears the codes.
     */
    public void setCountryCodes(String[] countryCodes) {
        this.countryCodes = countryCodes;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    /**
     * Accepts null, which leaves the request without a message.
     */
    public void setMessage(TextMessage message) {
        this.message = message;
    }

    public void setReqTime(String reqTime) {
        this.reqTime = reqTime;
    }

    public void setRiskToken(String riskToken) {
        this.riskToken = riskToken;
    }

    public void setSceneID(String sceneID) {
        this.sceneID = sceneID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
