// Stand-in for the vision kit's result wrapper (com.hihonor.mcs.intelligence.visionkit.data.VisionResult):
// a result code and the engine's answer, if any.
package com.hihonor.mcs.intelligence.visionkit.data;

public class VisionResult<T> {
    private int resultCode;
    private T result;

    public VisionResult(int resultCode, T result) {
        this.resultCode = resultCode;
        this.result = result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public T getResult() {
        return result;
    }
}
