package callmetrics;

/**
 * Metrics of one finished OkHttp call, handed to the listeners that implement
 * MetricsObtainedListener.
 */
public interface CallMetrics {
    String getUrl();

    String getMethod();

    int getCode();

    String getProtocol();

    String getNetworkType();
}
