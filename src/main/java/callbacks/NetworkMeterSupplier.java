/*
 * Supplier that returns whatever newNetMeterForCallStart yields on each get call, keeping no state
 * of its own.
 */
package callbacks;

import com.hihonor.intellianalytics.unifiedaccess.http.NetworkMeterEventListener;

import java.util.function.Supplier;

public final class NetworkMeterSupplier implements Supplier {

    @Override
    public final Object get() {
        return NetworkMeterEventListener.newNetMeterForCallStart();
    }
}
