/*
 * Plain mutable bean that holds a list of CodeDetectAndRouteInfo entries; the getter returns the
 * stored list itself, and the field stays null until the setter is called.
 */
package com.hihonor.mcs.intelligence.vision.infoextractionservice.codescan.bean;

import java.util.List;

public class RecognizeAndRouteResult {
    private List<CodeDetectAndRouteInfo> codeDetectAndRouteInfoList;

    public List<CodeDetectAndRouteInfo> getCodeDetectAndRouteInfoList() {
        return codeDetectAndRouteInfoList;
    }

    public void setCodeDetectAndRouteInfoList(List<CodeDetectAndRouteInfo> codeDetectAndRouteInfoList) {
        this.codeDetectAndRouteInfoList = codeDetectAndRouteInfoList;
    }
}
