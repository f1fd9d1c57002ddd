/*
 * Drives a remote text translation service reached through AsrEngineService. init binds the
 * service; on connection the code gets the translation interface and starts it with the stored
 * params and a TranslationListenerStub. Initialization counts as done only when the remote side
 * calls onInited on that stub, and detect refuses to run before then. Errors go to the init
 * listener as numeric codes. After destroy, init and detect report 1007.
 */
package com.hihonor.zalmeren.voice.service.translation;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import analytics.config.Logger3;

import com.hihonor.zalmeren.voice.remote.translation.DetectListener;
import com.hihonor.zalmeren.voice.remote.translation.ITextTranslation;
import com.hihonor.zalmeren.voice.remote.translation.Translation;
import com.hihonor.zalmeren.voice.service.AsrEngineService;

import text.detect.listener.InitListener2;
import text.detect.listener.NorlaLiaListener;

import java.util.Map;

public class TextTranslationImpl {
    private InitListener2 initCallback;
    private ITextTranslation translationService = null;
    private TranslationListenerStub translationListener;
    private Map<String, String> params;
    private AsrEngineService speechService;
    private AsrEngineService.AsrEngineCallback speechServiceCallback;

    public TextTranslationImpl(Context context) {
        this.speechService = new AsrEngineService(context);
        this.speechServiceCallback = new AsrEngineService.AsrEngineCallback() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // isServiceDead checks only that destroy has not cleared speechService; the binder
                // itself is not probed.
                if (!isServiceDead()) {
                    try {
                        // A fresh listener stub is made for each connection, so isInited starts
                        // false until the service calls onInited.
                        TextTranslationImpl.this.translationListener = new TranslationListenerStub(TextTranslationImpl.this.initCallback);
                        TextTranslationImpl.this.translationService = Translation.Stub.asInterface(service).getTextTranslation();
                        TextTranslationImpl.this.translationService.translateText(TextTranslationImpl.this.params, TextTranslationImpl.this.translationListener);
                    } catch (RemoteException e) {
                        TextTranslationImpl.this.notifyError(1003, "init remote error");
                    } catch (IllegalStateException | NullPointerException e) {
                        TextTranslationImpl.this.notifyError(1003, "init error " + e.getMessage());
                    }
                } else {
                    TextTranslationImpl.this.notifyError(1001, "service connected, but object dead");
                }
            }

            @Override
            public void onError(String exception) {
                TextTranslationImpl.this.notifyError(1001, exception);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                TextTranslationImpl.this.notifyError(1006, "service disconnected");
                // After a disconnect the object is destroyed, so later init or detect calls get
                // 1007 instead of a rebind.
                TextTranslationImpl.this.destroy();
            }
        };
    }

    private boolean isServiceDead() {
        return speechService == null;
    }

    /**
     * Errors are dropped when no init listener is set, such as after destroy.
     */
    private void notifyError(int errorCode, String errorInfo) {
        if (initCallback != null) {
            initCallback.onError(errorCode, errorInfo);
        }
    }

    /**
     * The remote object is destroyed before unbinding; a RemoteException from it is only logged,
     * so unbinding and clearing still happen.
     */
    public final void destroy() {
        Logger3.info("AiTextTranslationImpl", "destroy called");
        if (translationService != null) {
            try {
                translationService.destroy();
            } catch (RemoteException e) {
                Logger3.error("AiTextTranslationImpl", "destroy error");
            }
            translationService = null;
        }
        if (speechService != null) {
            speechService.unbind();
            speechService = null;
        }
        speechServiceCallback = null;
        initCallback = null;
        this.translationListener = null;
    }

    /**
     * Failures come back through listener.onDetectError instead of exceptions, except null params,
     * which throw; listener must not be null.
     */
    public final void detect(final Map<String, String> params, final NorlaLiaListener listener) {
        Logger3.info("AiTextTranslationImpl", "detect called ");
        if (params == null) {
            throw new NullPointerException("invalid parameters or listener");
        }
        if (speechService == null) {
            listener.onDetectError(1007, "detect object dead");
            return;
        }
        // A service that is bound but has not yet sent onInited yields 1003.
        boolean isInit = (translationListener != null && translationListener.isInited());
        if (!isInit) {
            listener.onDetectError(1003, "detect not service");
            return;
        }
        try {
            DetectListener callback = new DetectListenerStub(listener);
            translationService.detectText(params, callback);
        } catch (RemoteException e) {
            listener.onDetectError(1003, "detect remote exception");
        } catch (IllegalStateException | NullPointerException e) {
            listener.onDetectError(1003, "detect error " + e.getMessage());
        }
    }

    /**
     * If initialization already finished, initListener is answered at once with no rebind;
     * otherwise the listener and params replace earlier ones and a bind is requested.
     */
    public final void init(final Map<String, String> params, final InitListener2 initListener) {
        Logger3.info("AiTextTranslationImpl", "init called");
        if (speechService == null) {
            initListener.onError(1007, "init call dead object");
            return;
        }
        if (translationListener != null && translationListener.isInited()) {
            initListener.onInited();
        } else {
            this.initCallback = initListener;
            this.params = params;
            speechService.bind(264192, speechServiceCallback);
        }
    }
}
