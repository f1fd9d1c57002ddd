/*
 * Runs speech synthesis on either a local engine wrapper or a cloud synthesizer, picked by
 * execStrategy from the construction bundle. init turns the adaptive strategy 2 into local (0) or
 * cloud (1). It then either initializes a local wrapper or starts async auth, and the auth
 * callbacks answer the stored OnInitListener. speak builds an output bundle and hands it to the
 * local wrapper with the caller's listener. On the cloud path it instead creates a fresh cloud
 * synthesizer with this object as listener, so onEvent can time packets, report quality results
 * and forward them. cancel and release branch on the resolved strategy; before init, strategy 2
 * sends them down the cloud path.
 */
package com.hihonor.intelligent.voicekit;

import app.eventdata.AppUtils;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechSynthesizer;
import com.hihonor.intelligent.report.HAReporter;
import com.hihonor.intelligent.report.TtsDataReport;
import com.hihonor.intelligent.tts.impl.SpeechSynthesizerImpl;
import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;
import com.hihonor.intelligent.util.CommonUtil;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.util.NetworkUtil;
import com.hihonor.intelligent.util.PluginUtil;
import com.hihonor.intelligent.voicesdk.adapter.PluginUtils;

import java.util.Map;
import java.util.UUID;

/**
 * Implements EventListener only for the cloud path. Auth results arrive through the overridden
 * onAuthSuccessed and onAuthFailed callbacks that authAsync leads to.
 */
public class SpeechSynthesizerStreamWrapper extends RequestWrapper implements EventListener<SpeechSynthesizerResult> {
    private static final String TAG = "SpeechSynthesizerStreamWrapper";

    /**
     * 本地合成器
     */
    private SpeechSynthesizer offlineSpeechWrapper;

    /**
     * 云端合成器
     */
    private com.hihonor.intelligent.tts.interfaces.SpeechSynthesizer speechSynthesizer;

    /**
     * tts结果监听器
     */
    private EventListener<SpeechSynthesizerResult> speechListener;

    /**
     * 合成utteranceId
     */
    private String utteranceId;

    /**
     * 云端请求头中的业务标识
     */
    private String businessTag;

    /**
     * 个性化tts版本
     */
    private String personalVersion;

    /**
     * 个性化克隆音色的code
     */
    private String personCode;

    /**
     * A lastEventTime of 0 means no packet has yet arrived in the current synthesis. lastSpeakTime
     * adds up the playback milliseconds of all audio received so far.
     */
    private long lastEventTime = 0;
    private int lastSpeakTime = 0;

    /**
     * startTime
     */
    private long startTime = 0;

    /**
     * Set when the first packet arrives; startSpeakTime + lastSpeakTime is the moment the audio
     * received so far would finish playing.
     */
    private long startSpeakTime = 0;

    /**
     * endTime
     */
    private long endTime = 0;

    /**
     * speakTimes
     */
    private int speakTimes = 0;

    /**
     * sdkConfig的cloud认证头部信息
     */
    private Map<String, String> authHeaders;

    /**
     * In init, input values 80 and 90 become 0 and 1; any other value is passed unchanged to
     * request.setPerson in speak.
     */
    private int toneValue;

    /**
     * 是否是自定义音色
     */
    private final boolean isSelfDefineTone;

    /**
     * 个性化发音人名称
     */
    private final String toneName;

    /**
     * sdkconfig配置
     */
    private final VoiceKitConfig sdkConfig;

    /**
     * After init, a starting value of 2 is always resolved to 0 or 1; values given as 0 or 1 stay
     * as they are.
     */
    private int execStrategy; //0-本地，1-云端, 2-自适应

    /**
     * bundle
     */
    private final Bundle extras;

    /**
     * Upper bound in milliseconds between startTime and the first cloud packet before a quality
     * report is sent.
     */
    private static final long CLOUD_FIRST_EVENT_INTERVAL = 1500L;

    /**
     * Upper bound in milliseconds between two consecutive cloud packets before a quality report is
     * sent.
     */
    private static final long CLOUD_EVENT_INTERVAL = 1000L;

    /**
     * init listener
     */
    private TextToSpeech.OnInitListener initListener;


    /**
     * Main constructor
     *
     * @param sdkConfig SDK全局配置信息
     * @param bundle    自定义参数
     */
    public SpeechSynthesizerStreamWrapper(VoiceKitConfig sdkConfig, Bundle bundle) {
        this.sdkConfig = sdkConfig;
        // Missing keys fall back to adaptive strategy, non-personal tone, empty toneName,
        // toneValue 80, personalVersion "1.0" and empty personCode.
        this.execStrategy = bundle.getInt("execStrategy", 2);
        this.isSelfDefineTone = bundle.getBoolean("usePersonal", false);
        this.toneName = bundle.getString("toneName", "");
        this.toneValue = bundle.getInt("toneValue", 80);
        this.personalVersion = bundle.getString("personalVersion", "1.0");
        this.personCode = bundle.getString("personCode", "");
        this.extras = bundle;
    }

    /**
     * 云端合成器停止合成
     */
    private void cloudTtsCancel() {
        if (speechSynthesizer != null) {
            speechSynthesizer.cancel();
        }
    }

    /**
     * 端侧合成器停止合成
     */
    private void honorTtsCancel() {
        if (offlineSpeechWrapper != null) {
            offlineSpeechWrapper.cancel();
        }
    }

    /**
     * 端侧合成器资源释放
     */
    private void honorTtsRelease() {
        if (offlineSpeechWrapper != null) {
            offlineSpeechWrapper.release();
        }
    }


    /**
     * 重置耗时记录数据
     */
    private void resetRecordData() {
        // Called just before each synthesis is dispatched, so onEvent measures from the request
        // start. Clearing lastEventTime makes the next packet count as the first one.
        startTime = System.currentTimeMillis();
        endTime = 0;
        lastEventTime = 0;
        lastSpeakTime = 0;
        startSpeakTime = 0;
    }

    public void cancel() {
        // Any value other than 0 takes the cloud branch, including 2 when init has not run.
        if (execStrategy == 0) {
            honorTtsCancel();
        } else {
            cloudTtsCancel();
        }
    }

    /**
     * 初始化方法
     *
     * @param context     应用上下文
     * @param initListener TTS的初始化监听
     */
    public void init(Context context, TextToSpeech.OnInitListener initListener) {
        LogUtil.info(TAG, "init begin");
        // Returns without calling the listener, so the caller gets no init callback for null
        // input.
        if (context == null || initListener == null) {
            LogUtil.error(TAG, "init parameters illegal");
            return;
        }
        this.speakTimes = 0;
        this.initListener = initListener;
        //自适应策略
        if (execStrategy == 2) {
            if (isSelfDefineTone) {
                execStrategy = 0;
            } else {
                if (toneValue == 80) {
                    execStrategy = 0;
                    toneValue = 0;
                } else if (toneValue == 90) {
                    execStrategy = 0;
                    toneValue = 1;
                } else {
                    //其他音色走云端
                    execStrategy = 1;
                }
            }
        }

        //本地合成tts
        if (execStrategy == 0) {
            if (isSelfDefineTone) {
                boolean isSupportPersonalTts = PluginUtils.isSupportPersonalTts(context);
                LogUtil.info(TAG, "isSupportPersonalTts: " + isSupportPersonalTts);
                if (isSupportPersonalTts) {
                    // "3.0" picks the websocket wrapper built from sdkConfig and "2.0" the
                    // replication wrapper. Any other version, including the default "1.0", picks
                    // the person wrapper.
                    if ("3.0".equals(personalVersion)) {
                        offlineSpeechWrapper = ReplicationTtsWebSocketWrapper.getInstance(sdkConfig);
                    } else if ("2.0".equals(personalVersion)) {
                        offlineSpeechWrapper = ReplicationTtsWrapper.getInstance();
                    } else {
                        offlineSpeechWrapper = PersonTtsSpeechWrapper.getInstance();
                    }
                    offlineSpeechWrapper.init(extras, context, initListener);
                } else {
                    // offlineSpeechWrapper stays null here, so a later local speak answers "local
                    // tts engine not initialized".
                    initListener.onInit(TextToSpeech.ERROR);
                }
            } else {
                // Needed when the caller passes strategy 0 directly. On the adaptive path the
                // value is already 0 or 1, so it is left unchanged.
                if (toneValue == 80) {
                    toneValue = 0;
                } else if (toneValue == 90) {
                    toneValue = 1;
                }

                boolean isSupportDevice = PluginUtil.isExistHonorEngine();
                LogUtil.info(TAG, "isSupportDevice: " + isSupportDevice);
                if (isSupportDevice) {
                    offlineSpeechWrapper = HonorTtsSpeechWrapper.getInstance();
                    offlineSpeechWrapper.init(extras, context, initListener);
                } else {
                    initListener.onInit(TextToSpeech.ERROR);
                }
            }
        } else {
            // The init result comes later through onAuthSuccessed or onAuthFailed, not from this
            // call.
            authAsync();
        }
        // Report fields are set whatever the engine outcome; toneValue here is the mapped value,
        // not the input one.
        TtsDataReport.getInstance().setTtsInfo("isPersonalTts", isSelfDefineTone ? "1" : "0");
        TtsDataReport.getInstance().setTtsInfo("toneName", toneName);
        TtsDataReport.getInstance().setTtsInfo("toneValue", toneValue + "");
        TtsDataReport.getInstance().setTtsInfo("isStreamSpeak", "0");
        // The channel depends on the personal flag and the resolved strategy, so it must be
        // computed after the adaptive step.
        String channel = CommonUtil.getSynChannel(isSelfDefineTone, execStrategy);
        TtsDataReport.getInstance().setTtsInfo("channel", channel);
        String packageName = CommonUtil.getPackageName(VoiceKitContext.getInstance().getContext());
        TtsDataReport.getInstance().setTtsInfo("callerAppName", packageName);
        String packageVersion = CommonUtil.getPackageVersion(VoiceKitContext.getInstance().getContext(), packageName);
        TtsDataReport.getInstance().setTtsInfo("callerAppVersion", packageVersion);
        LogUtil.info(TAG, "init successful");
    }


    @Override
    protected void onAuthFailed(Exception exception) {
        if (initListener != null) {
            initListener.onInit(TextToSpeech.ERROR);
        }
    }

    @Override
    protected void onAuthSuccessed(Map<String, String> headers) {
        if (headers == null) {
            LogUtil.error(TAG, "cloud tts auth failed, headers is null");
            if (initListener != null) {
                initListener.onInit(TextToSpeech.ERROR);
            }
        } else {
            LogUtil.info(TAG, "cloud tts auth success");
            // The business tag header is added only when the tag is non-empty.
            if (!TextUtils.isEmpty(businessTag)) {
                headers.put("x-business-tag", businessTag);
            }
            // Kept so that every later cloud speak reuses these headers instead of authenticating
            // again.
            this.authHeaders = headers;
            if (initListener != null) {
                initListener.onInit(TextToSpeech.SUCCESS);
            }
        }
    }


    @Override
    public void onError(ErrorInfo errorInfo) {

    }


    /**
     * tts资源释放
     */
    public void release() {
        // Report data is cleared before either branch, so it resets even when no engine was set
        // up.
        TtsDataReport.getInstance().clearTtsInfo();
        // The local engine is released here; a running cloud synthesis is cancelled. A new cloud
        // synthesizer is created on each cloud speak.
        if (execStrategy == 0) {
            honorTtsRelease();
        } else {
            cloudTtsCancel();
        }
    }


    /**
     * 音频合成接口
     *
     * @param request      合成请求参数
     * @param bundle       请求参数
     * @param speechListener 接受监听回调
     */
    public void speak(SpeechSynthesizerRequest request, Bundle bundle,
                      EventListener<SpeechSynthesizerResult> speechListener) {
        LogUtil.info(TAG, "speak");
        // Null input ends the call; the listener, if present, gets code 5.
        if (request == null || speechListener == null || bundle == null) {
            LogUtil.error(TAG, "speak parameters illegal");
            if (speechListener != null) {
                speechListener.onError(5, "speak parameters illegal");
            }
            return;
        }
        TtsDataReport.getInstance().setTtsInfo("language", request.getLanguage());
        if (request.getText() != null) {
            TtsDataReport.getInstance().setTtsInfo("textLength", request.getText().length() + "");
        }
        TtsDataReport.getInstance().setTtsInfo("language", request.getLanguage());
        this.speechListener = speechListener;
        // Counts every call that passes the null check, including ones that later fail on tone
        // name, network or headers.
        speakTimes++;
        // Uses the caller's utteranceId or a random UUID; onEvent stamps this id onto every
        // forwarded cloud result.
        utteranceId = bundle.getString("utteranceId", UUID.randomUUID().toString());
        Bundle outBundle = new Bundle();
        outBundle.putString("utteranceId", utteranceId);
        outBundle.putBoolean("auto_play", false);
        if (isSelfDefineTone) {
            if (TextUtils.isEmpty(toneName)) {
                speechListener.onError(5, "tone name cannot be empty");
                return;
            }
            LogUtil.info(TAG, "toneName " + toneName);
            outBundle.putString("toneName", toneName);
            if (!AppUtils.isNullOrEmpty(personCode)) {
                outBundle.putString("personCode", personCode);
            }

            //个性化声音流式合成需告知系统是否是开始合成还是最终合成
            outBundle.putBoolean("isStart", bundle.getBoolean("isStart", true));
            outBundle.putBoolean("isFinal", bundle.getBoolean("isFinal", true));
            LogUtil.info(TAG, "isSelfDefineTone");
        } else {
            // Non-personal requests carry the mapped tone value as the person.
            request.setPerson(toneValue);
            LogUtil.info(TAG, "isNotSelfDefineTone");
        }

        if (execStrategy == 0) {
            // On the local path the wrapper gets the caller's listener directly, so its results
            // bypass onEvent and its timing checks.
            resetRecordData();
            LogUtil.info(TAG, "offlineSpeechWrapper");
            if (offlineSpeechWrapper == null) {
                speechListener.onError(5, "local tts engine not initialized");
                return;
            }
            offlineSpeechWrapper.speak(request, outBundle, speechListener);
        } else {
            LogUtil.info(TAG, "cloudWrapper");
            // Without a network the listener gets code 1 before any cloud object is created.
            if (!NetworkUtil.isNetworkConnected(VoiceKitContext.getInstance().getContext())) {
                LogUtil.info(TAG, "isConnected: false");
                speechListener.onError(1, "network disConnected");
                return;
            }

            RequestParams params = new RequestParams();
            params.setEndpoint(sdkConfig.getEndpoint());
            if (!TextUtils.isEmpty(businessTag)) {
                authHeaders.put("x-business-tag", businessTag);
            }
            // The headers come from successful auth; they are null while auth has not succeeded.
            params.setHeaders(authHeaders);

            // 认证头部信息为null时按认证失败处理
            if (params.getHeaders() == null) {
                // Missing headers are treated as an auth failure, which answers the init listener
                // with ERROR; speechListener gets no callback on this path.
                onAuthFailed(new NullPointerException("Headers is null"));
                return;
            }
            // Any running cloud synthesis is cancelled before its object is replaced, so at most
            // one cloud synthesizer is active per wrapper.
            cloudTtsCancel();
            speechSynthesizer = new SpeechSynthesizerImpl(params);
            LogUtil.info(TAG, "person: " + request.getPerson());
            // A compress rate of 1 selects bit depth 160; every other rate selects 32.
            if (request.getCompressRate() == 1) {
                request.setBitDepth(160);
            } else {
                request.setBitDepth(32);
            }

            resetRecordData();
            // Passing this as listener routes every cloud packet and error through onEvent and
            // onError below.
            speechSynthesizer.speak(request, null, this);
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // Cloud errors reach the listener of the latest speak call, if any.
        if (this.speechListener != null) {
            this.speechListener.onError(errorCode, errorMessage);
        }
    }

    @Override
    public void onEvent(SpeechSynthesizerResult result) {
        EventListener<SpeechSynthesizerResult> wrapSpeechListener = speechListener;
        LogUtil.info(TAG, "audio data: " + (result.getAudio() != null ? result.getAudio().length : null));
        long currentTime = System.currentTimeMillis();
        TtsDataReport.getInstance().setTtsInfo("speakTaskIndex", speakTimes + "");
        TtsDataReport.getInstance().setTtsInfo("audioTime", (currentTime - startTime) + "");
        // Example: startTime 1000 and first packet at 2700 give 1700 ms, more than 1500, so a
        // report is sent. Several checks below can each report for the same packet.
        if (lastEventTime == 0 && currentTime - startTime > CLOUD_FIRST_EVENT_INTERVAL) {
            //第一个包时间超过1.5s提示不合格
            TtsDataReport.getInstance().setTtsInfo("result", "680000002");
            HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
            LogUtil.warning(TAG, "parse one packet costs: " + (currentTime - startTime));
        }

        // Example: packets at 4000 and 5200 are 1200 ms apart, more than 1000, so a report is
        // sent.
        if (lastEventTime != 0 && currentTime - lastEventTime > CLOUD_EVENT_INTERVAL) {
            //两个包时间超过1s提示不合格
            TtsDataReport.getInstance().setTtsInfo("result", "680000003");
            HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
            LogUtil.warning(TAG, "parse one packet costs: " + (currentTime - lastEventTime));
        }

        LogUtil.info(TAG, "lastEventTime: " + lastEventTime + " lastSpeakTime: " + lastSpeakTime);

        if (lastEventTime == 0) {
            startSpeakTime = System.currentTimeMillis();
            LogUtil.info(TAG, "startSpeakTime: " + startSpeakTime);
        }

        //上一个包已经合成完成，当前包卡顿
        if (lastEventTime != 0 && currentTime > startSpeakTime + lastSpeakTime) {
            TtsDataReport.getInstance().setTtsInfo("result", "680000005");
            HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
            LogUtil.warning(TAG, "parse one packet costs: " + (currentTime - lastEventTime));
        }

        if (result.getAudio() != null) {
            // Converts byte count to milliseconds at the given rate and halves it, counting two
            // bytes per sample. Example: 3200 bytes at rate "16000" give 3200*1000/16000 = 200,
            // then 100 ms. Integer.parseInt throws if the rate string is not numeric.
            lastSpeakTime = lastSpeakTime + (result.getAudio().length * 1000 / Integer.parseInt(result.getCompressRate())) / 2;
        }
        LogUtil.info(TAG, "startSpeakTime + lastSpeakTime: " + (startSpeakTime + lastSpeakTime) + " currentTime: " + currentTime);

        lastEventTime = currentTime;
        // Code "1" marks the last packet. Clearing lastEventTime lets the next synthesis start
        // fresh, and the code is rewritten to "3" before it is forwarded.
        if ("1".equals(result.getCode())) {
            endTime = System.currentTimeMillis();
            TtsDataReport.getInstance().setTtsInfo("speakTaskIndex", speakTimes + "");
            lastEventTime = 0;
            result.setCode("3");
        }
        if (wrapSpeechListener != null) {
            // The result id is overwritten with the utterance id from speak, so the caller can
            // match results to its request.
            result.setId(this.utteranceId);
            wrapSpeechListener.onEvent(result);
        }
    }
}
