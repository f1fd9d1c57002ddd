/*
 * Enumerates four document scan filters, each carrying an integer code from 0 to 3.
 * getFilterType(int) maps a code back to its constant.
 */
package com.hihonor.mcs.intelligence.visionkit.data.docscan;

/**
 * 文档扫描滤镜方式枚举类
 *
 */
public enum DocScanFilter {
    COLOR_ENHANCEMENT(0),
    BLACK_AND_WHITE(1),
    GRAYSCALE(2),
    REMOVE_SCREEN_LINES(3);
    private int filterType;

    DocScanFilter(int filterType) {
        this.filterType = filterType;
    }

    /**
     * Changes the code stored on this constant, which every user of the constant sees.
     * getFilterType(int) still maps by the fixed numbers in its switch.
     */
    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    /**
     * 根据输入type获取DocScanFilter的类型
     *
     * @param type 类型值
     * @return DocScanFilter类型
     */
    public static DocScanFilter getFilterType(int type) {
        DocScanFilter DocScanFilterType;
        switch (type) {
            case 1:
                DocScanFilterType = BLACK_AND_WHITE;
                break;
            case 2:
                DocScanFilterType = GRAYSCALE;
                break;
            case 3:
                DocScanFilterType = REMOVE_SCREEN_LINES;
                break;
            // Any other code, such as 0, -1 or 7, yields COLOR_ENHANCEMENT.
            default:
                DocScanFilterType = COLOR_ENHANCEMENT;
        }
        return DocScanFilterType;
    }

    /**
     * 获取filterType属性
     *
     * @return filterType
     */
    public int getFilterType() {
        return filterType;
    }
}
