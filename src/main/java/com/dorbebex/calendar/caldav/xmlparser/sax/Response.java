/*
 * One multistatus entry: href, status line, and a PropStat left null until set.
 */
package com.dorbebex.calendar.caldav.xmlparser.sax;

public class Response {

	public String href = "";

	public String status = "";

	public PropStat propstat;

	public Response() {
		super();
	}

}
