/*
 * Shows the festival names from FestivalTimeUtils in a single-choice list inside the host
 * EditPadgeActivity's bottom sheet, and stores the picked festival in this card's row of the
 * appwidget table. onCreateView reads the card id and current festival name from the host, then
 * builds the list with that name preselected. A click resolves a title and a time and hands them
 * to the host, then updateCardContent writes them on a pool thread and broadcasts to
 * ImportantEventWidgetProvider. Row 0 stands for the nearest festival: its name and time are
 * replaced by the earliest festival map entry at or after getTodayZero().
 */
package com.hihonor.calendar.widget;

import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.android.calendar.Utils;
import com.android.calendar.event.EditEventHelper;
import com.hihonor.android.widget.ListView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarThreadPool;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.countdown.CountDownConstant;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 加载节日列表的页面.
 */
public class FestvialFragment extends Fragment {

    /**
     * Stored as event_id when a fixed festival row is picked, or when row 0 finds no upcoming
     * entry.
     */
    public static final int FESTIVAL_EVENT_ID = 0;
    /**
     * Stored as event_id when row 0 resolved to an upcoming festival.
     */
    public static final int RECENT_FESTIVAL_ID = -2;
    private static final String TAG = "FestvialFragment";
    private CardEventAdapter mEventAdapter;

    private ListView mListView;

    private View mRootView;
    private CustomBottomSheet mBottomSheet;
    private View mEmptyView;
    private EditPadgeActivity mActivity;
    private ArrayList<String> mFestivalArray;
    /**
     * -1 until a row is tapped.
     */
    private int mSelcetPosition = -1;
    /**
     * Title and time from the last click, read by the background task in updateCardContent; the
     * time is 0 when the position is past the end of mFestivalTimeArray.
     */
    private String mSelcetEvent;
    private long mSelcetTime;
    /**
     * Widget id from the host; used as the widget_id key for the table row and as the broadcast
     * extra.
     */
    private int mCardId;
    /**
     * Name the card already shows; its index preselects a row, and a name not in the list gives
     * -1, so no row is checked.
     */
    private String mSelectFestival;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires EditPadgeActivity as host; any other activity throws
        // ClassCastException here.
        mActivity = (EditPadgeActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.info(TAG, "onCreateView");
        mRootView = inflater.inflate(R.layout.fragment_event, container, false);
        // Both values must be read before initLoadingView, which preselects using mSelectFestival.
        mCardId = mActivity.getCardId();
        mSelectFestival = mActivity.getCardEventName();
        initLoadingView(mRootView);
        return mRootView;
    }

    public ListView getListView() {
        return mListView;
    }

    /**
     * 编辑页设置选中事件
     */
    public void setSelectItem(String selectEvent) {
        // Does nothing until onCreateView has built the list and the festival list is non-empty;
        // an existing adapter is reused.
        if (mListView != null) {
            if (mFestivalArray != null && mFestivalArray.size() > 0) {
                Log.warning(TAG, "setSelctItem");
                if (mEventAdapter == null) {
                    mEventAdapter = new CardEventAdapter(getContext(), mFestivalArray);
                }
                // indexOf returns -1 for an unknown name, which leaves no row checked. The scroll
                // target below also comes from selectEvent.
                mEventAdapter.setSelectedPosition(mFestivalArray.indexOf(selectEvent));
                mListView.setAdapter(mEventAdapter);
                mListView.setSelection(mFestivalArray.indexOf(selectEvent));
            }
        }
    }

    private void initLoadingView(View rootView) {

        mEmptyView = rootView.findViewById(R.id.agenda_empty_layout);
        mListView = rootView.findViewById(R.id.edittags_drag_list);
        mBottomSheet = mActivity.findViewById(R.id.edit_tag_root_view);
        mBottomSheet.setListView(mListView);
        Context context = Utils.getAppContext();
        // Runs before initFestivalData, which copies FestivalTimeUtils.sFestivalNameList into
        // mFestivalArray.
        FestivalTimeUtils.initFestivalMap(context);
        initFestivalData();
        // An empty list shows the placeholder view, but the adapter and click listener are still
        // attached.
        if (mFestivalArray.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }

        // Always builds a fresh adapter, replacing any adapter that setSelectItem made earlier.
        mEventAdapter = new CardEventAdapter(getContext(), mFestivalArray);
        mEventAdapter.setSelectedPosition(mFestivalArray.indexOf(mSelectFestival));
        mListView.setAdapter(mEventAdapter);
        mListView.setSelection(mFestivalArray.indexOf(mSelectFestival));
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // The adapter keeps the checked row itself; notifyDataSetChanged redraws the check
                // marks.
                mEventAdapter.setSelectedPosition(position);
                mEventAdapter.notifyDataSetChanged();
                boolean isRecentFestival = false;
                mSelcetEvent = mEventAdapter.getItem(position);
                // The time array is read by list position, so rows at or beyond its length get
                // time 0.
                int length = EditPadgeActivity.mFestivalTimeArray.length;

                // Reference point for the nearest-festival search on row 0.
                long currentTime = ImportantEventWidgetProvider.getTodayZero();
                if (position >= length || position < 0) {
                    mSelcetTime = 0;
                } else {
                    mSelcetTime = EditPadgeActivity.mFestivalTimeArray[position];
                    if (position == 0) {
                        // 首项为最近节日: 取今天及以后最早的节日
                        List<Map.Entry<String, Long>> list =
                            new ArrayList<Map.Entry<String, Long>>(FestivalTimeUtils.sFestivalMap.entrySet());
                        // Sorted by ascending time so the first entry at or after currentTime is
                        // the earliest upcoming one, e.g. A:100, B:300, C:200 with currentTime 150
                        // sorts to A, C, B and picks C at 200.
                        Collections.sort(list, new Comparator<Map.Entry<String, Long>>() {

                            @Override
                            public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {

                                return o1.getValue().compareTo(o2.getValue());
                            }
                        });
                        // If no entry qualifies, row 0 keeps its array time and adapter title, and
                        // isRecentFestival stays false.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getValue() >= currentTime) {
                                mSelcetTime = list.get(i).getValue();
                                mSelcetEvent = list.get(i).getKey();
                                isRecentFestival = true;
                                break;
                            }
                        }
                    }

                }
                mSelcetPosition = position;
                if (mActivity != null) {
                    mActivity.setIsEmptyCard(false);
                    // The same time is passed as both start and end.
                    mActivity.setCardSelectEvent(mSelcetEvent, mSelcetTime, mSelcetTime);
                    mActivity.getTagView()
                        .setText(mSelcetEvent);
                    mActivity.hideBottomSheet();
                    // Called last, after the selection fields are set, because the task reads
                    // them.
                    updateCardContent(isRecentFestival);
                }
            }
        });
    }

    /**
     * 更新相关信息
     */
    private void updateCardContent(boolean isRecentFestival) {
        CalendarReporter.reportImportantCardOperate(2,0);
        // The query, write and broadcast run on the shared thread pool rather than the UI thread.
        CalendarThreadPool.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        Log.info(TAG, "updateCardContent appWidgetId:" + mCardId);
                        ContentValues appwidgetTableValues = new ContentValues();
                        // -2 marks a nearest-festival card, 0 a fixed festival.
                        if (isRecentFestival) {
                            appwidgetTableValues.put("event_id", RECENT_FESTIVAL_ID);
                        } else {
                            appwidgetTableValues.put("event_id", FESTIVAL_EVENT_ID);
                        }
                        appwidgetTableValues.put("event_title", mSelcetEvent);
                        appwidgetTableValues.put("event_time", mSelcetTime);

                        Cursor cursor = null;
                        try {
                            cursor = mActivity.getContentResolver().query(
                                    EditEventHelper.APPWIDGETID_TABLE_URI,
                                    ImportantEventWidgetProvider.getAppwidgetTableSelectProjections(getContext()),
                                    "widget_id=?",
                                    new String[]{String.valueOf(mCardId)},
                                    null);

                            // With no row for this widget, one is inserted with default style
                            // columns too; otherwise only the event columns are updated, so the
                            // existing style is kept.
                            if (cursor == null || cursor.getCount() <= 0) {
                                appwidgetTableValues.put("widget_id", mCardId);
                                appwidgetTableValues.put("style_color", 0);
                                appwidgetTableValues.put("style_image", CountDownConstant.BACKGROUND_PRESET_IMAGE_LIST.get(0));
                                appwidgetTableValues.put("style_layout", 0);
                                appwidgetTableValues.put("widget_data2", 0);
                                mActivity.getContentResolver().insert(
                                        EditEventHelper.APPWIDGETID_TABLE_URI,
                                        appwidgetTableValues);
                            } else {
                                mActivity.getContentResolver().update(
                                        EditEventHelper.APPWIDGETID_TABLE_URI,
                                        appwidgetTableValues,
                                        "widget_id=?",
                                        new String[]{String.valueOf(mCardId)});
                            }
                        } catch (SecurityException e) {
                            // Failures are only logged; the broadcast below is still sent.
                            Log.error(TAG, "Error in Security excpetion");
                        } catch (IllegalArgumentException e) {
                            Log.error(TAG, "Error in IllegalArgumentException exception");
                        } catch (SQLException e) {
                            Log.error(TAG, "Error in SQLException exception");
                        } finally {
                            // Closed in finally whether the query, insert or update succeeded or
                            // threw.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                        // Explicit intent to the provider, carrying this card's id, so the
                        // provider can redraw this widget.
                        Intent intent = new Intent(mActivity, ImportantEventWidgetProvider.class);
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mCardId);
                        intent.setAction("com.hihonor.action.COUNTDOWN_STYLE_EDIT_ACTION");
                        mActivity.sendBroadcast(intent);
                    }
                }
        );
    }

    private void initFestivalData() {
        mFestivalArray = new ArrayList<>();
        mFestivalArray.addAll(FestivalTimeUtils.sFestivalNameList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
