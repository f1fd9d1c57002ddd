package config;

/**
 * Settings of the SMS parsing SDK and its rule-update jobs: SDK version and log tag, the job ids
 * (the request job, then batch jobs up to maxJobId), the periodic interval with its random spread,
 * the first delay, the retry limit and the update intervals. TedSdk fills them from the update
 * service's meta-data; the job scheduler and update manager read them.
 */
public class BuildInfo {
    public static final String TAG = "TedSmsSdk";
    public static final long FIRST_START_INTERVAL = 24 * 60 * 60 * 1000L;
    public static final long UPDATE_INTERVAL = 24 * 60 * 60 * 1000L;
    public static final long DELAYED_UPDATE_INTERVAL = 2 * 60 * 60 * 1000L;

    public static String version = "";
    public static int requestJobId = 100;
    public static int nextJobId = requestJobId + 1;
    public static int maxJobId = requestJobId + 100;
    public static long intervalMillis = 60 * 60 * 1000L;
    public static int randomRange = 10 * 60 * 1000;
    public static long firstDelay = 60 * 1000L;
    public static int retryLimit;
    public static long syncStart;
    public static long syncEnd;

    protected BuildInfo() {
    }
}
