/*
 * Plain holder for a country group: an id, a name, a description and a set of country strings, all
 * filled through setters. Only the id and the countries have getters; name and description appear
 * only in toString.
 */
package app.config2;

import androidx.constraintlayout.motion.widget.q_2;

import java.util.HashSet;
import java.util.Set;

public final class CountryGroup {
    private HashSet countries;
    private String description;
    private String id;
    private String name;

    /**
     * Returns the stored set itself, so the caller's changes show here; it stays null until
     * setCountries is called.
     */
    public final Set<String> getCountries() {
        return this.countries;
    }

    public final String getId() {
        return this.id;
    }

    public final void setCountries(HashSet countries) {
        this.countries = countries;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("CountryGroup{id='");
        sb.append(this.id);
        sb.append("', name='");
        sb.append(this.name);
        sb.append("', countries=");
        sb.append(this.countries);
        sb.append(", description='");
        return q_2.c(this.description, "'}", sb);
    }
}
