/*
 * Client side of a remote text translation engine. init stores the parameters and the
 * InitListener2, then asks the connector to bind. Once bound, the connection callback creates a
 * TranslationListenerStub, gets the ITextTranslation interface from the Translation binder and
 * sends the remote init. Readiness comes from the listener stub, which turns ready only when the
 * remote side reports onInited, so detect fails with an error until then. destroy releases the
 * remote engine and nulls the connector; after that isEngineDead is true, and init and detect
 * answer with error 1007.
 */
package com.hihonor.voicekit.voice.service.translation;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.voicekit.voice.remote.translation.ITextTranslation;
import com.hihonor.voicekit.voice.remote.translation.Translation;
import com.hihonor.voicekit.voice.service.PluginServiceConnector;

import analytics.config.Logger3;

import app.voice.callback.InitListener2;
import app.voice.callback.NorlaLiaListener;

import java.util.Map;

public class TextTranslationImpl {
    /**
     * Built once in the constructor and passed to the connector on each bind; destroy clears it.
     */
    private PluginServiceConnector.ConnectCallback connectionCallback;
    private PluginServiceConnector connector;

    private TranslationListenerStub listenerStub;
    private ITextTranslation remoteService = null;

    private Map<String, String> initParams;
    private InitListener2 callback;

    public TextTranslationImpl(Context context) {
        this.connector = new PluginServiceConnector(context);
        this.connectionCallback = new PluginServiceConnector.ConnectCallback() {
            @Override
            public final void onServiceConnected(ComponentName name, IBinder service) {
                // 如果是死对象
                if (isEngineDead(TextTranslationImpl.this)) {
                    // After destroy the callback is also null, so this report goes nowhere;
                    // returning keeps a destroyed instance from starting a remote init.
                    safeOnError(TextTranslationImpl.this, 1001, "service connected, but object dead");
                    return;
                }

                // The listener stub must exist before the remote init so the remote side has
                // something to report onInited to. Its constructor throws NullPointerException
                // when no callback is stored, and that lands in the catch below as error 1003.
                try {
                    // 初始化返回listener
                    TextTranslationImpl.this.listenerStub = new TranslationListenerStub(TextTranslationImpl.this.callback);
                    // 代理对象asInterface
                    Translation proto = Translation.TranslationStub.asInterface(service);
                    // 远程接口
                    TextTranslationImpl.this.remoteService = proto.getTextTranslation();
                    // 调用init能力接口
                    TextTranslationImpl.this.remoteService.init(TextTranslationImpl.this.initParams, TextTranslationImpl.this.listenerStub);
                } catch (RemoteException e) {
                    TextTranslationImpl.safeOnError(TextTranslationImpl.this, 1003, "init remote error");
                } catch (IllegalStateException | NullPointerException e) {
                    TextTranslationImpl.safeOnError(TextTranslationImpl.this, 1003, "init error " + e.getMessage());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // 释放
                TextTranslationImpl.safeOnError(TextTranslationImpl.this, 1006, "service disconnected");
                // The error is reported before destroy because destroy clears the callback that
                // safeOnError reads. After a disconnect the instance is dead, so later init calls
                // get 1007 rather than a rebind.
                TextTranslationImpl.this.destroy();
            }

            @Override
            public final void onError(String msg) {
                // 绑定服务出错时的错误码和错误信息。
                TextTranslationImpl.safeOnError(TextTranslationImpl.this, 1001, msg);
            }
        };
    }

    /**
     * Sends the error to the InitListener2 that init stored last; does nothing if none was stored
     * or destroy has run.
     */
    static void safeOnError(TextTranslationImpl textTranslationEngine, int errCode, String errMsg) {
        Logger3.debug("AiTextTranslationImpl", "safeOnError called");
        // 回调初始化监听器
        InitListener2 initListener = textTranslationEngine.callback;
        if (initListener != null) {
            initListener.onError(errCode, errMsg);
        }
    }

    /**
     * Only destroy nulls the connector, so a null connector marks an instance that can no longer
     * bind.
     */
    static boolean isEngineDead(TextTranslationImpl instance) {
        return instance.connector == null;
    }

    public final void destroy() {
        Logger3.info("AiTextTranslationImpl", "destroy called");
        // Remote failures during release are only logged. The reference is dropped either way, so
        // a second destroy skips the remote call.
        ITextTranslation textTranslation = this.remoteService;
        if (textTranslation != null) {
            // 释放
            try {
                textTranslation.destroy();
            } catch (RemoteException e) {
                Logger3.warn("AiTextTranslationImpl", "destroy error");
            } catch (IllegalStateException | NullPointerException e) {
                Logger3.warn("AiTextTranslationImpl", "destroy error " + e.getMessage());
            }
            this.remoteService = null;
        }

        // 解绑connector
        PluginServiceConnector serviceConnector = this.connector;
        if (serviceConnector != null) {
            serviceConnector.unbind();
            this.connector = null;
        }

        this.connectionCallback = null;
        this.callback = null;
        this.listenerStub = null;
    }

    /**
     * Each call wraps its own listener in a new DetectListenerStub, so detect results go to that
     * listener and not to the init listener.
     */
    public final void detect(Map<String, String> param, NorlaLiaListener listener) {
        Logger3.info("AiTextTranslationImpl", "detect called ");
        if (param != null) {
            if (isEngineDead(this)) {
                listener.onDetectError(1007, "detect object dead");
                return;
            }
            // 当前是否已经初始化.
            boolean ready = this.listenerStub != null && this.listenerStub.isReady();
            // True only after the remote side has called onInited on the stub; an engine that is
            // bound but not yet initialized takes the 1003 branch.
            if (ready) {
                try {
                    // 传递detect对象
                    this.remoteService.detect(param, new DetectListenerStub(listener));
                } catch (RemoteException e) {
                    listener.onDetectError(1003, "detect remote exception");
                } catch (IllegalStateException | NullPointerException e) {
                    listener.onDetectError(1003, "detect error " + e.getMessage());
                }
            } else {
                listener.onDetectError(1003, "detect not service");
            }
        } else {
            throw new NullPointerException("invalid parameters or listener");
        }
    }

    /**
     * Unlike detect, this checks no argument for null before using the listener.
     */
    public final void init(Map<String, String> params, InitListener2 listener) {
        Logger3.info("AiTextTranslationImpl", "init called");
        // 是否死对象
        if (isEngineDead(this)) {
            listener.onError(1007, "init call dead object");
            return;
        }

        // 初始化是否完成
        boolean ready = this.listenerStub != null && this.listenerStub.isReady();
        // If an earlier init already finished, the new listener is answered at once and is not
        // stored, so later errors still reach the first listener. Otherwise any pending listener
        // and parameters are overwritten, and the connection callback reads whichever values are
        // stored when it runs.
        if (ready) {
            // 回调初始化完成
            listener.onInited();
        } else {
            // 初始化回调
            this.callback = listener;
            // 保存参数
            this.initParams = params;
            // connector绑定服务，成功后在回调中处理
            this.connector.bind("translation_binder", this.connectionCallback);
        }
    }
}
