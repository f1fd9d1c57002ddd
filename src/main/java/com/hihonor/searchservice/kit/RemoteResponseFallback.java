package com.hihonor.searchservice.kit;

import java.util.function.Function;

/**
 * Turns the exception of a remote call into the fallback response built by the call's error
 * function.
 */
public final class RemoteResponseFallback implements Function {
    public final SearchServiceConnection connection;
    public final Function function;
    public final String methodName;
    public final int kind;

    public RemoteResponseFallback(SearchServiceConnection connection, Function function, String methodName, int kind) {
        this.connection = connection;
        this.function = function;
        this.methodName = methodName;
        this.kind = kind;
    }

    @Override
    public Object apply(Object exception) {
        return SearchServiceConnection.runSafeResponse(connection, function, methodName, (Exception) exception);
    }
}
