/*
 * Puts one of two NLU back ends behind a single API. The constructor picks either an NluAnalyzer
 * or an NluClient from a boolean flag, and every method then branches on that same flag and
 * forwards its arguments to the client that was built. Calls are meant to follow an order: init
 * stores the caller's connect callback and starts the back end with a relay for connect and
 * disconnect events, the text methods forward strings and return the back end's string, and
 * destroy releases the back end and clears the stored callback. The volatile callback field is the
 * shared state that marks the wrapper as live, and destroy and releaseResources do nothing while
 * it is null. The two methods that take an NluAnalyzerCallback wrap it in each back end's own
 * callback type.
 */
package com.hihonor.intelligent.voicesdk.adapter.nluanalyzer;

import android.content.Context;

import app.ipc.RecognitionCallback;
import app.nlu.callback.NluCallback;
import com.hihonor.zalmeren.nlu.analyzer.NluClient;
import com.hihonor.intelligent.voicesdk.adapter.LogUtil;
import com.hihonor.intelligent.voicesdk.adapter.PluginUtils;
import com.hihonor.voicekit.ccnlu.NluAnalyzer;
import com.hihonor.voicekit.ccnlu.NluServiceCallback;

public class NluAnalyzerServiceClient {
    private static final String TAG = "CCNluClientAdapter";

    /**
     * Fixed at construction and read by every method to choose the back end. Because it is final,
     * an instance never switches back end, so a different choice needs a new instance.
     */
    private final boolean isVoiceEngineAvailable;

    /**
     * Assigned only when isVoiceEngineAvailable is true, and left null otherwise.
     */
    private NluAnalyzer voiceEngineNluAnalyzerServiceClient;

    /**
     * Assigned only when isVoiceEngineAvailable is false, so after construction exactly one of the
     * two client fields is non-null.
     */
    private NluClient aiplugineNluAnalyzerServiceClient;

    /**
     * Holds the caller's connect callback between init and destroy. Non-null means init has stored
     * a callback and destroy has not yet run, and destroy and releaseResources use that as their
     * guard. It is volatile so that the null written by destroy is seen by the relay callbacks
     * built in init, even if they run on another thread.
     */
    private volatile NluAnalyzerServiceConnectCallback nluServiceConnectCallback;

    public NluAnalyzerServiceClient(Context context) {
        // Lets PluginUtils decide the back end from the context and the plugin name given, then
        // hands the boolean result to the two-argument constructor.
        this(context, PluginUtils.checkPluginInVoiceEngine(context, "centralcontrolnlu"));
    }

    public NluAnalyzerServiceClient(Context context, boolean isVoiceEngineAvailable) {
        // Taking the flag directly lets a caller force a back end without the plugin check. Only
        // the client that matches the flag is created.
        this.isVoiceEngineAvailable = isVoiceEngineAvailable;
        LogUtil.info(TAG, "use voice engine: " + isVoiceEngineAvailable);
        if (isVoiceEngineAvailable) {
            voiceEngineNluAnalyzerServiceClient = new NluAnalyzer();
        } else {
            aiplugineNluAnalyzerServiceClient = new NluClient();
        }
    }

    /**
     * 判定是否连接上服务
     *
     * @return true isConnected
     */
    public boolean hasConnected() {
        LogUtil.info(TAG, "hasConnected called");
        // Asks the chosen client whether it is up: NluAnalyzer through isReady and NluClient
        // through isConnected. A missing client counts as not connected rather than throwing.
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return false;
            }
            return voiceEngineNluAnalyzerServiceClient.isReady();
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return false;
            }
            return aiplugineNluAnalyzerServiceClient.isConnected();
        }
    }

    /**
     * 服务初始化
     *
     * @param context 上下文
     * @param nluServiceConnectCallback 事件回调
     * @return 初始化结果
     */
    public boolean init(Context context, final NluAnalyzerServiceConnectCallback nluServiceConnectCallback) {
        LogUtil.info(TAG, "init nlu analyzer sdk");
        // A null callback must be rejected because the field it goes into also serves as the
        // initialised marker for destroy and releaseResources.
        if (context == null || nluServiceConnectCallback == null) {
            LogUtil.error(TAG, "context and serviceConnectCallback should not be null.");
            return false;
        }
        // Stored before the back end's init is called, so the relay already finds it if a connect
        // event arrives during that call. It also stays set when the back end's init returns
        // false, so destroy still runs afterwards.
        this.nluServiceConnectCallback = nluServiceConnectCallback;
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return false;
            }
            // The boolean returned is the back end's own init result, passed through unchanged.
            // Calling init again replaces the stored callback, and events from an earlier relay
            // then go to the new callback, because every relay reads the same field.
            return voiceEngineNluAnalyzerServiceClient.init(context, new NluServiceCallback() {
                @Override
                public void onServiceConnect(int errorCode, String errorMsg) {
                    // 读取当前字段，销毁后不再转发
                    NluAnalyzerServiceConnectCallback currentCallback = NluAnalyzerServiceClient.this.nluServiceConnectCallback;
                    if (currentCallback != null) {
                        currentCallback.onServiceConnect(errorCode, errorMsg);
                    }
                }

                @Override
                public void onServiceDisconnected() {
                    // Copied to a local so that the null check and the call use the same value,
                    // even if destroy clears the field in between.
                    NluAnalyzerServiceConnectCallback currentCallback = NluAnalyzerServiceClient.this.nluServiceConnectCallback;
                    if (currentCallback != null) {
                        currentCallback.onServiceDisconnected();
                    }
                }
            });
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return false;
            }
            // Same relay as above, but built on the NluServiceCallback type from the NluClient
            // package, which is a different interface from the imported one. The fully qualified
            // name avoids the clash between the two.
            return aiplugineNluAnalyzerServiceClient.init(context, new com.hihonor.zalmeren.nlu.analyzer.NluServiceCallback() {
                @Override
                public void onServiceConnect(int errorCode, String errorMsg) {
                    NluAnalyzerServiceConnectCallback currentCallback = NluAnalyzerServiceClient.this.nluServiceConnectCallback;
                    if (currentCallback != null) {
                        currentCallback.onServiceConnect(errorCode, errorMsg);
                    }
                }

                @Override
                public void onServiceDisconnected() {
                    NluAnalyzerServiceConnectCallback currentCallback = NluAnalyzerServiceClient.this.nluServiceConnectCallback;
                    if (currentCallback != null) {
                        currentCallback.onServiceDisconnected();
                    }
                }
            });
        }
    }

    /**
     * 服务销毁
     */
    public void destroy() {
        LogUtil.info(TAG, "destroy");
        // A null callback means init never stored one or destroy already ran, so a second destroy
        // does nothing instead of releasing the back end twice.
        if (nluServiceConnectCallback == null) {
            LogUtil.warning(TAG, "nlu service is already destroyed.");
            return;
        } else {
            LogUtil.info(TAG, "start releaseModelResources");
        }
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            // The two back ends are torn down differently: NluAnalyzer with release and NluClient
            // with disconnect.
            voiceEngineNluAnalyzerServiceClient.release();
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            aiplugineNluAnalyzerServiceClient.disconnect();
        }
        // Cleared only after the back end call returns. From here on the relays forward nothing
        // and releaseResources returns early. The client field itself is not cleared, so a later
        // init reaches the same client object.
        nluServiceConnectCallback = null;
    }

    /**
     * 助理初始化
     *
     * @return 结果
     */
    public String initAssistant() {
        LogUtil.info(TAG, "initAssistant");
        // Takes no input and returns whatever string the back end returns. A missing client yields
        // an empty string instead.
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return voiceEngineNluAnalyzerServiceClient.initAssistant();
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return aiplugineNluAnalyzerServiceClient.initAssistant();
        }
    }

    /**
     * 助理接口服务分析
     *
     * @param input 输入参数
     * @return 分析结果
     */
    public String analyzeAssistant(String input) {
        LogUtil.info(TAG, "analyzeAssistant");
        // Plain forwarding of the input. The overload further down also streams progress through a
        // callback.
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return voiceEngineNluAnalyzerServiceClient.analyzeAssistant(input);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return aiplugineNluAnalyzerServiceClient.analyzeAssistant(input);
        }
    }

    /**
     * 联系人分词
     *
     * @param inputJsonStr 输入参数
     * @return 分词结果
     */
    public String participleContact(String inputJsonStr) {
        LogUtil.info(TAG, "participleContact");
        // The input string goes to the back end unchanged, and the result string comes back
        // unchanged.
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return voiceEngineNluAnalyzerServiceClient.participleContact(inputJsonStr);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return aiplugineNluAnalyzerServiceClient.participleContact(inputJsonStr);
        }
    }

    /**
     * 对话分析
     *
     * @param inputStr 输入参数
     * @return 分析结果
     */
    public String analyzeDialog(String inputStr) {
        LogUtil.info(TAG, "start analyzeDialog");
        // Same pattern as the other text calls: pick the client by flag, guard against null, then
        // forward.
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return voiceEngineNluAnalyzerServiceClient.analyzeDialog(inputStr);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return aiplugineNluAnalyzerServiceClient.analyzeDialog(inputStr);
        }
    }

    /**
     * 时间解析接口，对待解析的字符串进行时间解析
     *
     * @param inputStr 输入参数
     * @return 解析结果
     */
    public String timeInferring(String inputStr) {
        LogUtil.info(TAG, "timeInferring start:");
        // The string is passed through without parsing. Any time interpretation happens in the
        // back end.
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return voiceEngineNluAnalyzerServiceClient.timeInferring(inputStr);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return aiplugineNluAnalyzerServiceClient.timeInferring(inputStr);
        }
    }

    /**
     * 中文文本规范化
     *
     * @param inputStr 输入参数
     * @return 处理结果
     */
    public String normalizeChinese(String inputStr) {
        LogUtil.info(TAG, "start normalizeChinese");
        // Forwards to the normalizeChinese method of whichever back end was built.
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return voiceEngineNluAnalyzerServiceClient.normalizeChinese(inputStr);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return aiplugineNluAnalyzerServiceClient.normalizeChinese(inputStr);
        }
    }

    /**
     * 相册意图识别
     *
     * @param inputStr 输入参数
     * @return 识别结果
     */
    public String analyzeGalleryIntention(String inputStr) {
        LogUtil.info(TAG, "analyzeGalleryIntention start.");
        // The public name differs from the client method, since both back ends name it
        // analyzeGallery.
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return voiceEngineNluAnalyzerServiceClient.analyzeGallery(inputStr);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return aiplugineNluAnalyzerServiceClient.analyzeGallery(inputStr);
        }
    }

    /**
     * 文本顺滑
     *
     * @param inputStr 输入参数
     * @return 处理结果
     */
    public String getSmoothText(String inputStr) {
        LogUtil.info(TAG, "getSmoothText start:");
        // Forwards to getSmoothText on the chosen client and returns its result as is.
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return voiceEngineNluAnalyzerServiceClient.getSmoothText(inputStr);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return aiplugineNluAnalyzerServiceClient.getSmoothText(inputStr);
        }
    }

    /**
     * 大模型打断
     *
     * @return 结果
     */
    public String stopBigModelInfer() {
        LogUtil.info(TAG, "stopBigModelInfer");
        // Both back ends name this stopBigModel. Unlike most calls here, it takes no input.
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return voiceEngineNluAnalyzerServiceClient.stopBigModel();
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return aiplugineNluAnalyzerServiceClient.stopBigModel();
        }
    }

    /**
     * 释放模型资源
     *
     * @param type 资源类型
     */
    public void releaseResources(String type) {
        LogUtil.info(TAG, "releaseResources");
        // Uses the same guard as destroy, so resources are released by type only between init and
        // destroy. Unlike destroy, it leaves the callback set, so the wrapper stays live and this
        // can be called again for other types.
        if (nluServiceConnectCallback == null) {
            LogUtil.warning(TAG, "nlu service is already destroyed.");
            return;
        } else {
            LogUtil.info(TAG, "start releaseResources");
        }
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            voiceEngineNluAnalyzerServiceClient.releaseResources(type);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            aiplugineNluAnalyzerServiceClient.releaseResources(type);
        }
    }

    /**
     * 获取标准化后的扩展实体
     *
     * @param inputStr 输入参数
     * @return 结果
     */
    public String getNormalizedExtendEntity(String inputStr) {
        LogUtil.info(TAG, "getNormalizedExtendEntity start:");
        // Forwards the input and returns the back end's string, or an empty string when the client
        // is missing.
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return voiceEngineNluAnalyzerServiceClient.getNormalizedExtendEntity(inputStr);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return aiplugineNluAnalyzerServiceClient.getNormalizedExtendEntity(inputStr);
        }
    }

    /**
     * 预启动服务
     *
     * @param inputStr 输入参数
     */
    public void preStartService(String inputStr) {
        LogUtil.info(TAG, "preStartService");
        // Has no callback guard, so it may be called before init. It returns nothing, so a missing
        // client is only logged.
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            voiceEngineNluAnalyzerServiceClient.preStartService(inputStr);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            aiplugineNluAnalyzerServiceClient.preStartService(inputStr);
        }
    }

    /**
     * 更新事件，仅语音引擎支持
     *
     * @param inputStr 输入参数
     * @param callback 回调接口
     * @return 结果
     */
    public String updateEvent(String inputStr, NluAnalyzerCallback callback) {
        LogUtil.info(TAG, "updateEvent with callback");
        // Only the NluAnalyzer back end is given updateEvent. With NluClient the call is logged
        // and returns an empty string without touching the callback, so the caller receives no
        // onStart, onError or onEnd at all.
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            // Each RecognitionCallback method passes straight through to the caller's callback
            // with the same arguments. The callback is used without a null check, so it must be
            // non-null by the time events arrive.
            return voiceEngineNluAnalyzerServiceClient.updateEvent(inputStr, new RecognitionCallback() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onPartialResult(String results) {
                    callback.onPartialResult(results);
                }

                @Override
                public void onEnd() {
                    callback.onEnd();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    callback.onError(errorCode, errorMsg);
                }
            });
        } else {
            LogUtil.error(TAG, "aiPlugin client not support");
            return "";
        }
    }

    /**
     * 助理接口服务分析，通过回调返回过程状态
     *
     * @param inputStr 输入参数
     * @param callback 回调接口用于返回结果
     * @return 分析结果
     */
    public String analyzeAssistant(String inputStr, NluAnalyzerCallback callback) {
        LogUtil.info(TAG, "analyzeAssistant with callback");
        // An overload of analyzeAssistant that also reports progress. The return value is the back
        // end's direct result, while onStart, onPartialResult, onEnd and onError arrive through
        // the callback.
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            // On this back end the method is named analyzeAssistantWithCallback and takes a
            // RecognitionCallback.
            return voiceEngineNluAnalyzerServiceClient.analyzeAssistantWithCallback(inputStr, new RecognitionCallback() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onPartialResult(String results) {
                    callback.onPartialResult(results);
                }

                @Override
                public void onEnd() {
                    callback.onEnd();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    callback.onError(errorCode, errorMsg);
                }
            });
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            // NluClient takes an NluCallback instead. The adapter is otherwise the same, so the
            // caller's NluAnalyzerCallback sees the same four events from either back end.
            return aiplugineNluAnalyzerServiceClient.analyzeAssistantWithCallback(inputStr, new NluCallback() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onPartialResult(String results) {
                    callback.onPartialResult(results);
                }

                @Override
                public void onEnd() {
                    callback.onEnd();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    callback.onError(errorCode, errorMsg);
                }
            });
        }
    }
}
