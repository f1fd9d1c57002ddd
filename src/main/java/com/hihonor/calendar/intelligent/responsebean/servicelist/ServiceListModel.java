package com.hihonor.calendar.intelligent.responsebean.servicelist;

import java.util.List;

/**
 * Reply to the service list query: one list per inquiry, each with its code and results.
 */
public class ServiceListModel {
    List<ServiceList> serviceList;

    public List<ServiceList> getServiceList() {
        return serviceList;
    }

    /**
     * The results of one inquiry; code "0" means success.
     */
    public static class ServiceList {
        String code;

        List<ServiceResult> results;

        public String getCode() {
            return code;
        }

        public List<ServiceResult> getResults() {
            return results;
        }
    }
}
