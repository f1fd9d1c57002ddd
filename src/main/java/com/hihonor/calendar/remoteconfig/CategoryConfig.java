/*
 * Holds a category configuration: a map from a key to a Category, each with a name and a keyword
 * list, plus a version string for the data. Getters and setters store and return the given
 * references as they are, so callers share the same map and lists.
 */
package com.hihonor.calendar.remoteconfig;

import java.util.List;
import java.util.Map;

/**
 * 类别配置
 */
public class CategoryConfig {
    /**
     * 每个类别里面包含的关键字
     */
    private Map<String, Category> categories;
    /**
     * 当前数据的版本号
     */
    private String version;

    /**
     * A name paired with its keyword list; both stay null until their setters are called.
     */
    public static class Category {
        private List<String> keywords;
        private String name;

        public List<String> getKeywords() {
            return keywords;
        }

        public String getName() {
            return name;
        }

        public void setKeywords(final List<String> keywords) {
            this.keywords = keywords;
        }

        public void setName(final String name) {
            this.name = name;
        }
    }

    public Map<String, Category> getCategories() {
        return categories;
    }

    public String getVersion() {
        return version;
    }

    public void setCategories(final Map<String, Category> categories) {
        this.categories = categories;
    }

    public void setVersion(final String version) {
        this.version = version;
    }
}
