// Stand-in for the intelligence unified-access SDK (not served): the answer of an asynchronous auth call.
package com.hihonor.intellianalytics.unifiedaccess.auth;

public interface IntelliAccessAuthCallback {
    void onResult(IntelligentAccessAuthResp resp);
}
