/*
 * Runnable for a worker thread. It reads the login state synchronously, stores it on the manager,
 * and then sends message 10003 to the given handler. The message carries the callback and the
 * state, so the callback runs on the handler's thread.
 */
package com.hihonor.calendar.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import subitem.listener.SubItemLifecycle;

final class ClassicIdLoginTask implements Runnable {
    final ClassicIdManager manager;
    final Context context;
    final SubItemLifecycle callback;
    final Handler handler;

    ClassicIdLoginTask(ClassicIdManager manager, Context context, SubItemLifecycle callback,
            Handler handler) {
        this.manager = manager;
        this.context = context;
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public void run() {
        int loginState = ClassicIdManager.queryLoginState(context);
        manager.setLoginState(loginState);
        Message msg = Message.obtain();
        msg.obj = callback;
        msg.arg1 = loginState;
        // 10003 is the code the manager's main-looper handler matches: it copies arg1 into
        // loginState and then calls onStart2 on the callback.
        msg.what = 10003;
        handler.sendMessage(msg);
    }
}
