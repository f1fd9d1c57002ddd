/*
 * Carries the state of one audio write so that it can be applied to each recognizer in a
 * collection. accept casts each element to a SpeechOfflineRecognizer and hands it to
 * writeChunkToRecognizer, together with the same wrapper, timeout, listener, audio bytes and three
 * counters. The counters are the same AtomicInteger objects for every element, so any count that
 * writeChunkToRecognizer changes is shared across all elements and with the code that built this
 * consumer.
 */
package com.hihonor.intelligent.voicekit;

import com.hihonor.intelligent.asr.interfaces.SpeechOfflineRecognizer;
import com.hihonor.intelligent.interfaces.EventListener;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public final class OfflineRecognizerConsumer implements Consumer {
    /**
     * audioData is kept as a reference, so changes made to the array before accept runs are seen
     * by the write.
     */
    public OfflineRecognizerConsumer(final SpeechOfflineRecognizerWrapper speechOfflineRecognizerWrapper, final long timeout, final AtomicInteger successCount, final EventListener listener, final AtomicInteger failureCount, final AtomicInteger pendingCount, final byte[] audioData) {
        this.owner = speechOfflineRecognizerWrapper;
        this.timeout = timeout;
        this.successCount = successCount;
        this.listener = listener;
        this.failureCount = failureCount;
        this.pendingCount = pendingCount;
        this.audioData = audioData;
    }
    @Override
    public final void accept(final Object o) {
        final SpeechOfflineRecognizer speechOfflineRecognizer = (SpeechOfflineRecognizer) o;
        AtomicInteger atomicInteger = this.successCount;
        AtomicInteger atomicInteger2 = this.failureCount;
        AtomicInteger atomicInteger3 = this.pendingCount;
        byte[] b = this.audioData;
        // The argument order differs from the constructor's: the recognizer goes last and the byte
        // array just before it.
        SpeechOfflineRecognizerWrapper.writeChunkToRecognizer(this.owner, this.timeout, atomicInteger, this.listener, atomicInteger2, atomicInteger3, b, speechOfflineRecognizer);
    }
    public final SpeechOfflineRecognizerWrapper owner;
    public final AtomicInteger pendingCount;
    public final EventListener listener;
    public final long timeout;
    public final AtomicInteger successCount;
    public final AtomicInteger failureCount;
    public final byte[] audioData;
}
