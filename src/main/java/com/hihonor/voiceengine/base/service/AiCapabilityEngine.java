/*
 * Sends capability requests to a remote engine service over binder. AiCapabilityEngine holds the
 * request, extras and listener of one pending call, ServiceConnector does the binding, and
 * EngineConnectionCallback turns the returned IBinder into a CapabilityEngine proxy. Each send
 * wraps the caller's listener in a fresh binder adapter that the service calls back:
 * BaseEventListenerStub for status checks and UpdateCallbackAdapter for updates. Only one call is
 * pending at a time, so a second public call made before the connection arrives replaces the
 * method and extras of the first. Errors from binding, sending or disconnection go through
 * reportError to the status-check listener.
 */
package com.hihonor.voiceengine.base.service;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.hihonor.voiceengine.base.request.CheckCapabilityStatusRequest;
import com.hihonor.voiceengine.base.request.UpdateCapabilityResRequest;

import app.worker.DebugLog;
import voice.capability.CapabilityEngine;
import voice.capability.ResultCallback;
import voice.capability.UpdateObserver;

/**
 * Client facade. Each public call records the pending remote method and its arguments, then binds.
 * The remote call is sent from onServiceConnected. A call made while the service is already
 * connected is sent directly, because bindService returns early.
 */
public class AiCapabilityEngine {
    private static final String TAG = "AiCapabilityEngineImpl";

    private static final String METHOD_CHECK_CAPABILITY = "checkCapabilityStatus";

    private static final String METHOD_UPDATE_CAPABILITY = "updateCapabilityRes";

    private static final int METHOD_NO_EXIST = 1007;

    private static final String SERVICE_METHOD_NO_EXIST = "service method no exist";

    private static final int SERVICE_CONNECT_DEAD = 1007;

    private static final String NORMAL_CONNECT_DEAD = "checkCapabilityStatus call dead voiceengine";

    private static final int SERVICE_DISCONNECTED = 1006;

    private static final String SERVICE_DISCONNECTED_MSG = "service disconnected";

    private BaseEventListenerStub eventAdapter;


    private UpdateCallbackAdapter updateAdapter;

    private ResultCallback eventListener;

    private UpdateObserver updateListener;

    /**
     * Arguments of the latest call, read when the connection arrives. extras is shared by both
     * methods, so the bundle from the last call is the one sent.
     */
    private CheckCapabilityStatusRequest checkRequest;

    private UpdateCapabilityResRequest updateRequest;

    private Bundle extras;

    private final ServiceConnector connector;

    /**
     * Proxy set in onServiceConnected and cleared on disconnection or by disconnect(). While it is
     * non-null, requests are sent at once instead of after a bind.
     */
    private CapabilityEngine voiceEngineService;

    private final ServiceConnector.ServiceConnectionCallback connectionCallback;

    /**
     * Names which remote method onServiceConnected and sendIfConnected should call; it stays empty
     * until the first public call.
     */
    private String pendingMethod = "";

    public AiCapabilityEngine(Context context) {
        connector = new ServiceConnector(context);
        DebugLog.info(TAG, "create AiCapabilityEngineImpl interfaceName:" + pendingMethod);
        connectionCallback = new EngineConnectionCallback();
    }

    /**
     * Connection callback; the connector reaches the owning engine through it to report errors.
     */
    final class EngineConnectionCallback implements ServiceConnector.ServiceConnectionCallback {
        final AiCapabilityEngine outer = AiCapabilityEngine.this;

        /**
         * Runs as a task posted to the AsrQueue handle by ServiceConnector, and sends whichever
         * call was recorded before the bind completed.
         */
        @Override
        public final void onServiceConnected(ComponentName name, IBinder mInterface) {
            DebugLog.info(TAG, "voiceengine service connected name:" + new Gson().toJson(name));
            if(isDisconnected()){
                DebugLog.error(TAG, "onServiceConnected isDisconnected ");
            }else{
                try {
                    voiceEngineService = CapabilityEngine.CapabilityEngineStub.asInterface(mInterface);
                    DebugLog.info(TAG, "voiceEngineService init AiCapabilityEngineImpl ");

                    if(METHOD_CHECK_CAPABILITY.equals(pendingMethod)){
                        eventAdapter = new BaseEventListenerStub(eventListener);
                        DebugLog.info(TAG, "send checkCapabilityStatus ");
                        if(voiceEngineService != null){
                            voiceEngineService.checkCapabilityStatus(checkRequest,extras,eventAdapter);
                        }else{
                            DebugLog.info(TAG, "voiceEngineService is null ");
                        }

                    }else if(METHOD_UPDATE_CAPABILITY.equals(pendingMethod)){
                        updateAdapter = new UpdateCallbackAdapter(updateListener);
                        if(voiceEngineService != null){
                            DebugLog.info(TAG, "send updateCapabilityRes ");
                            voiceEngineService.updateCapability(updateRequest,extras,updateAdapter);
                        }else{
                            DebugLog.info(TAG, "voiceEngineService is null ");
                        }
                    }else{
                        DebugLog.error(TAG, "no method ");
                        reportError(outer, METHOD_NO_EXIST,SERVICE_METHOD_NO_EXIST);
                    }

                } catch(IllegalStateException | NullPointerException e){
                    DebugLog.error(TAG, "voiceengine service init error" + e.getMessage());
                    reportError(outer, SERVICE_CONNECT_DEAD, NORMAL_CONNECT_DEAD);
                }catch (RemoteException e){
                    DebugLog.error(TAG, "voiceengine service init RemoteException"+e.getMessage());
                    reportError(outer, SERVICE_CONNECT_DEAD, NORMAL_CONNECT_DEAD);
                }
            }
        }

        /**
         * ServiceConnector calls this after it has already unbound. Clearing the proxy therefore
         * makes the next public call bind again instead of calling a dead binder.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            DebugLog.info(TAG, "voice service disconnected");
            eventAdapter = null;
            voiceEngineService = null;
            reportError(outer, SERVICE_DISCONNECTED, SERVICE_DISCONNECTED_MSG);
        }
    }

    /**
     * A null listener throws NullPointerException before anything is stored. Request, extras and
     * listener are kept because the request is sent from onServiceConnected, or at once when
     * already connected.
     */
    public final void checkCapabilityStatus(CheckCapabilityStatusRequest checkRequest, Bundle extras, final ResultCallback listener) {
        DebugLog.info(TAG, "checkCapabilityStatus");
        if (listener == null) {
            DebugLog.error(TAG, "listener null");
            throw new NullPointerException("VoiceEngineListener shall not be null");
        } else {
            pendingMethod = METHOD_CHECK_CAPABILITY;
            if (isDisconnected()) {
                DebugLog.error(TAG, "isDisconnected or voiceEngineService is null");
                listener.onError(SERVICE_CONNECT_DEAD, NORMAL_CONNECT_DEAD);
            } else {
                this.checkRequest = checkRequest;
                this.extras = extras;
                this.eventListener = listener;
                // sendIfConnected returns false only when no proxy is held. For example, the first
                // call after construction binds, while a call made after onServiceConnected is
                // sent at once and skips bindService.
                if (!sendIfConnected()) {
                    connector.bindService(connectionCallback);
                }
            }
        }
    }


    /**
     * unbind clears the connector's callback and bound state, and nulling the proxy routes the
     * next call through a fresh bind. No error is reported to the listener.
     */
    public final void disconnect() {
        connector.unbind();
        voiceEngineService = null;
    }

    /**
     * Sends the pending call through the held proxy. It returns true whenever a proxy exists, even
     * if the call threw and the failure was reported, so the caller does not bind again after a
     * failed send.
     */
    private boolean sendIfConnected() {
        if (voiceEngineService == null) {
            return false;
        }
        try {
            if (METHOD_CHECK_CAPABILITY.equals(pendingMethod)) {
                eventAdapter = new BaseEventListenerStub(eventListener);
                voiceEngineService.checkCapabilityStatus(checkRequest, extras, eventAdapter);
            } else {
                updateAdapter = new UpdateCallbackAdapter(updateListener);
                voiceEngineService.updateCapability(updateRequest, extras, updateAdapter);
            }
        } catch (IllegalStateException | NullPointerException | RemoteException e) {
            DebugLog.error(TAG, "voiceengine service call error" + e.getMessage());
            reportError(this, SERVICE_CONNECT_DEAD, NORMAL_CONNECT_DEAD);
        }
        return true;
    }


    private boolean isDisconnected() {
        return connector == null;
    }

    /**
     * The listener is not checked here. A null one makes UpdateCallbackAdapter throw
     * NullPointerException on connect, and that exception is caught, logged and reported.
     */
    public final void updateCapabilityRes(UpdateCapabilityResRequest updateRequest, Bundle extras, final UpdateObserver listener) {
        pendingMethod = METHOD_UPDATE_CAPABILITY;
        this.updateRequest = updateRequest;
        this.extras = extras;
        this.updateListener = listener;
        // This is the same send-or-bind step as in checkCapabilityStatus. While a bind is in
        // flight, bindService returns at once, and onServiceConnected later sends this newest
        // request.
        if (!sendIfConnected()) {
            connector.bindService(connectionCallback);
        }
    }


    /**
     * Package-visible and static so ServiceConnector can report through the engine it reaches via
     * EngineConnectionCallback.outer. Errors reach only the listener from checkCapabilityStatus;
     * if none was set, as after update calls alone, the error is dropped.
     */
    static void reportError(AiCapabilityEngine engine, int error,String errorMsg) {
        if (engine.eventListener != null) {
            engine.eventListener.onError(error,errorMsg);
        }
    }
}
