/*
 * A single Consumer class whose accept behaviour is chosen by kind, with target holding the object
 * that behaviour acts on. Kind 0 forwards a ConfigItem to a ConfigCallback as a key/value success.
 * Kind 1 stores a String in an AtomicReference. Kind 2 passes a Bundle and a TranslationService to
 * MultilingualTranslationOfflineImpl.runUpdate. Any other kind hands a String to VFreeBusy.s.
 */
package com.hihonor.calendar.remoteconfig;

import android.os.Bundle;

import com.hihonor.hm.remoteconfig.entity.ConfigItem;
import com.hihonor.intelligent.multilingualtranslation.impl.MultilingualTranslationOfflineImpl;
import com.hihonor.voicekit.multilingualtranslation.service.TranslationService;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import net.fortuna.ical4j.model.component.VFreeBusy;


public final class RemoteConfigDispatchConsumer implements Consumer {
    // selects which of the bundled consumer bodies runs in accept()
    public final int kind;
    /**
     * The runtime type of target must match kind: ConfigCallback, AtomicReference, Bundle, or
     * VFreeBusy for any other value. A mismatch throws ClassCastException only when accept runs.
     */
    public final Object target;

    public RemoteConfigDispatchConsumer(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                ConfigItem item = (ConfigItem) obj;
                ((RemoteConfigManager.ConfigCallback) this.target).onSuccess(new kotlin.Pair<>(item.getKey(), item.getValue()));
                return;
            case 1:
                ((AtomicReference) this.target).set((String) obj);
                return;
            case 2:
                MultilingualTranslationOfflineImpl.runUpdate((Bundle) this.target, (TranslationService) obj);
                return;
            default:
                VFreeBusy.s((VFreeBusy) this.target, (String) obj);
                return;
        }
    }
}
