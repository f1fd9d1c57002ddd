package bridge;

/**
 * Defines the lifecycle methods that need to be called in the activity.
 */
public interface ActivityBridge {
    void attach();

    void detach();

    boolean isActive();

    /**
     * To do something when activity destroy is called
     */
    void onBridgeActivityDestroy();

    /**
     * To do something when activity configuration is changed
     */
    void onBridgeConfigurationChanged();
}
