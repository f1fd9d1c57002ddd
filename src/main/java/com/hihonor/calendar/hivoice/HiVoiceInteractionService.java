/*
 * Runs a bound service that takes voice requests as Messenger messages and handles them one at a
 * time on its own background thread. onCreate wires a single HiVoiceScheduleHandler into a
 * MessageHandler on a HandlerThread's looper. It then wraps that handler in the Messenger whose
 * binder onBind returns. Every message passes its reply details and data bundle to that one shared
 * handler instance.
 */
package com.hihonor.calendar.hivoice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.hihonor.calendar.common.utils.CalendarLog;

public class HiVoiceInteractionService extends Service {
    private Messenger messenger;
    private HandlerThread handlerThread;
    private MessageHandler handler;
    private HiVoiceScheduleHandler resultProcessor;

    @Override
    public final IBinder onBind(Intent paramIntent) {
        CalendarLog.logInfoDetail("HiVoiceInteractionService", "onBind");
        Messenger messenger1 = this.messenger;
        if (messenger1 == null) {
            // Before onCreate has built the messenger there is nothing to bind to, so the client
            // gets a null binder.
            return null;
        }
        return this.messenger.getBinder();
    }

    @Override
    public final void onCreate() {
        CalendarLog.logInfoDetail("HiVoiceInteractionService", "onCreate");
        super.onCreate();
        Context context = getApplicationContext();
        this.resultProcessor = new HiVoiceScheduleHandler(context);
        this.handlerThread = new HandlerThread("handler_thread");
        // The thread has to be started before getLooper is called; on a thread that is not running
        // getLooper returns null and no handler could be built on it.
        this.handlerThread.start();
        HandlerThread handlerThread = this.handlerThread;
        this.handler = new MessageHandler(handlerThread.getLooper(), this.resultProcessor);
        this.messenger = new Messenger(this.handler);
    }

    @Override
    public final void onDestroy() {
        CalendarLog.logInfoDetail("HiVoiceInteractionService", "onDestroy");
        super.onDestroy();
        HandlerThread handlerThread = this.handlerThread;
        if (handlerThread != null)
            handlerThread.quitSafely();
        this.handlerThread = null;
        this.handler = null;
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        CalendarLog.logInfoDetail("HiVoiceInteractionService", "onUnbind");
        return super.onUnbind(intent);
    }

    private static final class MessageHandler extends Handler {
        private HiVoiceScheduleHandler processor;

        MessageHandler(Looper looper, HiVoiceScheduleHandler result) {
            super(looper);
            this.processor = result;
        }

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            // Reply details are taken from the message before handleIntent runs, so handling the
            // bundle can answer this same message. Messages are handled in sequence on one thread,
            // so another request cannot replace these values partway through.
            this.processor.setReplyMessenger(message);
            this.processor.setReplyWhat(message);
            this.processor.handleIntent(message.getData());
        }
    }
}
