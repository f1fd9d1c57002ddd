/*
 * Describes one service-list inquiry as an inquiry id plus a list of intent filters, each pairing
 * a service category with a serial number. ServiceListQueryReq embeds this type, and InquireInfo
 * and its filter are Serializable. The list is stored and returned by reference, so changes made
 * through getIntents affect this object.
 */
package com.hihonor.calendar.intelligent.requestbean.servicelist;

import java.io.Serializable;
import java.util.List;

public class InquireInfo implements Serializable {
    // 当前询问id
    String inquireId;

    // 意图过滤器
    List<ListIntentFilter> intents;

    public String getInquireId() {
        return inquireId;
    }

    /**
     * Returns the stored list itself, which is null until setIntents is called.
     */
    public List<ListIntentFilter> getIntents() {
        return intents;
    }

    public void setInquireId(String inquireId) {
        this.inquireId = inquireId;
    }

    public void setIntents(List<ListIntentFilter> intents) {
        this.intents = intents;
    }

    @Override
    public String toString() {
        return "ListInquireInfo{" +
                "inquireId='" + inquireId + '\'' +
                ", intents=" + intents +
                '}';
    }

    /**
     * Serializable because serializing an InquireInfo also serializes every element of intents,
     * and a non-serializable element would make that fail.
     */
    public static class ListIntentFilter implements Serializable {
        // 业务类型
        String serviceCategory;

        // 产品序列号
        String sn;

        public String getServiceCategory() {
            return serviceCategory;
        }

        public String getSn() {
            return sn;
        }

        public void setServiceCategory(String serviceCategory) {
            this.serviceCategory = serviceCategory;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        @Override
        public String toString() {
            return "ListIntentFilter{" +
                    "serviceCategory='" + serviceCategory + '\'' +
                    ", sn='" + sn + '\'' +
                    '}';
        }
    }
}
