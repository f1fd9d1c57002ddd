/*
 * When initialisation finishes, onComplete takes the owner of the held listener and passes the
 * reported state to MessageParserEngine.onTedEngineInit.
 */
package app.engine;

import com.android.calendar.DialogCancelListener;
import com.hihonor.calendar.message.MessageParserEngine;

import app.parse.InitCallback;

/**
 * 初始化完成回调
 */
public final class ProgressCompletionCallback implements InitCallback {

    public final DialogCancelListener target;

    public ProgressCompletionCallback(DialogCancelListener target) {
        this.target = target;
    }

    @Override
    public final void onComplete(int state) {
        // With no listener the state is dropped.
        if (target != null) {
            // The cast throws ClassCastException if the owner is not a MessageParserEngine.
            MessageParserEngine messageParserEngine = (MessageParserEngine) target.owner;
            //把初始化状态交给解析引擎
            MessageParserEngine.onTedEngineInit(messageParserEngine, state);
        }
    }
}
