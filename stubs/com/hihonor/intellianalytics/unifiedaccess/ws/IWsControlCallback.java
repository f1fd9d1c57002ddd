// Stand-in for the intelligence unified-access SDK (not served): whether a websocket control step succeeded.
package com.hihonor.intellianalytics.unifiedaccess.ws;

public interface IWsControlCallback {
    void onResult(boolean isSuccess);
}
