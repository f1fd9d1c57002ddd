/*
 * Binder callback that hands an asynchronous detection outcome back to TextDetector.detectText.
 * Both paths store a status in the shared one-element resultCode array, and onResult also fills
 * the caller's VisionText holder. After that, every thread waiting on the TimedLock's condition is
 * signalled.
 */
package norlalia;

import android.os.Bundle;

import app.vision.text.VisionText;
import com.hihonor.zalmeren.vision.common.VisionCallback;
import com.hihonor.zalmeren.vision.visionkit.common.TimedLock;
import engine.log.EngineLog;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

final class DetectCallback extends VisionCallback.Stub {
    final boolean failOnError;

    /**
     * One-element array shared with detectText, which reads element 0 after runProcess returns; it
     * starts at 0.
     */
    final int[] resultCode;

    final TimedLock waitHandle;

    final VisionText textResult;

    final TextDetector detector;

    DetectCallback(
            TextDetector detector, int[] resultCode, VisionText textResult, boolean failOnError,
            TimedLock waitHandle) {
        this.detector = detector;
        this.resultCode = resultCode;
        this.textResult = textResult;
        this.failOnError = failOnError;
        this.waitHandle = waitHandle;
    }

    @Override
    public final void onError(int resultCode) {
        EngineLog.logInfo("TextDetector", "onError");
        // The error code is stored before signalling, so a woken waiter reads it.
        this.resultCode[0] = resultCode;
        if (this.failOnError) {
            throw null;
        }

        Lock lock = this.waitHandle.getLock();
        Condition condition = this.waitHandle.getCondition();
        int success = TextDetector.SUCCESS2;
        this.detector.getClass();
        // Condition.signalAll requires holding its lock; calling it without the lock throws
        // IllegalMonitorStateException.
        lock.lock();
        try {
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final void onResult(Bundle result) {
        EngineLog.logInfo("TextDetector", "onResult");
        this.resultCode[0] = 0;
        VisionText data;
        // Results arrive either as JSON behind a "text_pfd" file descriptor, read by
        // TextDetector.parseResult, or as plain Bundle fields, read by VisionText.fromBundle.
        if (result.containsKey("text_pfd")) {
            data = TextDetector.parseResult(this.detector, result);
        } else {
            data = VisionText.fromBundle(result);
        }
        this.textResult.setText(data);
        if (this.failOnError) {
            throw null;
        }

        Lock lock = this.waitHandle.getLock();
        Condition condition = this.waitHandle.getCondition();
        int success = TextDetector.SUCCESS2;
        this.detector.getClass();
        lock.lock();
        try {
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }
}
