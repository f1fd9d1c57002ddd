/*
 * Callback with a single method, onReady, taking no arguments and returning nothing.
 */
package com.hihonor.hwddmp.sessionservice;

public interface SessionReadyListener
{
    void onReady();
}
