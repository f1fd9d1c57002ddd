/*
 * Supplier that returns whatever newNetMeterForCallback yields on each get call; it holds no state
 * of its own.
 */
package callbacks;

import com.hihonor.intellianalytics.unifiedaccess.http.NetworkMeterEventListener;

import java.util.function.Supplier;

public final class NetworkMeterSourceSupplier implements Supplier {

    @Override
    public final Object get() {
        return NetworkMeterEventListener.newNetMeterForCallback();
    }
}
