package com.hihonor.calendar.ocr.screenshot.nlu;

/**
 * The NLU service's vertical-domain answer for a text, as Gson reads it, such as "hotelNotify" or
 * "flightNotify" under "domain".
 */
public class AccountRule {
    private String domain;

    public String getdomain() {
        return domain;
    }
}
