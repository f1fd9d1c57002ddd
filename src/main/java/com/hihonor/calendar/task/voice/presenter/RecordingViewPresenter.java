/*
 * Drives a voice recording session for the view and relays its events back. initImmediately must
 * run first: it stores the context and a static view callback and initializes the HnAIAgent ASR
 * with "ai". Without it, startRecordClicked returns 1002. Starting takes audio focus, starts the
 * agent, then starts the shared SoundRecorder wired to the agent's output engine; stopping and
 * onDestroy stop the recorder and release focus. Recorder events arrive through
 * NotepadRecordCallBack and recognition events through CalendarAIAgentListener, and both forward
 * to the one static callback.
 */
package com.hihonor.calendar.task.voice.presenter;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.task.voice.AudioFocusManager;
import com.hihonor.calendar.task.voice.asragent.HnAIAgent;
import com.hihonor.calendar.task.voice.recorder.SoundRecorder;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;

/**
 * RecordingViewPresenter
 */
public class RecordingViewPresenter {
    public static final int EVENT_ASSISTANT_INIT = 0x05;

    private static final String TAG = "RecordingViewPresenter";

    /**
     * Static so the static nested callbacks can reach it. Each initImmediately call replaces it
     * for all instances, and onDestroy clears it only when the agent is not recording.
     */
    private static RecordingViewCallback sRecordingViewCallback;

    private SoundRecorder mRecorder;
    private final SoundRecorder.RecordCallBack mRecordCallBack = new NotepadRecordCallBack();

    /**
     * Null until initImmediately runs. startRecordClicked, onStopRecordClicked and onDestroy check
     * it before using the application context.
     */
    private Context mContext = null;

    /**
     * 识别引擎初始化
     */
    public void initImmediately(Context context, RecordingViewCallback callback) {
        Log.i(TAG, "initImmediately");
        sRecordingViewCallback = callback;
        mContext = context;
        HnAIAgent.getInstance().initAsr(mContext, "ai");
    }

    /**
     * 开始录音
     */
    public int startRecordClicked(String fileName, SoundRecorder.RecordingSoundWave recordingSoundWave) {
        if (mContext == null) {
            // 1002 signals that no context has been stored. Other return values come from
            // startRecordAndFile.
            return 1002;
        }

        // The shared SoundRecorder is initialized again on every start, with the file name and the
        // agent's output engine.
        mRecorder = SoundRecorder.getInstance();
        mRecorder.init(fileName, mContext.getApplicationContext(),
            HnAIAgent.getInstance().getOutputEngine());

        AudioFocusManager.setAudioFocus(mContext.getApplicationContext());
        // Order here is audio focus, then the agent, then the recorder.
        HnAIAgent.getInstance().start();
        return mRecorder.startRecordAndFile(recordingSoundWave, mRecordCallBack);
    }

    /**
     * 停止录音
     */
    public void onStopRecordClicked() {
        Log.w(TAG, "onStopRecordClicked prepare to stop listening");
        // The recorder is stopped even when no context is stored. Focus release and agent stop
        // need the context and are skipped without it.
        if (mRecorder != null) {
            mRecorder.stopRecording();
        }
        if (mContext == null) {
            return;
        }
        AudioFocusManager.releaseAudioFocus(mContext.getApplicationContext());
        HnAIAgent.getInstance().stop();
    }

    /**
     * 页面销毁时需要释放
     */
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        if (mRecorder != null) {
            mRecorder.stopRecording();
        }
        if (mContext != null) {
            AudioFocusManager.releaseAudioFocus(mContext.getApplicationContext());
        }

        // While the agent still reports recording, the ASR session and the view callback are kept
        // so events still reach the view. Otherwise both are released.
        if (!HnAIAgent.getInstance().getIsRecording()) {
            Log.i(TAG, "shutdownAsr not is recording");
            HnAIAgent.getInstance().shutdownAsr();
            sRecordingViewCallback = null;
        }
    }

    /**
     * Forwards the created file name and elapsed seconds to the stored view callback, skipping
     * them when none is stored. onStopRecording does nothing.
     */
    private static class NotepadRecordCallBack implements SoundRecorder.RecordCallBack {
        @Override
        public void onRecordFileCreated(String fileName) {
            Log.i(TAG, "onRecordFileCreated: filePath:" + fileName);
            // An IndexOutOfBoundsException thrown by the view callback is logged and not rethrown.
            try {
                if (sRecordingViewCallback != null) {
                    sRecordingViewCallback.onRecordFileCreated(fileName);
                }
            } catch (IndexOutOfBoundsException e) {
                Log.e(TAG, "onRecordFileCreated:IndexOutOfBoundsException ");
            }
        }

        @Override
        public void onRecordingTimeSecond(int sec) {
            if (sRecordingViewCallback != null) {
                sRecordingViewCallback.onRecordingTimeSecond(sec);
            }
        }

        @Override
        public void onStopRecording() {
        }

    }

    /**
     * Maps each agent event one to one onto the stored view callback, logging and dropping the
     * event when no callback is stored. Final and partial text both go through onGotAsrText, told
     * apart by the boolean (true for onResults, false for onPartialResults).
     */
    public static class CalendarAIAgentListener implements HnAIAgent.HnAsrListener {
        @Override
        public void onInit(boolean isSuccess) {
            Log.e(TAG, "asr CalendarAIAgentListener onInit");
            if (sRecordingViewCallback != null) {
                sRecordingViewCallback.onInitAgentResult(isSuccess);
            } else {
                Log.e(TAG, "asr Ai onInit sRecordingViewCallback is null");
            }

        }

        @Override
        public void onResults(String text) {
            Log.i(TAG, "Ai onResults");
            if (sRecordingViewCallback != null) {
                sRecordingViewCallback.onGotAsrText(text, true);
            } else {
                Log.i(TAG, "Ai onResults sRecordingViewCallback is null");
            }

        }

        @Override
        public void onPartialResults(String text) {
            if (sRecordingViewCallback != null) {
                sRecordingViewCallback.onGotAsrText(text, false);
            } else {
                Log.e(TAG, "Ai onPartialResults sRecordingViewCallback is null");
            }

        }

        @Override
        public void onError(int error) {
            Log.i(TAG, "Ai onError error: " + error);
            if (sRecordingViewCallback != null) {
                sRecordingViewCallback.onError(error);
            } else {
                Log.i(TAG, "Ai onError sRecordingViewCallback is null");
            }

        }

        @Override
        public void onEnd() {
            Log.i(TAG, "Ai onEnd");
            if (sRecordingViewCallback != null) {
                sRecordingViewCallback.onEnd();
            } else {
                Log.e(TAG, "asr Ai onEnd sRecordingViewCallback is null");
            }

        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            Log.e(TAG, "Ai onEvent eventType: " + eventType);
            if (sRecordingViewCallback != null) {
                sRecordingViewCallback.onEvent(eventType, params);
            } else {
                Log.e(TAG, "Ai onEvent sRecordingViewCallback is null");
            }

        }

        /**
         * Structured recognizer results are not forwarded by this listener; only the String
         * results reach the view.
         */
        @Override
        public void onPartialRecognizeResults(SpeechRecognizerResult recognizerResult) {
        }

        @Override
        public void onRecognizeResults(SpeechRecognizerResult recognizerResult) {

        }

    }

    /**
     * Receives recorder and recognition events through the static field that initImmediately sets,
     * so only the most recently registered view gets them.
     */
    public interface RecordingViewCallback {
        /**
         * On init agent result.
         *
         * @param isSuccess isSuccess
         */
        void onInitAgentResult(boolean isSuccess);

        /**
         * On got asr text.
         *
         * @param text text
         * @param isFinal isFinal
         */
        void onGotAsrText(String text, boolean isFinal);

        /**
         * On event.
         *
         * @param eventType eventType
         * @param params params
         */
        void onEvent(int eventType, Bundle params);

        /**
         * On end.
         */
        void onEnd();

        /**
         * On error.
         *
         * @param error error
         */
        void onError(int error);

        /**
         * On request permissions.
         *
         * @param permissions permissions
         * @param code code
         */
        void requestPermissions(String[] permissions, int code);

        /**
         * On merge results.
         *
         * @param time time
         */
        void onMergeResults(int time);

        /**
         * Call when record file is created.
         *
         * @param fileName fileName
         */
        void onRecordFileCreated(String fileName);

        /**
         * Call back when recording time(second level).
         *
         * @param sec sec
         */
        void onRecordingTimeSecond(int sec);

    }
}
