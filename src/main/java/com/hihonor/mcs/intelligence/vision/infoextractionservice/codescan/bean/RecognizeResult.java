/*
 * Plain mutable bean that carries a list of PreLoadCodeInfo objects; classes in this package can
 * also read or replace the package-private field directly, and it stays null until set.
 */
package com.hihonor.mcs.intelligence.vision.infoextractionservice.codescan.bean;

import com.hihonor.aipluginengine.vision.visionkit.preloadcode.bean.PreLoadCodeInfo;

import java.util.List;

public class RecognizeResult {

    List<PreLoadCodeInfo> preloadCodeInfoArrayList;

    public List<PreLoadCodeInfo> getPreloadCodeInfoArrayList() {
        return preloadCodeInfoArrayList;
    }

    public void setPreloadCodeInfoArrayList(List<PreLoadCodeInfo> preloadCodeInfoArrayList) {
        this.preloadCodeInfoArrayList = preloadCodeInfoArrayList;
    }
}
