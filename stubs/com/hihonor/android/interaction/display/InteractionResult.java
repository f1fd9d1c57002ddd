// Stand-in for the vendor framework's display answer (ROM extension API, served by no registry).
package com.hihonor.android.interaction.display;

public class InteractionResult {
    private final String instanceId;

    private final int resultCode;

    public InteractionResult(String instanceId, int resultCode) {
        this.instanceId = instanceId;
        this.resultCode = resultCode;
    }

    public String getInstanceId() {
        return instanceId;
    }

    /** 0 on success. */
    public int getResultCode() {
        return resultCode;
    }
}
