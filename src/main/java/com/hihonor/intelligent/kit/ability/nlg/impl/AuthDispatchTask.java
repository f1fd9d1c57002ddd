/*
 * One class plays two callback roles and forwards each to a static method elsewhere. onResult
 * picks its handler by kind, while run ignores kind and always makes one remote call. The three
 * object fields are fixed in the constructor and cast when used, so their types must match the
 * chosen path or a ClassCastException occurs at dispatch.
 */
package com.hihonor.intelligent.kit.ability.nlg.impl;

import android.os.RemoteException;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.translate.request.DetectRequest;
import com.hihonor.intelligent.voicekit.TextTranslationWrapper;
import com.hihonor.searchservice.common.util.RunnableEx;
import com.hihonor.searchservice.kit.SearchServiceClient;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public final class AuthDispatchTask implements IntelliAccessAuthCallback, RunnableEx {
    public final int kind;
    public final Object target, first, second;

    public AuthDispatchTask(Object target, int kind, Object first, Object second) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onResult(IntelligentAccessAuthResp result) {
        // kind 0 goes to the CloudNlgAbilityImpl handler; any other value, such as 1 or -1, goes
        // to TextTranslationWrapper.
        switch (kind) {
            case 0:
                CloudNlgAbilityImpl.handleAuthResult((CloudNlgAbilityImpl)target, (AtomicReference) first, (CountDownLatch)second, result);
                break;
            default:
                TextTranslationWrapper.handleDetectAuth((TextTranslationWrapper)target, (DetectRequest)first, (EventListener)second, result);
        }
    }

    @Override
    public void run() throws RemoteException {
        // target must be a SearchServiceClient and first and second Strings; a RemoteException
        // from the call propagates to the caller of run.
        SearchServiceClient.floorExposureRemote((SearchServiceClient)target,(String) first,(String) second);
    }
}
