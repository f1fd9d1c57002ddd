package com.hihonor.calendar.intelligent.responsebean.servicelist;

import java.util.List;

/**
 * One service of the list with its sign, which changes whenever the service does.
 */
public class ServiceResult {
    String sign;

    ServiceIdentify service;

    public String getSign() {
        return sign;
    }

    public ServiceIdentify getService() {
        return service;
    }

    /**
     * The service's ids, its names per language and how it is authorized.
     */
    public static class ServiceIdentify {
        ServiceBaseInfo baseInfo;

        List<ServicePresentInfo> presentation;

        ServiceAuthorizeInfo authorizeInfo;

        public ServiceBaseInfo getBaseInfo() {
            return baseInfo;
        }

        public List<ServicePresentInfo> getPresentation() {
            return presentation;
        }

        public ServiceAuthorizeInfo getAuthorizeInfo() {
            return authorizeInfo;
        }

        /**
         * Service id and key, and the default language.
         */
        public static class ServiceBaseInfo {
            String serviceId;

            String serviceKey;

            String defaultLang;

            public String getServiceId() {
                return serviceId;
            }

            public String getServiceKey() {
                return serviceKey;
            }

            public String getDefaultLang() {
                return defaultLang;
            }
        }

        /**
         * Name and brief of the service in one language.
         */
        public static class ServicePresentInfo {
            String name;

            String brief;

            public String getName() {
                return name;
            }

            public String getBrief() {
                return brief;
            }
        }
    }
}
