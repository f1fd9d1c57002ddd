/*
 * Forwards each message to a MessageHandler that is held only weakly, so pending messages don't
 * keep the receiver alive.
 */
package com.android.calendar.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * CommonHandler
 */
public class CommonHandler extends Handler {
    /**
     * Once the receiver is collected, get() returns null and incoming messages are silently
     * dropped.
     */
    private WeakReference<MessageHandler> mMessageHandler;

    /**
     * CommonHandler
     *
     * @param messageHandler MessageHandler
     */
    public CommonHandler(MessageHandler messageHandler) {
        // The implicit super() binds this handler to the constructing thread's Looper, so messages
        // are handled on that thread.
        mMessageHandler = new WeakReference<MessageHandler>(messageHandler);
    }

    @Override
    public void handleMessage(Message message) {
        MessageHandler messageHandler = mMessageHandler.get();
        if (messageHandler != null) {
            messageHandler.handleMessage(message);
        }
    }

    /**
     * MessageHandler
     */
    public interface MessageHandler {
        void handleMessage(Message message);
    }
}
