package com.hihonor.calendar.ocr.screenshot.smart;

import com.hihonor.calendar.smartScan.AnalyzeData;

import java.util.function.ToIntFunction;

/**
 * Reads AnalyzeData.getDataType. Type 1 (the day-view layout's change events) is used only by the
 * older layout copy that stays out of the build, so its branch is dropped.
 */
public final class DataTypeExtractor implements ToIntFunction {
    public final int type;

    public DataTypeExtractor(int type) {
        this.type = type;
    }

    @Override
    public final int applyAsInt(Object item) {
        return ((AnalyzeData) item).getDataType();
    }
}
