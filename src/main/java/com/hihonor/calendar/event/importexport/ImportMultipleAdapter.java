/*
 * Shows the events being imported as RecyclerView rows, one per EventInfo. The adapter keeps its
 * own list, which setDataSource replaces as a whole. Each bind passes one event to the nested
 * holder, together with whether it is the final row. The holder fills in the title, location and
 * time from the event, and asks ImportEventsUtils to derive a missing start or end from the
 * duration. It then hides the divider on the last row and sizes the time column and color bar from
 * the current font scale.
 */
package com.hihonor.calendar.event.importexport;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.Utils;
import com.android.calendar.hap.vcalendar.EventInfo;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * this is import multiple events adapter
 */
public class ImportMultipleAdapter extends RecyclerView.Adapter {
    private static final String TAG = "ImportAgendaAdapter";
    private Context mContext;
    /**
     * Adapter-owned list; the caller's list is copied in, so later changes to it do not reach the
     * rows until setDataSource runs again.
     */
    private List<EventInfo> mAllEvents = new ArrayList<>();

    public ImportMultipleAdapter(Context context, List<EventInfo> sources) {
        mContext = context;
        Log.info(TAG, "import multiple events adapter.");
        setDataSource(sources);
    }

    /**
     * set data source
     * @param events vcs datas
     */
    public void setDataSource(List<EventInfo> events) {
        // Clearing first, and notifying even on null or empty input, makes such a call empty the
        // visible list rather than leave old rows on screen.
        mAllEvents.clear();
        if (events == null || events.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        Log.info(TAG, "set data source.");
        mAllEvents.addAll(events);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.info(TAG, "create view holder");
        View view = LayoutInflater.from(mContext).inflate(
            R.layout.import_agenda_list_item_content, parent, false);
        // All rows share one layout and one holder type; viewType is not consulted.
        return new ImportAgendaHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Log.info(TAG, "bind view holder.");
        if (!(viewHolder instanceof ImportAgendaHolder)) {
            return;
        }
        ImportAgendaHolder holder = (ImportAgendaHolder) viewHolder;
        int size = mAllEvents.size();
        Log.info(TAG, "bind view holder, size is :" + size);
        // The last row is flagged so its holder hides the divider; positions outside the list and
        // null entries are skipped without rebinding the holder.
        int lastPos = size - 1;
        if (position >= 0 && position < size) {
            EventInfo event = mAllEvents.get(position);
            if (event != null) {
                holder.bindViewHolder(event, position == lastPos);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mAllEvents == null) {
            return 0;
        }
        return mAllEvents.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's views once per inflation. Because RecyclerView reuses holders, each bind sets
     * visibility both ways so that nothing carries over from the previous event.
     */
    private static class ImportAgendaHolder extends RecyclerView.ViewHolder {
        private final Context mContext;
        private final RelativeLayout mRootView;
        private final HighlightTextView mTitle;
        private final HighlightTextView mLocation;
        private final HwImageView mColorLineView;
        private final HwTextView mBeginTextView;
        private final HwTextView mEndTextView;
        private final HwTextView mAllDayTextView;
        private final View mDivider;
        private final LinearLayout timeArea;

        /**
         * Constructor
         * @param context context
         * @param view item view
         */
        public ImportAgendaHolder(Context context, View view) {
            super(view);
            mContext = context;
            mRootView = view.findViewById(R.id.content);
            mTitle = view.findViewById(R.id.item_title);
            timeArea = view.findViewById(R.id.time_area);
            mLocation = view.findViewById(R.id.item_location);
            mColorLineView = view.findViewById(R.id.color);
            mBeginTextView = view.findViewById(R.id.begin);
            mEndTextView = view.findViewById(R.id.end);
            mAllDayTextView = view.findViewById(R.id.all_day_text);
            mDivider = view.findViewById(R.id.divider);
        }

        /**
         * bindViewHolder
         * @param event EventInfo
         * @param isLast is last
         */
        public void bindViewHolder(EventInfo event, boolean isLast) {
            // Content is set first and layout parameters last; the sizes are recomputed from the
            // current resources on every bind.
            setCommonView();
            mTitle.setText(getTitle(event.getTitle()));
            setLocationView(event.getEventLocation());
            setTimeArea(event);
            setDivider(isLast);
            setLayoutParams();
        }

        /**
         * Falls back to the localized no-title label, or to an empty string when there is no
         * context.
         */
        private String getTitle(String title) {
            if (!TextUtils.isEmpty(title)) {
                return title;
            }
            if (mContext != null) {
                return mContext.getString(R.string.no_title_label);
            }
            return "";
        }

        private void setCommonView() {
            // Every row gets a fully opaque bar tinted with the same gray-blue, whatever the
            // event.
            mColorLineView.setImageAlpha(255);
            if (mContext != null) {
                mColorLineView.setColorFilter(mContext.getColor(R.color.magic_grayblue_600));
            }
        }

        private void setDivider(boolean isLast) {
            if (isLast) {
                mDivider.setVisibility(View.GONE);
            } else {
                mDivider.setVisibility(View.VISIBLE);
            }
        }

        private void setLocationView(String location) {
            if (TextUtils.isEmpty(location)) {
                mLocation.setVisibility(View.GONE);
            } else {
                mLocation.setText(location);
                mLocation.setVisibility(View.VISIBLE);
            }
        }

        private void setTimeArea(EventInfo event) {
            String allDayText = "";
            String begin = "";
            String end = "";
            // All-day rows show only the label and hide the begin and end views.
            if (event.isAlldayEvent()) {
                Resources res = null;
                if (mContext != null) {
                    res = mContext.getResources();
                }
                if(res != null) {
                    allDayText = res.getString(R.string.agenda_all_day);
                }
                mBeginTextView.setVisibility(View.GONE);
                mEndTextView.setVisibility(View.GONE);
                mAllDayTextView.setText(allDayText);
                mAllDayTextView.setVisibility(View.VISIBLE);
                mAllDayTextView.setTypeface(Utils.getMediumTypeface());
            } else {
                long dtStart = event.getEventDtstart();
                long dtEnd = event.getEventDtend();
                // The derived start feeds getEndMillis, so a start filled in from the duration
                // becomes the base for the end. Example: dtStart 0, dtEnd 10,000,000 and "PT1H"
                // give start 6,400,000 and end 10,000,000. With no duration, start comes back as
                // dtEnd and the end equals it.
                final long startMillis = ImportEventsUtils.getStartMillis(dtStart, dtEnd,
                    event.getDuration(), TAG);
                final long endMillis = ImportEventsUtils.getEndMillis(startMillis, dtEnd,
                    event.getDuration(), TAG);
                // Only the clock time is formatted, in the event's time zone; passing the same
                // instant as both bounds yields a single time.
                begin = Utils.formatDateRange(mContext, startMillis, startMillis,
                    DateUtils.FORMAT_SHOW_TIME, event.getTz());
                // Equal start and end leave end empty, which hides the end view below.
                if (startMillis != endMillis) {
                    end = Utils.formatDateRange(mContext, endMillis, endMillis,
                        DateUtils.FORMAT_SHOW_TIME, event.getTz());
                }
                mAllDayTextView.setVisibility(View.GONE);
                mBeginTextView.setVisibility(View.VISIBLE);
                mBeginTextView.setText(begin);
                mBeginTextView.setTypeface(Utils.getMediumTypeface());
                if (TextUtils.isEmpty(end)) {
                    mEndTextView.setVisibility(View.GONE);
                } else {
                    mEndTextView.setVisibility(View.VISIBLE);
                    mEndTextView.setText(end);
                }
            }
        }

        private void setLayoutParams() {
            Resources res = null;
            if (mContext != null) {
                res = mContext.getResources();
            }
            if (res == null) {
                // Without resources the row keeps whatever sizes it had before.
                Log.warning(TAG, "resources is null.");
                return;
            }
            // This dimension also serves as the color bar's base height.
            int minHeight = res.getDimensionPixelSize(R.dimen.month_view_event_account_rect_height);
            float fontScale = res.getConfiguration().fontScale;
            // The time column width is computed by HnUtils from the font scale and applied on
            // every bind.
            int timeAreaWidth = HnUtils.getTimeAreaWidth(mContext, fontScale);
            int minWidthFont = minHeight;
            // The bar grows only when the font scale is above 1.0, with the product truncated to
            // int. For example, 40 px at scale 1.5 becomes 60 px, while scales at or below 1.0
            // keep 40 px.
            if (Float.compare(fontScale, 1.0f) > 0) {
                minWidthFont = (int) (minHeight * fontScale);
            }
            ViewGroup.LayoutParams timeParams = timeArea.getLayoutParams();
            timeParams.width = timeAreaWidth;
            timeArea.setLayoutParams(timeParams);
            ViewGroup.LayoutParams lineParams = mColorLineView.getLayoutParams();
            lineParams.height = minWidthFont;
            mColorLineView.setLayoutParams(lineParams);
            // Every bind lets the row grow with its content, keeping a fixed dimension as its
            // minimum height.
            ViewGroup.LayoutParams rootParams = mRootView.getLayoutParams();
            rootParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mRootView.setMinimumHeight(res.getDimensionPixelSize(R.dimen.agenda_divider_max_height));
            mRootView.setLayoutParams(rootParams);
        }
    }

}
