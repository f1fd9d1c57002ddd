package com.hihonor.calendar.task.voice.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.task.voice.asragent.HnAIPeriodicalOutputEngine;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The recorder's reader loop filling the engine's ring.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundRecorderTest {
    /** Two short reads of 1000 bytes, less than a frame, both stay in the ring. */
    @Test
    public void aShortReadKeepsTheBytesNotYetRead() throws Exception {
        AtomicInteger reads = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                if (reads.get() >= 2) {
                    return 0;
                }
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + 1000, (byte) 1);
                reads.incrementAndGet();
                return 1000;
            }
        });
        HnAIPeriodicalOutputEngine engine = new HnAIPeriodicalOutputEngine();
        SoundRecorder recorder = SoundRecorder.getInstance();
        recorder.init("test", RuntimeEnvironment.getApplication(), engine);
        try {
            assertEquals(SoundRecordException.SUCCESS, recorder.startRecord((SoundRecorder.RecordCallBack) null));
            assertTrue(MainScreenTests.waitFor(() -> reads.get() >= 2));
        } finally {
            recorder.stopRecording();
            ShadowAudioRecord.clearSource();
        }
        int held = 0;
        for (byte b : engine.getBuffer()) {
            held += b;
        }
        assertEquals(2000, held);
    }
}
