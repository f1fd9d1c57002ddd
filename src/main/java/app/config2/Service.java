/*
 * Describes one service: its name, a routeBy string, the country groups it covers, and Serving
 * entries keyed by string. Servings are added and looked up one key at a time. The country-group
 * list is replaced as a whole and returned as the live object.
 */
package app.config2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class Service {
    private ArrayList countryGroups = new ArrayList(16);
    private String name;
    private String routeBy;
    private HashMap servings = new HashMap(16);

    /**
     * A later put with the same key replaces the earlier Serving.
     */
    public final void putServing(String key, Serving serving) {
        this.servings.put(key, serving);
    }

    public final List<CountryGroup> getCountryGroups() {
        return this.countryGroups;
    }

    public final String getRouteBy() {
        return this.routeBy;
    }

    /**
     * Returns null when no Serving was put under this key.
     */
    public final Serving getServing(String key) {
        return (Serving) this.servings.get(key);
    }

    public final void setCountryGroups(ArrayList countryGroups) {
        this.countryGroups = countryGroups;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setRouteBy(String routeBy) {
        this.routeBy = routeBy;
    }

    @Override
    public String toString() {
        return "Service{name='" + this.name + "', routeBy='" + this.routeBy + "', servings=" + this.servings + ", countryGroups=" + this.countryGroups + '}';
    }
}
