/*
 * Holds a business name, a version and a list of result entries, each entry carrying platform, SMS
 * type and SMS number strings; the class only stores and returns these values.
 */
package com.hihonor.calendar.message;

import java.util.List;

public class BrainMessageEntry {
    private String business;
    private String version;
    /**
     * The upper-bounded wildcard lets a list of any BaseEntry subclass be stored; readers get
     * elements as BaseEntry but cannot add to the list except null.
     */
    private List<? extends BaseEntry> result;

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<? extends BaseEntry> getResult() {
        return result;
    }

    public void setResult(List<? extends BaseEntry> result) {
        this.result = result;
    }

    /**
     * Static nested, so entries can be created without an enclosing BrainMessageEntry.
     */
    public static class BaseEntry {
        private String platform;
        private String smsType;
        private String smsNo;

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getSmsType() {
            return smsType;
        }

        public void setSmsType(String smsType) {
            this.smsType = smsType;
        }

        public String getSmsNo() {
            return smsNo;
        }

        public void setSmsNo(String smsNo) {
            this.smsNo = smsNo;
        }
    }
}
