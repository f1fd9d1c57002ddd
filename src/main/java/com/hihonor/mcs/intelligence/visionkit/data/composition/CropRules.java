/*
 * Enumerates four crop strategies, each tied to a fixed integer code from 0 to 3 that getRule
 * reads back.
 */
package com.hihonor.mcs.intelligence.visionkit.data.composition;

/**
 * 策略的取值枚举
 *
 */
public enum CropRules {
    /**
     * 智能构图，居中构图，最小裁剪构图，原屏裁剪构图
     */
    CROP_RULES_NORMAL(0),
    CROP_RULES_CENTER(1),
    CROP_RULES_MIN(2),
    CROP_RULES_SCREEN(3);
    private int rule;

    CropRules(int rule) {
        this.rule = rule;
    }

    /**
     * 获取rule的属性值
     *
     * @return rule属性
     */
    public int getRule() {
        return rule;
    }
}
