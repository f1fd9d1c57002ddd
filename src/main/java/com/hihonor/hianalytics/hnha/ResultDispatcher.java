/*
 * Holds five values captured at construction and forwards them, cast to fixed types, to one of two
 * static handlers. apply hands them to SetProcessor.process as a SetProcessor, three HashSets and
 * a List. onResult hands them, together with the auth response, to
 * MmqaAbilityWrapper.handleAuthResult.
 */
package com.hihonor.hianalytics.hnha;

import android.os.Bundle;

import com.hihonor.hianalytics.threads.Function1;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.mmqa.request.CommonQaRequest;
import com.hihonor.intelligent.voicekit.MmqaAbilityWrapper;

import java.util.HashSet;
import java.util.List;

public final class ResultDispatcher implements Function1, IntelliAccessAuthCallback {

    /**
     * Each field's meaning depends on which callback will run: the processor or the ability
     * wrapper.
     */
    public final Object owner;
    public final Object request;
    public final Cloneable data;
    public final Object listener;
    public final Object value;

    /**
     * Arguments are stored in order into owner, request, data, listener and value.
     */
    public ResultDispatcher(Object owner, Object result, Cloneable resultType, Object listener, Object value) {
        this.owner = owner;
        this.request = result;
        this.data = resultType;
        this.listener = listener;
        this.value = value;
    }

    /**
     * The casts throw ClassCastException if this instance was built with the values for the auth
     * callback instead.
     */
    @Override
    public Object apply() {
        return SetProcessor.process(
                (SetProcessor) owner,
                (HashSet) request,
                (HashSet) data,
                (HashSet) listener,
                (List) value
        );
    }

    /**
     * The casts throw ClassCastException if this instance was built with the values for the set
     * operation instead.
     */
    @Override
    public void onResult(IntelligentAccessAuthResp intelligentAccessAuthResp) {
        MmqaAbilityWrapper.handleAuthResult((MmqaAbilityWrapper) owner, (CommonQaRequest) request, (Bundle) data, (EventListener) listener, (String) value, intelligentAccessAuthResp);
    }

}
