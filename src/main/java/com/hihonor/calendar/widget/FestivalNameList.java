/*
 * An ArrayList of festival name strings that also keeps a reference to its activity.
 */
package com.hihonor.calendar.widget;

import java.util.ArrayList;

class FestivalNameList extends ArrayList<String> {
    final EditPadgeActivity activity;

    FestivalNameList(EditPadgeActivity wgActivity) {
        super();
        activity = wgActivity;
    }
}
