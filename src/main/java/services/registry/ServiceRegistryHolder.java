/*
 * Creates its ServiceRegistry lazily on the first getRegistry call. It uses a volatile field and a
 * private lock with a second null check, so concurrent callers share one instance.
 */
package services.registry;

public final class ServiceRegistryHolder {
    private volatile ServiceRegistry registry;
    private final Object lock = new Object();

    public final ServiceRegistry getRegistry() {
        if (this.registry == null) {
            synchronized (this.lock) {
                if (this.registry == null) {
                    this.registry = new ServiceRegistry();
                }
            }
        }
        return this.registry;
    }
}
