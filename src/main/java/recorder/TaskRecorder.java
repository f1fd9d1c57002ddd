package recorder;

import com.hihonor.calendar.task.voice.recorder.SoundRecorder;

/** The task recorder's callbacks, as the audio record buffer names them. */
public final class TaskRecorder {
    private TaskRecorder() {
    }

    /** Told the elapsed time and each saved file ({@link SoundRecorder.RecordListener}). */
    public interface RecordListener extends SoundRecorder.RecordListener {
    }
}
