// Stand-in for the voice kit SDK (not served): how a cloud ability answers once auth is done. The kit's cloud services can't
// be had here, so a failed auth reports its own code and a granted one reports the service as
// unreachable.
package com.hihonor.intelligent.voicekit;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.interfaces.EventListener;

final class CloudAbsence {
    /** The kit's code for an authorization failure. */
    static final int AUTH_ERROR = 3;
    /** The kit's code for a failed connection. */
    static final int NET_ERROR = 1;

    private CloudAbsence() {
    }

    static void report(String ability, EventListener<?> listener, IntelligentAccessAuthResp resp) {
        if (listener == null) {
            return;
        }
        if (resp == null || resp.getCode() != 0) {
            listener.onError(AUTH_ERROR, "request token error " + (resp == null ? "" : resp.getCode() + ": " + resp.getDesc()));
        } else {
            listener.onError(NET_ERROR, ability + " service unreachable");
        }
    }
}
