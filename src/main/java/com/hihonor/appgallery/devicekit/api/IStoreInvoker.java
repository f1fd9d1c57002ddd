/*
 * Performs the store request for the given parameters and returns the raw JSON response text.
 */
package com.hihonor.appgallery.devicekit.api;

public interface IStoreInvoker {
    String invoker(IInvokerParams requestData);
}
