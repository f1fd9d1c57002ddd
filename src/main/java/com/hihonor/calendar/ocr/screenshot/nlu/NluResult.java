package com.hihonor.calendar.ocr.screenshot.nlu;

import com.hihonor.calendar.smartScan.AnalyzeData;

import java.util.List;

/**
 * The language model's answer to a scan, as Gson reads it: a result code ("0" is success) and the
 * recognised events under "data".
 */
public class NluResult {
    private String code;
    private List<AnalyzeData> data;

    public String getCode() {
        return code;
    }

    public List<AnalyzeData> getData() {
        return data;
    }

    public void setData(List<AnalyzeData> data) {
        this.data = data;
    }
}
