/*
 * SmsParserEngine.start hands this completion callback to TedSdk.init. onComplete forwards the
 * initialisation state to the MessageParserEngine that owns the given listener, and does nothing
 * when the listener is null.
 */
package app.engine;

import com.android.calendar.DialogCancelListener;
import com.hihonor.calendar.message.MessageParserEngine;

import app.parse.InitCallback;

/**
 * 初始化完成回调
 */
public final class ReferenceCompletionCallback implements InitCallback {
    public final DialogCancelListener target;

    public ReferenceCompletionCallback(DialogCancelListener target) {
        this.target = target;
    }

    @Override
    public final void onComplete(int state) {
        if (target != null) {
            MessageParserEngine.onTedEngineInit((MessageParserEngine) target.owner, state);
        }
    }
}
