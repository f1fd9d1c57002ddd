/*
 * Wraps a throwable as a Function1 whose apply() hands it to one of three handlers picked by type:
 * 0 goes to ThrowableResolver.resolve, 1 to ThrowableFormatter.format, and any other value to
 * NewStreamNoCacheEventSendTask.describeZipError. The handler's result is returned.
 */
package com.hihonor.hianalytics.hnha;

import com.hihonor.hianalytics.threads.Function1;

public final class ThrowableTask implements Function1 {

    // Selects which handler receives the throwable in apply()
    public final int type;

    public final Throwable throwable;

    public ThrowableTask(Throwable throwable, int type) {
        this.type = type;
        this.throwable = throwable;
    }

    @Override
    public final Object apply() {
        switch (type) {
            case 0:
                return ThrowableResolver.resolve(throwable);
            case 1:
                return ThrowableFormatter.format(throwable);
            default:
                return NewStreamNoCacheEventSendTask.describeZipError(throwable);
        }
    }
}
