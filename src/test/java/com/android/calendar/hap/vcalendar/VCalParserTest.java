package com.android.calendar.hap.vcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class VCalParserTest {
    private static final String ICS = "BEGIN:VCALENDAR\r\n"
            + "VERSION:2.0\r\n"
            + "BEGIN:VEVENT\r\n"
            + "DTSTART;TZID=Asia/Shanghai:20240210T090000\r\n"
            + "SUMMARY:Spring \r\n"
            + " Festival\r\n"
            + "BEGIN:VALARM\r\n"
            + "TRIGGER:-PT15M\r\n"
            + "END:VALARM\r\n"
            + "END:VEVENT\r\n"
            + "END:VCALENDAR\r\n";

    @Test
    public void parsesNestedComponentsParametersAndFoldedLines() {
        VCalParser.Component calendar = VCalParser.parseCalendar(ICS);
        assertEquals("VCALENDAR", calendar.getName());
        assertEquals("2.0", calendar.getFirstProperty("VERSION").getValue());
        VCalParser.Component event = calendar.getComponents().get(0);
        assertEquals("VEVENT", event.getName());
        VCalParser.Property start = event.getFirstProperty("DTSTART");
        assertEquals("20240210T090000", start.getValue());
        assertEquals("Asia/Shanghai", start.getFirstParameter("TZID").value);
        // An unfolded line continues after its leading space
        assertEquals("Spring Festival", event.getFirstProperty("SUMMARY").getValue());
        assertEquals("-PT15M", event.getComponents().get(0).getFirstProperty("TRIGGER").getValue());
        assertNull(event.getFirstProperty("LOCATION"));
    }

    @Test(expected = VCalParser.FormatException.class)
    public void rejectsTextWithoutCalendar() {
        VCalParser.parseCalendar("SUMMARY:no calendar\r\n");
    }
}
