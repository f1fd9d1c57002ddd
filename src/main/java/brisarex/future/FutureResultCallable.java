/*
 * Produces a new FutureResult from FutureResult.create each time call runs, for use as a Callable.
 */
package brisarex.future;

import com.hihonor.dlinstall.data.FutureResult;

import java.util.concurrent.Callable;

public final class FutureResultCallable implements Callable<FutureResult> {
    @Override
    public final FutureResult call() {
        return FutureResult.create();
    }
}
