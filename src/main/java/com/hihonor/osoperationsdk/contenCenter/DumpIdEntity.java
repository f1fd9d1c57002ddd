/*
 * Holds a response with a success flag, code, business id, message and a list of items whose only
 * content is an array of strings; every field is read through a getter and none has a setter.
 */
package com.hihonor.osoperationsdk.contenCenter;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class DumpIdEntity {
    private boolean success;

    private String code;

    private String businessId;

    private String msg;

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
    public static class DataItem {
        /**
         * Read through getOpsData, which returns this array itself, not a copy.
         */
        private String[] op_data;

        public String[] getOpsData() {
            return this.op_data;
        }
    }
}
