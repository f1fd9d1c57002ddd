/*
 * Adapts dialog-management calls to one of two engine-side DmServiceImpl classes, chosen once at
 * construction and fixed for the object's life. The boolean flag decides which of the two delegate
 * fields is created; the other stays null, and every method branches on the same flag so only the
 * created delegate is called. Listeners passed in by the caller, for streaming and for init, are
 * wrapped in engine-specific anonymous listeners that forward each callback. Stream results are
 * converted into this package's IDialogStreamResult on the way.
 */
package com.hihonor.intelligent.voicesdk.adapter.dm;

import android.content.Context;
import android.os.IBinder;

import com.hihonor.intelligent.voicesdk.adapter.LogUtil;
import com.hihonor.intelligent.voicesdk.adapter.PluginUtils;
import com.hihonor.voicekit.dm.device.impl.DialogCallback;
import com.hihonor.voicekit.dm.service.DialogStreamListener;

/**
 * DmService Interface Implement.
 */
public class DmServiceImpl implements DmService {
    private static final String TAG = "DmServiceImpl";

    /**
     * Final and set only in the constructor; it decides which delegate field is non-null, and
     * every method tests it again to reach that same delegate.
     */
    private final boolean isVoiceEngineAvailable;

    private com.hihonor.zalmeren.dm.device.impl.DmServiceImpl dmServiceInAiEngine;
    private com.hihonor.voicekit.dm.device.impl.DmServiceImpl dmServiceInVoiceEngine;

    /**
     * Kept in a field rather than captured directly, so the engine callbacks created in init read
     * whichever listener the most recent init call stored.
     */
    private DialogListener dialogListener;

    public DmServiceImpl(Context context) {
        // Lets PluginUtils decide from the context whether the voice engine hosts dialog
        // management.
        this(context, PluginUtils.isSupportDmInVoiceEngine(context));
    }

    /**
     * Taking the flag directly lets a caller pick either engine; only the matching delegate is
     * constructed and the other field stays null.
     */
    public DmServiceImpl(Context context, boolean isVoiceEngineAvailable) {
        this.isVoiceEngineAvailable = isVoiceEngineAvailable;
        LogUtil.info(TAG, "use voice engine: " + isVoiceEngineAvailable);
        if (isVoiceEngineAvailable) {
            dmServiceInVoiceEngine = new com.hihonor.voicekit.dm.device.impl.DmServiceImpl(context);
        } else {
            dmServiceInAiEngine = new com.hihonor.zalmeren.dm.device.impl.DmServiceImpl(context);
        }
    }

    @Override
    public void destroy() {
        if (isVoiceEngineAvailable) {
            dmServiceInVoiceEngine.destroy();
        } else {
            dmServiceInAiEngine.destroy();
        }
    }

    @Override
    public String doDialog(String s) {
        if (isVoiceEngineAvailable) {
            return dmServiceInVoiceEngine.doDialog(s);
        }
        return dmServiceInAiEngine.doDialog(s);
    }

    @Override
    public String doDialogStream(String query, IDialogStreamListener listener) {
        if (isVoiceEngineAvailable) {
            // The caller's listener is wrapped because each engine expects its own listener type;
            // asBinder and isCanceled are forwarded so the engine sees the caller's binder and
            // cancel state.
            return dmServiceInVoiceEngine.doDialogStream(
                query,
                new DialogStreamListener() {
                    @Override
                    public IBinder asBinder() {
                        return listener.asBinder();
                    }

                    @Override
                    public boolean isCanceled() {
                        return listener.isCanceled();
                    }

                    @Override
                    public void onDmStreamResult(com.hihonor.voicekit.dm.service.IDialogStreamResult iDialogStreamResult) {
                        // A new adapter result is built for each callback, copying only data and
                        // type, so the caller never receives the engine's own result class.
                        IDialogStreamResult iDialogStreamResultTemplate = new IDialogStreamResult();
                        iDialogStreamResultTemplate.setData(iDialogStreamResult.getData());
                        iDialogStreamResultTemplate.setType(iDialogStreamResult.getType());
                        listener.onDmStreamResult(iDialogStreamResultTemplate);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        listener.onError(code, msg);
                    }
                });
        }
        // Reached only when the voice engine flag is false; the same wrapping is applied to the
        // other engine's listener interface.
        return dmServiceInAiEngine.doDialogStream(
            query,
            new com.hihonor.zalmeren.dm.service.DialogStreamListenerInterface() {
                @Override
                public IBinder asBinder() {
                    return listener.asBinder();
                }

                @Override
                public boolean isCanceled() {
                    return listener.isCanceled();
                }

                @Override
                public void onDmStreamResult(com.hihonor.zalmeren.dm.service.IDialogStreamResult iDialogStreamResult) {
                    IDialogStreamResult iDialogStreamResultTemplate = new IDialogStreamResult();
                    iDialogStreamResultTemplate.setData(iDialogStreamResult.getData());
                    iDialogStreamResultTemplate.setType(iDialogStreamResult.getType());
                    listener.onDmStreamResult(iDialogStreamResultTemplate);
                }
                @Override
                public void onError(int code, String msg) {
                    listener.onError(code, msg);
                }
            });
    }

    @Override
    public void doEvent(String s) {
        // The event goes to the chosen engine and nothing is returned to the caller.
        if (isVoiceEngineAvailable) {
            dmServiceInVoiceEngine.doEvent(s);
        } else {
            dmServiceInAiEngine.doEvent(s);
        }
    }

    /**
     * Init dialog by dialog listener.
     *
     * @param listener please implement methods of DialogListener
     */
    public void init(DialogListener listener) {
        LogUtil.info(TAG, "dialog init called");
        // Rejected before anything is stored or any engine init runs, so a null listener leaves
        // the previously stored listener in place.
        if (listener == null) {
            throw new NullPointerException("listener is null");
        }
        this.dialogListener = listener;
        if (isVoiceEngineAvailable) {
            // Both engine callback types forward onError and onInited unchanged to the stored
            // listener.
            dmServiceInVoiceEngine.init(new DialogCallback() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    dialogListener.onError(errorCode, errorMessage);
                }

                @Override
                public void onInited() {
                    dialogListener.onInited();
                }
            });
        } else {
            dmServiceInAiEngine.init(new com.hihonor.zalmeren.dm.device.impl.DialogListener() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    dialogListener.onError(errorCode, errorMessage);
                }

                @Override
                public void onInited() {
                    dialogListener.onInited();
                }
            });
        }
    }
}
