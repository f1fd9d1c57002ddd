/*
 * Small stateless helpers that combine strings, fill maps and lists, and log a desensitized
 * exception text. The class also serves as a Bundleable.Creator whose fromBundle passes the bundle
 * straight to TrackSelectionParameters.fromBundle.
 */
package app.helper;

import android.os.Bundle;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.hihonor.calendar.message.teddy.NluResult;
import com.hihonor.calendar.widget.EditPadgeActivity;
import com.hihonor.hianalytics.hnha.m2_2;
import com.hihonor.hianalytics.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okio.Path;

public final class MiscHelper implements Bundleable.Creator {
    /**
     * For example, (1 + 2) * 3 + 4 = 13.
     */
    public static float scaleSumAndOffset(float first, float second, float factor, float offset) {
        return (first + second) * factor + offset;
    }

    /**
     * Appends to the caller's builder, so the returned string also includes any text sb already
     * held.
     */
    public static String appendWithBusinessName(StringBuilder sb, String first, String second, NluResult nluResult) {
        sb.append(first);
        sb.append(second);
        sb.append(nluResult.getBusinessName());
        return sb.toString();
    }

    public static String prefixPath(Path path, String prefix) {
        return new StringBuilder(prefix).append(path).toString();
    }

    public static StringBuilder builderOf(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    /**
     * Both ints are autoboxed. If the two keys are equal, the second value replaces the first.
     */
    public static void putTwoEntries(int firstValue, HashMap map, String firstKey, int secondValue, String secondKey) {
        map.put(firstKey, firstValue);
        map.put(secondKey, secondValue);
    }

    public static void addResourceString(EditPadgeActivity editPadgeActivity, int resId, ArrayList list) {
        list.add(editPadgeActivity.getResources().getString(resId));
    }

    public static void addStringResource(EditPadgeActivity editPadgeActivity, int resId, ArrayList list) {
        addResourceString(editPadgeActivity, resId, list);
    }

    /**
     * The desensitized text is appended to the caller's builder, and the whole builder content,
     * including any prefix it held, is passed with the tag to m2_2.g.
     */
    public static void logDesensitizedException(Throwable throwable, StringBuilder sb, String tag) {
        sb.append(SystemUtils.getDesensitizedException(throwable));
        m2_2.g(tag, sb.toString());
    }

    @Override
    public TrackSelectionParameters fromBundle(Bundle bundle) {
        return TrackSelectionParameters.fromBundle(bundle);
    }
}
