/*
 * Decides on a background thread whether to show the footprint desktop card, and if so builds its
 * 4x2 and 2x2 layouts with click intents and passes them to DesktopCardManager. The constructor
 * fixes the start time that the intents carry. doInBackground first checks FootDataHelper's gate,
 * then builds an entry holding today's date and compares it with the saved card data. The new
 * entry is saved only after the manager reports a successful display, so a failed attempt leaves
 * the old data in place for the next comparison.
 */
package com.hihonor.calendar.desktopcard.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import com.hihonor.assistant.cardmgrsdk.model.ClickPendingIntent;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.desktopcard.DesktopCardManager;
import com.hihonor.calendar.desktopcard.model.EventState;
import com.hihonor.calendar.desktopcard.model.FootprintEntry;
import com.hihonor.calendar.desktopcard.utils.FootprintCardHelper;
import com.hihonor.calendar.myday.map.DialogActivity;
import com.hihonor.calendar.myday.presenter.FootDataHelper;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

public class DisplayFootprintCardTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "DisplayFootprintCardTask";

    /**
     * Collects the click intents for both card sizes; each display run adds four entries, two per
     * view id.
     */
    private final ArrayList<ClickPendingIntent> mPendingIntentList = new ArrayList<>();

    private Context mContext;

    private FootprintEntry mFootprintEntry;

    private final FootprintCardHelper mFootprintCardHelper;

    private boolean mIsForce = false;

    private boolean mIsNeedCompareSp = true;

    /**
     * Only a default; the constructor replaces it with the later of this value and the stored
     * permission time.
     */
    private long mStartTime = FootDataHelper.getCurMorning();

    /**
     * 构造函数.
     * @param context 当前上下文.
     * @param isForce 为true时不管数据是否相同都显示卡片.
     * @param isNeedCompareSp 是否需要和已保存的卡片数据比较, 为false时直接显示卡片.
     */
    public DisplayFootprintCardTask(Context context, boolean isForce, boolean isNeedCompareSp) {
        mContext = context;
        mFootprintEntry = new FootprintEntry();
        mFootprintCardHelper = new FootprintCardHelper(mContext);
        mIsForce = isForce;
        mIsNeedCompareSp = isNeedCompareSp;
        // Takes the later of today's morning time and the saved time, so the default "0" leaves
        // the morning value. A stored value that is not a plain number makes parseLong throw.
        mStartTime = Math.max(Long.parseLong(
                CommonUtils.getSharedPreference(mContext, "user_allow_weather_service_time", "0")), mStartTime);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (!FootDataHelper.isNeedShowFootCard(mContext)) {
            Log.error(TAG, "No need to display the footprint card.");
            return null;
        }
        Log.info(TAG, "DisplayFootprintCardTask doInBackground");
        initCurrentEntry();
        boolean isDataEquals = mFootprintEntry.equals(mFootprintCardHelper.getFootprintCardData(mContext));
        Log.info(TAG, "!isDataEquals = " + !isDataEquals + ", mIsForce = " + mIsForce +
                "; mIsNeedCompareSp = " + mIsNeedCompareSp);
        // This reduces to: data differs, or no comparison is wanted, or forced. For example, equal
        // data with isForce false and isNeedCompareSp true skips the display, while the same data
        // with isNeedCompareSp false shows it.
        if (!isDataEquals || (!mIsNeedCompareSp && !mIsForce) || mIsForce) {
            RemoteViews remoteViews_4x2 = new RemoteViews(mContext.getPackageName(),
                    R.layout.desktop_preview_footprint_card_4x2);
            RemoteViews remoteViews_2x2 = new RemoteViews(mContext.getPackageName(),
                    R.layout.desktop_preview_footprint_card_2x2);
            setCardDataAndDisplay(remoteViews_4x2, remoteViews_2x2);
        } else {
            Log.error(TAG, "No need to display the footprint card.");
        }
        return null;
    }

    private void setCardDataAndDisplay(RemoteViews remoteViews_4x2, RemoteViews remoteViews_2x2) {
        // The intents must be in mPendingIntentList before displayFootprintCard hands the list to
        // the manager.
        initPreview();
        init2x2Preview();
        Log.info(TAG, "display footprint card");
        displayFootprintCard(remoteViews_4x2, remoteViews_2x2);
    }

    private void initPreview() {
        // Each intent carries the start time and the current time as strings, so the target sees
        // the span from start until the tap intent was built.
        ClickPendingIntent findOutMoreIntent = DialogActivity.getGotoToFootprintIntent(mContext,
                R.id.find_out_more_button, String.valueOf(mStartTime), String.valueOf(System.currentTimeMillis()));
        mPendingIntentList.add(findOutMoreIntent);

        ClickPendingIntent rootViewIntent = DialogActivity.getGotoToFootprintIntent(mContext,
                R.id.desktop_card_footprint_root_view, String.valueOf(mStartTime), String.valueOf(System.currentTimeMillis()));
        mPendingIntentList.add(rootViewIntent);
    }

    private void init2x2Preview() {
        ClickPendingIntent findOutMoreIntent =
                DialogActivity.getGotoToFootprintIntent(mContext, R.id.find_out_more_button, String.valueOf(mStartTime), String.valueOf(System.currentTimeMillis()));
        mPendingIntentList.add(findOutMoreIntent);

        ClickPendingIntent rootViewIntent = DialogActivity.getGotoToFootprintIntent(mContext,
                R.id.desktop_card_footprint_root_view, String.valueOf(mStartTime), String.valueOf(System.currentTimeMillis()));
        mPendingIntentList.add(rootViewIntent);
    }

    private void displayFootprintCard(RemoteViews cardView, RemoteViews previewRemoteViews) {
        // The same night time is passed both as the first argument and again after the intent
        // list.
        long preferTime = FootDataHelper.getCurTimesNight();
        EventState brainSortModel = new EventState();
        brainSortModel.setStatusCode(0);
        boolean isSuccess =
                DesktopCardManager.getInstance(mContext).displayFootprintCard(preferTime,
                        cardView, previewRemoteViews, mPendingIntentList, preferTime,
                        brainSortModel);
        if (isSuccess) {
            Log.info(TAG, "displayFootprintCard success");
            // Saving only on success means a failed display leaves the stored data unequal to
            // today's entry, so a later run tries again.
            mFootprintCardHelper.setFootprintCardData(mContext, mFootprintEntry);
        }
    }

    private void initCurrentEntry() {
        if (mFootprintEntry == null) {
            mFootprintEntry = new FootprintEntry();
        }
        // Only the date, as year-month-day with hyphens, is set on the entry. Any other fields are
        // left as the FootprintEntry constructor set them.
        LocalDate currentDate = LocalDate.now();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        String formattedDate = currentDate.format(formatter);
        mFootprintEntry.setDate(formattedDate);
    }
}
