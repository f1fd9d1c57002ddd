/*
 * Callback contract for the cluster map: one call when a cluster marker is tapped, carrying its
 * foot entries, and two for camera movement and its end.
 */
package com.hihonor.calendar.myday.map.listener;

import com.hihonor.calendar.myday.bean.FootEntity;
import com.hihonor.maplibapi.model.HnCameraPosition;
import com.hihonor.maplibapi.model.HnMarker;

import java.util.List;

public interface OnClusterClickListener {
    void onClick(HnMarker hnMarker, List<FootEntity> clusterItems);

    void onCameraChange(HnCameraPosition hnCameraPosition);

    void onCameraChangeFinish(HnCameraPosition hnCameraPosition);
}
