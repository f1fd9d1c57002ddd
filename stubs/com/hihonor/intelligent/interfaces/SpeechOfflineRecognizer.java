// Stand-in for the voice kit SDK (not served): the kit's recognition of recorded audio.
package com.hihonor.intelligent.interfaces;

import android.net.Uri;
import android.os.Bundle;

import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerResult;
import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerTaskResult;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.entity.SpeechOfflineRecognizerReq;

public interface SpeechOfflineRecognizer {
    void start(SpeechOfflineRecognizerReq request, Bundle param, EventListener<SpeechOfflineRecognizerTaskResult> listener);

    void write(Uri uri, EventListener<ExecuteResult> listener);

    void getLongAftResult(Bundle bundle, EventListener<SpeechOfflineRecognizerResult> listener);

    boolean isRunning();

    void close();
}
