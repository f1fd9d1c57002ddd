package com.hihonor.calendar.myday.review;

/**
 * One visited city of the month, as an element of the review data's "cityList" (read by Gson).
 */
public class City {
    private String city;

    public String getCity() {
        return city;
    }
}
