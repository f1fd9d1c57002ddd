/*
 * Holds one application's configuration: a name, a cache-control value and its services keyed by
 * name, each a Service with its own servings and country groups. Callers fill it through the
 * setters and addService, then read services back by name.
 */
package app.config2;

import com.hihonor.framework.common.Logger;

import java.util.HashMap;

public final class ApplicationBean {
    private String name;
    /**
     * Keys are service names; getServices hands out this same map, so changes made through it show
     * up here.
     */
    private HashMap services = new HashMap(16);
    private long cacheControl;

    public final void addService(String serviceName, Service service) {
        Logger.d("ApplicationBean", "addService serviceName: " + serviceName + " service:" + service);
        // A second service added under the same name replaces the first.
        this.services.put(serviceName, service);
    }

    public final String getName() {
        return this.name;
    }

    public final Service getService(String serviceName) {
        return (Service) this.services.get(serviceName);
    }

    public final HashMap getServices() {
        return this.services;
    }

    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ApplicationBean{name='" + this.name + "', cacheControl=" + this.cacheControl + ", services=" + this.services + '}';
    }

    public void setCacheControl(long cacheControl) {
        this.cacheControl = cacheControl;
    }
}
