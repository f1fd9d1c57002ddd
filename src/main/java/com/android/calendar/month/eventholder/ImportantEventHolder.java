/*
 * Binds one important-event entity into a list row and sends taps on the row to the event detail
 * screen or to the important-event list screen. The constructor reads theme colors and finds the
 * child views once, and bindViewHolder reuses them for each entity. bindViewHolder runs the
 * helpers in a set order: location visibility, color bar size, then title and bar color, then the
 * day countdown. After that it sets the "view all" area, the template label with its date, and
 * fresh click listeners. The color bar's final color comes from setTitleAndColor, because that
 * call runs after setEventColor.
 */
package com.android.calendar.month.eventholder;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.SpringAnimationManager;
import com.android.calendar.CalendarController;
import com.android.calendar.CalendarUtils;
import com.android.calendar.EventInfoActivity;
import com.android.calendar.ImportantEventListActivity;
import com.android.calendar.agenda.AgendaAccountColorLineView;
import com.android.calendar.month.OnRangeSelectedListener;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

public class ImportantEventHolder extends BaseHolder {
    public static final String SELECTED_DAY_TIME = "selected_day_time";

    private static final String DATE_SEPARATOR = " · ";

    private static final String TAG = "ImportantEventHolder";

    private static final int MAX_TITLE_LENGTH = 100;

    private static final int MINUTES_SIXTY = 60;

    private static final int TEXT_COLOR_PRIMARY_INDEX = 0;

    private static final int TEXT_COLOR_SECONDARY_INDEX = 1;

    private static final int DEFAULT_START_END_TIME_LENATH = 32;

    private static final String EMPTY_STRING = " ";

    /**
     * Order matters: entries 0 and 1 are read by TEXT_COLOR_PRIMARY_INDEX and
     * TEXT_COLOR_SECONDARY_INDEX, while the tertiary color is fetched by a separate helper call.
     */
    private static int[] sColorAttrs = new int[] {
        android.R.attr.textColorPrimary,
        android.R.attr.textColorSecondary,
        android.R.attr.textColorTertiary,
        android.R.attr.colorAccent,
    };
    private CalendarController mController;

    private HwImageView mIvIcon;
    private HwTextView mCountDayTextView;
    private View mItemView;
    private Context mContext;
    private LinearLayout mTimeArea;
    private int mPrimaryColor;
    private int mSecondaryColor;
    private int mTertiaryColor;
    private int mEventColorHeight;
    private HighlightTextView mTitle;
    private FrameLayout mRootContent;
    private int mTimeAreaWidth;
    private HighlightTextView mTemplateText;
    private AgendaAccountColorLineView mColorLineView;

    private float mCurFontScale = 1;
    private int mEventTemplate;
    private Event mSimpleEvent;
    private Handler mHandler = new Handler();
    private HighlightTextView mLocation;
    private LinearLayout mButtonArea;
    private View mBackgroundLayout;
    private long mCurrtentTime;
    private SpringAnimationManager mManager;
    private HwButton mGotoListButton;
    private boolean mIsNeedGotoEventInfo = true;

    /**
     * With a null context or view the constructor returns before any field is assigned, so
     * mContext and every cached view stay null for later calls.
     */
    public ImportantEventHolder(Context context, View itemView) {
        super(context, itemView, 18);
        if (context == null || itemView == null) {
            return;
        }
        mContext = context;
        mManager = new SpringAnimationManager();
        mItemView = itemView;
        mController = CalendarController.getInstance(context);

        Resources resources = mContext.getResources();
        // A theme that lacks an attribute falls back to the given resource color, and the
        // TypedArray is recycled once both reads are done.
        TypedArray ta = context.getTheme().obtainStyledAttributes(sColorAttrs);
        mPrimaryColor = ta.getColor(TEXT_COLOR_PRIMARY_INDEX,
            resources.getColor(R.color.color_foreground , context.getTheme()));
        mSecondaryColor = ta.getColor(TEXT_COLOR_SECONDARY_INDEX,
            resources.getColor(R.color.magic_color_gray_7 , context.getTheme()));
        mTertiaryColor = CalendarHelper2.getThemeAttrColor(
                context, android.R.attr.textColorTertiary, TAG);
        ta.recycle();
        mEventColorHeight = resources.getDimensionPixelSize(
                R.dimen.month_view_event_account_rect_height);
        mTitle = itemView.findViewById(R.id.item_title);
        mRootContent = itemView.findViewById(R.id.root_content);
        mTemplateText = itemView.findViewById(R.id.item_template_text);
        mLocation = itemView.findViewById(R.id.item_location);
        mBackgroundLayout = itemView.findViewById(R.id.background_layout);

        mIvIcon = itemView.findViewById(R.id.iv_icon);
        mColorLineView = itemView.findViewById(R.id.color);
        mColorLineView.setLineAlpha(255);
        mCountDayTextView = itemView.findViewById(R.id.count_day_text);
        mCountDayTextView.setTypeface(MonthWidgetUtils.getMediumTypeface());
        // The font scale is read once, here, and setEventColor multiplies the color-bar height by
        // it. A configuration change therefore needs a new holder.
        mCurFontScale = mContext.getResources().getConfiguration().fontScale;
        mTimeArea = itemView.findViewById(R.id.time_area);
        mGotoListButton = itemView.findViewById(R.id.view_all_button);
        mButtonArea =  itemView.findViewById(R.id.buttom_area);
    }

    /**
     * Measures the title's line height as the ceiling of the font metrics' bottom minus top, at
     * the title's current text size.
     */
    private void adjustTextPosition() {
        Paint paint = new Paint();
        paint.setTextSize(mTitle.getTextSize());
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int height = (int)Math.ceil(fontMetrics.bottom - fontMetrics.top);
    }

    /**
     * Opens the event as an events content URI with the entity id appended. The single-top and
     * reorder-to-front flags bring an existing detail screen forward instead of stacking another
     * one, and beginTime/endTime pick the occurrence.
     */
    private void gotoEventDetail(ImportantEventEntity importantEvent) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,
            importantEvent.getId());
        intent.setData(uri);

        intent.setClass(mContext, EventInfoActivity.class);
        intent.putExtra("from", "card");

        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("beginTime", importantEvent.getStart());
        intent.putExtra("endTime", importantEvent.getEnd());
        CalendarHelper2.startActivitySafely(mContext, TAG, intent);
    }

    /**
     * Passes the entity's selected-day time under SELECTED_DAY_TIME to the list screen.
     */
    private void gotoImportantEventListActivity(ImportantEventEntity importantEventEntity) {
        CalendarLog.logInfoDetail(TAG, "goto ImportantEventListActivity");
        Intent intent = new Intent(mContext, ImportantEventListActivity.class);
        intent.putExtra(SELECTED_DAY_TIME, importantEventEntity.getSelectDayTime());
        CalendarHelper2.startActivitySafely(mContext, TAG, intent);
    }

    /**
     * setPaintFlags replaces the whole flag set, so this clears every flag except anti-aliasing,
     * for example strike-through left by an earlier bind of a reused row.
     */
    private void paintNoDrawLine() {
        mTitle.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        if (mLocation != null) {
            mLocation.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        }
        mCountDayTextView.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * The bar height is the dimension in pixels times the font scale, truncated. For example, 40px
     * at scale 1.15 gives 46.0, so 46.
     */
    private void setEventColor(ImportantEventEntity event) {
        mTitle.setTextColor(mPrimaryColor);
        mColorLineView.setLineAlpha(255);
        mColorLineView.setColor(event.getDisplayColor());
        float fontScale = mContext.getResources().getDimensionPixelSize(R.dimen.month_view_account_rect_height);
        int eventColorHeight = (int) (fontScale * mCurFontScale);
        ViewGroup.LayoutParams p = mColorLineView.getLayoutParams();
        p.height = eventColorHeight;
        mColorLineView.setLayoutParams(p);
        paintNoDrawLine();
    }

    /**
     * day is the distance from the selected day to the event start. A positive value uses the
     * "after" plural. Zero or a negative value uses the "before" plural with the sign flipped, so
     * -3 shows a count of 3 and 0 shows a count of 0.
     */
    private void setHolderTimeAndDate(ImportantEventEntity importantEventEntity, String selectedDate) {
        String countDay;
        long stareTime = importantEventEntity.getStart();
        long selectTime = importantEventEntity.getSelectDayTime();
        int day = (int) ImportantEventWidgetProvider.getTimeDistance(selectTime, stareTime);
        if (day > 0) {
            countDay = mContext.getResources().getQuantityString(R.plurals.eu3_calendar_title_afterdaycount, day, day);
        } else {
            countDay = mContext.getResources().getQuantityString(R.plurals.eu3_calendar_title_beforedaycount, -day, -day);
        }
        mCountDayTextView.setText(countDay);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either one hides the location view.
     */
    private void setLocationVisibleAndTimeArea(ImportantEventEntity dayEventEntity, View itemView) {
        boolean isEmptyLocation = TextUtils.isEmpty(dayEventEntity.getLocation());
        if (mLocation != null) {
            if (isEmptyLocation) {
                mLocation.setVisibility(View.GONE);
            } else {
                mLocation.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null or whitespace-only title becomes the no-title label. The text is then cut to
     * MAX_TITLE_LENGTH, so a 150-character title keeps its first 100 characters. The bar color set
     * here is the HSV-adjusted display color and replaces the raw color from setEventColor.
     */
    private void setTitleAndColor(ImportantEventEntity importantEventEntity, StringBuilder titleBuilder) {
        final String title = importantEventEntity.getTitle() != null ? importantEventEntity.getTitle() : null;
        int displayColorInt = importantEventEntity.getDisplayColor();
        mColorLineView.setColor(HSVUtils.changeColor(mContext, displayColorInt));

        String titleAndTime;
        if (title == null || "".equals(title.trim())) {
            titleAndTime = mContext.getResources().getString(R.string.no_title_label);
        } else {
            titleAndTime = title;
        }

        if (titleAndTime != null && titleAndTime.length() > MAX_TITLE_LENGTH) {
            titleAndTime = titleAndTime.substring(0, MAX_TITLE_LENGTH);
        }
        titleBuilder.append(titleAndTime);
        // The important flag decides how ImportantType decorates the title, and the resulting
        // spannable becomes the row title.
        SpannableStringBuilder buildImportantTitleForList = ImportantType.buildImportantTitleForList(titleAndTime, importantEventEntity.isImportantEvent());
        mTitle.setText(buildImportantTitleForList);
    }

    @Override
    public void bindViewHolder(Object object, int position, String selectedDate, OnRangeSelectedListener listener) {
        if (!(object instanceof ImportantEventEntity)) {
            return;
        }
        final ImportantEventEntity importantEvent = (ImportantEventEntity) object;

        setLocationVisibleAndTimeArea(importantEvent, itemView);
        setEventColor(importantEvent);

        final StringBuilder titleBuilder = new StringBuilder(DEFAULT_START_END_TIME_LENATH);

        setTitleAndColor(importantEvent, titleBuilder);
        setHolderTimeAndDate(importantEvent,selectedDate);
        mIvIcon.setVisibility(View.GONE);
        mBackgroundLayout.setVisibility(View.GONE);
        adjustTextPosition();
        //设置全部小按钮
        if (importantEvent.getLastImportantItem()) {
            mButtonArea.setVisibility(View.VISIBLE);
        } else {
            mButtonArea.setVisibility(View.GONE);
        }

        mEventTemplate = importantEvent.getEventTemplate();
        String importTag = "";
        // template 2 or a birthday shows the birthday label, template 1 the important-day label
        boolean hasTemplateTag = mEventTemplate == 2
                || mEventTemplate == 1
                || importantEvent.isBirthday();
        if (hasTemplateTag) {
            mTemplateText.setVisibility(View.VISIBLE);
            // When template 1 is combined with a birthday, the birthday label wins, because this
            // check looks at template 2 or isBirthday first.
            importTag = (mEventTemplate == 2 || importantEvent.isBirthday())
                    ? mContext.getString(R.string.birthday_event) : mContext.getString(R.string.important_day);
        }
        // Without a template tag, importTag stays "", so the label text starts with the separator,
        // for example " · " followed by the date.
        String dateStr;
        //如果为阴历时间 转成阴历时间
        if (importantEvent.getEventCalendarType() == 1) {
            dateStr = HnUtils.getLunarDate(importantEvent.getStart(), true, false, true);
        } else {
            // The start time is formatted as a one-day range, start to start, in the calendar's
            // configured time zone.
            String timezone = CalendarUtils.getTimeZoneId(mContext, null);
            dateStr = CalendarUtils.formatDateRange(mContext, importantEvent.getStart(), importantEvent.getStart(),
                    16, timezone);
        }
        // For example, the birthday label, then " · ", then the formatted start date.
        importTag = importTag + DATE_SEPARATOR + dateStr;
        mTemplateText.setText(importTag);

        // New listeners are attached on every bind, so each one holds the entity currently shown
        // and not one from an earlier position of this reused row.
        setItemViewClickListener(new EventOnClickListener(importantEvent));
        mButtonArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoImportantEventListActivity(importantEvent);
            }
        });
        mGotoListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoImportantEventListActivity(importantEvent);
            }
        });
    }

    @Override
    public void processItemClick(View clickedView, int viewType, Object itemData) {
		CalendarLog.logInfoDetail(TAG, "processItemClick type: " + viewType);
        gotoEventDetail((ImportantEventEntity) itemData);
    }
}
