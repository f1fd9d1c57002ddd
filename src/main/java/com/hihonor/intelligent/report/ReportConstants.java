/*
 * Shared constants for the text-to-speech analytics event: one event id, the parameter keys used
 * in its map, code strings for kinds of error, and the synthesis channel values.
 */
package com.hihonor.intelligent.report;

import java.util.List;

public class ReportConstants {
    /**
     * List.of makes this list immutable, so add or remove throws UnsupportedOperationException.
     */
    public static final List<String> PERSONAL_TTS_PLATFORM_LIST =
            List.of("SM8650", "SM8750", "SM8850");

    public static final String TTS_HA_EVENT_ID = "8812900000000";

    public static final String TTS_KEY_AUDIOTIME = "audioTime";

    public static final String TTS_KEY_BROADCAST_ERROR = "680000001";

    public static final String TTS_KEY_BROADCAST_LAG = "680000005";

    public static final String TTS_KEY_CALLERAPPNAME = "callerAppName";

    public static final String TTS_KEY_CALLERAPPVERSION = "callerAppVersion";

    public static final String TTS_KEY_CHANNEL = "channel";

    public static final String TTS_KEY_EVENT_INTERVAL = "680000003";

    public static final String TTS_KEY_EVENT_PACKET_LOSS = "680000004";

    public static final String TTS_KEY_FIRST_EVENT_TIMEOUT = "680000002";

    public static final String TTS_KEY_ISPERSONALTTS = "isPersonalTts";

    public static final String TTS_KEY_ISSTREAMSPEAK = "isStreamSpeak";

    public static final String TTS_KEY_LANGUAGE = "language";

    public static final String TTS_KEY_RESULT = "result";

    public static final String TTS_KEY_SPEAKTASKINDEX = "speakTaskIndex";

    public static final String TTS_KEY_TEXTLENGTH = "textLength";

    public static final String TTS_KEY_TONENAME = "toneName";

    public static final String TTS_KEY_TONEVALUE = "toneValue";

    public static final String TTS_KEY_TRACEID = "traceId";

    /**
     * Values for TTS_KEY_CHANNEL: device is 0, hybrid 1 and cloud 2. They are strings because
     * event parameters travel in a String-to-String map.
     */
    public static final String TTS_SYN_CHANNEL_CLOUD = "2";

    public static final String TTS_SYN_CHANNEL_DEVICE = "0";

    public static final String TTS_SYN_CHANNEL_HYBRID = "1";
}
