/*
 * Receives the foot entry list once a trace point query finishes.
 */
package com.hihonor.calendar.myday.map.listener;

import com.hihonor.calendar.myday.bean.FootEntity;

import java.util.List;

public interface OnTracePointTaskListener {
    void onTaskCompleted(List<FootEntity> markerInfos);
}
