/*
 * Drives a voice-recording session in which a recorder captures audio to a file while speech
 * recognition runs. Call initImmediately first: it stores the UI callback in a static field, keeps
 * the context and initializes recognition. Until a context is set, startRecording starts nothing.
 * startRecording takes audio focus and starts both recognizer and recorder. onStopRecordClicked or
 * onDestroy stop the recorder and release focus. The two nested listeners forward recorder and
 * recognizer events to the shared static callback, checking for null because onDestroy may clear
 * it.
 */
package calendar.voice.recording;

import android.content.Context;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.voice.AudioFocusManager2;
import com.hihonor.calendar.task.voice.asragent.AsrAgent;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.calendar.task.voice.recorder.SoundRecorder;

/**
 * presenter
 */
public final class RecordingViewPresenter {

    private static final String TAG = "RecordingViewPresenter";

    /**
     * Static, so it is shared by every presenter and by both nested listener classes; the last
     * initImmediately call wins and it stays set until onDestroy clears it.
     */
    private static RecordingViewCallback sCallback; // 获取语音识别结果的回调
    private Context context = null;
    /**
     * Assigned only in startRecording, so it stays null until the first recording starts.
     */
    private SoundRecorder recorder;
    // 音频存文件回调

    private final SoundRecorder.RecordListener recordingListener = new RecordingFileListener();

    public interface RecordingViewCallback {
        void onVolumeChanged(int vol);

        void onTextResult(String textResult, boolean isFinal);

        void onRecordFileCreated(String filePath);

        void onEnd();

        void onInitResult(boolean success);

        void onRecordError();
    }

    static RecordingViewCallback getCallback() {
        return sCallback;
    }

    public final void initImmediately(Context context, RecordingViewCallback recordingViewCallback) {
        CalendarLog.logInfo(TAG, "initImmediately");
        sCallback = recordingViewCallback;
        this.context = context;
        AsrAgent.getInstance().initAsr(this.context);
    }

    public final void onDestroy() {
        CalendarLog.logInfo(TAG, "onDestroy");
        if (recorder != null) {
            recorder.stopRecord();
        }
        if (context != null) {
            AudioFocusManager2.releaseAudioFocus(context.getApplicationContext());
        }
        // The ASR session is shut down and the callback cleared only when recognition is not
        // paused; otherwise both stay alive even though the recorder and audio focus were released
        // above.
        if (!AsrAgent.getInstance().isPauseRecognition()) {
            CalendarLog.logInfo(TAG, "shutdownAsr not is recording");
            AsrAgent.getInstance().shutdownAsr();
            sCallback = null;
        }
    }

    public final void onStopRecordClicked() {
        CalendarLog.logWarn(TAG, "onStopRecordClicked prepare to stop listening");
        if (recorder != null) {
            recorder.stopRecord();
        }
        // Without a context startRecording never took focus or started recognition, so only the
        // recorder is stopped.
        if (context == null) {
            return;
        }
        AudioFocusManager2.releaseAudioFocus(context.getApplicationContext());
        AsrAgent.getInstance().stopRecognition();
    }

    public final int startRecording(String filePath, SoundRecorder.VolumeListener volumeListener) {
        if (context != null) {
            // The singleton recorder is handed the buffer returned by the ASR agent; focus is
            // taken and recognition started before recording begins, and the recorder's start
            // status is returned unchanged.
            recorder = SoundRecorder.getInstance();
            recorder.init(filePath, context.getApplicationContext(), AsrAgent.getInstance().getAudioBuffer());
            AudioFocusManager2.setAudioFocus(context.getApplicationContext());
            AsrAgent.getInstance().startRecognition();
            return recorder.startRecord(volumeListener, recordingListener);
        }
        // error code when the presenter has not been initialized with a context
        return 1002;
    }

    /**
     * Relays recorder progress: each volume value goes to onVolumeChanged and the finished file
     * path to onRecordFileCreated.
     */
    private static final class RecordingFileListener implements SoundRecorder.RecordListener {
        @Override
        public void onElapsed(int vol) {
            if (sCallback != null) {
                sCallback.onVolumeChanged(vol);
            }
        }

        @Override
        public void onResult(String filePath) {
            CalendarLog.logInfo(TAG, "onRecordFileCreated: filePath:".concat(filePath));
            try {
                if (sCallback != null) {
                    sCallback.onRecordFileCreated(filePath);
                }
            } catch (IndexOutOfBoundsException ex) {
                CalendarLog.logError(TAG, "onRecordFileCreated:IndexOutOfBoundsException ");
            }
        }
    }


    /**
     * Maps recognizer events onto the UI callback: partial text is delivered with isFinal false,
     * final results with true, errors as onRecordError; the two SpeechRecognizerResult callbacks
     * do nothing.
     */
    public static final class AsrAgentCallback implements AsrAgent.AsrResultListener {
        @Override
        public void onInit(boolean success) {
            CalendarLog.logError(TAG, "asr CalendarAIAgentListener onInit");
            if (sCallback != null) {
                sCallback.onInitResult(success);
            } else {
                CalendarLog.logError(TAG, "asr Ai onInit sRecordingViewCallback is null");
            }
        }

        @Override
        public void onPartialResults(String textResult) {
            if (sCallback != null) {
                sCallback.onTextResult(textResult, false);
            } else {
                CalendarLog.logError(TAG, "Ai onPartialResults sRecordingViewCallback is null");
            }
        }

        @Override
        public void onResults(String textResult) {
            CalendarLog.logInfo(TAG, "Ai onResults");
            if (sCallback != null) {
                sCallback.onTextResult(textResult, true);
            } else {
                CalendarLog.logInfo(TAG, "Ai onResults sRecordingViewCallback is null");
            }
        }

        @Override
        public void onRecognizeResults(SpeechRecognizerResult speechRecognizerResult) {

        }

        @Override
        public void onPartialRecognizeResults(SpeechRecognizerResult results) {
        }

        @Override
        public void onError() {
            CalendarLog.logInfo(TAG, "Ai onError error: " + 1);
            if (sCallback != null) {
                sCallback.onRecordError();
            } else {
                CalendarLog.logInfo(TAG, "Ai onError sRecordingViewCallback is null");
            }
        }

        @Override
        public void onEnd() {
            CalendarLog.logInfo(TAG, "Ai onEnd");
            if (sCallback != null) {
                sCallback.onEnd();
            } else {
                CalendarLog.logError(TAG, "asr Ai onEnd sRecordingViewCallback is null");
            }
        }
    }
}
