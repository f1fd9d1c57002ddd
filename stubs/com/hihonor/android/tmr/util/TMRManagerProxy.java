// Stand-in for the vendor framework's text recognition service (ROM extension API, served by no
// registry): a plain device has no recogniser, so no time, address or phone number is marked in a
// text (match arrays start with their match count). Converting a time string to dates hands on to
// the SMS SDK's time extractor stand-in (stubs/com/calrorix).
package com.hihonor.android.tmr.util;

import com.calrorix.scene.extract.ExtractedTime;
import com.calrorix.scene.extract.TimeExtractor;

import java.util.Date;
import java.util.List;

public final class TMRManagerProxy {
    private TMRManagerProxy() {
    }

    public static int[] getTime(String text) {
        return new int[] {0};
    }

    public static int[] getAddress(String text) {
        return new int[] {0};
    }

    public static int[] getMatchedPhoneNumber(String text, String country) {
        return new int[] {0};
    }

    public static Date[] convertDate(String text, long now) {
        List<ExtractedTime> times = TimeExtractor.engine.extract(text, now, 0);
        Date[] dates = new Date[times.size()];
        for (int i = 0; i < dates.length; i++) {
            dates[i] = new Date(times.get(i).timeStamp);
        }
        return dates;
    }
}
