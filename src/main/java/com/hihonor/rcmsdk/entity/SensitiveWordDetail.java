/*
 * Pairs one sensitive word with a list of integer positions, both set in the constructor and
 * replaceable through setters. The list is stored and returned by reference, so changes made
 * through it are shared.
 */
package com.hihonor.rcmsdk.entity;

import java.util.List;

public class SensitiveWordDetail {
    private String sensitiveWord;
    private List<Integer> sensitiveWordIndexs;

    public SensitiveWordDetail(String sensitiveWord, List<Integer> sensitiveWordIndexs) {
        this.sensitiveWord = sensitiveWord;
        this.sensitiveWordIndexs = sensitiveWordIndexs;
    }

    public String getSensitiveWord() {
        return sensitiveWord;
    }

    public List<Integer> getSensitiveWordIndexs() {
        return sensitiveWordIndexs;
    }

    public void setSensitiveWord(String sensitiveWord) {
        this.sensitiveWord = sensitiveWord;
    }

    public void setSensitiveWordIndexs(List<Integer> sensitiveWordIndexs) {
        this.sensitiveWordIndexs = sensitiveWordIndexs;
    }
}
