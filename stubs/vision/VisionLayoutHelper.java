// Stand-in for the vision kit's ability lookup (vision.VisionLayoutHelper). The device's vision
// engine, which reports the abilities it supports, is absent on this machine, so the map it
// answers lists no ability.
package vision;

import android.content.Context;

import com.hihonor.mcs.intelligence.visionkit.core.SupportStatus;

import java.util.HashMap;
import java.util.Map;

public final class VisionLayoutHelper {
    private VisionLayoutHelper() {
    }

    /**
     * Ability name (such as "OCR_HIGH_PRECISION") to its support status, as the vision engine
     * reports it; empty without an engine.
     */
    public static Map<String, SupportStatus> getLayoutMap(Context context) {
        return new HashMap<>();
    }
}
