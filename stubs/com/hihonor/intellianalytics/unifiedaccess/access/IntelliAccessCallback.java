// Stand-in for the intelligence unified-access SDK (not served): the answer of an asynchronous gateway request.
package com.hihonor.intellianalytics.unifiedaccess.access;

public interface IntelliAccessCallback {
    void onResult(IntelligentAccessResponse response);
}
