/*
 * Numeric codes for the two sensitive-word matching rules: shortest match (1) and longest match
 * (2). Callers read the code through getWordMatchType.
 */
package com.hihonor.mcs.intelligence.visionkit.data.sensitivedetect;

/**
 * 敏感词匹配模式
 */
public enum SensitiveWordMatchType {
    MIN_MATCH_TYPE(1), // 最小匹配规则，如：敏感词库["中国","中国人"]，语句：我是中国人，匹配结果为：我是[中国]人
    MAX_MATCH_TYPE(2); // 最大匹配规则，如：敏感词库["中国","中国人"]，语句：我是中国人，匹配结果为：我是[中国人]

    /**
     * Holds the code passed by each constant, 1 or 2; the initializer is overwritten by the
     * constructor.
     */
    private int wordMatchType = 1;

    SensitiveWordMatchType(int matchType) {
        this.wordMatchType = matchType;
    }

    public int getWordMatchType() {
        return wordMatchType;
    }
}
