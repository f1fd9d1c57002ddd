/*
 * Queries the system search service for calendar events and tasks and turns the hits into inputs
 * for the calendar's own database queries. A lazily created singleton holds one
 * SearchServiceClient and two maps, one for events and one for tasks, from record id to search
 * document id. Each search call clears and refills the map for its type through buildSelection and
 * recordDocId, so the click-reporting methods only find ids from the latest search of that type.
 * For events the result is a SQL selection over Events; for tasks it is a plain id list. release
 * empties both maps and frees the client on a worker thread.
 */
package com.hihonor.calendar.searchservice;

import android.content.ContentResolver;
import android.content.Context;
import android.database.SQLException;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.calendar.hap.vcalendar.FunctionDispatcher;
import com.android.calendar.DayKeyMapper;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.searchservice.common.transport.SearchResponse;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.searchservice.tool.SearchServiceTool;
import com.hihonor.smartsearch.dev.querydsl.SearchRequest;
import com.hihonor.smartsearch.dev.response.GetFormResponse;
import com.hihonor.smartsearch.dev.response.HitDoc;

import app.common.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * search service query manager
 *
 */
public final class CalendarSearchManager {

    /**
     * Index name used in every client call: initialisation, form lookup, search requests and click
     * reports.
     */
    private static final String CALENDAR_SEARCH_ENGINE_NAME = "com.hihonor.calendar";

    /**
     * Prefixes that recordDocId accepts before the underscore of a hit's identifier, along with
     * the literal "holiday".
     */
    private static final String EVENT_TYPE = "calendar";

    private static final String TASK_TYPE = "task";

    /**
     * Splits identifiers such as "calendar_42" into a type part and an id part.
     */
    private static final String COLON = "_";

    /**
     * Joins ids in buildSelection, giving lists such as "12 ,57".
     */
    private static final String TYPE_SEPARATOR2 = " ,";

    /**
     * Stored fields requested for event queries in biFunction.
     */
    private static final List<String> eventFields = Arrays
            .asList("identifier", "title", "description", "road", "dateCreate",
                    "attendeeName");

    /**
     * Stored fields requested for task queries in biFunction2.
     */
    private static final List<String> taskFields = Arrays
            .asList("identifier", "title", "description", "dateCreate");

    /**
     * Closes the "Events._ID in ( " list opened in buildSelection.
     */
    private static final String SELECTION_IN = " )";


    /**
     * Fields handed to the event search request; taskSearchContent plays the same role for tasks.
     */
    private static final List<String> eventSearchContent = Arrays
            .asList("title", "content", "road", "attendeeName");

    private static final List<String> taskSearchContent = Arrays
            .asList("title", "description");

    private static CalendarSearchManager instance;

    /**
     * Maps a task id taken from a hit identifier to that hit's search document id. It is rebuilt
     * on each task search and cleared on release or on an empty query; eventDocIds works the same
     * way for events.
     */
    private HashMap taskDocIds;

    private HashMap eventDocIds;

    private SearchServiceClient client;

    /**
     * Static, so every instance shares it; setHolidayIds appends to it and keeps duplicates.
     */
    private static ArrayList holidayIds = new ArrayList();

    /**
     * get instance for only one
     *
     * @return CalendarSearchManager Instance
     */
    public static synchronized CalendarSearchManager getInstance() {
        if (instance == null) {
            // The maps are created before initClient, so they are non-null even when no client can
            // be built.
            CalendarSearchManager manager = new CalendarSearchManager();
            manager.eventDocIds = new HashMap<>();
            manager.taskDocIds = new HashMap<>();
            // initClient may leave client null, and most public methods check for that before
            // using it.
            manager.initClient(CommonUtils.getAppContext());
            instance = manager;
        }
        return instance;
    }

    private void initClient(Context context) {
        if (context == null) {
            CalendarLog.logErrorDetail("CalendarSearchManager", " context is null");
            return;
        }
        // A NullPointerException from the client constructor is logged and leaves client null
        // instead of failing getInstance.
        try {
            client = new SearchServiceClient(context);
        } catch (NullPointerException ex) {
            CalendarLog.logErrorDetail("CalendarSearchManager", " SearchServiceClient ex: " + ex.getMessage());
        }
    }

    /**
     * initSearch HnSearchService
     *
     */
    public void initSearch2() {
        // Nothing is started unless the device supports the search service and a client exists.
        boolean isSupport2Tool = SearchServiceTool.isSupportHnSearchService(
                CommonUtils.getAppContext());
        if (!isSupport2Tool) {
            CalendarLog.logWarnMessage("CalendarSearchManager", "is not support HnSearchService!");
            return;
        }

        if (client == null) {
            CalendarLog.logErrorDetail("CalendarSearchManager",
                    "initSearch fail: SearchServiceClient is null");
            return;
        }
        // The init call runs on the shared thread pool, so this method returns before the engine
        // is initialised.
        ThreadPoolManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                CalendarLog.logInfoDetail("CalendarSearchManager", "initSearch calendar");
                client.initSearch(new String[] {CALENDAR_SEARCH_ENGINE_NAME});
            }
        });
    }

    /**
     * has matched event id
     *
     * @return boolean
     */
    public boolean hasEventDocs() {
        // True only after a search of this type has recorded at least one valid identifier.
        if (eventDocIds == null) {
            return false;
        }
        return eventDocIds.size() > 0;
    }

    /**
     * has matched task id
     *
     * @return boolean
     */
    public boolean hasTaskDocs() {
        if (taskDocIds == null) {
            return false;
        }
        return taskDocIds.size() > 0;
    }

    public boolean isSearchAvailable() {
        Context context = CommonUtils.getAppContext();
        if (context == null) {
            return false;
        }
        boolean isSupport2Tool = SearchServiceTool.isSupportHnSearchService(context);
        if (!isSupport2Tool) {
            CalendarLog.logWarnMessage("CalendarSearchManager", "is not support HnSearchService!");
            return false;
        }
        if (client == null) {
            return false;
        }
        // Search counts as usable only when the index form can be read and its version is at least
        // 11. The provider version read below is only logged and does not change the result.
        GetFormResponse response = client.getIndexForm(CALENDAR_SEARCH_ENGINE_NAME);
        if (response == null || !response.successful()) {
            CalendarLog.logWarnMessage("CalendarSearchManager", "search manager form failed");
            return false;
        }
        int version = response.getVersion();
        if (version < 11) {
            CalendarLog.logWarnMessage("CalendarSearchManager", " form version" + version);
            return false;
        }
        int providerVersion = getIndexFormVersionDb(context);
        CalendarLog.logInfoDetail("CalendarSearchManager",
                "provider version is " + providerVersion + " form version" +
                        version);
        return true;
    }


    /**
     * Asks the calendar provider, through a provider call method, for the index form version it
     * stores. Returns -1 when the context is null, the call returns no bundle or it throws; a
     * bundle without the key gives 0, the Bundle default.
     */
    private static int getIndexFormVersionDb(final Context context) {
        int indexDbVersion = -1;
        if (context == null) {
            return indexDbVersion;
        }
        ContentResolver resolver = context.getContentResolver();
        try {
            String method = "HONOR_CALENDAR_SEARCHSERVICE";
            Bundle bundle = resolver.call("com.android.calendar",
                    method, null, new Bundle());
            if (bundle != null) {
                indexDbVersion = bundle.getInt("index_form_version_provider");
                CalendarLog.logWarnMessage("CalendarSearchManager", "getIndexFormVersionDb version " + indexDbVersion);
            }
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            CalendarLog.logWarnMessage("CalendarSearchManager", "getIndexFormVersionDb SQLException");
        } catch (Exception e) {
            CalendarLog.logWarnMessage("CalendarSearchManager", "getIndexFormVersionDb Exception");
        }
        return indexDbVersion;
    }

    /**
     * release HnSearchService
     *
     */
    public void release() {
        // The maps are cleared at once on the caller's thread, while the client release runs later
        // on the pool.
        if (eventDocIds != null) {
            eventDocIds.clear();
        }
        if (taskDocIds != null) {
            taskDocIds.clear();
        }
        if (client == null) {
            CalendarLog.logErrorDetail("CalendarSearchManager", "release fail: SearchServiceClient is null");
            return;
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CalendarLog.logInfoDetail("CalendarSearchManager", "release search kit from calendar");
                client.released();
            }
        });
    }

    /**
     * search input query content
     *
     * @param searchString searchString
     * @param isEvent      isEvent
     * @return matched String doc ids
     */
    public String search(String searchString, boolean isEvent) {
        // For a null or empty query only the map of the requested type is cleared, and "" is
        // returned, so later click reports for that type find nothing.
        if (TextUtils.isEmpty(searchString)) {
            CalendarLog.logDebugPrefixed("CalendarSearchManager",
                    "search searchString is empty!");
            // 没有查询条件清除缓存
            if (isEvent) {
                if (eventDocIds != null) {
                    eventDocIds.clear();
                }
            } else {
                if (taskDocIds != null) {
                    taskDocIds.clear();
                }
            }
            return "";
        }
        CalendarLog.logDebugPrefixed("CalendarSearchManager", "search searchString: " + searchString);
        // Events and tasks use different request objects and search fields; both return "" when
        // the response failed or carries no hit list.
        if (isEvent) {
            CalendarLog.logDebugPrefixed("CalendarSearchManager", "start search event");
            SearchResponse response;
            // With no client, a failed response is built instead, and the
            // checks below still decide whether anything is returned.
            if (client != null && !TextUtils.isEmpty(CALENDAR_SEARCH_ENGINE_NAME)) {
                response = client.search(SearchRequest.of(new SearchRequestFunction(0, eventSearchContent, searchString)));
            } else {
                response = SearchResponse.of(new FunctionDispatcher(3));
            }

            if (response == null || !response.successful() || response.hits() == null) {
                return "";
            }
            // Passing true makes buildSelection wrap the ids in a SQL selection.
            return buildSelection(response.hits(), searchString, true);
        } else {
            CalendarLog.logDebugPrefixed("CalendarSearchManager", "start search task");
            SearchResponse response;
            if (client != null && !TextUtils.isEmpty(CALENDAR_SEARCH_ENGINE_NAME)) {
                response = client.search(SearchRequest.of(new SearchRequestFormFunction(0, taskSearchContent, searchString)));
            } else {
                response = SearchResponse.of(new DayKeyMapper(6));
            }

            if (response == null || !response.successful() || response.hits() == null) {
                return "";
            }
            // For tasks the result is the bare joined id list, for example "3 ,8".
            return buildSelection(response.hits(), searchString, false);
        }
    }

    /**
     * Builds an event query on the calendar index that returns eventFields and asks for up to
     * Integer.MAX_VALUE hits, so no result page is cut off.
     */
    public static SearchRequest.Builder biFunction(List fields, String searchString, SearchRequest.Builder toBuild) {
        return toBuild.index(CALENDAR_SEARCH_ENGINE_NAME).storedFields(eventFields)
                .query(new BoolFormQueryFunction(0, fields, searchString)).size(Integer.MAX_VALUE);
    }

    /**
     * Same as biFunction, but returns taskFields and builds the query with BoolQueryFunction.
     */
    public static SearchRequest.Builder biFunction2(List fields, String searchString, SearchRequest.Builder toBuild) {
        return toBuild.index(CALENDAR_SEARCH_ENGINE_NAME).storedFields(taskFields)
                .query(new BoolQueryFunction(0, fields, searchString)).size(Integer.MAX_VALUE);
    }

    /**
     * Rebuilds the id map of the given type from the hits, joins the ids, and for events wraps
     * them in a selection. Example: hits "calendar_12" and "holiday_5" give ids such as "12 ,5"
     * and a selection ending "AND Events._ID in ( 12 ,5 )". When no usable id is found, both types
     * get "".
     */
    private String buildSelection(List<HitDoc> hits, String conditionString, boolean isEvent) {
        HashSet<String> queryTitleList = new HashSet<>();
        // Clearing first keeps ids from an earlier query from mixing with this one.
        if (isEvent) {
            if (eventDocIds != null) {
                eventDocIds.clear();
            }
        } else {
            if (taskDocIds != null) {
                taskDocIds.clear();
            }
        }
        CalendarLog.logInfoDetail("CalendarSearchManager", "hits size: " + hits.size());

        hits.forEach(hit -> recordDocId(this, queryTitleList, isEvent, hit));
        StringBuilder queryId = new StringBuilder();
        // The HashSet drops duplicate ids, and the joined order follows the set rather than the
        // hit ranking.
        for (String title : queryTitleList) {
            if (TextUtils.isEmpty(title)) {
                continue;
            }
            if (TextUtils.isEmpty(queryId.toString())) {
                queryId.append(title);
            } else {
                queryId.append(TYPE_SEPARATOR2);
                queryId.append(title);
            }
        }
        if (!isEvent) {
            return queryId.toString();
        } else {
            if (!TextUtils.isEmpty(queryId.toString())) {
                CalendarLog.logInfoDetail("CalendarSearchManager", "queryId: " + queryId);
                String ids = queryId.toString();
                Context context = CommonUtils.getAppContext();
                String visibleSelection;
                // With the hide-declined preference on, events the user declined
                // (selfAttendeeStatus 2) are left out.
                if (CalendarHelper2.getPreferences(context).getBoolean("preferences_hide_declined", false)) {
                    visibleSelection = "( deleted=0 and visible=1 AND selfAttendeeStatus!=2";
                } else {
                    visibleSelection = "( deleted=0 and visible=1";
                }
                // The result has the shape "( deleted=0 and visible=1 [filters] <calendar filter>
                // or calendar_id = <holiday calendar>) AND Events._ID in ( ids )".
                // Holiday-calendar events therefore skip the visibility and calendar filters, but
                // must still be among the hits.
                String selection = (ImportantType.isConflictFilterEnabled(CommonUtils.getAppContext())
                        ? visibleSelection.concat(" AND conflict_tag!=1") : visibleSelection)
                        + CalendarHelper2.getCalendarFilterSelection(CommonUtils.getAppContext())
                        + " or calendar_id = (SELECT _id FROM Calendars where Calendars.account_type = \"com.hihonor.calendar.holiday\"))  AND Events._ID in ( "
                        + ids + SELECTION_IN;
                // birthday events also match when the query is part of the birthday title
                String birthdayTitle = CommonUtils.getAppContext().getResources()
                        .getString(R.string.somebody_birthday, "");
                // The English locale keeps the case-insensitive comparison independent of the
                // device locale.
                Locale locale = Locale.ENGLISH;
                // Both sides are upper-cased, and the name slot of the title is filled with an
                // empty string, so only the fixed wording of the title is compared with the query.
                if (birthdayTitle.toUpperCase(locale).contains(
                        conditionString != null ? conditionString.toUpperCase(locale) : "")) {
                    selection = "(" + selection
                            + ") OR (account_type='com.android.hihonor.birthday' AND deleted=0 and visible=1)";
                }
                return ImportantType.isConflictFilterEnabled(CommonUtils.getAppContext())
                        ? selection + " AND conflict_tag!=1" : selection;
            } else {
                return "";
            }
        }
    }

    /**
     * Takes the part after the single underscore of the hit's identifier, adds it to docIds, and
     * maps it to the hit's document id in the map picked by isEvent, whatever the prefix. Example:
     * "calendar_42" stores 42, while "task_a_b" splits into three parts and "calendar_" into one,
     * so both are skipped.
     */
    public static void recordDocId(CalendarSearchManager manager, HashSet docIds, boolean isEvent, HitDoc hitDoc) {
        if (hitDoc == null) {
            return;
        }
        String identifier = hitDoc.doc().getAsString("identifier");
        if (TextUtils.isEmpty(identifier)) {
            return;
        }
        String[] strings = identifier.split(COLON);
        if (strings.length != 2 || !(TextUtils.equals(strings[0], TASK_TYPE) || TextUtils.equals(strings[0], EVENT_TYPE) || TextUtils.equals(strings[0], "holiday"))) {
            return;
        }
        docIds.add(strings[1]);
        if (isEvent) {
            manager.eventDocIds.put(strings[1], hitDoc.docId());
        } else {
            manager.taskDocIds.put(strings[1], hitDoc.docId());
        }
    }

    /**
     * Reports a click on a task result, with its list position, using the document id recorded by
     * the latest task search. Ids missing from the map are ignored.
     */
    public static void clickTaskDoc(CalendarSearchManager manager, String identifier, int pos) {
        HashMap taskDocIds = manager.taskDocIds;
        if (taskDocIds == null || taskDocIds.get(identifier) == null) {
            return;
        }
        CalendarLog.logInfoDetail("CalendarSearchManager", "docClick taskId:" + identifier + ", pos:" + pos +
                ", docId：" + taskDocIds.get(identifier));
        manager.client.docClick(CALENDAR_SEARCH_ENGINE_NAME, String.valueOf(taskDocIds.get(identifier)), pos, "");
    }

    /**
     * Reports a click on an event result in the same way, using the map filled by the latest event
     * search.
     */
    public static void clickEventDoc(CalendarSearchManager manager, String identifier, int pos) {
        HashMap eventDocIds = manager.eventDocIds;
        if (eventDocIds == null || eventDocIds.get(identifier) == null) {
            return;
        }
        CalendarLog.logInfoDetail("CalendarSearchManager", "docClick eventId:" + identifier + ", pos:" + pos +
                ", docId：" + eventDocIds.get(identifier));
        manager.client.docClick(CALENDAR_SEARCH_ENGINE_NAME, String.valueOf(eventDocIds.get(identifier)), pos, "");
    }

    public void setHolidayIds(long holidayId) {
        holidayIds.add(holidayId);
    }
}
