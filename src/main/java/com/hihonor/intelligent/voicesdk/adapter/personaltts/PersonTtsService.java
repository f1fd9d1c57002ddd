/*
 * Declares the personal TTS operations that callers use: engine setup and teardown, text,
 * cached-audio and Bundle-driven synthesis, and stopping by book id.
 */
package com.hihonor.intelligent.voicesdk.adapter.personaltts;

import android.os.Bundle;

import java.util.Map;

public interface PersonTtsService {
    void destroyEngine();

    void init(Map<String, String> hciParams, InitListener listener);

    void startSynthesis(String bookId, String taskId, String text, SynthesisCallback callback);

    void loadCacheAudio(Bundle eventMessage, SynthesisCallback callback);

    void startStreamSynthesis(Bundle eventMessage, SynthesisCallback callback);

    void stopSynthesis(String bookId);
}
