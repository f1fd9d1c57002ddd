/*
 * Binds one event to a card in the day schedule list. bindItem inflates a fresh content layout,
 * fills the title, time, link button, location, source and conflict label, and swaps that layout
 * into the card's custom view slot. updateTextColors must run before the text setters, because
 * they apply titleColor and secondaryTextColor. The color, time-text and click code share one
 * CalendarTime, and each caller sets it before reading it. When the bound event id matches the one
 * given at construction and no out animation is running, bindItem starts that animation through
 * the adapter callback; remeasureLayout reports the height the detail rows need.
 */
package com.hihonor.calendar.myday.scheduleItem.holder;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.android.calendar.CalendarController;
import com.android.calendar.CalendarUtils;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.Utils.GameCenterUtils.GameCenterUtils;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.event.meeting.MeetingData;
import com.hihonor.calendar.myday.adapter.MyDayScheduleAdapter;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.calendar.util.CalendarUtils2;
import calendar.accounts.AccountNameHelper;
import livecard.LiveSourceUrls;
import livecard.ViewSwapper;
import calendar.meeting.launch.MeetingUtils;
import widget.list.OnPrioritySelectedListener;

public final class MyDayEventHolder extends ScheduleItemHolder implements OnPrioritySelectedListener {
    /**
     * Holder引用的View
     */
    private View contentView;

    /**
     * Item root passed to the superclass; bindItem looks up the card layout from it.
     */
    private View rootView;

    private HwTextView locationView;

    private LinearLayout textArea;

    /**
     * Event from the last bindItem; onImportantTypeChanged, showDetailViews and remeasureLayout
     * all read it, so they need a prior bind.
     */
    private Event event;

    private final Context context;

    private final Resources resources;

    private Rect clipRect;

    /**
     * Written only through the static setAppLinkUri accessor.
     */
    private Uri appLinkUri;

    private MyDayScheduleAdapter.EventAnimCallback adapterCallback;

    private View bottomContainer;

    private final CalendarController controller;

    /**
     * Shared scratch time in the holder's zone; updateTextColors, setTimeTextView and
     * EventClickRunnable each overwrite it, so no value survives between calls.
     */
    private CalendarTime calendar;

    /**
     * First URL found in the title, else the first in the description, else null; recomputed on
     * every bindItem.
     */
    private String linkUrl;

    /**
     * Resolved once in the constructor, so this holder keeps the zone it was created with.
     */
    private final String timeZoneId;

    /**
     * Julian day of the list page this item is shown on, set through setCurrentDay or
     * onItemChanged. It is compared with today for past-day dimming and with the event's start and
     * end days for the time text.
     */
    private int currentDay;

    /**
     * Created on the constructing thread's looper, so the delayed click runnable runs on that
     * thread.
     */
    private Handler handler = new Handler();

    /**
     * Width kept free beside the title when deciding whether it fits on one line: 40dp plus a
     * horizontal middle spacing.
     */
    private float titleReservedWidth;

    private final String untitledLabel;

    private FrameLayout cardLayout;

    private int titleColor;

    private int secondaryTextColor;

    /**
     * Id of the event whose item should run the out animation; bindItem compares it with the bound
     * event's id.
     */
    private long eventId;

    /**
     * Stored only for getBoundPosition.
     */
    private int position;

    public static final int DEFAULT_FLAG = 0;

    /**
     * Resources, controller, zone, calendar and the untitled label are all resolved here once, not
     * on each bind.
     */
    public MyDayEventHolder(Context context, View rootView, ClickInterceptor interceptor,
                            long eventId, int position, MyDayScheduleAdapter.EventAnimCallback adapterCallback) {
        super(rootView, interceptor);
        this.context = context;
        this.resources = this.context.getResources();
        this.rootView = rootView;
        this.controller = CalendarController.getInstance(this.context);
        this.timeZoneId = CalendarUtils.getTimeZone(this.context, null);
        this.calendar = new CalendarTime(this.timeZoneId);
        this.untitledLabel = this.context.getString(R.string.no_title_label);
        float widthSize = resources.getDimension(R.dimen.dimen_40dp);
        this.titleReservedWidth = widthSize + this.resources.getDimension(R.dimen.magic_dimens_element_horizontal_middle_2);
        this.eventId = eventId;
        this.position = position;
        this.adapterCallback = adapterCallback;
    }

    /**
     * These static accessors let other classes in this package, such as the click runnable, read
     * and write private state; they return whatever was last bound, which can be null before
     * bindItem.
     */
    static View getBottomContainer(MyDayEventHolder holder) {
        return holder.bottomContainer;
    }

    static FrameLayout getCardLayout(MyDayEventHolder holder) {
        return holder.cardLayout;
    }

    static MyDayScheduleAdapter.EventAnimCallback getAdapterCallback(MyDayEventHolder holder) {
        return holder.adapterCallback;
    }

    static Rect getClipRect(MyDayEventHolder holder) {
        return holder.clipRect;
    }

    static Context getContext(MyDayEventHolder holder) {
        return holder.context;
    }

    static CalendarController getController(MyDayEventHolder holder) {
        return holder.controller;
    }

    static CalendarTime getCalendar(MyDayEventHolder holder) {
        return holder.calendar;
    }

    static int getBoundPosition(MyDayEventHolder holder) {
        return holder.position;
    }

    static Uri getAppLinkUri(MyDayEventHolder holder) {
        return holder.appLinkUri;
    }

    static HwTextView getLocationView(MyDayEventHolder holder) {
        return holder.locationView;
    }

    static Resources getResources(MyDayEventHolder holder) {
        return holder.resources;
    }

    static String getLinkUrl(MyDayEventHolder holder) {
        return holder.linkUrl;
    }

    static View getContentView(MyDayEventHolder holder) {
        return holder.contentView;
    }

    static void setClipRect(MyDayEventHolder holder, Rect clipRect) {
        holder.clipRect = clipRect;
    }

    static void setAppLinkUri(MyDayEventHolder holder, Uri uri) {
        holder.appLinkUri = uri;
    }

    /**
     * Dims the title and the secondary text to the tertiary color when the event is ignored or
     * canceled, overdue, or shown on a day before today; otherwise it uses primary and secondary
     * colors. Example: with currentDay one Julian day before today, even an active event is
     * dimmed.
     */
    private void updateTextColors(boolean isOverdue, boolean ignoredOrCanceled) {
        long currentTimeStamp = System.currentTimeMillis();
        // Moves the shared calendar to now to get today's Julian day.
        calendar.setTimeInMillis(currentTimeStamp);
        int i = this.currentDay;
        int day = calendar.getJulianDay();
        boolean isPastDay;
        // currentDay is 0 until setCurrentDay runs, which counts as a past day.
        isPastDay = i < day;

        Resources res = resources;
        if (ignoredOrCanceled || isOverdue || isPastDay) {
            int backgroundColor = res.getColor(R.color.magic_color_text_tertiary);
            secondaryTextColor = backgroundColor;
            titleColor = backgroundColor;
            return;
        }
        titleColor = res.getColor(R.color.magic_text_primary);
        int secondaryColor = res.getColor(R.color.magic_color_text_secondary);
        secondaryTextColor = secondaryColor;
    }

    /**
     * Overwrites the event's original app package for three known service keys; a null or unknown
     * key leaves the package untouched. bindItem calls it before bindMeetingLink.
     */
    private static void rectifyPackageName(Event event) {
        String serviceKey = event.getServiceKey();
        if (serviceKey == null) {
            return;
        }
        switch (serviceKey) {
            case "calendar_kingsoft":
                event.setOriginalAppPackage("cn.wps.moffice_eng");
                break;
            case "calendar_dingtalk":
                event.setOriginalAppPackage("com.alibaba.android.rimet");
                break;
            case "calendar_lark":
                event.setOriginalAppPackage("com.ss.android.lark");
                break;
            default:
                break;
        }
    }

    /**
     * Builds the time line: the all-day label, a start time, a start-end range, or a start or end
     * label, depending on where currentDay falls in the event's span.
     */
    private void setTimeTextView(Event event) {
        HwTextView timeTextView = contentView.findViewById(R.id.
                time_my_day_list_item_event);
        boolean allDay = event.allDay;
        Context context = this.context;
        String timeText;
        if (allDay) {
            timeText = context.getString(R.string.all_day);
        } else {
            // The default text is the start time alone, kept when the event starts and ends at the
            // same instant on one day.
            timeText = CalendarUtils.formatDateRange(context,
                    event.getStartMillis(), event.getStartMillis(), 1);
            if (event.getStartMillis() != event.getEnd() || event.startDay != event.getEndDay()) {
                long e = event.getEnd();
                String timeEndText = CalendarUtils.formatDateRange(context, e, e, 1);
                // Resets the shared calendar to the holder's zone before deriving the event's
                // start and end Julian days.
                this.calendar.switchTimezone(this.timeZoneId);
                int day = this.currentDay;
                this.calendar.set(event.getStart());
                int startDay = this.calendar.getJulianDay();

                // One millisecond is taken off the end so an event ending exactly at midnight
                // counts as ending the day before; for example, 22:00 to 00:00 gives the same
                // startDay and endDay.
                this.calendar.set(event.getEnd() - 1);
                int endDay = this.calendar.getJulianDay();

                boolean isDayEquelsStartDay = day == startDay;
                boolean isDayEquelsEndDay = day == endDay;
                // A one-day event seen on its own day shows the full range. The range arguments
                // are reversed in an RTL language with 24-hour format, and spaces are stripped
                // when the event is marked as conflicting.
                if (isDayEquelsStartDay) {
                    if (isDayEquelsEndDay) {
                        timeText = CalendarUtils.formatDateRange(context, event.getStart(), event.getEnd(), 1);
                        boolean is24HourFormat = DateFormat.is24HourFormat(context);
                        boolean isRtlLanguage = CalendarHelper2.isRtlLanguage();
                        if (isRtlLanguage && is24HourFormat) {
                            timeText = CalendarUtils.formatDateRange(context, event.getEnd(), event.getStart(), 1);
                        }
                        if (event.isIsConflict()) {
                            timeText = timeText.replace(" ", "");
                        }
                    } else {
                        // Seen on the first of several days, the text is built from the start_date
                        // resource and the start time.
                        timeText = androidx.constraintlayout.motion.widget.d_2.b(context, R.string.start_date,
                                androidx.appcompat.graphics.drawable.a_2.h(timeText));
                    }
                } else if (isDayEquelsEndDay) {
                    // Seen on the last of several days, the text is built from the end_date
                    // resource and the end time.
                    timeText = androidx.constraintlayout.motion.widget.d_2.b(context, R.string.end_date,
                            androidx.appcompat.graphics.drawable.a_2.h(timeEndText));
                } else {
                    // A middle day of a multi-day event is shown as all day.
                    timeText = context.getString(R.string.all_day);
                }
            }
        }
        timeTextView.setText(timeText);
        timeTextView.setTextColor(secondaryTextColor);
    }

    /**
     * Chooses what the link button shows, in priority order: a meeting button, a URL button for
     * linkUrl, a game center button, or nothing.
     */
    private void bindMeetingLink(Event event, View item) {
        HwImageView appLinkIcon = item.findViewById(R.id.
                app_link_icon_my_day);
        HwImageView appLinkBg = item.findViewById(R.id.
                app_link_bg_my_day);
        View linkImageContainer = item.findViewById(R.id.
                link_image_container_my_day_list_item);
        //Meeting 场景设置
        MeetingData data = CalendarUtils.
                parseMeetingData(event.getDescription(), event.getTitle(), event.getMeetingLink(),
                        event.getId());
        long eventStart = event.getStart();
        long eventEnd = event.getEnd();
        String accountName = event.getAccountName();
        String accountType = event.getAccountType();
        boolean showMeetingUrl = MeetingUtils.shouldShowMeeting(context, data,
                eventStart, eventEnd, accountName, accountType);
        // A meeting event that is ignored, canceled or overdue hides the button instead of trying
        // the other link kinds; the ignored and canceled flags are read from the bound event.
        if (showMeetingUrl) {
            boolean ignoredOrCanceled = this.event.isIgnored() | this.event.isCanceled;
            if (ignoredOrCanceled || CalendarUtils2.isOverdue(event)) {
                linkImageContainer.setVisibility(View.GONE);
                return;
            }
            linkImageContainer.setVisibility(View.VISIBLE);
            appLinkBg.setImageResource(R.drawable.ic_meeting_icon);
            linkImageContainer.setOnClickListener(new MeetingLinkClickListener(this, data));
        } else {
            long eventStart2 = event.getStart();
            long eventEnd2 = event.getEnd();
            String accountName2 = event.getAccountName();
            String accountType2 = event.getAccountType();
            boolean showMeetingUrl2 = MeetingUtils.
                    shouldShowMeeting(context, data, eventStart2, eventEnd2, accountName2, accountType2);

            // A URL button needs a non-empty linkUrl, an event neither ignored nor canceled, and a
            // start and end that HnUtils.isInValidTime accepts.
            if (!showMeetingUrl2 && !TextUtils.isEmpty(linkUrl) && !event.isIgnored() &&
                    !event.isCanceled &&
                    HnUtils.isInValidTime(event.startMillis, event.endMillis)) {
                linkImageContainer.setVisibility(View.VISIBLE);
                bindLinkIcon(appLinkIcon, appLinkBg);
                linkImageContainer.setOnClickListener(new ScheduleUriClickListener(this));
            } else if (GameCenterUtils.shouldShowGameCenterButton("f", event)) {
                linkImageContainer.setVisibility(View.VISIBLE);
                bindLinkIcon(appLinkIcon, appLinkBg);
                GameCenterUtils.setGameCenterButtonListener("f", context, event, linkImageContainer);
            } else {
                linkImageContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the link button background, then picks a play icon when linkUrl contains one of the
     * live source URLs and a connection icon otherwise.
     */
    private void bindLinkIcon(HwImageView appLinkIcon, HwImageView appLinkBg) {
        Context context = this.context;
        appLinkBg.setImageDrawable(ContextCompat.getDrawable(context,
                R.drawable.app_link_icon_bg_my_day));
        String url = linkUrl;
        // 链接属于已知视频来源时显示播放图标
        boolean isVideoUrl = false;
        if (!TextUtils.isEmpty(url)) {
            String[] videoUrls = LiveSourceUrls.liveUrls;
            // Only the first five entries of LiveSourceUrls.liveUrls are checked, so the array
            // must hold at least five.
            for (int i = 0; i < 5; i++) {
                if (url.contains(videoUrls[i])) {
                    isVideoUrl = true;
                    break;
                }
            }
        }
        Drawable drawable;
        if (isVideoUrl) {
            drawable = ContextCompat.getDrawable(context,
                    R.drawable.icsvg_public_play_filled);
        } else {
            drawable = ContextCompat.getDrawable(context,
                    R.drawable.icsvg_public_connection_filled);
        }
        if (drawable != null) {
            // mutate() gives this drawable its own state, so the tint does not change other users
            // of the same resource.
            drawable.mutate();
            drawable.setTint(ContextCompat.getColor(context,
                    R.color.magic_primary_inverse));
        }
        appLinkIcon.setImageDrawable(drawable);
    }

    public final void bindTitle(int importantType, boolean needsMeasure) {
        HwTextView titleTextView = this.contentView.findViewById(R.id.
                title_my_day_list_item_event);
        textArea = contentView.findViewById(R.id.
                text_area_my_day_list_item_event);
        String eventTitle = TextUtils.isEmpty(this.event.getTitle()) ? this.untitledLabel :
                this.event.getTitle();
        boolean urlValid = (TextUtils.isEmpty(this.linkUrl) || TextUtils.equals(this.linkUrl,
                eventTitle));
        if (!urlValid) {
            eventTitle = eventTitle.replace(this.linkUrl, "");
        }
        SpannableStringBuilder titleWithImportant = ImportantType.buildImportantTitleForList(eventTitle,
                ImportantType.isPriorityImportant(importantType));
        // Important type 1 is held to one line; other types get two until they are measured.
        titleTextView.setMaxLines(importantType == 1 ? 1 : 2);
        titleTextView.setText(titleWithImportant);
        titleTextView.setTextColor(this.titleColor);
        if (!needsMeasure) {
            return;
        }
        // The title keeps one line when it is type 1 or its full text width fits the text area
        // minus titleReservedWidth, and two lines otherwise. Example: an area of 300 px, a
        // reserved width of 60 px and a text of 200 px give one line.
        titleTextView.measure(0, 0);
        float labelWidth = titleTextView.getPaint().measureText
                (titleWithImportant.toString());
        float containerWidth = (float) textArea.getMeasuredWidth() -
                this.titleReservedWidth;
        if (importantType == 1 || containerWidth > labelWidth) {
            titleTextView.setMaxLines(1);
        } else {
            titleTextView.setMaxLines(2);
        }

    }

    /**
     * Rebinds the whole item each time: it finds the link, inflates and fills new content, picks
     * the plain or out-animation path, and attaches the press animation and click listener.
     */
    @Override
    public final void bindItem(Object item, boolean updateTitleView) {
        cardLayout = rootView.findViewById(R.id.my_day_item_card_view_layout);
        event = (Event) item;
        // linkUrl 是标题或描述中第一个可点击跳转的URL
        Pattern httpUrlPattern = Pattern.compile("(https?|http?|youku)://[-a-zA-Z0-9+&@#/%?=" +
                "~_|!:,.;]" +
                "*[-a-zA-Z0-9+&@#/%=~_|]");

        Matcher titleUrlMatcher = httpUrlPattern.matcher(event.title);
        if (titleUrlMatcher.find()) {
            linkUrl = titleUrlMatcher.group();
        } else {
            String description = event.description;
            if (!TextUtils.isEmpty(description)) {
                Matcher descriptionMatcher = httpUrlPattern.matcher(description);
                linkUrl = descriptionMatcher.find() ? descriptionMatcher.group() : null;
            } else {
                linkUrl = null;
            }
        }

        View customView = this.cardLayout.findViewById(R.id.custom_view);

        ViewSwapper swapper = new ViewSwapper(context);
        Event event = this.event;

        // New content is inflated on every bind; all lookups in this bind use it until it is
        // swapped into customView.
        this.contentView = View.inflate(this.context, R.layout.layout_my_day_list_item_event,
                null);
        // Colors must be computed before the setters below, which apply titleColor and
        // secondaryTextColor.
        updateTextColors(CalendarUtils2.isOverdue(event), event.isIgnored() | event.isCanceled);

        this.bindTitle(event.importantType, updateTitleView);
        this.setTimeTextView(event);
        // The package is corrected before the link binding runs.
        rectifyPackageName(event);
        this.bindMeetingLink(event, this.contentView);
        this.locationView = this.contentView.findViewById(R.id.
                location_my_day_list_item_event);
        this.bottomContainer = this.contentView.findViewById(R.id.
                bottom_container_my_day_list_item_event);

        // The out animation starts only when this event's id equals eventId and no out animation
        // is running. setOutAnimRunning(true) is set before posting, so other items bound in the
        // meantime take the plain path.
        if (event.isIgnored()) {
            // On the plain path an ignored event hides its location and bottom rows.
            if (this.eventId != event.getId() || this.adapterCallback.isOutAnimating()) {
                locationView.setVisibility(View.GONE);
                this.bottomContainer.setVisibility(View.GONE);
            } else {
                // On the animated path an ignored event fills its detail rows first; the posted
                // runnable runs after the view is laid out.
                this.adapterCallback.setOutAnimRunning(true);
                setUnIgnoredLayout(event);
                this.contentView.post(new ScheduleLocationLayoutRunnable(this, event));
            }
        } else {
            // On the plain path an active event fills its detail rows and leaves them visible.
            if (this.eventId != event.getId() || this.adapterCallback.isOutAnimating()) {
                setUnIgnoredLayout(event);
            } else {
                // On the animated path an active event starts with its detail rows hidden, and the
                // posted runnable runs after layout.
                this.adapterCallback.setOutAnimRunning(true);
                this.locationView.setVisibility(View.GONE);
                this.bottomContainer.setVisibility(View.GONE);
                this.contentView.post(new ScheduleItemLayoutRunnable(this));
            }
        }

        // The new content replaces the card's custom view before the press animation and the click
        // listener are attached to the item view.
        swapper.replaceView(customView, this.contentView);
        animationHelper.attach(this.itemView, new ScheduleItemAniCallback(this));
        this.setItemViewClickListener(new TaskItemClickListener(this, item));

    }

    /**
     * Shows the location and bottom rows and refills them; setLocationTextView hides location
     * again when the event has none.
     */
    public final void showDetailViews() {
        this.locationView.setVisibility(View.VISIBLE);
        this.bottomContainer.setVisibility(View.VISIBLE);
        this.setUnIgnoredLayout(this.event);
    }

    /**
     * Only stores the day; nothing is rebound until the next bindItem.
     */
    @Override
    public final void onItemChanged(int day) {
        setCurrentDay(day);
    }

    @Override
    public final void onImportanceChanged(int isImportant) {
        onImportantTypeChanged(isImportant);
    }

    public final void setCurrentDay(int day) {
        currentDay = day;
    }

    /**
     * Updates the bound event's importance and rebinds the texts in the current content view, with
     * no new inflation or measuring; here type 1 or a canceled event counts as the dimming
     * condition.
     */
    public final void onImportantTypeChanged(int isImportant) {
        this.event.importantType = isImportant;
        this.updateTextColors(CalendarUtils2.isOverdue(this.event), isImportant == 1 | this.event.isCanceled);
        this.bindTitle(isImportant, false);
        this.setLocationTextView(this.event);
        this.setSourceTextView(this.event);
        this.setTimeTextView(this.event);
        this.bindMeetingLink(this.event, this.contentView);
    }

    /**
     * Choosing the priority that is already active does nothing; otherwise the new priority is
     * saved with the given account details, and the item is not rebound here.
     */
    @Override
    public final void onPriorityItemSelected(int priorityItem, View view, int priority, long id, long importantType, String email, String accountType) {
        if (priority == priorityItem) {
            return;
        }
        ImportantType.savePriority(priority, importantType, this.context, email, accountType);
    }

    /**
     * Reports the tap, then runs EventClickRunnable 50 ms later on the handler's thread; an item
     * that is not an Event is only reported.
     */
    @Override
    public final void processItemClick(View view, int position, Object item) {
        CalendarReporter.reportTypeQuotedAlt(6);
        if (item instanceof Event) {
            Event event = (Event) item;
            handler.postDelayed(new EventClickRunnable(this, event), 50L);
        }
    }

    /**
     * Hides the location row when the location is empty; otherwise it sets text and color but not
     * visibility, so the caller's visibility choice stays.
     */
    private void setLocationTextView(Event event) {
        HwTextView locationTextview = contentView.findViewById(R.id.
                location_my_day_list_item_event);
        boolean isEmpty = TextUtils.isEmpty(event.getLocation());
        if (isEmpty) {
            locationTextview.setVisibility(View.GONE);
            return;
        }
        locationTextview.setTextColor(secondaryTextColor);
        locationTextview.setText(event.getLocation());
    }

    /**
     * Picks the source label, and the first match wins: the education calendar source, the
     * HN_ID_ACCOUNT_TYPE label, a localized name for local 'Phone' calendars, or else a name taken
     * from the account type.
     */
    private void setSourceTextView(Event event) {
        HwTextView sourceTextView = contentView.findViewById(R.id.
                source_text_my_day_list_item);

        sourceTextView.setTextColor(secondaryTextColor);

        String accountType = event.getAccountType();
        String accountName = event.getAccountName();
        String dispalyName = event.getDisplayName();
        String serviceKey = event.getServiceKey();
        String calendarUuid = event.getCalendarUuid();
        boolean eduCalendar = EduCalendarUtils.isEduCalendar(accountName, accountType);
        Context context = this.context;
        CharSequence sourceText;
        if (eduCalendar) {
            sourceText = EduCalendarUtils.getEventSource(context, event.getCalCloudDataName());
        } else if (CalendarUtils.HN_ID_ACCOUNT_TYPE.equals(accountType)) {
            sourceText = context.getResources().getString(R.string.account_HnId);
        } else if ("Phone".equals(accountName)) {
            // For 'Phone' accounts, the default calendar, messages and birthdays get localized
            // labels; other types keep the event's display name.
            if ("com.android.hihonor.phone".equals(accountType) &&
                    TextUtils.equals("Phone_com.android.hihonor.phone_Phone",
                            calendarUuid)) {
                dispalyName = context.getString(R.string.my_calendar);
            } else if ("com.android.hihonor.message".equals(accountType)) {
                dispalyName = context.getString(R.string.account_messase_name);
            } else if ("com.android.hihonor.birthday".equals(accountType)) {
                dispalyName = context.getString(R.string.account_birthday);
            }
            sourceText = dispalyName;
        } else {
            if (!TextUtils.isEmpty(accountType)) {
                // Local phone, message and birthday types under another account name show no
                // source.
                switch (accountType) {
                    case "com.android.hihonor.phone":
                    case "com.android.hihonor.message":
                    case "com.android.hihonor.birthday":
                        accountName = null;
                        break;
                    case "com.dorbebex.calendar.caldav":
                        // For this type the service key picks one of three service-name resources,
                        // and any other key leaves the source empty.
                        int index = -1;
                        if (serviceKey != null) {
                            switch (serviceKey) {
                                case "calendar_lark":
                                    index = 2;
                                    break;
                                case "calendar_dingtalk":
                                    index = 1;
                                    break;
                                case "calendar_kingsoft":
                                    index = 0;
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (index == 0) {
                            accountName = context.getResources().getString(R.string.wps_service_name);
                        } else if (index == 1) {
                            accountName = context.getResources().getString(R.string.ding_talk_service_name);
                        } else if (index == 2) {
                            accountName = context.getResources().getString(R.string.lark_service_name);
                        } else {
                            accountName = null;
                        }
                        break;
                    case "com.android.email.exchange":
                        accountName = "Outlook";
                        break;
                    default:
                        // Other types keep the raw account name unless AccountNameHelper flags a
                        // local account, which gets a fixed label; an empty account type keeps the
                        // name as is.
                        if (AccountNameHelper.isObreVoLocalAccount(accountType, accountName)) {
                            accountName = "ObreVo";
                        }
                        break;
                }
            }
            sourceText = accountName;
        }
        sourceTextView.setText(sourceText);

    }

    /**
     * Fills location and source, then the conflict label: education calendars show course data,
     * conflicting events show the conflict text, and all others hide the label. The label checks
     * read the bound event, not the argument.
     */
    public void setUnIgnoredLayout(Event event) {
        this.setLocationTextView(event);
        this.setSourceTextView(event);
        HighlightTextView conflictLabel = contentView.findViewById(R.id.
                my_day_event_conflict_label);
        boolean isEduCalendarByName = EduCalendarUtils.
                isEduCalendarByName(this.event.getAccountName());
        Context context = this.context;
        if (isEduCalendarByName) {
            conflictLabel.setVisibility(View.VISIBLE);
            EduCalendarUtils.updateEduCalendar(context, this.event.getCloudData5(), conflictLabel);
        } else if (this.event.isIsConflict()) {
            conflictLabel.setVisibility(View.VISIBLE);
            EduCalendarUtils.setEventConflictContent(context, conflictLabel);
        } else {
            conflictLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a 250 ms stroke color animation to the caller's AnimatorSet, from transparent to the
     * highlight color when selected and back again when not; the caller must start the set.
     */
    public final void animateCardSelection(AnimatorSet animatorSet, boolean selected) {
        View contentContainerLayout = contentView.findViewById(R.id.
                content_container_my_day_list_item_event);
        Context context = this.context;
        // A mutated copy is used so changing its stroke does not alter other views that use the
        // same background resource.
        GradientDrawable background = (GradientDrawable) context.getDrawable(R.drawable.my_day_card_layout_background);
        background.mutate();
        contentContainerLayout.setBackground(background);
        int transparentColor = ContextCompat.getColor(context, R.color.transparent);
        int flashColor = ContextCompat.getColor(context, R.color.color_selected_item);
        int[] colorvalue = new int[2];
        colorvalue[0] = selected ? transparentColor : flashColor;
        colorvalue[1] = selected ? flashColor : transparentColor;
        ValueAnimator valueAnimator = ValueAnimator.ofArgb(colorvalue);
        valueAnimator.setDuration(250L);
        valueAnimator.addUpdateListener(new ValueAnimator.
                AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame redraws a 1.5dp stroke in the current interpolated color.
                int width = (int) resources.getDimension(R.dimen.
                        dimen_1_5dp);
                int color = (Integer) valueAnimator.getAnimatedValue();
                GradientDrawable drawable = background;
                drawable.setStroke(width, color);
                contentContainerLayout.setBackground(drawable);
            }
        });

        animatorSet.play(valueAnimator);
        // The listener is added to the whole set, so when it ends the card gets the conflict
        // background if selected and the normal one if not, replacing the animated drawable.
        animatorSet.addListener(new
            Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    Drawable d = selected ? context.getDrawable(R.drawable.my_day_conflict_card_layout_background) :
                            context.getDrawable(R.drawable.my_day_card_layout_background);
                    contentContainerLayout.setBackground(d);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
    }

    /**
     * Finds the height the location and bottom rows need: it binds the event into a throwaway
     * layout, measures it with no limits, and reports the result to the adapter callback.
     */
    public final void remeasureLayout() {
        Context context = this.context;
        View inflate = View.inflate(context, R.layout.layout_my_day_list_item_event, null);
        this.setTimeTextView(event);
        this.bindMeetingLink(event, inflate);
        HwTextView locationTextView = inflate.findViewById(R.id.
                location_my_day_list_item_event);
        View bottomContainer = inflate.findViewById(R.id.
                bottom_container_my_day_list_item_event);
        HighlightTextView conflictLabel = inflate.findViewById(R.id.
                my_day_event_conflict_label);
        // setLocationTextView and setSourceTextView find their views through contentView, so it
        // points at the throwaway layout for those calls and is then restored; without the
        // restore, later binds would write into a detached view.
        View boundContentView = this.contentView;
        this.contentView = inflate;
        this.setLocationTextView(event);
        this.setSourceTextView(event);
        this.contentView = boundContentView;
        boolean isEduEvent = EduCalendarUtils.isEduCalendarByName(event.getAccountName());
        if (isEduEvent) {
            conflictLabel.setVisibility(View.VISIBLE);
            EduCalendarUtils.updateEduCalendar(context, event.getCloudData5(), conflictLabel);
        } else if (event.isIsConflict()) {
            conflictLabel.setVisibility(View.VISIBLE);
            EduCalendarUtils.setEventConflictContent(context, conflictLabel);
        } else {
            conflictLabel.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams locationParams = (LinearLayout.LayoutParams) locationTextView.getLayoutParams();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomContainer.getLayoutParams();
        // measure(0, 0) passes UNSPECIFIED specs, so each view reports its natural height.
        inflate.measure(0, 0);
        // Example: a bottom row of 48 px with margins of 4 and 4 gives 56 with no location; adding
        // a 20 px location with a 2 px top margin gives 78.
        int height = TextUtils.isEmpty(event.getLocation())
                ? bottomContainer.getMeasuredHeight() + layoutParams.bottomMargin + layoutParams.topMargin
                : bottomContainer.getMeasuredHeight() + locationTextView.getMeasuredHeight() + locationParams.topMargin
                        + layoutParams.bottomMargin + layoutParams.topMargin;
        adapterCallback.onOutAnimPosition(height);
    }

}
