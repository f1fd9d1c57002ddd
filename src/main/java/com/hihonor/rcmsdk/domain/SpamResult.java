package com.hihonor.rcmsdk.domain;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 命中敏感词结果
 *
 */
public class SpamResult {

    /**
     * key是命中的词，value标签
     */
    private Map<String, String> words = new ConcurrentHashMap<>();

    /**
     * 添加命中敏感词结果
     *
     * @param key   敏感词
     * @param value 标签
     */
    public void addWords(String key, String value) {
        // ConcurrentHashMap rejects null, so a null key or value throws NullPointerException.
        words.put(key, value);
    }

    /**
     * Getter
     *
     * @return return
     */
    public Map<String, String> getWords() {
        return words;
    }
}
