/*
 * Declares a Binder interface with no methods of its own, plus an asInterface helper that turns an
 * IBinder into a DataBusListener.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

@SuppressWarnings(
        {"rawtypes", "unused"
        })
public interface DataBusListener extends IInterface
{
    abstract class DataBusListenerStub extends Binder
            implements DataBusListener
    {
        /**
         * Null gives null. A binder in the same process whose local interface matches the
         * descriptor is returned as is; otherwise the binder is wrapped in a proxy.
         */
        public static DataBusListener asInterface(IBinder obj)
        {
            if (obj == null)
            {
                return null;
            }
            else
            {
                IInterface iInterface = obj.queryLocalInterface("com.hihonor.hwddmp.servicebus.IDataBusListener");
                return iInterface != null && iInterface instanceof DataBusListener ? (DataBusListener) iInterface : new DataBusListenerProxy(obj);
            }
        }

        private static final class DataBusListenerProxy implements DataBusListener
        {
            private IBinder remote;

            DataBusListenerProxy(IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder()
            {
                return remote;
            }
        }
    }
}
