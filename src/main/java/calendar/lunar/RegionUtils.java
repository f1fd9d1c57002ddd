package calendar.lunar;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.common.utils.CommonUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The sales region of the device, read from its locale region property.
 */
public final class RegionUtils {
    private static final List<String> ASIA_PACIFIC = Arrays.asList("AU", "BD", "BN", "HK", "ID", "IN", "JP", "KH",
            "KR", "LA", "LK", "MM", "MN", "MO", "MY", "NP", "NZ", "PH", "PK", "SG", "TH", "TW", "VN");

    private RegionUtils() {
    }

    public static boolean isEuropeRegion() {
        return CommonUtils.isEuropeRegion();
    }

    public static boolean isAsiaPacificRegion() {
        String region = SystemPropertiesEx.get("ro.product.locale.region", "");
        return ASIA_PACIFIC.contains(region.toUpperCase(Locale.ROOT));
    }
}
