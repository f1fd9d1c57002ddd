// Stand-in for the voice kit SDK (not served): the cloud text-generation ability. Only its auth hand-off is called here:
// the caller waits on the latch for the auth answer.
package com.hihonor.intelligent.kit.ability.nlg.impl;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public class CloudNlgAbilityImpl {
    /** Hands the auth answer to the waiting caller. */
    public static void handleAuthResult(CloudNlgAbilityImpl ability, AtomicReference<IntelligentAccessAuthResp> result,
            CountDownLatch latch, IntelligentAccessAuthResp resp) {
        result.set(resp);
        latch.countDown();
    }
}
