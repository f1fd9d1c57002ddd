package com.android.calendar.hap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LunarCalendarPlusTest {
    @Test
    public void convertsBetweenSolarAndLunarDatesAcrossLeapMonths() {
        // Spring Festival 2024 and the first day of the leap second month of 2023
        assertArrayEquals(new int[] {2024, 1, 1, 0}, LunarCalendarPlus.solarToLunar(2024, 2, 10));
        assertArrayEquals(new int[] {2023, 2, 1, 1}, LunarCalendarPlus.solarToLunar(2023, 3, 22));
        assertEquals(2, LunarCalendarPlus.leapMonth(2023));
        assertEquals(0, LunarCalendarPlus.leapMonth(2024));
        assertArrayEquals(new int[] {2023, 3, 22}, LunarCalendarPlus.lunarToSolar(2023, 2, 1, true));
        assertArrayEquals(new int[] {2023, 2, 20}, LunarCalendarPlus.lunarToSolar(2023, 2, 1, false));
        // New Year's Eve 2023 is the 30th of the twelfth month; the leap second month has 29 days
        assertEquals(30, LunarCalendarPlus.daysInMonth(2023, 12, false));
        assertArrayEquals(new int[] {2024, 2, 9}, LunarCalendarPlus.lunarToSolar(2023, 12, 30, false));
        assertEquals(29, LunarCalendarPlus.daysInMonth(2023, 2, true));

        LunarDate date = new LunarDate();
        date.set(2023, 2, 30, true, false);
        assertFalse(date.validateLunarDate());
        date.set(2023, 2, 29, true, false);
        assertTrue(date.validateLunarDate());
        assertEquals(4, date.solarMonth);
        assertEquals(19, date.solarDay);
    }

    @Test
    public void findsTheSolarTermsOfAYearInCalendarOrder() {
        List<LunarTermsInfo> terms = new ArrayList<>();
        SolarTerm solarTerm = new SolarTerm();
        solarTerm.getSolarTerms(2023, terms, 2024, false);
        solarTerm.getSolarTerms(2024, terms, 2024, true);
        assertEquals(24, terms.size());
        // lesser cold, pure brightness, summer solstice, winter solstice
        assertEquals("1/6", terms.get(0).getMonth() + "/" + terms.get(0).getDay());
        assertEquals("4/4", terms.get(6).getMonth() + "/" + terms.get(6).getDay());
        assertEquals("6/21", terms.get(11).getMonth() + "/" + terms.get(11).getDay());
        assertEquals("12/21", terms.get(23).getMonth() + "/" + terms.get(23).getDay());
    }
}
