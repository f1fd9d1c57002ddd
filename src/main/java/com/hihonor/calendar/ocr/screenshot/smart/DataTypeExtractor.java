package com.hihonor.calendar.ocr.screenshot.smart;

import com.hihonor.calendar.smartScan.AnalyzeData;

import app.calendar.layout.ChangeEvent;

import java.util.function.ToIntFunction;

/**
 * Type 0 reads AnalyzeData.getDataType and any other type reads ChangeEvent.getChangeType; an item
 * of the other class throws ClassCastException.
 */
public final class DataTypeExtractor implements ToIntFunction {
    public final int type;

    public DataTypeExtractor(int type) {
        this.type = type;
    }

    @Override
    public final int applyAsInt(Object item) {
        switch (type) {
            case 0:
                return ((AnalyzeData) item).getDataType();
            default:
                return ((ChangeEvent) item).getChangeType();
        }
    }
}
