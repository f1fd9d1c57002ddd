/*
 * Runs cloud synthesis with a personal replicated voice over a WebSocket and sends HTTP requests
 * to list, rename and delete such voices. start() connects the socket and, once it opens, sends a
 * config message built from the extras. startStreamSynthesis() then sends text messages on the
 * same client, and cancel() sends a cancel message. Replies arrive in one callback: JSON text
 * frames carry status codes and binary frames carry audio. The audio goes either to the
 * HonorTtsPlayer or to the listener, depending on the auto_play flag read in start(). Timing
 * fields shared by the callbacks feed TtsDataReport and HAReporter events.
 */
package com.hihonor.intelligent.tts.impl;

import static com.hihonor.intelligent.tts.constant.SpeechSynthesizerConstants.PERSON_CODE;
import static com.hihonor.intelligent.tts.constant.SpeechSynthesizerConstants.UTTERANCE_ID;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.hihonor.intelligent.adapter.CallbackAdapter;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.http.OkHttpUtils;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.player.honorTts.HonorTtsPlayer;
import com.hihonor.intelligent.report.HAReporter;
import com.hihonor.intelligent.report.TtsDataReport;
import com.hihonor.intelligent.tts.interfaces.ReplicationTtsByCloud;
import com.hihonor.intelligent.tts.request.DeleteReplicationTtsRequest;
import com.hihonor.intelligent.tts.request.ModifyReplicationTtsRequest;
import com.hihonor.intelligent.tts.request.QueryCloudReplicationTtsListRequest;
import com.hihonor.intelligent.tts.result.DeleteReplicationTtsResponse;
import com.hihonor.intelligent.tts.result.QueryCloudReplicationTtsListResponse;
import com.hihonor.intelligent.tts.result.RenameReplicationTtsResponse;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;
import com.hihonor.intelligent.util.AccessUrlUtil;
import com.hihonor.intelligent.util.ClearTokenUtil;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.util.StringUtil;
import com.hihonor.intelligent.websocket.WebSocketCallback;
import com.hihonor.intelligent.websocket.WebSocketClient;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.WebSocket;

import okio.ByteString;

public class ReplicationTtsByCloudImpl implements ReplicationTtsByCloud {
    private static final String TAG = "ReplicationTtsByCloudImpl";

    /**
     * Sent when the client answers a server close in onClosing; 1000 is the WebSocket
     * normal-closure status.
     */
    private static final int NORMAL_CLOSURE_CODE = 1000;

    // 个人复刻语音合成
    private static final String PERSONAL_TTS_STREAM_SYNTHESIS_URL = "/aicloud/voice/tts/v1/text2audio/ws";

    // 个人复刻语音列表查询
    private static final String PERSONAL_TTS_QUERY_URL = "/aicloud/voice/tts/v1/personal/querylist";

    // 个人复刻语音重命名
    private static final String PERSONAL_TTS_MODIFY_URL = "/aicloud/voice/tts/v1/personal/modify";

    // 个人复刻语音删除
    private static final String PERSONAL_TTS_DELETE_URL = "/aicloud/voice/tts/v1/personal/delete";

    /**
     * 多段请求间隔时间，1000ms
     */
    private static final long CLOUD_EVENT_INTERVAL = 1000;

    private final OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();

    /**
     * One client per instance: start() connects it, and startStreamSynthesis(), cancel() and
     * close() act on whatever connection start() opened.
     */
    private final WebSocketClient webSocketClient = new WebSocketClient();

    /**
     * Set true in onOpen, and false on error replies, JSON parse failures, closing and failure.
     */
    private final AtomicBoolean isRunning = new AtomicBoolean(false);

    /**
     * Built once from the request headers and reused for the socket connect and for each HTTP
     * post.
     */
    private final Headers headers;

    /**
     * Counts binary audio frames over the object's whole life and is not reset per utterance; it
     * is reported as speakTaskIndex.
     */
    private int speakTimes = 0;

    private final Endpoint endpoint;

    /**
     * Set by start(). Audio frames and the end marker are written to it only when isAutoPlay is
     * true.
     */
    private HonorTtsPlayer audioPlayer;

    /**
     * Read from the auto_play extra in start(), default true; volatile so the socket callbacks see
     * the value start() wrote.
     */
    private volatile boolean isAutoPlay = false;

    /**
     * Extras of the latest startStreamSynthesis() call, used to stamp utteranceId on results. It
     * starts as an empty Bundle, so lookups before that call return the default empty id and
     * containsKey is false.
     */
    private Bundle extraParameters = new Bundle();

    /**
     * Arrival time of the previous audio frame. It is 0 before the first frame and is reset to 0
     * when the end reply (code "1") arrives.
     */
    private long lastEventTime = 0;

    /**
     * Set on each code "0" text reply; frame delays and audioTime are measured from it.
     */
    private long startTime = 0;

    private long endTime = 0;

    /**
     * Copies every header of requestParams into OkHttp Headers. With null params the headers are
     * empty and the endpoint is null, and rebuildParams and the HTTP requests then send that null
     * endpoint.
     */
    public ReplicationTtsByCloudImpl(RequestParams requestParams) {
        Headers.Builder headersBuilder = new Headers.Builder();
        if (requestParams != null) {
            for (Map.Entry<String, String> headers : requestParams.getHeaders().entrySet()) {
                headersBuilder.add(headers.getKey(), headers.getValue());
            }
        }
        this.headers = headersBuilder.build();
        this.endpoint = requestParams != null ? requestParams.getEndpoint() : null;
    }

    /**
     * Builds the socket callback for one start() call. config is the serialized config message
     * sent as soon as the socket opens, and isHonorTtsInit decides whether a transport failure is
     * also reported to callback.
     */
    private WebSocketCallback getWebSocketCallBack(String config, EventListener<SpeechSynthesizerResult> listener,
            TextToSpeech.OnInitListener callback, boolean isHonorTtsInit) {

        return new WebSocketCallback() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                Log.i(TAG, "connect success");
                // 建立长链接成功，再进行后续操作
                callback.onInit(TextToSpeech.SUCCESS);
                // The config goes out only once the connection exists, right after the caller is
                // told through onInit that the socket is ready.
                webSocket.send(config);
                isRunning.set(true);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                Gson gson = new Gson();
                SpeechSynthesizerResult response;
                try {
                    // Text frames are status replies: code "0" restarts the timer and is forwarded
                    // unchanged, code "1" ends synthesis, and any other code is an error.
                    response = gson.fromJson(text, SpeechSynthesizerResult.class);
                    if ("0".equals(response.getCode())) {
                        startTime = System.currentTimeMillis();
                        listener.onEvent(response);
                    } else if ("1".equals(response.getCode())) {
                        // At the end of synthesis, audioTime is the time since the last code "0"
                        // reply. For example, a "0" at 2000 ms and a "1" at 5200 ms give audioTime
                        // 3200. Clearing lastEventTime makes the next utterance's first frame be
                        // timed from startTime again.
                        endTime = System.currentTimeMillis();
                        TtsDataReport.getInstance().setTtsInfo("result", "0");
                        TtsDataReport.getInstance()
                                .setTtsInfo("audioTime", "" + (endTime - startTime));
                        TtsDataReport.getInstance().setTtsInfo("speakTaskIndex", speakTimes + "");
                        lastEventTime = 0;
                        // "1"表示合成结束
                        if (isAutoPlay) {
                            // In auto-play mode only the end marker goes to the player, and the
                            // listener gets no final event.
                            audioPlayer.write(HonorTtsPlayer.ENG_FLAG);
                        } else {
                            TtsDataReport.getInstance()
                                    .setTtsInfo("traceId", UUID.randomUUID().toString());
                            HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
                            LogUtil.info(TAG, "StreamSynthesis onDone");
                            if (listener != null) {
                                // 因为是最终的结束事件，所以把音频设置为空
                                response.setCode("3");
                                response.setAudio(null);
                                response.setId(extraParameters.getString(UTTERANCE_ID, ""));
                                listener.onEvent((response));
                            }
                        }
                    } else {
                        // Any other code goes to onError with code 2 and the server's message, and
                        // clears isRunning; the socket is not closed here.
                        String errorMsg = "response error " + response.getCode() + ": " + response.getMessage();
                        listener.onError(2, errorMsg);
                        isRunning.set(false);
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is reported the same way as an error reply.
                    isRunning.set(false);
                    Log.e(TAG, "parse json error");
                    listener.onError(2, "parse json error");
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                // Null frames are dropped without being counted.
                if (bytes == null) {
                    Log.e(TAG, "onMessage bytes null");
                    return;
                }
                speakTimes++;
                long speakTime = System.currentTimeMillis();
                // Two delay checks, each of which reports an event and logs a warning. The first
                // fires when the first frame (lastEventTime 0) arrives more than
                // CLOUD_EVENT_INTERVAL after startTime. The second fires when a later frame
                // arrives more than that interval after the previous one. With startTime 0, frames
                // at 1500, 2200 and 3400 ms report at 1500 (first check) and at 3400 (3400 - 2200
                // = 1200), but not at 2200 (700).
                if (lastEventTime == 0 && (speakTime - startTime) > CLOUD_EVENT_INTERVAL) {
                    TtsDataReport.getInstance().setTtsInfo("result", "680000002");
                    TtsDataReport.getInstance().setTtsInfo("speakTaskIndex", speakTimes + "");
                    TtsDataReport.getInstance()
                            .setTtsInfo("audioTime", "" + (speakTime - startTime));
                    HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
                    LogUtil.warning(TAG, "parse one packet costs: " + (speakTime - startTime));
                }
                if (lastEventTime != 0 && (speakTime - lastEventTime) > CLOUD_EVENT_INTERVAL) {
                    TtsDataReport.getInstance()
                            .setTtsInfo("result", "680000003");
                    TtsDataReport.getInstance().setTtsInfo("speakTaskIndex", speakTimes + "");
                    TtsDataReport.getInstance()
                            .setTtsInfo("audioTime", "" + (speakTime - startTime));
                    HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
                    LogUtil.warning(TAG, "parse every one packet costs: " + (speakTime - lastEventTime));
                }
                // Updated after both checks, so the second check always compares against the
                // previous frame.
                lastEventTime = speakTime;
                // audio here
                Log.i(TAG, "onMessage bytes isAutoPlay ：" + isAutoPlay);
                // Auto-play writes the raw bytes to the player. Otherwise each frame becomes a
                // code "0" result carrying the bytes and the current utteranceId.
                if (isAutoPlay) {
                    audioPlayer.write(bytes.toByteArray());
                } else {
                    SpeechSynthesizerResult response = new SpeechSynthesizerResult();
                    // 拼接过程
                    response.setCode("0");
                    response.setAudio(bytes.toByteArray());
                    response.setMessage("OK");
                    response.setId(extraParameters.getString(UTTERANCE_ID, ""));
                    listener.onEvent((response));
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                Log.i(TAG, "socket closing code : " + code + " , reason: " + reason);
                // The server's closing code and reason are forwarded as an error. The client then
                // answers with a normal close and passes the code and reason to
                // ClearTokenUtil.clearToken.
                listener.onError(code, reason);
                webSocket.close(NORMAL_CLOSURE_CODE, "close");
                isRunning.set(false);
                ClearTokenUtil.clearToken(code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Log.e(TAG, "onFailure error code: 1 , " + t.getMessage());
                // On a transport failure the code reports and then clears the TtsDataReport info
                // and notifies the listener with code 2. It then releases the player and closes
                // the socket.
                isRunning.set(false);
                TtsDataReport.getInstance().setTtsInfo("result", "680000001");
                HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
                TtsDataReport.getInstance().clearTtsInfo();
                // When an utteranceId is known, the error message is the JSON of a result carrying
                // that id and the text "synthesis exception"; otherwise it is the plain text.
                if (extraParameters.containsKey(UTTERANCE_ID)) {
                    SpeechSynthesizerResult response1 = new SpeechSynthesizerResult();
                    response1.setId(extraParameters.getString(UTTERANCE_ID, ""));
                    response1.setMessage("synthesis exception");
                    if (listener != null) {
                        listener.onError(2, new Gson().toJson(response1));
                    }
                } else if (listener != null) {
                    listener.onError(2, "synthesis exception");
                }
                // The init callback hears of the failure only for an init-time connect, while
                // onOpen reports success in every case.
                if (isHonorTtsInit && callback != null) {
                    callback.onInit(TextToSpeech.ERROR);
                }
                if (isAutoPlay && (null != audioPlayer)) {
                    // Release errors are logged and swallowed so that close() still runs.
                    try {
                        audioPlayer.release();
                    } catch (NullPointerException e) {
                        Log.e(TAG, "Error releasing audioPlayer: " + e.getMessage());
                    } catch (Exception e) {
                        Log.e(TAG, "Unexpected error during audioPlayer release: " + e.getMessage());
                    }
                }
                // Closes the client through the same path as an external close().
                close(extraParameters, listener);
            }
        };
    }

    /**
     * Builds the config payload: the endpoint as a JSON tree plus voice settings from extras with
     * defaults (compressRate 1, speed 50, volume 75, pitch 50, person 100, language zh-CN,
     * audioType pcm). style, hostingMode and personCode have no default, and isPersonal is always
     * true.
     */
    private JsonObject rebuildParams(Bundle extras) {
        JsonObject endpoint = new JsonObject();
        endpoint.add("endpoint", new Gson().toJsonTree(this.endpoint));
        endpoint.addProperty("compressRate", extras.getInt("compressRate", 1));
        endpoint.addProperty("speed", extras.getInt("speed", 50));
        endpoint.addProperty("volume", extras.getInt("volume", 75));
        endpoint.addProperty("pitch", extras.getInt("pitch", 50));
        endpoint.addProperty("person", extras.getInt("person", 100));
        endpoint.addProperty("language", extras.getString("language", "zh-CN"));
        endpoint.addProperty("audioType", extras.getString("audioType", "pcm"));
        endpoint.addProperty("style", extras.getString("style"));
        endpoint.addProperty("hostingMode", extras.getString("hostingMode"));
        endpoint.addProperty("isPersonal", true);
        endpoint.addProperty(PERSON_CODE, extras.getString(PERSON_CODE));
        return endpoint;
    }

    /**
     * Builds one text message. sequence defaults to 0 and isEnd to true, so extras without them
     * send the text as segment 0 marked as the end.
     */
    private JsonObject rebuildContent(Bundle extras) {
        JsonObject content = new JsonObject();
        content.addProperty("content", extras.getString("text"));
        content.addProperty(UTTERANCE_ID, extras.getString(UTTERANCE_ID));
        content.addProperty("sequence", extras.getInt("sequence", 0));
        content.addProperty("isEnd", extras.getBoolean("isEnd", true));
        return content;
    }

    @Override
    public void cancel(Bundle extras, EventListener<SpeechSynthesizerResult> listener) {
        Log.i(TAG, "cancel");
        if (listener == null) {
            Log.e(TAG, "EventListener is null");
            return;
        }
        if (extras == null) {
            Log.e(TAG, "extras is null");
            listener.onError(4, "extras is null");
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("type", "cancel");
        JsonObject data = new JsonObject();
        data.addProperty(UTTERANCE_ID, extras.getString(UTTERANCE_ID));
        params.add("data", data);
        String config = new Gson().toJson(params);
        if (webSocketClient != null) {
            Log.i(TAG, "cancel send");
            webSocketClient.send(config);
        }
    }

    @Override
    public void close(Bundle extras, EventListener<SpeechSynthesizerResult> listener) {
        Log.i(TAG, "close");
        if (webSocketClient != null) {
            webSocketClient.close();
        }
    }

    @Override
    public void deleteReplicationTts(DeleteReplicationTtsRequest requestParams,
            EventListener<DeleteReplicationTtsResponse> callback) {
        Log.i(TAG, "deleteReplicationTts");
        if (callback == null) {
            Log.e(TAG, "deleteReplicationTts EventListener<ExecuteResult> is null");
            return;
        }
        String url = AccessUrlUtil.getAccessUrl() + PERSONAL_TTS_DELETE_URL;
        requestParams.setEndpoint(endpoint);
        String body = new Gson().toJson(requestParams);
        Log.i(TAG, "deleteReplicationTts url： " + StringUtil.getSecureString(url));
        okHttpUtils.postWithJson(url, body, headers, new CallbackAdapter<>(callback, DeleteReplicationTtsResponse.class));
    }

    @Override
    public void modifyReplicationTts(ModifyReplicationTtsRequest requestParams,
            EventListener<RenameReplicationTtsResponse> callback) {
        Log.i(TAG, "modifyReplicationTts");
        if (callback == null) {
            Log.e(TAG, "modifyReplicationTts EventListener<ExecuteResult> is null");
            return;
        }
        String url = AccessUrlUtil.getAccessUrl() + PERSONAL_TTS_MODIFY_URL;
        requestParams.setEndpoint(endpoint);
        String body = new Gson().toJson(requestParams);
        Log.i(TAG, "modifyReplicationTts url： " + StringUtil.getSecureString(url));
        okHttpUtils.postWithJson(url, body, headers, new CallbackAdapter<>(callback, RenameReplicationTtsResponse.class));
    }

    @Override
    public void queryReplicationTtsList(QueryCloudReplicationTtsListRequest requestParams,
            EventListener<QueryCloudReplicationTtsListResponse> callback) {
        Log.i(TAG, "queryReplicationTtsList");
        if (callback == null) {
            Log.e(TAG, "EventListener<QueryPesonalTtsListResponse> is null");
            return;
        }
        String url = AccessUrlUtil.getAccessUrl() + PERSONAL_TTS_QUERY_URL;
        requestParams.setEndpoint(endpoint);
        String body = new Gson().toJson(requestParams);
        Log.i(TAG, "queryReplicationTtsList url： " + StringUtil.getSecureString(url));
        okHttpUtils.postWithJson(url, body, headers, new CallbackAdapter<>(callback, QueryCloudReplicationTtsListResponse.class));
    }

    @Override
    public void start(Bundle extras, EventListener<SpeechSynthesizerResult> listener, TextToSpeech.OnInitListener callback,
            HonorTtsPlayer honorTtsPlayer, boolean isHonorTtsInit) {
        Log.i(TAG, "ReplicationTts start");
        if (callback == null) {
            Log.e(TAG, "OnInitListener is null");
            return;
        }
        if (extras == null) {
            Log.e(TAG, "extras is null");
            callback.onInit(5);
            return;
        }
        isAutoPlay = extras.getBoolean("auto_play", true);
        if (listener == null) {
            Log.e(TAG, "listener is null");
            return;
        }
        audioPlayer = honorTtsPlayer;

        JsonObject params = new JsonObject();
        params.addProperty("type", "config");
        params.add("data", rebuildParams(extras));
        String config = new Gson().toJson(params);
        String accessUrl = AccessUrlUtil.getAccessUrl() + PERSONAL_TTS_STREAM_SYNTHESIS_URL;
        // Turns the https scheme into wss; String.replace swaps every occurrence of "https" in the
        // URL.
        String url = accessUrl.replace("https", "wss");
        Log.i(TAG, "start url：" + StringUtil.getSecureString(url));
        if (webSocketClient != null) {
            webSocketClient.connect(url, headers,
                    getWebSocketCallBack(config, listener, callback, isHonorTtsInit));
        } else {
            Log.e(TAG, "start webSocketClient is null");
        }
    }

    @Override
    public void startStreamSynthesis(Bundle extras, EventListener<SpeechSynthesizerResult> listener) {
        Log.i(TAG, "startStreamSynthesis");
        if (listener == null) {
            Log.e(TAG, "EventListener is null");
            return;
        }
        if (extras == null) {
            Log.e(TAG, "extras is null");
            listener.onError(4, "extras is null");
            return;
        }
        // Stored before sending so that results for this text carry its utteranceId.
        this.extraParameters = extras;
        JsonObject params = new JsonObject();
        params.addProperty("type", "text");
        params.add("data", rebuildContent(extras));
        String config = new Gson().toJson(params);
        if (webSocketClient != null) {
            Log.i(TAG, "startStreamSynthesis send");
            webSocketClient.send(config);
        }
    }
}
