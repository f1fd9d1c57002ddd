/*
 * Mutable retry settings starting at a 100 ms delay, a 50 ms interval and 3 attempts. The setters
 * take the field names without a set prefix, return nothing and accept any value.
 */
package app.grs.config;

public final class RetryConfig {
    private long retryDelayMs = 100;
    private long retryIntervalMs = 50;
    private int retryCount = 3;

    public final long getRetryDelayMs() {
        return retryDelayMs;
    }

    public final long getRetryIntervalMs() {
        return retryIntervalMs;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    public final void retryDelayMs(long retryDelayMs) {
        this.retryDelayMs = retryDelayMs;
    }

    public final void retryIntervalMs(long retryIntervalMs) {
        this.retryIntervalMs = retryIntervalMs;
    }

    public final void retryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
