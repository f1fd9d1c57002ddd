package com.hihonor.calendar;

/**
 * Whether the search kit's client library is part of this build; the agenda's query worker only
 * queries through it when it is.
 */
public final class SearchKitUtils {
    private static final String KIT_CLIENT = "com.hihonor.searchservice.kit.SearchServiceClient";

    private SearchKitUtils() {
    }

    public static boolean isSearchKitSupport() {
        try {
            Class.forName(KIT_CLIENT, false, SearchKitUtils.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
