package com.hihonor.calendar.task.voice.recorder;

/**
 * record exception
 */
public class SoundRecordException extends Exception {
    /**
     * ok.
     */
    public static final int SUCCESS = 1000;

    /**
     * state in recording.
     */
    public static final int E_STATE_RECODING = 1001;

    /**
     * unknown.
     */
    public static final int E_UNKNOWN = 1002;

}
