/*
 * Models one configuration section with a title, a summary, a map of ConfigEntry objects keyed by
 * name, and a list of KeywordSet objects. Entries are added with putEntry and read back by name
 * with getEntry.
 */
package app.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 配置项对象
 */
public final class ConfigSection {

    /**
     * 配置项标题
     */
    private String title;

    /**
     * 配置项摘要
     */
    private String summary;

    /**
     * 配置项里的配置条目集合
     */
    private HashMap entries = new HashMap(16);

    /**
     * 配置项的关键词集合
     */
    private List<KeywordSet> keywordSets = new ArrayList<>(16);

    /**
     * 添加配置条目
     * @param aName 配置条目名字
     * @param entry 待添加配置对象
     */
    public final void putEntry(String aName, ConfigEntry entry) {
        // Putting an entry under an existing name replaces the earlier entry.
        entries.put(aName, entry);
    }

    /**
     * 查询配置对象
     * @param aName 配置名字
     * @return 配置对象
     */
    public final ConfigEntry getEntry(String aName) {
        // Returns null when no entry has that name.
        return (ConfigEntry) entries.get(aName);
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String aTitle) {
        title = aTitle;
    }

    public final String getSummary() {
        return summary;
    }

    public final void setSummary(String aSummary) {
        summary = aSummary;
    }

    public final List<KeywordSet> getKeywordSets() {
        return keywordSets;
    }

    /**
     * Replaces the whole list, so the list created at construction is dropped.
     */
    public final void setKeywordSets(List<KeywordSet> aKeywordSets) {
        keywordSets = aKeywordSets;
    }
}
