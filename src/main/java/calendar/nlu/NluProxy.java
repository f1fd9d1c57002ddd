/*
 * Wraps a voice-kit NLU ability for labelling events, and separately turns scanned event data into
 * suggested locations. An instance creates the ability from extras in its constructor. init passes
 * on the context and item source, queryEventLabel asks for a label and release destroys the
 * ability; each does nothing when the ability is null. The static suggestion method asks a content
 * provider for learned places and passes whatever it parsed, possibly null, to
 * LocationLearningUtil.
 */
package calendar.nlu;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.calendar.mapsdk.LocationLearningResult;
import com.android.calendar.mapsdk.LocationLearningUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.editevent.eventitem.EventItemSource;
import com.hihonor.calendar.smartScan.AnalyzeData;
import com.hihonor.intelligent.nlu.interfaces.NluAbilityWrapperCallback;
import com.hihonor.intelligent.voicekit.NluAbilityWrapper;
import com.hihonor.intelligent.voicekit.VoiceKit;

import app.common.CommonUtils;

import java.util.ArrayList;

public final class NluProxy {
    private NluAbilityWrapper nluAbility;

    public NluProxy(Bundle extras) {
        nluAbility = VoiceKit.getInstance().createNluAbility(extras);
    }

    public static ArrayList getLearningLocationSuggestions(AnalyzeData analyzeData) {
        ArrayList locationSuggestions = new ArrayList<>();
        // With no location or no title, the provider is not called and an empty list is returned.
        if (TextUtils.isEmpty(analyzeData.getLocation()) || TextUtils.isEmpty(analyzeData.getTitle())) {
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("behav", analyzeData.getTitle());
            String behaviorClass = analyzeData.getBehaviorClass();
            // One literal behaviour class is sent as an empty type; every other value, null
            // included, is passed through unchanged.
            if (TextUtils.equals(behaviorClass, "其他")) {
                bundle.putString("behavType", "");
            } else {
                bundle.putString("behavType", behaviorClass);
            }

            bundle.putString("oriAddressName", analyzeData.getLocation());
            bundle.putString("oriAddressType", "");
            bundle.putString("attendees", analyzeData.getParticipant());
            Context context = CommonUtils.getAppContext();
            LocationLearningResult locationLearningResult = null;
            if (context != null && !TextUtils.isEmpty("NluProxy")) {
                Bundle calendarLearning = null;
                boolean isCallSucceeded = false;
                try {
                    // The provider method "CalendarPlace" receives the bundle as extras. Any
                    // exception, such as the provider being absent, is logged and leaves the
                    // result null.
                    calendarLearning = context.getContentResolver().call(
                            Uri.parse("content://com.hihonor.brain.provider.UserProfileProvider"),
                            "CalendarPlace", null, bundle);
                    isCallSucceeded = true;
                } catch (Exception exception) {
                    CalendarLog.logError("NluProxy", "call method error " + exception);
                }
                // a failed provider call leaves the learning result empty
                if (isCallSucceeded) {
                    if (calendarLearning == null) {
                        CalendarLog.logError("NluProxy", "calendarLearning is null");
                    } else {
                        // The reply carries a JSON string under "result". An empty string, a null
                        // bundle or malformed JSON all leave locationLearningResult null.
                        String message = calendarLearning.getString("result");
                        if (!TextUtils.isEmpty(message)) {
                            try {
                                locationLearningResult = new Gson().fromJson(message, LocationLearningResult.class);
                            } catch (JsonSyntaxException jsonException) {
                                CalendarLog.logError("NluProxy", "invalid learningResult.");
                            }
                        } else {
                            CalendarLog.logWarnMessage("NluProxy", "queryLearningResult empty.");
                        }
                    }
                }
            } else {
                CalendarLog.logError("NluProxy", "invalid params.");
            }
            // Runs even when learning failed, with the original location and a null result.
            locationSuggestions = LocationLearningUtil.buildSuggestedLocations( analyzeData.getLocation(), locationLearningResult);
        }
        CalendarLog.logInfoDetail("NluProxy", "getLearningLocationSuggestions " + locationSuggestions.size());
        return locationSuggestions;
    }

    public final void release() {
        if (nluAbility != null) {
            nluAbility.destroy();
        }
    }

    public final String queryEventLabel(String eventTitle) {
        // Returns null when the ability was not created.
        return nluAbility != null ? nluAbility.getEventLabel(eventTitle) : null;
    }

    public final void init(Context context, EventItemSource itemSource) {
        if (nluAbility != null) {
            nluAbility.init(context, itemSource);
        }
    }

    /**
     * Gives onServiceDisconnected an empty default, so implementers need not override it.
     */
    public interface NluAbilityCallback extends NluAbilityWrapperCallback {
        default void onServiceDisconnected() {
        }
    }
}
