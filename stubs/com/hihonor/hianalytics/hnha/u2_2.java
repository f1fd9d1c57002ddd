// Stand-in for the analytics SDK (not served): the config store and its log messages.
package com.hihonor.hianalytics.hnha;

import com.hihonor.hianalytics.util.SystemUtils;

import java.util.List;

public class u2_2 {
    public static String n(List<?> list) {
        return "config list size=" + list.size();
    }

    public static String o(u2_2 store, Throwable throwable) {
        return store + " failE=" + SystemUtils.getDesensitizedException(throwable);
    }

    @Override
    public String toString() {
        return "configStore";
    }
}
