/*
 * Declares a no-argument task that may throw any checked exception.
 */
package com.hihonor.mcs.intelligence.vision;

/**
 * ExceptionRunnable.
 */
@FunctionalInterface
public interface ExceptionRunnable {
    void run() throws Exception;
}
