/*
 * Binds to a fixed plugin service component and hands the caller one binder that the service
 * returns for a key. bind stores the callback and starts the bind, using a cached thread pool as
 * the executor. The ServiceConnection events are reposted to a TaskQueue poster, where
 * onPluginConnected asks the PluginService for the binder under bindKey and passes it on, or
 * reports an error. unbind releases the binding once, drops the callback and calls cancelAll on
 * the poster, so a late connection event finds no callback and unbinds.
 */
package com.hihonor.voicekit.voiceadd.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import analytics.config.Logger3;

import com.hihonor.zalmeren.pdk.pluginservice.PluginService;

import app.task4.TaskQueue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class VoiceAddServiceConnector {

  private String bindKey;

  /**
   * 0 means not bound; 1 means bindService returned true. compareAndSet in unbind lets only one
   * caller release the binding.
   */
  private AtomicInteger bindState;

  /**
   * volatile, so a value written in bind or unbind is seen by the posted tasks that read it.
   */
  private volatile VoiceAddConnectionCallback callback;

  private Context context;

  private ExecutorService executor;

  private TaskQueue.TaskPoster handler;

  private ServiceConnection serviceConnection;

  public VoiceAddServiceConnector(Context context) {
    this.context = context.getApplicationContext();
    this.bindState = new AtomicInteger(0);
    this.handler = TaskQueue.getPoster();
    this.serviceConnection = new ServiceConnection() {

      @Override
      public final void onServiceConnected(ComponentName name, IBinder service) {
        // The connection event is posted to the TaskQueue poster and not handled on the executor
        // thread that delivered it.
        VoiceAddServiceConnector.this.handler.post(new TaskQueue.Task("onServiceConnected") {
          @Override
          public final void run() {
            VoiceAddServiceConnector.onPluginConnected(VoiceAddServiceConnector.this, name, service);
          }
        });
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
        VoiceAddServiceConnector.this.handler.post(new TaskQueue.Task("onServiceDisconnected") {
          @Override
          public final void run() {
            VoiceAddServiceConnector.this.onServiceDisconnectedInThread(name);
          }
        });
      }
    };
  }

  static void onPluginConnected(VoiceAddServiceConnector instance, ComponentName name, IBinder service) {
    Logger3.print("VOICE_ADD_SDK service connected ");
    VoiceAddConnectionCallback connectionCallback = instance.callback;
    // The callback is gone once unbind has run, so a connection that arrives afterwards is
    // released instead of delivered.
    if (connectionCallback == null) {
      Logger3.error("AiEngineService", "VOICE_ADD_SDK service connected, but callback has dead");
      instance.unbind();
      return;
    }
    try {
      PluginService pluginService = PluginService.PluginServiceStub.asInterface(service);
      if (pluginService != null) {
        // Only the binder returned for bindKey reaches the callback, never the plugin service
        // binder itself.
        IBinder binder = pluginService.getBinder(instance.bindKey);
        if (binder != null) {
          connectionCallback.onServiceConnected(name, binder);
        } else {
          connectionCallback.onError("bind service is null");
        }
      } else {
        connectionCallback.onError("plugin service is null");
      }
    } catch (RemoteException e) {
      Logger3.exception("VOICE_ADD_SDK service connected error", e);
      connectionCallback.onError("connected error");
    }
  }

  private void onServiceDisconnectedInThread(ComponentName name) {
    Logger3.print("VOICE_ADD_SDK service disconnected");
    VoiceAddConnectionCallback connectionCallback = this.callback;
    // Unbinding first resets bindState to 0 and clears the callback, so the callback may call bind
    // again from inside onServiceDisconnected.
    unbind();
    if (connectionCallback == null) {
      Logger3.error("AiEngineService", "VOICE_ADD_SDK service disconnected, but callback has dead");
    } else {
      connectionCallback.onServiceDisconnected(name);
    }
  }

  public final void bind(VoiceAddConnectionCallback connectionCallback) {
    if (connectionCallback == null) {
      Logger3.error("AiEngineService", "VOICE_ADD_SDK bind callback is null");
    } else if (this.bindState.get() == 1) {
      Logger3.error("AiEngineService", "VOICE_ADD_SDK bind service not repeat call");
    } else {
      this.callback = connectionCallback;
      this.bindKey = "voiceadd_binder";
      Intent intent = new Intent();
      intent.setComponent(new ComponentName("com.hihonor.voiceengine", "com.hihonor.voiceengine.plugin.PluginService"));
      if (this.executor == null) {
        this.executor = Executors.newCachedThreadPool();
      }
      try {
        // On a false return the connection is still unbound, since bindService can leave it
        // registered even when it fails; bindState stays 0.
        if (!this.context.bindService(intent, 1, this.executor, this.serviceConnection)) {
          Logger3.error("AiEngineService", "VOICE_ADD_SDK bind service fail");
          try {
            this.context.unbindService(this.serviceConnection);
          } catch (IllegalArgumentException e) {
            Logger3.exception("VOICE_ADD_SDK unbind service error", e);
          }
          connectionCallback.onError("bind service fail");
        } else {
          Logger3.verbose("AiEngineService", "VOICE_ADD_SDK bind service succ");
          this.bindState.set(1);
        }
      } catch (SecurityException e) {
        Logger3.severe("AiEngineService", "VOICE_ADD_SDK no permission to bind service");
        connectionCallback.onError("no permission");
      }
    }
  }

  public final void unbind() {
    // Only the caller that flips 1 to 0 unbinds and shuts down the executor; on an unbound
    // connector this skips straight to clearing the callback.
    if (this.bindState.compareAndSet(1, 0)) {
      try {
        this.context.unbindService(this.serviceConnection);
        ExecutorService executorService = this.executor;
        if (executorService != null) {
          executorService.shutdown();
          this.executor = null;
        }
        Logger3.verbose("AiEngineService", "VOICE_ADD_SDK unbind service successfully");
      } catch (SecurityException | IllegalArgumentException e) {
        Logger3.exception("VOICE_ADD_SDK unbind service error", e);
      }
    }
    this.callback = null;
    this.handler.cancelAll();
  }

  public interface VoiceAddConnectionCallback extends ServiceConnection {
    void onError(String message);
  }
}
