/*
 * Holds one operation slot as plain mutable data: string codes and identifiers for the activity,
 * area, operation and app, plus an ordered list of OpAction entries. Each OpAction carries a name,
 * a description, an int weight and an AdInfos pair made of a group position and an inner position.
 * No method validates or derives anything: each getter returns the field as last set, and fields
 * that are never set stay null or zero.
 */
package com.hihonor.calendar.hosex;

import java.util.List;

public class AdData {
    private String activityCode;
    private String areaCode;
    private String areaDesc;
    private String opType;
    private String opVersion;
    private String opId;
    private String opSerialNum;
    private String opDes;
    private String appId;
    /**
     * Null until setOpActions is called; the setter stores the caller's list reference, so later
     * changes the caller makes through that list show up here.
     */
    private List<OpAction> opActions;

    public String getActivityCode() {
        return activityCode;
    }

    public String getAppId() {
        return appId;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaDesc() {
        return areaDesc;
    }

    public List<OpAction> getOpActions() {
        return opActions;
    }

    public String getOpDes() {
        return opDes;
    }

    public String getOpId() {
        return opId;
    }

    public String getOpSerialNum() {
        return opSerialNum;
    }

    public String getOpType() {
        return opType;
    }

    public String getOpVersion() {
        return opVersion;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAreaDesc(String areaDesc) {
        this.areaDesc = areaDesc;
    }

    public void setOpActions(List<OpAction> opActions) {
        this.opActions = opActions;
    }

    public void setOpDes(String opDes) {
        this.opDes = opDes;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public void setOpSerialNum(String opSerialNum) {
        this.opSerialNum = opSerialNum;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public void setOpVersion(String opVersion) {
        this.opVersion = opVersion;
    }

    /**
     * Two int positions with no range checks; both read 0 until their setters run.
     */
    public static class AdInfos {
        private int groupPosition;
        private int innerPosition;

        public int getGroupPosition() {
            return this.groupPosition;
        }

        public int getInnerPosition() {
            return this.innerPosition;
        }

        public void setGroupPosition(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        public void setInnerPosition(int innerPosition) {
            this.innerPosition = innerPosition;
        }
    }

    /**
     * One entry of the slot's action list; getAdInfos returns null unless setAdInfos was called,
     * so callers must check it before reading positions.
     */
    public static class OpAction {
        private String actionDesc;
        private String actionName;
        private AdInfos adInfos;
        /**
         * Plain int with no bounds applied here; it reads 0 when never set.
         */
        private int weight;

        public String getActionDesc() {
            return this.actionDesc;
        }

        public String getActionName() {
            return this.actionName;
        }

        public AdInfos getAdInfos() {
            return this.adInfos;
        }

        public int getWeight() {
            return this.weight;
        }

        public void setActionDesc(String actionDesc) {
            this.actionDesc = actionDesc;
        }

        public void setActionName(String actionName) {
            this.actionName = actionName;
        }

        public void setAdInfos(AdInfos adInfos) {
            this.adInfos = adInfos;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }
    }
}
