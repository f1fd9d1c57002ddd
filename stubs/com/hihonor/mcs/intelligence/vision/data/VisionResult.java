// Stand-in for the vision kit's result wrapper (com.hihonor.mcs.intelligence.vision.data.VisionResult):
// a result code and the engine's answer, if any.
package com.hihonor.mcs.intelligence.vision.data;

public class VisionResult<T> {
    private int resultCode;
    private T result;

    public VisionResult() {
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
