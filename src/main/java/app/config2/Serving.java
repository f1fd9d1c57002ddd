/*
 * Links one country group string to a map of address strings, as held in a Service's servings.
 */
package app.config2;

import com.hihonor.framework.common.Logger;

import java.util.HashMap;
import java.util.Map;

public final class Serving {
    private HashMap addresses;
    private String countryGroup;

    public final Map<String, String> getAddresses() {
        // An unset or empty map is only logged; the same reference, possibly null, is still
        // returned, so callers must handle null.
        HashMap hashMap = this.addresses;
        if (hashMap == null || hashMap.size() == 0) {
            Logger.i("Serving", "addresses is empty");
        }
        return this.addresses;
    }

    public final String getCountryGroup() {
        return this.countryGroup;
    }

    public final void setAddresses(HashMap addresses) {
        this.addresses = addresses;
    }

    public final void setCountryGroup(String countryGroup) {
        this.countryGroup = countryGroup;
    }

    @Override
    public String toString() {
        return "Serving{countryGroup='" + this.countryGroup + "', addresses=" + this.addresses + '}';
    }
}
