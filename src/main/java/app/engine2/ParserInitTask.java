/*
 * Builds the engine's name classifier from its model name while holding the engine lock, then
 * marks the engine running and wakes every thread waiting on stateChanged.
 */
package app.engine2;

import app.request.Classifiers;

public final class ParserInitTask implements Runnable {
    public final RecognitionEngine parser;

    public ParserInitTask(RecognitionEngine parser) {
        this.parser = parser;
    }

    @Override
    public final void run() {
        this.parser.lock.lock();
        try {
            try {
                this.parser.nameMatcher = new Classifiers.Classifier(this.parser.modelName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.parser.running = true;
            this.parser.stateChanged.signalAll();
        } finally {
            this.parser.lock.unlock();
        }
    }
}
