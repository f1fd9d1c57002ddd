package com.android.calendar.agenda;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Manage the expansion status of subitem in Agenda Card Item.
 */
public class AgendaExpandStateHelper {
    private static AgendaExpandStateHelper sAgendaExpandStateHelper = null;
    private ArrayList<String> mInstanceExpandStateList = new ArrayList<>();
    /**
     * Maps an event ID to its expanded instance IDs. An entry exists only while its list is
     * non-empty, which is what isEventExpandState relies on.
     */
    private Map<String, ArrayList<String>> mEventExpandStateMap = new HashMap<>();

    private AgendaExpandStateHelper() {
    }

    /**
     * Get the instance method of the AgendaExpandStateHelper.
     *
     * @return AgendaExpandStateHelper
     */
    public static AgendaExpandStateHelper getInstance() {
        if (sAgendaExpandStateHelper == null) {
            sAgendaExpandStateHelper = new AgendaExpandStateHelper();
        }
        return sAgendaExpandStateHelper;
    }

    /**
     * Record the expansion status of the child_item in Agenda.
     *
     * @param eventId Event ID
     * @param instanceId Instance ID
     * @param isExpand whether the item is expanded
     */
    public void updateExpandEventState(String eventId, String instanceId, boolean isExpand) {
        if ((mInstanceExpandStateList == null) || TextUtils.isEmpty(instanceId)) {
            return;
        }
        // The instance list is updated even when eventId is empty; only the per-event map is
        // skipped in that case.
        if (isExpand) {
            mInstanceExpandStateList.add(instanceId);
        } else {
            mInstanceExpandStateList.remove(instanceId);
        }

        if ((mEventExpandStateMap == null) || TextUtils.isEmpty(eventId)) {
            return;
        }
        if (isExpand) {
            ArrayList<String> eventInstanceList = mEventExpandStateMap.get(eventId);
            if (eventInstanceList == null) {
                eventInstanceList = new ArrayList<>();
                mEventExpandStateMap.put(eventId, eventInstanceList);
            }
            // Expanding the same instance twice stores it twice, and one collapse removes only one
            // copy.
            eventInstanceList.add(instanceId);
        } else {
            ArrayList<String> eventInstanceList = mEventExpandStateMap.get(eventId);
            if (eventInstanceList != null) {
                eventInstanceList.remove(instanceId);
                // Dropping the empty list keeps containsKey true only while some instance of this
                // event is expanded.
                if (eventInstanceList.size() <= 0) {
                    mEventExpandStateMap.remove(eventId);
                }
            }
        }
    }

    /**
     * Get the expansion status of the child_item in Agenda.
     *
     * @param eventId Event ID
     * @return boolean
     */
    public boolean isEventExpandState(String eventId) {
        if ((mEventExpandStateMap == null) || TextUtils.isEmpty(eventId)) {
            return false;
        }
        return mEventExpandStateMap.containsKey(eventId);
    }

     /**
     * Get the expansion status of the child_item in Agenda.
     *
     * @param instanceId Instance ID
     * @return boolean
     */
    public boolean isExpandState(String instanceId) {
        if ((mInstanceExpandStateList == null) || TextUtils.isEmpty(instanceId)) {
            return false;
        }
        return mInstanceExpandStateList.contains(instanceId);
    }

    /**
     * Clean up the expansion status of the child_item in Agenda.
     *
     */
    public void clear() {
        mInstanceExpandStateList.clear();
        mEventExpandStateMap.clear();
    }
}
