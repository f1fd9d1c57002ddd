/*
 * Describes a reportable event as an id plus a string-keyed data map.
 */
package com.hihonor.hm.common.report;

import java.util.Map;

public interface Event {

    String getEventId();

    Map<String, ?> getData();
}
