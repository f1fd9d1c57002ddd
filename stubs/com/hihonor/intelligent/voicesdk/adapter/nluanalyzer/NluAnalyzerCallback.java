// Stand-in for the voice kit SDK (not served): the streamed answer of the NLU analyzer.
package com.hihonor.intelligent.voicesdk.adapter.nluanalyzer;

public interface NluAnalyzerCallback {
    void onStart();

    void onPartialResult(String results);

    void onEnd();

    void onError(int errorCode, String errorMsg);
}
