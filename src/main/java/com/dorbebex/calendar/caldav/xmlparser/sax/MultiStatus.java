/*
 * Holds the Response entries collected from one multistatus reply.
 */
package com.dorbebex.calendar.caldav.xmlparser.sax;

import java.util.ArrayList;

public class MultiStatus {

	public ArrayList<Response> ResponseList = new ArrayList<>();

	public MultiStatus() {
		super();
	}

}
