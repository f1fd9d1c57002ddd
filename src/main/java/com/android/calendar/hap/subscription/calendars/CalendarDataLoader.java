package com.android.calendar.hap.subscription.calendars;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.android.calendar.hap.subscription.icu4j.ICU4JFactory;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Builds the rows of the alternate calendar list: no calendar, the Chinese lunar calendar and the
 * calendars the platform reckons (ICU), all ready to use, then the calendars of the downloaded
 * calendar_list.xml in the given directory ({@code <calendar id name format local_name/>}), each
 * ready once its data file (id.csv) is there. The row of the shown calendar is marked displayed.
 */
public class CalendarDataLoader extends AsyncTaskLoader<ArrayList<CalendarRowInfo>> {
    private static final String TAG = "CalendarDataLoader";

    private static final String CALENDAR_LIST_FILE_NAME = "calendar_list.xml";

    private final String mDirectoryPath;

    private final HwCustCalendarDataLoader mCust;

    private ArrayList<CalendarRowInfo> mCalendarRowData;

    public CalendarDataLoader(Context context, String directoryPath) {
        super(context);
        mDirectoryPath = directoryPath;
        mCust = (HwCustCalendarDataLoader) HwCustUtils.createObj(HwCustCalendarDataLoader.class, this);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (mCalendarRowData != null && !mCalendarRowData.isEmpty()) {
            deliverResult(mCalendarRowData);
        }
        if (takeContentChanged() || mCalendarRowData == null) {
            forceLoad();
        }
    }

    @Override
    public ArrayList<CalendarRowInfo> loadInBackground() {
        Context context = getContext();
        String displayId = HnUtils.getChangedCalendarDisplayId(context);
        ArrayList<CalendarRowInfo> rows = new ArrayList<>();
        addRow(rows, context, SubscriptionUtils.CALENDAR_ID_NO_CALENDAR_SELECTED, displayId);
        addRow(rows, context, SubscriptionUtils.CALENDAR_ID_CHINESE_LUNAR, displayId);
        for (ICU4JFactory.CalandarType type : ICU4JFactory.getAvailableCalendars()) {
            if (mCust.isHideHebrew(type) || mCust.isHideJapanese(type)
                    || ICU4JFactory.getInstance(type, Locale.getDefault()) == null) {
                continue;
            }
            addRow(rows, context, ICU4JFactory.getCalendarId(type), displayId);
        }
        addListedRows(rows, displayId);
        mCalendarRowData = mCust.refineCalendarSubscriptionList(rows);
        return mCalendarRowData;
    }

    private static void addRow(ArrayList<CalendarRowInfo> rows, Context context, String id, String displayId) {
        rows.add(new CalendarRowInfo(SubscriptionUtils.getSelectedCalendar(context, id), id, null, true,
                id.equals(displayId)));
    }

    private void addListedRows(ArrayList<CalendarRowInfo> rows, String displayId) {
        if (TextUtils.isEmpty(mDirectoryPath)) {
            return;
        }
        File listFile = new File(mDirectoryPath, CALENDAR_LIST_FILE_NAME);
        if (!listFile.isFile()) {
            return;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            Document document = factory.newDocumentBuilder().parse(listFile);
            NodeList calendars = document.getDocumentElement().getElementsByTagName("calendar");
            for (int i = 0; i < calendars.getLength(); i++) {
                Element calendar = (Element) calendars.item(i);
                String id = calendar.getAttribute("id");
                if (TextUtils.isEmpty(id) || containsId(rows, id)) {
                    continue;
                }
                String[] infos = {calendar.getAttribute("name"), id, calendar.getAttribute("format"),
                    calendar.getAttribute("local_name")};
                boolean isDownload = CalendarUtils.isFileExist(CalendarUtils.joinPath(mDirectoryPath, id + ".csv"));
                rows.add(new CalendarRowInfo(infos, isDownload, id.equals(displayId)));
            }
        } catch (IOException | SAXException | ParserConfigurationException e) {
            CalendarLog.logError(TAG, "read calendar list failed: " + e.getClass().getSimpleName());
        }
    }

    private static boolean containsId(ArrayList<CalendarRowInfo> rows, String id) {
        for (CalendarRowInfo row : rows) {
            if (row.compareId(id)) {
                return true;
            }
        }
        return false;
    }
}
