/*
 * Backs a single-choice list of subscription calendars, one radio row per CalendarRowInfo, where
 * mSelectedId decides which radio is checked. setData must come before any count, view or
 * selection call, because mDatas starts unset. Row clicks go to the OnRadioButtonClickListener
 * with the row position. The owner then moves selection and download state through setDisplayId,
 * setDownloadDoneById and setDownloadFailById, each ending in a redraw. mLastSelectedId keeps the
 * last choice made while not downloading, so a failed download can fall back to it.
 */
package com.android.calendar.hap.subscription.calendars;

import android.content.Context;
import android.icu.lang.UCharacter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.android.calendar.hap.subscription.icu4j.ICU4JFactory;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.uikit.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;

public class CalendarListAdapter extends BaseAdapter implements HnCardGroupCallback {
    /**
     * Callers pass !IS_DOWNLOADING, which is false, to mark that no download is running.
     */
    public static final boolean IS_DOWNLOADING = true;
    private static final String TAG = "CalendarListActivity";

    private ArrayList<CalendarRowInfo> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * "-0001" is the sentinel for no selection; getItemId and setDisplayId fall back to it too.
     */
    private String mLastSelectedId = "-0001";
    private String mSelectedId = "-0001";
    private boolean mIsDownloading = false;

    private OnRadioButtonClickListener mOnRadioButtonClickListener = null;

    public interface OnRadioButtonClickListener {
        void onRadioButtonClick(int position);
    }

    static class ViewHolder {
        private HwTextView titleView;
        private HwRadioButton radioBtn;
        private View divisionView;

        static HwTextView getTitleView(ViewHolder viewHolder) {
            return viewHolder.titleView;
        }

        static void setTitleView(ViewHolder viewHolder, HwTextView titleView) {
            viewHolder.titleView = titleView;
        }

        static HwRadioButton getRadioBtn(ViewHolder viewHolder) {
            return viewHolder.radioBtn;
        }

        static void setRadioBtn(ViewHolder viewHolder, HwRadioButton radioBtn) {
            viewHolder.radioBtn = radioBtn;
        }
    }

    public CalendarListAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Every row reports group 0, so all rows share one card group.
     */
    public int getCardGroupId(int position) {
        return 0;
    }

    public int getDividerPaddingStart(int position) {
        return -1;
    }

    public int getDividerPaddingEnd(int position) {
        return -1;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        if(position >= 0 && mDatas.size() > position) {
            return mDatas.get(position);
        } else {
            return null;
        }
    }

    public ArrayList<CalendarRowInfo> getData() {
        return mDatas;
    }

    @Override
    public long getItemId(int position) {
        if (position >= 0 && mDatas.size() > position) {
            CalendarRowInfo info = mDatas.get(position);
            if (info != null) {
                return info.getLongId();
            }
        }
        // A bad position or a null row gives the id of the "-0001" sentinel rather than throwing.
        return CalendarUtils.stringToLong("-0001");
    }

    /**
     * Rows are never enabled, so the list's own item click does not fire; clicks go through the
     * listener that getView sets on each row.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An unset or empty list and an out-of-range position return null rather than throwing.
        if (mDatas == null || mDatas.isEmpty() || position < 0 || mDatas.size() <= position) {
            return null;
        }
        CalendarRowInfo itemData = mDatas.get(position);
        if (itemData == null) {
            return null;
        }
        View view = convertView;
        ViewHolder holder = null;
        // Only a freshly inflated row gets a new holder here; a recycled row leaves holder null.
        if (view == null) {
            int layoutId = R.layout.subscription_calendar_list_item;
            view = newView(layoutId, parent);
            holder = new ViewHolder();
            ViewHolder.setTitleView(holder, (HwTextView) view.findViewById(R.id.calendar_display_name));
            ViewHolder.setRadioBtn(holder,(HwRadioButton) view.findViewById(R.id.calendar_display_single_selector));
            view.setTag(holder);
        }
        view.setClickable(true);
        // The listener is rebuilt on every bind because a recycled view may now show a different
        // position.
        view.setOnClickListener(getViewOnClickListener(position));
        if (DeviceUtils.isPcDisplayMode()) {
            // In PC display mode the margin is set only on newly inflated rows, since holder is
            // null for recycled ones and padLayout then returns; a recycled row keeps the margin
            // it got when it was inflated.
            padLayout(holder);
        }
        // A recycled view carries its holder in the tag.
        otherSituationLayout(position, itemData,
            view.getTag() instanceof ViewHolder ? (ViewHolder) view.getTag() : holder);
        return view;
    }

    private View.OnClickListener getViewOnClickListener(int position) {
        // The position is captured when the row is bound, and clicks with no listener registered
        // are only logged.
        return view -> {
            if (mOnRadioButtonClickListener != null) {
                mOnRadioButtonClickListener.onRadioButtonClick(position);
            } else {
                CalendarLog.warn(TAG, "mOnRadioButtonClickListener is null");
            }
        };
    }

    private View newView(int layout, ViewGroup parent) {
        return mInflater.inflate(layout, parent, false);
    }

    private void otherSituationLayout(int position, CalendarRowInfo itemData, ViewHolder holder) {
        if (itemData != null && holder != null) {
            if (CalendarUtils.isThemeLanguageSupported()) {
                // When the theme language is supported the name is title-cased before display.
                ViewHolder.getTitleView(holder).setText(UCharacter.toTitleCase(itemData.getTitleName(), null));
            } else {
                ViewHolder.getTitleView(holder).setText(itemData.getTitleName());
            }

            // Exactly one row is checked when its id matches mSelectedId; every other row is
            // explicitly unchecked so recycled rows do not keep a stale check.
            if (ICU4JFactory.isCalendarIdEquals(mSelectedId, itemData.getId())) {
                ViewHolder.getRadioBtn(holder).setChecked(true);
            } else {
                ViewHolder.getRadioBtn(holder).setChecked(false);
            }
            // While a download runs, radios are disabled and titles drawn in the tertiary colour
            // so no new choice can be started.
            ViewHolder.getRadioBtn(holder).setEnabled(!mIsDownloading);

            ViewHolder.getTitleView(holder).setTextColor(
                    !mIsDownloading ? mContext.getResources().getColor(R.color.color_foreground,
                            mContext.getTheme()) : mContext.getResources().getColor(
                            R.color.magic_color_text_tertiary));
        }
    }

    private boolean getDivisionVisible(int position) {
        return position < mDatas.size() - 1;
    }

    private void padLayout(ViewHolder holder) {
        if (holder == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                ViewHolder.getRadioBtn(holder).getLayoutParams();
        params.setMarginEnd((int) mContext.getResources().getDimension(R.dimen.magic_dimens_element_horizontal_middle));
        ViewHolder.getRadioBtn(holder).setLayoutParams(params);
    }

    public void setData(ArrayList<CalendarRowInfo> data) {
        // A null list is replaced by an empty one, so later size calls do not fail.
        if (data == null) {
            mDatas = new ArrayList<>(0);
        } else {
            mDatas = data;
        }
    }

    void setOnRadioButtonClickListener(OnRadioButtonClickListener listener) {
        mOnRadioButtonClickListener = listener;
    }

    void setDisplayId(String id, boolean isDownloadingState) {
        // The download state is set first because the persistence and last-selection checks below
        // read it.
        setDownloadState(isDownloadingState);
        if (TextUtils.isEmpty(id)) {
            mSelectedId = "-0001";
        } else {
            mSelectedId = id;
        }

        // The chosen id is stored only when no download is running, so a choice still in progress
        // is not saved.
        if (!mIsDownloading) {
            HnUtils.setClickedCalendarDisplayId(mContext, mSelectedId);
        }

        // For example, with last "-0001" and a new id "0002" while idle, last becomes "0002" and
        // that row's format pattern is saved; selecting "0002" again skips the loop.
        if (!mLastSelectedId.equals(mSelectedId) && !mIsDownloading) {
            mLastSelectedId = mSelectedId;
            int length = mDatas.size();
            for (int i = 0; i < length; i++) {
                if (mDatas.get(i).compareId(mSelectedId)) {
                    SubscriptionUtils.setString(mContext,
                            "subscription_calendar_display_format_regular",
                            mDatas.get(i).getFromatReg());
                    break;
                }
            }
        }
        // Redraws every row so radio checks and enabled states follow the new selection and state.
        notifyDataSetChanged();
    }

    void setDownloadState(boolean isDownloading) {
        mIsDownloading = isDownloading;
    }

    boolean getDownloadState() {
        return mIsDownloading;
    }

    void setDownloadDoneById(String id) {
        int length = mDatas.size();
        for (int i = 0; i < length; i++) {
            // For example, finishing "0003" marks that row downloaded, selects it with downloading
            // false, then writes its format again, because setDisplayId skips the write when
            // "0003" was already the last selection.
            if (mDatas.get(i).compareId(id)) {
                mDatas.get(i).setDownLoad(true);
                setDisplayId(id, !IS_DOWNLOADING);

                SubscriptionUtils.setString(mContext,
                        "subscription_calendar_display_format_regular",
                        mDatas.get(i).getFromatReg());
                return;
            }
        }
        // An id with no matching row selects "0000" and ends the downloading state.
        setDisplayId("0000", !IS_DOWNLOADING);
    }

    void setDownloadFailById(String id) {
        int length = mDatas.size();
        for (int i = 0; i < length; i++) {
            if (mDatas.get(i).compareId(id)) {
                mDatas.get(i).setDownLoad(false);
                // Returns to the last choice made before the download, leaving the failed row
                // unchecked.
                setDisplayId(mLastSelectedId, !IS_DOWNLOADING);
                return;
            }
        }
        setDisplayId("0000", !IS_DOWNLOADING);
    }
}
