/*
 * Carries one response's calendar data and ETag, both empty by default.
 */
package com.dorbebex.calendar.caldav.xmlparser.sax;

public class Prop {

	public String calendardata = "";

	public String getetag = "";

	public Prop() {
		super();
	}

}
