/*
 * Pairs a propstat status line with its Prop, null until assigned.
 */
package com.dorbebex.calendar.caldav.xmlparser.sax;

public class PropStat {

	public String status = "";

	public Prop prop;

	public PropStat() {
		super();
	}

}
