/*
 * Wraps one of several deferred calls in a Runnable. type picks the call, and first and second are
 * cast to that call's two arguments only when run executes. Type 0 refreshes an AllInOneActivity
 * layout for a string, type 2 passes a list to MessageParserEngine, and type 4 hands a string to
 * an HTTP ResultCallback.
 */
package com.android.calendar;

import com.hihonor.calendar.subscription.SubWebViewActivity;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;

import java.util.ArrayList;

public final class RunnableDispatcher2 implements Runnable {
    public final int type;
    public final Object first;
    public final Object second;

    public RunnableDispatcher2(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                AllInOneActivity.refreshLayoutIfNeeded((AllInOneActivity) this.first, (String) this.second);
                return;
            case 2:
                com.hihonor.calendar.message.MessageParserEngine.parseByTed((com.hihonor.calendar.message.MessageParserEngine) this.first, (ArrayList) this.second);
                return;
            case 4:
                ((com.hihonor.calendar.subscription.utils.HttpClientHelper.ResultCallback) this.first).onSuccess((String) this.second);
                return;
            // Every other type, including 1 and 3, delivers a partial speech result to AsrAgent. A
            // type that does not match its argument pair throws ClassCastException at run time.
            default:
                com.hihonor.calendar.task.voice.asragent.AsrAgent.deliverPartialResult((com.hihonor.calendar.task.voice.asragent.AsrAgent) this.first, (SpeechRecognizerResult) this.second);
                return;
        }
    }
}
