/*
 * An ArrayList of event ids that also holds the loader which created it.
 */
package com.hihonor.calendar.widget;

import java.util.ArrayList;

class EventIdList extends ArrayList<Long> {

    final ImportantEventLoader loader;

    EventIdList(ImportantEventLoader loader) {
        super();
        this.loader = loader;
    }
}
