package com.hihonor.zalmeren.vision.common;

/**
 * No fields or methods; only the type and its Builder can be named.
 */
public class EngineOptions {

    public static final class Builder {}

    /**
     * Always throws; instances are never created
     */
    private EngineOptions(Builder builder) {
        throw null;
    }
}
