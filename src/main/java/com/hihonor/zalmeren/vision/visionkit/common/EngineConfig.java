package com.hihonor.zalmeren.vision.visionkit.common;

import android.os.Bundle;

/**
 * EngineConfig configures the engine.
 */
public class EngineConfig {
    /**
     * app_type, client_state and process_mode are used for service connection.
     */
    protected int appType = 1;
    /**
     * client state
     */
    protected int clientState = 1;
    /**
     * process mode
     */
    protected int processMode = 1;

    protected EngineConfig(Builder<?> builder) {
        // Throws NullPointerException when builder is null. Nothing else reads the builder.
        builder.getClass();
        // All three values are fixed at 1 whatever the builder holds, so toBundle always sends 1
        // for app_type, client_state and process_mode.
        appType = 1;
        clientState = 1;
        processMode = 1;
    }

    /**
     * Generate Bundle objects using configurations.
     *
     * @return Bundle object
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("app_type", appType);
        bundle.putString("client_pkg_name", null);
        bundle.putString("client_version", null);
        bundle.putInt("client_state", clientState);
        bundle.putInt("process_mode", processMode);
        return bundle;
    }

    /**
     * Obtains the configured processMode.
     *
     * @return the configured processMode.
     */
    public final int getProcessMode() {
        return processMode;
    }

    /**
     * 内部构造器
     */
    public abstract static class Builder<T extends Builder<T>> {
    }
}
