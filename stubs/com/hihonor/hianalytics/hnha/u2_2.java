// Stand-in for the analytics SDK (not served): the config store and its log messages.
package com.hihonor.hianalytics.hnha;

import com.hihonor.hianalytics.util.SystemUtils;

import java.util.List;
import java.util.Map;

public class u2_2 {
    public static String i(String key) {
        return "config key=" + key;
    }

    public static String B(u2_2 store, String key) {
        return store + " get key=" + key;
    }

    public static String h(Map<?, ?> map, Throwable throwable) {
        return "config map=" + map + ",failE=" + SystemUtils.getDesensitizedException(throwable);
    }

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
