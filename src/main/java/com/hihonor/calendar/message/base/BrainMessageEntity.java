/*
 * Data holder for a smart-service result: a business name, a version string and a list of
 * per-message entries, each with platform, SMS number and SMS type. Only getters and setters, no
 * logic.
 */
package com.hihonor.calendar.message.base;

import java.util.List;

/**
 * 智能服务大脑处理Entity
 */

public class BrainMessageEntity {
    private String business;
    private String version;
    /**
     * The wildcard lets a list of any BaseEntry subclass be stored. Readers get BaseEntry values,
     * and the returned list's type permits adding nothing but null.
     */
    private List<? extends BaseEntry> result;

    /**
     * 智能服务BaseEntity
     */
    public static class BaseEntry {
        private String platform;
        private String smsNo;
        private String smsType;

        public String getPlatform() {
            return platform;
        }

        public String getSmsNo() {
            return smsNo;
        }

        public String getSmsType() {
            return smsType;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setSmsNo(String smsNo) {
            this.smsNo = smsNo;
        }

        public void setSmsType(String smsType) {
            this.smsType = smsType;
        }
    }

    public String getBusiness() {
        return business;
    }

    public List<? extends BaseEntry> getResult() {
        return result;
    }

    public String getVersion() {
        return version;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public void setResult(List<? extends BaseEntry> result) {
        this.result = result;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
