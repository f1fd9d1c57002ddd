/*
 * Wraps an NLU client from one of two engines, chosen in the constructor, and relays its
 * connection events to a caller-supplied NluServiceConnectCallback. init stores that callback in a
 * volatile field and connects the chosen client with an engine-specific callback that reads the
 * field on each event. destroy tears down the client and clears the field so later events are
 * dropped, and participleContact forwards to whichever client was created.
 */
package com.hihonor.intelligent.voicesdk.adapter.nlu;

import android.content.Context;

import com.hihonor.intelligent.voicesdk.adapter.LogUtil;
import com.hihonor.intelligent.voicesdk.adapter.PluginUtils;
import com.hihonor.voicekit.nlu.NluClient;
import com.hihonor.voicekit.nlu.NluServiceCallback;

/**
 * Integrate NLU services.
 */
public class NluServiceClient {
    private static final String TAG = "NluServiceClient";

    private NluClient nluServiceClientInVoiceEngine;
    private com.hihonor.zalmeren.nlu.NluClient nluServiceClientInAiEngine;
    private final boolean isVoiceEngineAvailable;
    /**
     * Volatile so a value written by init or destroy is seen by the engine callbacks even if they
     * run on another thread; a null value means events are ignored.
     */
    private volatile NluServiceConnectCallback nluServiceConnectCallback;

    public NluServiceClient(Context context) {
        // The engine choice always comes from PluginUtils here; no constructor takes the flag
        // directly.
        this.isVoiceEngineAvailable = PluginUtils.isSupportNluInVoiceEngine(context);
        LogUtil.info(TAG, "use voice engine: " + isVoiceEngineAvailable);
        if (isVoiceEngineAvailable) {
            nluServiceClientInVoiceEngine = new NluClient();
        } else {
            nluServiceClientInAiEngine = new com.hihonor.zalmeren.nlu.NluClient();
        }
    }

    public void destroy() {
        if (isVoiceEngineAvailable) {
            nluServiceClientInVoiceEngine.destroy();
        } else {
            nluServiceClientInAiEngine.destroy();
        }
        // The engine client is destroyed on every call; this null check only decides whether to
        // log a warning instead of clearing the callback.
        if (nluServiceConnectCallback == null) {
            LogUtil.warning(TAG, "nlu service is already destroyed.");
            return;
        }
        nluServiceConnectCallback = null;
    }

    public NluServiceConnectCallback getServiceConnectCallback() {
        return nluServiceConnectCallback;
    }

    public boolean init(Context context, NluServiceConnectCallback serviceConnectCallback) {
        // Null arguments return false before the callback is stored or any connect is attempted.
        if (context == null || serviceConnectCallback == null) {
            LogUtil.error(TAG, "context and serviceConnectCallback should not be null.");
            return false;
        }
        nluServiceConnectCallback = serviceConnectCallback;

        // This branch returns the connect result directly, so the other client, whose field is
        // null here, is never touched.
        if (isVoiceEngineAvailable) {
            return nluServiceClientInVoiceEngine.connect(context, new NluServiceCallback() {
                @Override
                public void onServiceConnect(int code, String msg) {
                    // Read once into a local so a destroy running between the null check and the
                    // call cannot make the call land on null.
                    final NluServiceConnectCallback callback = nluServiceConnectCallback;
                    if (callback != null) {
                        callback.onServiceConnect(code, msg);
                    }
                }

                @Override
                public void onServiceDisconnected() {
                    final NluServiceConnectCallback callback = nluServiceConnectCallback;

                    if (callback != null) {
                        callback.onServiceDisconnected();
                    }
                }
            });
        }
        // Reached only when the voice engine is not in use; the same relay logic is applied to the
        // other engine's callback type.
        return nluServiceClientInAiEngine.connect(context, new com.hihonor.zalmeren.nlu.NluConnectCallback() {
            @Override
            public void onServiceConnect(int code, String msg) {
                final NluServiceConnectCallback callback = nluServiceConnectCallback;
                if (callback != null) {
                    callback.onServiceConnect(code, msg);
                }
            }

            @Override
            public void onServiceDisconnected() {
                final NluServiceConnectCallback callback = nluServiceConnectCallback;
                if (callback != null) {
                    callback.onServiceDisconnected();
                }
            }
        });
    }

    /**
     * The other client names this call executeParticipleContact; the string passes through
     * unchanged in both directions.
     */
    public String participleContact(String s) {
        if (isVoiceEngineAvailable) {
            return nluServiceClientInVoiceEngine.participleContact(s);
        }
        return nluServiceClientInAiEngine.executeParticipleContact(s);
    }
}
