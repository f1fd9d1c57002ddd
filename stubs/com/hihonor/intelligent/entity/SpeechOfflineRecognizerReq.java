// Stand-in for the voice kit SDK (not served): a recognition of a recorded audio file.
package com.hihonor.intelligent.entity;

import android.net.Uri;
import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;

public class SpeechOfflineRecognizerReq extends SpeechRecognizerRequest {
    private Uri audioUri;

    public Uri getAudioUri() {
        return audioUri;
    }
}
