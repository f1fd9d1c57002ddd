// Stand-in for the voice kit SDK (not served): plays 16-bit mono PCM speech through an AudioTrack. Chunks are queued by
// write(); the ENG_FLAG chunk marks the end, after which the callback's onEnd runs.
package com.hihonor.intelligent.player.honorTts;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Bundle;

import java.util.concurrent.LinkedBlockingQueue;

public class HonorTtsPlayer {
    public static final byte[] ENG_FLAG = new byte[0];

    private static final int DEFAULT_SAMPLE_RATE = 16000;

    private final CallBack callBack;
    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
    private volatile boolean speaking;
    private volatile boolean released;
    private AudioTrack audioTrack;

    public HonorTtsPlayer(CallBack callBack) {
        this.callBack = callBack;
    }

    /** Starts the play thread; "sample_rate" sets the rate of the PCM written later. */
    public synchronized void play(Bundle params) {
        int sampleRate = params == null ? DEFAULT_SAMPLE_RATE : params.getInt("sample_rate", DEFAULT_SAMPLE_RATE);
        int minBuffer = Math.max(AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 2048);
        audioTrack = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANT).build())
                .setAudioFormat(new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(sampleRate).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
                .setBufferSizeInBytes(minBuffer)
                .build();
        speaking = true;
        Thread thread = new Thread(this::drain, "HonorTtsPlayer");
        thread.setDaemon(true);
        thread.start();
    }

    public void write(byte[] data) {
        if (data != null && !released) {
            queue.offer(data);
        }
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public synchronized void release() {
        released = true;
        speaking = false;
        queue.offer(ENG_FLAG);
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
    }

    private void drain() {
        AudioTrack track = audioTrack;
        try {
            track.play();
            while (!released) {
                byte[] chunk = queue.take();
                if (chunk == ENG_FLAG) {
                    break;
                }
                track.write(chunk, 0, chunk.length);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IllegalStateException e) {
            released = true;
        }
        boolean ended = !released;
        speaking = false;
        if (ended && callBack != null) {
            callBack.onEnd();
        }
    }

    /** Told when the written speech has played to its end. */
    public interface CallBack {
        void onEnd();
    }
}
