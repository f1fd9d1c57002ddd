/*
 * Two no-argument callbacks for implementers: onPrepared and onReleased.
 */
package com.hihonor.zalmeren.vision.common;

public interface EngineListener {
    void onPrepared();

    void onReleased();
}
