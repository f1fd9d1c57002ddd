/*
 * Pairs a language code with a flag marking it primary, both held in public mutable fields.
 */
package com.android.calendar.hap.subscription.holidays;

public class LanguageResInfo {
    public String languageCode;
    public boolean primary;

    public LanguageResInfo(String languageCode_, boolean primary_) {
        this.languageCode = languageCode_;
        this.primary = primary_;
    }
}
