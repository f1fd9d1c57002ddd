/*
 * Looks up a service API by name: an unknown name gives null, otherwise the stored entry's getApi
 * result.
 */
package services.registry;

import com.hihonor.hmf.services.ServiceApi;
import com.hihonor.hmf.services.ServiceEntry;

import java.util.HashMap;

public final class ServiceRegistry {
    private HashMap services = new HashMap();

    public final ServiceApi getService(String str) {
        ServiceEntry entry = (ServiceEntry) this.services.get(str);
        if (entry == null) {
            return null;
        }
        return entry.getApi();
    }
}
