// Stand-in for the map SDK's route search (served by no registry). Routing needs the map maker's online service,
// which this machine does not have: every search answers, on the main thread, with no route and CODE_NO_SERVICE.
package com.hihonor.maplibapi.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hihonor.maplibapi.services.HnLatLonPoint;

import java.util.List;

public class HnRouteSearch {
    public static final int CODE_NO_SERVICE = -1;

    public static final int DrivingDefault = 0;

    public static final int DrivingAvoidCongestion = 1;

    public static final int DrivingMultiStrategy = 2;

    public static final int DrivingNoHighAvoidCongestionSaveMoney = 3;

    public static final int DrivingNoHighWay = 4;

    public static final int DrivingNoHighWaySaveMoney = 5;

    public static final int DrivingSaveMoney = 6;

    public static final int DrivingSaveMoneyAvoidCongestion = 7;

    public static final int DrivingShortDistance = 8;

    public static final int DrivingNoExpressways = 9;

    private HnOnRouteSearchListener mListener;

    public HnRouteSearch() {
    }

    public HnRouteSearch(Context context) {
    }

    public void setRouteSearchListener(HnOnRouteSearchListener listener) {
        mListener = listener;
    }

    public void calculateDriveRouteAsyn(HnLatLonPoint from, HnLatLonPoint to, int mode, List<HnLatLonPoint> passedBy,
            List<List<HnLatLonPoint>> avoidAreas, String avoidRoad) {
        final HnOnRouteSearchListener listener = mListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onDriveRouteSearched(null, CODE_NO_SERVICE));
        }
    }
}
