// Stand-in for the AI plug-in engine SDK (not served): the binder callback a model download reports to. No caller uses its
// methods, so only the binder plumbing is here.
package com.hihonor.zalmeren.pdk.update.resource;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IResourceUpdateCallback extends IInterface {
    abstract class Stub extends Binder implements IResourceUpdateCallback {
        private static final String DESCRIPTOR = "com.hihonor.zalmeren.pdk.update.resource.IResourceUpdateCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IResourceUpdateCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IResourceUpdateCallback) {
                return (IResourceUpdateCallback) local;
            }
            return () -> binder;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
