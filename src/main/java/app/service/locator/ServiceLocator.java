/*
 * Creates one static ServiceRegistryHolder at class load and hands out its registry through
 * getService.
 */
package app.service.locator;

import services.registry.ServiceRegistry;
import services.registry.ServiceRegistryHolder;

public final class ServiceLocator {
    private static final ServiceRegistryHolder service = new ServiceRegistryHolder();

    public static ServiceRegistry getService() {
        return service.getRegistry();
    }
}
