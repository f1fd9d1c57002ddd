/*
 * Groups named ConfigSection objects under a bundle name. It keeps them in a map keyed by section
 * name, so callers add sections with putSection and look them up with getSection.
 */
package app.config;

import java.util.HashMap;

/**
 * 配置对象
 */
public final class ConfigBundle {
    /**
     * 配置包名字
     */
    private String name;

    /**
     * 配置项列表
     */
   private HashMap sections = new HashMap(16);

    /**
     * 添加配置项对象
     * @param sectionName 配置名字
     * @param section 配置对象
     */
    public final void putSection(String sectionName, ConfigSection section) {
        // A second section put under the same name replaces the first.
        this.sections.put(sectionName, section);
    }

    /**
     * Returns the map itself, so changes made through it affect this bundle.
     */
    public final HashMap getSections() {
        return this.sections;
    }

    /**
     * 按名字查询配置项对象
     * @param sectionName 配置名字
     * @return 配置对象
     */
    public final ConfigSection getSection(String sectionName) {
        return (ConfigSection) this.sections.get(sectionName);
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String aName) {
        this.name = aName;
    }

    public void setTimestamp(long aTimes) {
    }
}
