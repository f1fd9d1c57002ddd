/*
 * Defines three integer mode identifiers with the values 0, 1 and 2.
 */
package com.hihonor.adsdk.base.widget.action;

/**
 * 动态行为的模式标识符定义
 */
public interface ActionCodes {
    int MODE_FIRST = 0;

    int MODE_SECOND = 1;

    int MODE_THIRD = 2;
}
