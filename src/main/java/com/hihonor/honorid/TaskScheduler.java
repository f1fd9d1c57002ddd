/*
 * Interface with no methods, passed to UseCaseRunner, which casts it to ThreadPoolScheduler.
 */
package com.hihonor.honorid;

public interface TaskScheduler {
}
