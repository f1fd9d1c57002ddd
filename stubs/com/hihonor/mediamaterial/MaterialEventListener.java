// Stand-in for the media material service SDK (not served): hears material list changes.
package com.hihonor.mediamaterial;

public interface MaterialEventListener {
    void onMaterialListCompleted(int type);

    void onMaterialListUpdate(int materialType);

    void onMaterialRegionChanged();
}
