/*
 * Turns free text typed by the user into a proposed calendar event. analyseText wraps the text and
 * the current time as JSON with Gson, sends it to the NLU service client and parses the JSON
 * reply. Only an "entity" object that carries both "location" and "time" reaches isAnalySuccess.
 * That method reads a single start time, rejects past results and results with several times, and
 * posts a confirmation dialog. Confirming calls launchCreateEvent, which opens EditEventActivity
 * prefilled with the text, the location and a one-hour span.
 */
package com.android.calendar.aiutil;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.android.calendar.R;
import com.google.gson.Gson;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.HnDialogUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.editevent.EditEventActivity;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.voicekit.nlu.NluServiceClient;

import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NluAnalyse {
    /**
     * Extra key for the event title; launchCreateEvent puts the whole input text under it.
     */
    public static final String EXTRA_EVENT_TITLE = "subject";
    /**
     * One hour in milliseconds, equal to the span isAnalySuccess adds to the start time to get the
     * end time.
     */
    public static final long DEFAULT_TIME = AlarmManager.INTERVAL_HOUR;
    private static final String TAG = "NluAnalyse";
    /**
     * Used both as the key read from the NLU entity and as the intent extra key for the location.
     */
    private static final String EXTRA_EVENT_LOCATION_ADDRESS = "location";

    /**
     * 分析输入的文本类型
     *
     * @param mContext          Context
     * @param content           用户输入的文本
     * @param mNluServiceClient NluServiceClient
     * @return 是否匹配成功
     */
    public boolean analyseText(Context mContext, String content, NluServiceClient mNluServiceClient) {
        // 拼装分析的数据，并调用服务进行分析
        // 创建NluRequest实体类，封装文本和timestamp
        Log.info(TAG, " AnalyseEventText");
        // With no text or no service client there is nothing to analyse, so the result is false.
        if (content == null || mNluServiceClient == null) {
            return false;
        }
        NluRequest nluRequest = new NluRequest();
        nluRequest.setTimestamp(String.valueOf(System.currentTimeMillis()));
        nluRequest.setText(content);
        Gson gson = new Gson();
        // Each stage that fails maps to null or is filtered out, which empties the Optional. An
        // unparsable reply, a missing "entity", or an entity lacking location or time all end in
        // orElse(false).
        return Optional.ofNullable(mNluServiceClient.getEntity(gson.toJson(nluRequest))).map(entityResult -> {
            try {
                return new JSONObject(entityResult);
            } catch (JSONException e) {
                return null;
            }
        }).filter(rootJson -> rootJson.has("entity")).map(rootJson -> {
            try {
                return rootJson.getJSONObject("entity");
            } catch (JSONException e) {
                return null;
            }
        }).filter(entityJson -> entityJson.has(EXTRA_EVENT_LOCATION_ADDRESS) && entityJson.has("time"))
                .map(entityJson -> isAnalySuccess(mContext, content, entityJson))
                .orElse(false);

    }

    /**
     * Returns true as soon as the dialog has been posted, before the user answers. Any
     * JSONException yields false, including the one thrown when index 0 is read from an empty
     * location or time array.
     */
    private Boolean isAnalySuccess(Context context, String content, JSONObject entityJson) {

        long start;
        String location = "";

        try {
            JSONArray locationArray = (JSONArray) entityJson.get(EXTRA_EVENT_LOCATION_ADDRESS);
            // Only the first location entry is used. Its "oriText" becomes the location; otherwise
            // the location stays an empty string.
            JSONObject locationObject = locationArray.getJSONObject(0);
            if (locationObject != null && locationObject.has("oriText")) {
                location = locationObject.getString("oriText");
            }
            JSONArray timeArray = (JSONArray) entityJson.get("time");
            // 识别出多个时间时不处理
            if (timeArray.length() > 1) {
                return false;
            }
            JSONObject timeObject = timeArray.getJSONObject(0);
            // Start defaults to the clock reading taken here. When no normalTime.start.timestamp
            // exists, this value is compared below with a later clock reading.
            start = System.currentTimeMillis();
            if (timeObject != null && timeObject.has("normalTime")) {
                JSONObject normalTimeObject = timeObject.getJSONObject("normalTime");
                if (normalTimeObject != null && normalTimeObject.has("start")) {
                    JSONObject startObject = normalTimeObject.getJSONObject("start");
                    if (startObject != null && startObject.has("timestamp")) {
                        start = startObject.getLong("timestamp");
                    }
                }
            }
            // 分析的时间早于当前时间，不创建日程
            if (start < System.currentTimeMillis()) {
                return false;
            }
            long end = start + AlarmManager.INTERVAL_HOUR;
            // Copies for the click listener, which needs effectively final values; start is
            // reassigned above.
            long finalStart = start;
            String finalLocation = location;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.event_create_title);
            View inflate = LayoutInflater.from(context).inflate(R.layout.create_event_dialog, null, false);
            HwTextView textView = inflate.findViewById(R.id.content_textview);
            textView.setText(content);
            builder.setView(inflate);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    launchCreateEvent(context, content, finalStart, end, finalLocation, false);
                }
            });
            builder.setNegativeButton(android.R.string.cancel, null);
            // The dialog is built and shown on the main thread. context must be an Activity for
            // the cast to succeed.
            BackgroundTaskUtils.postInMainThread(() -> {
                AlertDialog alertDialog = builder.create();
                HnDialogUtils.safeDialogShow((Activity) context, alertDialog);
            });
            return true;
        } catch (JSONException e) {
            Log.info(TAG, "isAnalySuccess JSONException");
            return false;
        }
    }

    private void launchCreateEvent(Context context, String content, long start, long end, String location,
            boolean allDay) {
        Log.info(TAG, "launchCreateEvent");
        // REORDER_TO_FRONT brings an existing EditEventActivity instance forward instead of
        // stacking another. createMode asks the editor to create a new event.
        Intent createIntent = new Intent(Intent.ACTION_VIEW).setClass(context, EditEventActivity.class)
                .putExtra("beginTime", start)
                .putExtra("endTime", end)
                .putExtra("allDay", allDay)
                .putExtra(EXTRA_EVENT_TITLE, content)
                .putExtra(EXTRA_EVENT_LOCATION_ADDRESS, location)
                .putExtra("createMode", true)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        CommonUtils.safeStartActivity(context, createIntent, TAG);
    }

}
