/*
 * Holds one launcher allocation entry, an old and a new widget id plus the component they belong
 * to, filled by parseAllocateJson from a JSONObject. ComponentInfo parses the nested component
 * object the same way.
 */
package com.hihonor.calendar.widget;

import org.json.JSONObject;

/**
 * 描述卡片分配返回的信息
 *
 */
public class AllocateWidgetInfoBO {
    private ComponentInfo componentInfo;

    // 新卡片对应的id
    private int newWidgetId;

    // 老卡片对应的id
    private int oldWidgetId;

    public ComponentInfo getComponentInfo() {
        return componentInfo;
    }

    public void setComponentInfo(ComponentInfo componentInfo) {
        this.componentInfo = componentInfo;
    }

    public int getNewWidgetId() {
        return newWidgetId;
    }

    public void setNewWidgetId(int newWidgetId) {
        this.newWidgetId = newWidgetId;
    }

    public int getOldWidgetId() {
        return oldWidgetId;
    }

    public void setOldWidgetId(int oldWidgetId) {
        this.oldWidgetId = oldWidgetId;
    }
    /**
     * 系统返回的allocateJson解析
     * @param rejson 系统返回的json对象
     */
    public void parseAllocateJson(JSONObject rejson) {
        // On null input every field keeps its previous value, so a fresh instance stays at a null
        // component and zero ids.
        if (rejson == null) {
            return;
        }
        ComponentInfo componentInfo = new ComponentInfo();
        // optJSONObject yields null when the key is absent or not an object; parseComponentJson
        // then returns early, leaving a ComponentInfo with null names rather than a null
        // componentInfo.
        componentInfo.parseComponentJson(rejson.optJSONObject("componentName"));
        setComponentInfo(componentInfo);
        // optInt gives 0 for a missing or unparsable key, and cloneWidgetID treats 0 as an invalid
        // id and skips the entry.
        setNewWidgetId(rejson.optInt("newWidgetId"));
        setOldWidgetId(rejson.optInt("oldWidgetId"));
    }

    @Override
    public String toString() {
        return "AllocateWidgetInfo{" +
                "componentName=" + componentInfo +
                ", newWidgetId=" + newWidgetId +
                ", oldWidgetId=" + oldWidgetId +
                '}';
    }

    public static class ComponentInfo {
        private String packageName;
        private String className;

        public String getClassName() {
            return this.className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getPackageName() {
            return this.packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void parseComponentJson(JSONObject rejson) {
            if (rejson == null) {
                return;
            }
            // optString returns an empty string rather than null for a missing key.
            setClassName(rejson.optString("mClass"));
            setPackageName(rejson.optString("mPackage"));
        }

        @Override
        public String toString() {
            return "ComponentInfo{" +
                    "mClass='" + className + '\'' +
                    ", mPackage='" + packageName + '\'' +
                    '}';
        }
    }
}
