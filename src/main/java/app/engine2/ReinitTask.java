/*
 * Reinitialises the engine's resources, then wakes the threads waiting on the engine's
 * stateChanged condition. It also logs the outcome and the version read from the bl.mot file under
 * the request's path.
 */
package app.engine2;

import app.classify.FileHeaderReader;
import app.log3.AppLog;
import app.mot.ParserRequest;
import java.util.concurrent.locks.ReentrantLock;

public final class ReinitTask implements Runnable {
    public final RecognitionEngine parser;
    public final ParserRequest resource;

    public ReinitTask(RecognitionEngine parser, ParserRequest resource) {
        this.parser = parser;
        this.resource = resource;
    }

    @Override
    public final void run() {
        // initResources runs without the lock. The lock is taken only for signalAll, which
        // requires it to be held.
        boolean ok = this.parser.initResources();
        ReentrantLock lock = this.parser.lock;
        lock.lock();
        // result is 2 on success and -1 otherwise, and it is only written to the log.
        int result = -1;
        if (ok) {
            result = 2;
        }
        try {
            this.parser.stateChanged.signalAll();
        } finally {
            lock.unlock();
        }
        AppLog.debug("V2ParserImpl", "result is " + result);
        String motPath = this.resource.path;
        // motPath is joined to "bl.mot" directly, so it must already end with a separator.
        AppLog.debug("V2ParserImpl", "Marmot resource reinit ok ，motPath:" + motPath + "bl.mot, version is " + FileHeaderReader.readVersion(motPath + "bl.mot"));
    }
}
