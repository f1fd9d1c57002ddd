/*
 * Describes a template with a description, a version, an interval value and a list of ops. Each op
 * has a type, activity and process codes, an update time and a list of URL objects, each carrying
 * a URL, AB rule, AB code, AB group id and dmpId. Only opInterval can be changed after filling,
 * through its setter.
 */
package com.hihonor.osoperationsdk.contenCenter;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class SchemaEntity {
    private String des;

    private String version;

    /**
     * Primitive int, so it reads 0 when never set, unlike the String and List fields, which read
     * null.
     */
    private int opInterval;

    private List<Ops> ops;

    public String getDes() {
        return this.des;
    }

    public int getOpInterval() {
        return this.opInterval;
    }

    public List<Ops> getOps() {
        return this.ops;
    }

    public String getVersion() {
        return this.version;
    }

    public void setOpInterval(int opInterval) {
        this.opInterval = opInterval;
    }

    @Keep
    public static class DefaultItem {
        private String test;

        public String getTest() {
            return this.test;
        }
    }

    @Keep
    public static class UrlObject {
        private String url;

        private String abRule;

        private String abcode;

        private String abGroupid;

        private String dmpId;

        public String getAbGroupid() {
            return this.abGroupid;
        }

        public String getAbRule() {
            return this.abRule;
        }

        public String getAbcode() {
            return this.abcode;
        }

        public String getDmpId() {
            return this.dmpId;
        }

        public String getUrl() {
            return this.url;
        }
    }

    @Keep
    public static class Ops {
        private String opType;

        private String activityCode;

        private String processCode;

        /**
         * Read through getUpdateTime; the field spelling differs from the accessor's.
         */
        private String updatetime;

        /**
         * getUrlObject returns this list itself, and it is null until filled.
         */
        private List<UrlObject> urlObject;

        public String getActivityCode() {
            return this.activityCode;
        }

        public String getOpType() {
            return this.opType;
        }

        public String getProcessCode() {
            return this.processCode;
        }

        public String getUpdateTime() {
            return this.updatetime;
        }

        public List<UrlObject> getUrlObject() {
            return this.urlObject;
        }
    }
}
