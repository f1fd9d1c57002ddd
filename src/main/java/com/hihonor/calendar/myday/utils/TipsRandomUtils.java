/*
 * Picks one noon tip string at random from a string-array resource.
 */
package com.hihonor.calendar.myday.utils;

import android.content.Context;

import com.hihonor.calendar.R;

import java.security.SecureRandom;

public class TipsRandomUtils {

    /**
     * 中午提示语
     */
    public static String getNoonTip(Context context) {
        String[] timelineNoonTips = context.getResources().getStringArray(R.array.timeline_noon_tips);
        int length = timelineNoonTips.length;
        SecureRandom random = new SecureRandom();
        // SecureRandom.nextInt throws IllegalArgumentException if the array is empty; otherwise
        // each index from 0 to length-1 is equally likely.
        int index = random.nextInt(length);
        return timelineNoonTips[index];
    }
}
