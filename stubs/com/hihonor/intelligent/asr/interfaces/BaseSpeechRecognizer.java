// Stand-in for the voice kit SDK (not served): what every recognizer engine does with audio.
package com.hihonor.intelligent.asr.interfaces;

import android.os.Bundle;

public interface BaseSpeechRecognizer {
    boolean isRunning();

    void write(byte[] data);

    void write(Bundle bundle, byte[] data);

    void stop();

    void close();
}
