/*
 * Holds a response made of a success flag, code, business id, message and a list of items, each
 * item carrying two OpsData records of code, experiment config code and message. The outer class
 * has only getters, so its private fields can only be filled by reflection; the nested classes
 * also have setters.
 */
package com.hihonor.osoperationsdk.contenCenter;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ABRuleEntity {
    private boolean success;

    private String code;

    private String businessId;

    private String msg;

    /**
     * Stays null until filled; getData hands back this same list, not a copy.
     */
    private List<DataItem> data;

    public String getBusinessId() {
        return this.businessId;
    }

    public String getCode() {
        return this.code;
    }

    public List<DataItem> getData() {
        return this.data;
    }

    public String getMsg() {
        return this.msg;
    }

    public boolean isSuccess() {
        return this.success;
    }

    @Keep
    public static class OpsData {
        private String code;

        private String expConfigCode;

        private String message;

        public String getCode() {
            return this.code;
        }

        public String getExpConfigCode() {
            return this.expConfigCode;
        }

        public String getMessage() {
            return this.message;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setExpConfigCode(String expConfigCode) {
            this.expConfigCode = expConfigCode;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    @Keep
    public static class DataItem {
        /**
         * The underscored field names differ from their accessors: getAbData and setAbData use
         * ab_data, while getOpsData and setOpsData use op_data.
         */
        private OpsData ab_data;

        private OpsData op_data;

        public OpsData getAbData() {
            return this.ab_data;
        }

        public OpsData getOpsData() {
            return this.op_data;
        }

        public void setAbData(OpsData ab_data) {
            this.ab_data = ab_data;
        }

        public void setOpsData(OpsData op_data) {
            this.op_data = op_data;
        }
    }
}
