package hoststubs;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoding service, which this machine lacks: it knows the places a test gives it
 * and finds them by a word of their name, as the platform Geocoder does on a device with a
 * geocoding provider.
 */
@Implements(Geocoder.class)
public class ShadowDeviceGeocoder {
    private static final List<Address> PLACES = new ArrayList<>();

    /** Adds a place the geocoder knows. */
    public static void addPlace(String name, String street, double latitude, double longitude) {
        Address address = new Address(Locale.getDefault());
        address.setFeatureName(name);
        address.setAddressLine(0, street);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        PLACES.add(address);
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address place : PLACES) {
            if (found.size() < maxResults && place.getFeatureName().toLowerCase(Locale.ROOT)
                    .contains(locationName.split(",")[0].trim().toLowerCase(Locale.ROOT))) {
                found.add(place);
            }
        }
        return found;
    }

    @org.robolectric.annotation.Resetter
    public static void reset() {
        PLACES.clear();
    }
}
