/*
 * Mutable data holder for one card: identifying strings, a title and a size, plus two nested
 * records, JsInfo and WidgetInfo, that each carry a package name, a version code and
 * minimum-requirement strings. Every field is read and written only through a plain getter and
 * setter pair, with no validation, copying or defaults. Each field therefore stays null until its
 * setter runs. The public no-argument constructors let each class be built empty and filled in
 * field by field.
 */
package com.hihonor.assistant.cardmgrsdk.model;

public class SceneCardInfo {
    private String cardId;

    private String cardName;

    /**
     * Null unless setJsInfo is called. getJsInfo returns the same instance, so changes made
     * through it show up in this card.
     */
    private SceneCardInfo.JsInfo jsInfo;

    private String serviceId;

    private String serviceName;

    /**
     * Kept as text. Nothing here parses it, so any numeric use needs a conversion by the caller.
     */
    private String size;

    private String title;

    private WidgetInfo widgetInfo;

    public SceneCardInfo() {
    }

    /**
     * Static nested class, so it can be created without an outer SceneCardInfo. It shares the
     * names showPackageName and versionCode with WidgetInfo, but the two are separate types with
     * separate values.
     */
    public static class JsInfo {
        private String minPlatformVersion;

        private String rpkDownloadUrl;

        private String showPackageName;

        private String showUrl;

        /**
         * Held as a String, so any ordering of two codes would be textual rather than numeric; for
         * example "9" sorts after "10".
         */
        private String versionCode;

        public JsInfo() {
        }

        public String getMinPlatformVersion() {
            return this.minPlatformVersion;
        }

        public String getRpkDownloadUrl() {
            return this.rpkDownloadUrl;
        }

        public String getShowPackageName() {
            return this.showPackageName;
        }

        public String getShowUrl() {
            return this.showUrl;
        }

        public String getVersionCode() {
            return this.versionCode;
        }

        public void setMinPlatformVersion(String minPlatformVersion){
            this.minPlatformVersion = minPlatformVersion;
        }

        public void setRpkDownloadUrl(String rpkDownloadUrl){
            this.rpkDownloadUrl = rpkDownloadUrl;
        }

        public void setShowPackageName(String showPackageName){
            this.showPackageName = showPackageName;
        }

        public void setShowUrl(String showUrl){
            this.showUrl = showUrl;
        }

        public void setVersionCode(String versionCode){
            this.versionCode = versionCode;
        }
    }

    /**
     * Its minAndroidApiLevel and minVersion are stored as strings and are never checked here
     * against anything.
     */
    public static class WidgetInfo {
        private String minAndroidApiLevel;

        private String minVersion;

        private String showClassName;

        private String showPackageName;

        private String versionCode;

        public WidgetInfo() {
        }

        public String getMinAndroidApiLevel() {
            return this.minAndroidApiLevel;
        }

        public String getMinVersion() {
            return this.minVersion;
        }

        public String getShowClassName() {
            return this.showClassName;
        }

        public String getShowPackageName() {
            return this.showPackageName;
        }

        public String getVersionCode() {
            return this.versionCode;
        }

        public void setMinAndroidApiLevel(String minAndroidApiLevel){
            this.minAndroidApiLevel = minAndroidApiLevel;
        }

        public void setMinVersion(String minVersion){
            this.minVersion = minVersion;
        }

        public void setShowClassName(String showClassName){
            this.showClassName = showClassName;
        }

        public void setShowPackageName(String showPackageName){
            this.showPackageName = showPackageName;
        }

        public void setVersionCode(String versionCode){
            this.versionCode = versionCode;
        }
    }

    public String getCardId() {
        return this.cardId;
    }

    public String getCardName() {
        return this.cardName;
    }

    public SceneCardInfo.JsInfo getJsInfo() {
        return this.jsInfo;
    }

    public String getServiceId() {
        return this.serviceId;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public String getSize() {
        return this.size;
    }

    public String getTitle() {
        return this.title;
    }

    public WidgetInfo getWidgetInfo() {
        return this.widgetInfo;
    }

    public void setCardId(String cardId){
        this.cardId = cardId;
    }

    public void setCardName(String cardName){
        this.cardName = cardName;
    }

    public void setJsInfo(SceneCardInfo.JsInfo jsInfo){
        this.jsInfo = jsInfo;
    }

    public void setServiceId(String serviceId){
        this.serviceId = serviceId;
    }

    public void setServiceName(String serviceName){
        this.serviceName = serviceName;
    }

    public void setSize(String size){
        this.size = size;
    }

    public void setTitle(String title){
        this.title = title;
    }

    /**
     * Stores the reference as given. Passing null clears it, and later edits to the passed object
     * are visible through getWidgetInfo.
     */
    public void setWidgetInfo(SceneCardInfo.WidgetInfo widgetInfo){
        this.widgetInfo = widgetInfo;
    }
}
