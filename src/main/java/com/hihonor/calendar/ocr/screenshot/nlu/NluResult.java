package com.hihonor.calendar.ocr.screenshot.nlu;

import com.hihonor.calendar.smartScan.AnalyzeData;

import java.util.List;

/**
 * The large model's answer to a scan, as Gson reads it: the recognised events under "data".
 */
public class NluResult {
    private List<AnalyzeData> data;

    public List<AnalyzeData> getData() {
        return data;
    }

    public void setData(List<AnalyzeData> data) {
        this.data = data;
    }
}
