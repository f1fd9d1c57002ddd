package com.hihonor.mcs.intelligence.visionkit.data.text;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 文字识别相关结构体参数
 */
public class TextConstant {
    /**
     * 识别模式<br>
     * OCR_MODE- 0：OCR模式<br>
     * DETECT_ONLY_MODE- 103：只检测模式
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DetectMode {
        /**
         * Source retention means these annotation types exist only at compile time. Callers pass
         * and compare the int constants themselves, so keep the values exact.
         */
        int OCR_MODE = 0;
        int DETECT_ONLY_MODE = 103;
    }

    /**
     * 文字形状<br>
     *
     * STRAIGHT- 0：直线<br>
     * CURVE- 1：曲线
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TextShape {
        int STRAIGHT = 0;
        int CURVE = 1;
    }

    /**
     * 识别语言<br>
     * CHN_ENG- 1：中英混合识别<br>
     * AUTO- 2：自动识别
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Language {
        int CHN_ENG = 1;
        int AUTO = 2;
    }
}
