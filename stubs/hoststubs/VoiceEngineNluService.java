/*
 * Stand-in for the device's voice engine NLU service (package com.hihonor.voiceengine, plugin
 * service com.hihonor.voiceengine.plugin.PluginService, whose "nlu_binder" is the VoiceEngine
 * interface), a host program that this machine lacks. It answers the schedule extraction
 * (SCHEDULE_EXTRACT) that the smart scan asks for shared text, in the engine's reply shape
 * (code 200, data.content a JSON array of schedules), computed from the request's text, one
 * schedule per sentence (split at 。；;): the time
 * expressions the SMS SDK's time extractor (stubs/com/calrorix) finds give the start and end, a
 * place after "在" (HanLP segmentation) the location, and what is left the title; a text without
 * time gives a schedule with empty start and end (the reply's raw time strings). No image is
 * read. The shared-memory route is not served, so the client falls back to the plain call; other
 * services answer "".
 */
package hoststubs;

import android.os.Binder;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;

import com.calrorix.scene.extract.ExtractedTime;
import com.calrorix.scene.extract.TimeExtractor;
import com.hankcs.hanlp.HanLP;
import com.hankcs.hanlp.seg.common.Term;
import com.hihonor.zalmeren.pdk.pluginservice.PluginService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import voiceengine.VoiceEngine;

public class VoiceEngineNluService extends PluginService.Stub {
    private final Engine engine = new Engine();

    public VoiceEngineNluService() {
        attachInterface(this, "com.hihonor.zalmeren.pdk.pluginservice.IPluginService");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public IBinder getBinder(String name) {
        return "nlu_binder".equals(name) ? engine : null;
    }

    @Override
    public IBinder getServiceBinder(int inquiryBody) {
        return null;
    }

    @Override
    public IBinder getCallbackBinder() {
        return null;
    }

    @Override
    public String getPluginPath(int inquiryBody) {
        return null;
    }

    @Override
    public String getPluginTag(int pluginId) {
        return null;
    }

    @Override
    public IBinder getSubService(String name) {
        return null;
    }

    static final class Engine extends Binder implements VoiceEngine {
        Engine() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public ParcelFileDescriptor executeByPfd(String serviceClazz, ParcelFileDescriptor request, String callerPkg,
                HashMap extras) {
            return null;
        }

        @Override
        public String execute(String serviceClazz, String requestJson, String callerPkg, HashMap extras) {
            if (!"SCHEDULE_EXTRACT".equals(serviceClazz)) {
                return "";
            }
            try {
                String text = new JSONObject(requestJson).optString("text");
                return new JSONObject().put("success", true).put("code", 200)
                        .put("data", new JSONObject().put("content", schedules(text).toString())).toString();
            } catch (JSONException e) {
                return "{\"code\":400}";
            }
        }

        private static JSONArray schedules(String text) throws JSONException {
            JSONArray result = new JSONArray();
            for (String sentence : text.split("[。；;\\n]")) {
                if (!sentence.trim().isEmpty()) {
                    result.put(schedule(sentence));
                }
            }
            return result;
        }

        /** The first time starts the schedule, a second one ends it. */
        private static JSONObject schedule(String text) throws JSONException {
            List<ExtractedTime> times = TimeExtractor.engine.extract(text, System.currentTimeMillis(), 0);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String rest = text;
            for (ExtractedTime time : times) {
                rest = rest.replace(time.text, " ");
            }
            StringBuilder title = new StringBuilder();
            StringBuilder location = new StringBuilder();
            boolean inPlace = false;
            for (Term term : HanLP.segment(rest)) {
                if ("在".equals(term.word)) {
                    inPlace = true;
                } else if (inPlace && !term.nature.startsWith("v") && !term.nature.startsWith("w")) {
                    location.append(term.word);
                } else {
                    inPlace = false;
                    title.append(term.word);
                }
            }
            return new JSONObject().put("title", title.toString().replaceAll("^[\\p{P}\\s]+|[\\p{P}\\s]+$", ""))
                    .put("startTime", times.isEmpty() ? "" : format.format(new Date(times.get(0).timeStamp)))
                    .put("endTime", times.size() > 1 ? format.format(new Date(times.get(1).timeStamp)) : "")
                    .put("location", location.toString());
        }
    }
}
