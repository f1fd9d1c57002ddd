/*
 * Loads foot entries for a time range off the main thread and hands them to a listener on the main
 * thread. doInBackground parses the start and end strings and queries FootDataHelper.
 * onPostExecute then forwards the list, which may be null.
 */
package com.hihonor.calendar.myday.map.task;

import android.content.Context;
import android.os.AsyncTask;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.myday.bean.FootEntity;
import com.hihonor.calendar.myday.map.listener.OnTracePointTaskListener;
import com.hihonor.calendar.myday.presenter.FootDataHelper;

import java.math.BigDecimal;
import java.util.List;

public class TracePointAsyncTask extends AsyncTask<String, Void, List<FootEntity>> {

    private static final String TAG = "TracePointAsyncTask";
    private final OnTracePointTaskListener mCompletedListener;
    private final Context mContext;

    public TracePointAsyncTask(Context premtiveContext, OnTracePointTaskListener completedListener) {
        mContext = premtiveContext;
        mCompletedListener = completedListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<FootEntity> doInBackground(String... args) {
        // Fewer than two arguments skips the query and delivers null to the listener.
        if (args == null || args.length < 2) {
            Log.w(TAG, "doInBackground params error,return");
            return null;
        }
        // BigDecimal accepts decimal and exponent forms, and longValue drops the fraction, so
        // "1700000000000.9" becomes 1700000000000. A non-numeric string makes the constructor
        // throw.
        long startTime = new BigDecimal(args[0]).longValue();
        long endTime = new BigDecimal(args[1]).longValue();
        Log.d(TAG, "doInBackground startTimeMills:" + startTime + ", endTimeMills:" + endTime);
        return FootDataHelper.getFootList(mContext, startTime, endTime);
    }

    @Override
    protected void onPostExecute(List<FootEntity> markerInfos) {
        if (mCompletedListener != null) {
            mCompletedListener.onTaskCompleted(markerInfos);
        }
        super.onPostExecute(markerInfos);
    }
}
