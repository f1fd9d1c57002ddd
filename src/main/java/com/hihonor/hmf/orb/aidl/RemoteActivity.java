/*
 * Serves the remote-activity interface for one module alias. The factory reads the alias from the
 * first Variant argument and wraps a new instance in a NamingRemoteTarget. getActivity resolves
 * the module and alias to a UI module class and returns a PendingIntent that launches it.
 */
package com.hihonor.hmf.orb.aidl;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.hihonor.hmf.repository.ComponentRepository;
import com.hihonor.hmf.services.Module;
import com.hihonor.hmf.services.codec.Variant;
import com.hihonor.hmf.services.internal.ApplicationContext;
import com.hihonor.hmf.services.ui.UIModule;

import java.util.List;

public class RemoteActivity implements IRemoteActivity {
    private String mModule;
    private String mAlias;

    public static final RemoteTargetFactory FACTORY = new RemoteTargetFactory() {
        @Override
        public NamingRemoteTarget create(String module, List<Variant> params) {
            // params must contain at least one element, and the first must cast to String;
            // otherwise this throws, and the registry wraps the error.
            String alias = (String) params.get(0).cast(String.class);

            return new NamingRemoteTarget<>(new RemoteActivity(module, alias));
        }
    };

    private RemoteActivity(String module, String alias) {
        mModule = module;
        mAlias = alias;
    }

    @Override
    public PendingIntent getActivity(int requestCode) {
        // Returns null when no module is registered under the name or the alias yields no UI
        // module.
        Module module = ComponentRepository.getRepository().lookup(mModule);
        if (module == null) {
            return null;
        }

        UIModule uiModule = module.createUIModule(mAlias);
        if (uiModule == null) {
            return null;
        }

        Class clazz = uiModule.getUIModuleSpec().getType();

        Context context = ApplicationContext.getContext();

        // The intent names the UI module's class explicitly; FLAG_ONE_SHOT lets the PendingIntent
        // be sent once, and FLAG_IMMUTABLE stops the receiver from changing the intent.
        return PendingIntent.getActivity(context, requestCode, new Intent(context, clazz),
            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    }
}
