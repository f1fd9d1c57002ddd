/*
 * Shows an event's details in a popup laid over a blurred snapshot of the screen, next to the item
 * that was tapped. show() renders the parent view into a downscaled bitmap and blurs it, stores
 * the event and anchor, binds the event's fields in setEventBaseInfo, then measures the popup and
 * places it and its toolbar around the anchor's vertical centre. Once the view is attached,
 * onAttachedToWindow plays the reveal animations, which read the fields show() filled in, so
 * show() must run before the view is added to a window. dismissWithAnimation fades the view out,
 * and dismissView then detaches it and frees the bitmaps, allocations and RenderScript objects.
 * Picking a new priority in the spinner saves it and refreshes the title mark and the conflict
 * text.
 */
package com.hihonor.calendar.blur;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.CalendarContract;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;


import app.calendar.support.DefaultDataInitializer;
import com.hihonor.calendar.task.common.db.helper.TaskDataHelper;
import com.android.calendar.CalendarUtils;
import com.android.calendar.DayView;
import com.android.calendar.EventInfoActivity;
import com.android.calendar.FloatEventActivity;
import com.android.calendar.agenda.AgendaAccountColorLineView;
import com.android.calendar.agenda.CardViewAgendaHelper;
import com.android.calendar.month.EventToolbarController;
import com.android.calendar.month.conflict.ConflictEventView;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.TimeUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.FloatWindowUtil;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.NotchUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.calendar.common.view.SpandTextView;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.event.meeting.MeetingData;
import com.hihonor.calendar.expand.ExpandUtils;
import com.hihonor.calendar.expand.SpinnerLinearLayout;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.detail.TaskDetailActivity;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;
import com.hihonor.uikit.hweffect.engine.HwBlurEngine;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwcardview.widget.HwCardView;
import com.hihonor.uikit.phone.hwspinner.widget.HwSpinner;
import widget.list.OnPrioritySelectedListener;

/**
 * Popup that shows an event's details over a blurred copy of the screen.
 */
public class BlurView extends FrameLayout implements OnPrioritySelectedListener {
    public static final int DEFAULT_STATE = 0;
    /**
     * Canvas drawing into the downscaled source bitmap.
     */
    private Canvas blurCanvas;
    /**
     * Radius to use for the blur, 30dp in pixels.
     */
    private final float blurRadius;
    /**
     * Holds reference to the bitmap image which will be used to draw our blurred bitmap
     */
    private Bitmap blurSourceBitmap;
    /**
     * Holds reference to a bitmap image on which we will draw our blurred bitmap
     */
    private Bitmap blurredBitmap;
    /**
     * Factor by which the view contents will be downscaled before the blur procedure.
     */
    private float downScaleFactor;
    /**
     * Labels of the priority spinner, loaded at the end of setEventBaseInfo;
     * setPriorityContentDescription indexes this array by spinner position.
     */
    private String[] priorityItems;
    /**
     * Spoken prefix for the priority row; the selected item's label is appended to it when the
     * row's content description is built.
     */
    private String priorityLabel;
    /**
     * Created lazily by show() the first time a blur pass runs, and destroyed in
     * releaseRenderScript when the popup is dismissed or the blur radius is zero.
     */
    private RenderScript renderScript;
    /**
     * Receives resetLayoutAdded() from dismissView each time this popup is removed.
     */
    private BlurEngine listener;
    /**
     * Fade-out animator, created anew by every call to dismissWithAnimation.
     */
    private ObjectAnimator alphaAnimator;
    /**
     * Reveal animations started in onAttachedToWindow; dismissWithAnimation cancels them if they
     * are still running.
     */
    private AnimatorSet animatorSet;
    /**
     * Blur script bound to renderScript; its radius is set only when needsRebuild is true or
     * renderScript has just been created.
     */
    private ScriptIntrinsicBlur blurScript;
    /**
     * The view that was tapped to open the popup; when it is a DayView it is told through
     * onPopupDismissed that the popup is closing.
     */
    private View anchorView;
    private View contentView;
    private HighlightTextView titleView;
    private SpandTextView locationView;
    private View operateLayout;
    private View bottomLine;
    /**
     * Shows blurredBitmap behind the popup, tinted with the blur background colour, and fades in
     * during the reveal animation.
     */
    private HwImageView blurImageView;
    /**
     * Holds a snapshot of the tapped item's content, which fades out while the popup fades in.
     */
    private HwImageView clickItemImage;
    private HwTextView shareButton;
    private HwTextView deleteButton;
    private HwTextView accountNameView;
    private HwImageView colorBox;
    private HwTextView joinMeetingView;
    private View attendeeContainer;
    private HwSpinner prioritySpinner;
    private HwTextView beginTimeView;
    private HwTextView endTimeView;
    /**
     * Set by show() before setEventBaseInfo runs; the binding, time and priority methods all read
     * it without checking for null first.
     */
    private Event event;
    /**
     * Real display height in pixels, reduced by the navigation bar height when that bar is
     * visible.
     */
    private int screenHeight;
    /**
     * Anchor height minus the vertical middle spacing; it sets the animation duration tiers and
     * the height of the clip band.
     */
    private int anchorHeight;
    private int popupHeight;
    /**
     * Vertical centre of the anchor in window coordinates; the popup is centred on this line.
     */
    private int anchorCenterY;
    /**
     * Toolbar translationY, placed just below the anchor's bottom edge.
     */
    private int toolbarTop;
    private int popupWidth;
    private HwTextView allDayView;
    private Interpolator interpolator;
    private float cornerRadius;
    private Rect clipRect;
    private Context hostContext;
    /**
     * Starts true and is cleared by show() when a non-DayView anchor's centre lies above topLimit
     * or below screenHeight; nothing in this class sets it back to true.
     */
    private boolean fitsInWindow = true;
    /**
     * Popup translationY, chosen so that the popup's vertical centre lines up with anchorCenterY.
     */
    private int popupTop;
    /**
     * Current priority of the event, first read from the event in show(); the value 2 draws the
     * importance mark on the title and the value 1 hides the conflict text.
     */
    private int priority;
    /**
     * RenderScript input buffer sized to blurSourceBitmap; it is rebuilt together with the bitmaps
     * whenever their scaled size changes.
     */
    private Allocation inputAllocation;
    private Allocation outputAllocation;
    /**
     * Set while the parent is drawn into the blur canvas. When true, draw() is aborted
     * to avoid undesired calls during bitmap blurred process.
     */
    private boolean isDrawing;
    /**
     * Placeholder text shown in the location row when the event has no location.
     */
    private String noLocationText;
    /**
     * Pixel width of the time column, computed from the font scale; setTimeView shrinks the time
     * text so that it fits this width.
     */
    private int timeAreaWidth;
    /**
     * Set to true when the downscale factor changes. This ensures that the Renderscript configuration
     * (radius and internal buffer sizes) will be updated the next time the blurred bitmap is rebuilt.
     */
    private boolean needsRebuild;
    /**
     * Overlay color that may be optionally drawn on top of standard blur for custom effects
     */
    private int overlayColor;
    private View toolbarView;
    private EventToolbarController toolbarController;
    private HighlightTextView conflictTextView;
    private View infoConflictView;
    private View priorityTitleView;
    private View popupContent;
    /**
     * Static, so it is shared by every BlurView; while it is above zero, draw() in any instance
     * skips drawing, so no popup lands inside another one's blur capture.
     */
    private static int drawDepth = 0;
    /**
     * A single shared instance, thrown from draw() to stop a parent's draw pass once it reaches
     * this view.
     */
    private static final DrawAbortException ABORT_DRAW_EXCEPTION = new DrawAbortException();

    /**
     * Instantiates a new Blur view.
     *
     * @param context the context
     */
    public BlurView(Context context, BlurEngine listener) {
        super(context);
        hostContext = context;
        this.listener = listener;
        // Inflates the popup layout straight into this FrameLayout, so every later findViewById
        // call searches that layout.
        LayoutInflater.from(context).inflate(R.layout.event_info_conflict_group, this, true);
        // Converts 30dp to pixels; at a density of 3 this gives 90px.
        blurRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f,
                getResources().getDisplayMetrics());
        // With a factor of 4 the parent is captured at a quarter of its width and height.
        downScaleFactor = 4.0f;
        overlayColor = getResources().getColor(R.color.magic_color_blur_bg);
        // Interpolator used by the 200ms fades and by the toolbar's alpha animation.
        interpolator = AnimationUtils.loadInterpolator(context, 34078724);
        cornerRadius = context.getResources().getDimension(R.dimen.dimen_12dp);
        noLocationText = context.getString(R.string.no_where);
    }

    private void setCardViewBlur(HwCardView cardView) {
        // When blurring is disabled, the card keeps its default background and no blur grade is
        // applied.
        if (!BlurAbility.isBlurEnabled()) {
            return;
        }
        Resources resources = getContext().getResources();
        Configuration configuration = resources.getConfiguration();

        // Chooses blur grade 104 when the uiMode bits selected by the 0x30 mask equal 0x20, and
        // grade 100 otherwise.
        int gradeLevel = (configuration.uiMode & 0x30) != 0x20 ? 100 : 104;
        cardView.setViewBlurGrade(gradeLevel);
        cardView.setViewBlurEnable(true);
    }

    /**
     * Copies the anchor's content child, without its background, into an image so it can fade out
     * over the blur; a DayView anchor gets no copy, so clickItemImage is looked up but left
     * without a bitmap.
     */
    private void setClickItemCopy(final View anchor) {
        clickItemImage = infoConflictView.findViewById(R.id.click_item_view);
        if (anchor instanceof DayView) {
            return;
        }

        View alphaView = anchor.findViewById(R.id.content);
        // The content child must already be laid out with a non-zero width and height, because
        // Bitmap.createBitmap rejects zero dimensions.
        Bitmap result = Bitmap.createBitmap(alphaView.getWidth(),
                alphaView.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvasPatchA = new Canvas(result);
        Drawable alphaBackground = alphaView.getBackground();
        // Clears the background while drawing and then restores the saved drawable, so the
        // snapshot holds only the foreground and the anchor looks unchanged afterwards.
        alphaView.setBackgroundColor(Color.TRANSPARENT);
        alphaView.draw(canvasPatchA);
        alphaView.setBackground(alphaBackground);
        clickItemImage.setImageBitmap(result);
    }

    /**
     * Shows the list of conflicting events only for a timed event that starts and ends on the same
     * day in the given zone.
     */
    private void setConflictEventView(String timezone) {
        boolean allDay = event.isAllDay();
        long start = event.getBegin();
        // Takes one second off the end so that an event ending exactly at midnight counts as
        // same-day; 22:00 to 00:00 is tested as 22:00 to 23:59:59.
        long end = event.getEnd() - 1000;
        boolean isSameDay = CalendarUtils.isSameDayInZone(start, end, timezone);
        View conflictListContainer = findViewById(R.id.conflict_events_list_container);
        // For multi-day or all-day events, hides the list and its expand arrow and removes the
        // expand layout's padding, which would otherwise leave empty space.
        if (!isSameDay || allDay) {
            View expandArrow = findViewById(R.id.expand_bottom_line);
            View expandContent = findViewById(R.id.expand_layout);
            conflictListContainer.setVisibility(View.GONE);
            expandArrow.setVisibility(View.GONE);
            expandContent.setPaddingRelative(0, 0, 0, 0);
        } else {
            conflictListContainer.setVisibility(View.VISIBLE);
            ConflictEventView view = findViewById(R.id.conflict_view);
            CalendarTime calendar = new CalendarTime();
            calendar.set(event.getBegin());
            calendar.setTimezone(timezone);
            // The Julian day is taken from the event's begin time using the zone's GMT offset, so
            // the conflict view lays out that one day.
            int julianDay = TimeUtils.getJulianDay(event.getBegin(), calendar.getGmtOffset());
            view.setEvents(julianDay, event.getConflictEvents(), event.getOriginalEvent());
        }
    }

    /**
     * Looks up the popup's child views and fills them from the event: title with importance mark,
     * location, account, priority spinner, meeting button, attendees, conflict text, times and
     * toolbar. Needs event and hostContext to be set.
     */
    private void setEventBaseInfo(final View anchor) {
        infoConflictView = (View) findViewById(R.id.event_info_conflict);
        View titleLayout = (View) findViewById(R.id.content);
        contentView = titleLayout;
        titleView = findViewById(R.id.item_title);
        locationView = findViewById(R.id.item_location);
        locationView.setIsNeedAdjustLocation(false);
        conflictTextView = findViewById(R.id.conflict_text);

        AgendaAccountColorLineView agendaView = findViewById(R.id.color);
        // The colour line uses the event's display colour after HSVUtils adjusts it for the
        // current context.
        agendaView.setColor(HSVUtils.changeColor(hostContext, event.getDisplayColor()));
        beginTimeView = findViewById(R.id.begin);
        endTimeView = findViewById(R.id.end);
        allDayView = findViewById(R.id.all_day_text);
        allDayView.setTypeface(MonthWidgetUtils.getMediumTypeface());

        popupContent = infoConflictView.findViewById(R.id.event_pop_content);

        priorityTitleView = findViewById(R.id.priority_title);

        // title with importance mark
        SpannableStringBuilder titleString;
        int importantHeight = hostContext.getResources()
                .getDimensionPixelSize(R.dimen.dimen_18dp);
        boolean isChecked = event.isImportantEvent();
        // Builds the title text with the importance mark drawn 18dp high when the event is marked
        // important.
        titleString = ImportantType.buildImportantTitle(event.getTitle(),
                importantHeight, isChecked, true);
        titleView.setText(titleString);
        titleView.setContentDescription(event.getTitle());
        if (locationView != null) {
            // Events whose template value is 2 hide the location row entirely.
            if (event.getEventTemplate() == 2) {
                locationView.setVisibility(View.GONE);
            } else if (!EduCalendarUtils.isEduCalendarByName(event.accountName)) {
                String mLocation = event.getLocation();
                // An empty location shows the placeholder in the theme's secondary text colour;
                // only a real location extends the title's content description and gets a click
                // handler.
                if (TextUtils.isEmpty(mLocation)) {
                    locationView.setText(noLocationText);
                    int secondaryColor = CalendarHelper2.getThemeColor(
                            hostContext, android.R.attr.textColorSecondary,
                            "BlurView");
                    locationView.setTextColor(secondaryColor);
                } else {
                    titleView.setContentDescription(event.getTitle() + mLocation);
                    locationView.setText(mLocation);
                }
                if (!TextUtils.isEmpty(mLocation)) {
                    locationView.setOnClickListener(new BlurClickHandler(0, this, mLocation));
                }
            }
        }
        if (event != null) {
            accountNameView = findViewById(R.id.account_displayName);
            operateLayout = findViewById(R.id.operate_layout);
            bottomLine = findViewById(R.id.bottom_line);
            joinMeetingView = findViewById(R.id.join_meeting);
            colorBox = findViewById(R.id.color_box);
            attendeeContainer = findViewById(R.id.attendee_container_Layout);
            prioritySpinner = findViewById(R.id.info_priority_spinner);

            final SpinnerLinearLayout spinner = findViewById(R.id.edu_spinner_linear_layout);
            // Blocks touches to the priority spinner's container when the account is not allowed
            // to change reminders or priority.
            spinner.setIsProhibitDispatchTouchEvent(!HnUtils.isCanModifyReminderOrPriorityByAccountInfo(
                    event.getAccountType(), event.getAccountName()));

            // Tasks bind only the task priority spinner here; calendar events also bind the
            // account icon, account name, event priority spinner and join-meeting button.
            if (event.isTaskEvent()) {
                ImportantType.setupTaskPrioritySpinner(hostContext, prioritySpinner, this,
                        event.getConflictTag(), event.getAccountName(), event.getAccountType(),
                        event.getId());
            } else {
                CardViewAgendaHelper.bindAccountIcon(hostContext, event.getAccountType(), event.getAccountName(),
                        event.getServiceKey(), event.getMessage(), event.getDisplayColor(), colorBox,
                        event.getCalCloudDataName());
                CardViewAgendaHelper.bindAccountName(hostContext, event.getAccountType(), event.getAccountName(),
                        event.getDisplayName(), event.getServiceKey(), accountNameView,
                        event.getCalendarUuid(), event.getCalCloudDataName());
                ImportantType.setupPrioritySpinner(hostContext, prioritySpinner, this,
                        event.getConflictTag(), event.getId(), event.getAccountName(), event.getAccountType());

                MeetingData meetingData = CalendarUtils.createMeetingData(event.getDescription(), event.getTitle(),
                        event.getMeetingLink(), event.getId());
                CardViewAgendaHelper.bindJoinMeeting(hostContext, meetingData, event.getSelectMillis(),
                        event.getEnd(), event.getAccountName(), event.getAccountType(), joinMeetingView);

                // Adjust the height of popupcontent based on whether the join button is visible or not.
                if (joinMeetingView.getVisibility() == View.VISIBLE) {
                    operateLayout.setVisibility(View.VISIBLE);
                    bottomLine.setVisibility(View.VISIBLE);
                    // With the join button visible, the operate layout supplies the bottom
                    // spacing, so the popup content's bottom padding is set to 0.
                    popupContent.setPaddingRelative(popupContent.getPaddingStart(), popupContent.getPaddingTop(),
                            popupContent.getPaddingEnd(), 0);
                } else {
                    operateLayout.setVisibility(View.GONE);
                    bottomLine.setVisibility(View.GONE);
                }
            }

            String organizer = event.getOrganizer();
            String attendees = event.getAttendees();
            CardViewAgendaHelper.bindOrganizerAndAttendees(attendeeContainer, organizer,
                    attendees, event.getAccountName());

            // Tasks replace the account row with a classified row: a title label, an account or
            // folder line, and an icon tinted with the translucent colour.
            if (event.isTaskEvent()) {
                HwTextView taskClassifiedTitle = findViewById(R.id.account_title);
                if (!HnUtils.isTargetLanguage(hostContext)) {
                    // Outside the target languages, the title auto-sizes between 12 and 14 in
                    // steps of 1, so that longer translations fit.
                    taskClassifiedTitle.setAutoSizeTextTypeUniformWithConfiguration(13 - 1, 15 - 1, 1, 2);
                }
                taskClassifiedTitle.setText(R.string.text_classified);
                String accountName = event.getCalendarUuid();
                // for task, accountName should be "Local Task" or sync account type
                Drawable drawable = hostContext.getDrawable(R.drawable.ic_task_category);
                colorBox.setColorFilter(hostContext.getColor(R.color.magic_color_10_translucent));
                // The local default account shows the localized local-task name and the category
                // icon; an Exchange task shows the untinted app icon, no padding, and the label
                // Outlook.
                if ("default_account_uuid".equals(accountName)) {
                    accountName = hostContext.getString(R.string.local_task);
                    colorBox.setImageDrawable(drawable);
                } else if ("com.android.email.exchange".equals(event.accountType)) {
                    // exchange task: untinted app icon
                    colorBox.setPadding(0, 0, 0, 0);
                    colorBox.setColorFilter(0);
                    drawable = ExpandUtils.getAppIcon(3, hostContext);
                    accountName = "Outlook";
                }
                String folderName = DefaultDataInitializer.localizeTagName(hostContext, event.taskFolderUuid,
                        event.getDisplayName());
                // The line reads "account · folder" only when both parts are non-empty; otherwise
                // the text bound earlier stays in place.
                if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(folderName)) {
                    accountNameView.setText(accountName.concat(" · ").concat(folderName));
                }
                // Runs after both branches, so every other task account also gets the category
                // icon, tinted with the colour set above.
                colorBox.setImageDrawable(drawable);
            }

            ExpandUtils.adjustTitleWidth(this, hostContext);
            priorityItems = hostContext.getResources().getStringArray(R.array.priority_spinner_item);
            priorityLabel = hostContext.getResources().getString(R.string.event_priority);
        }
        // Sets the conflict or education text, then the conflict list, the anchor snapshot and the
        // time column width; setTimeView must come after timeAreaWidth is computed, because it
        // measures against that width.
        refreshConflictVisibility();
        String tz = CalendarUtils.getTimeZoneId(hostContext, null);
        setConflictEventView(tz);
        setClickItemCopy(anchor);
        float fontScale = hostContext.getResources().getConfiguration().fontScale;
        timeAreaWidth = HnUtils.getTimeAreaWidth(hostContext, fontScale);

        LinearLayout llTimeArea = (LinearLayout) findViewById(R.id.time_area);
        ViewGroup.LayoutParams params = llTimeArea.getLayoutParams();
        // Fixes the time column to the width computed from the font scale, so that times line up
        // regardless of their text length.
        params.width = timeAreaWidth;
        llTimeArea.setLayoutParams(params);

        setTimeView(tz);

        // Content and toolbar start fully transparent, and the reveal animation in
        // onAttachedToWindow fades them in.
        popupContent.setAlpha(0f);
        // add toolbar
        toolbarView = findViewById(R.id.agenda_list_item_pop_toolbar);
        // The toolbar controller is given dismissWithAnimation as its close callback, so its
        // actions can close the popup.
        toolbarController = new EventToolbarController(hostContext, toolbarView, event, this::dismissWithAnimation);
        toolbarController.bindToolbar();
        toolbarView.setAlpha(0f);
        deleteButton = findViewById(R.id.toolbar_delete);
        shareButton = findViewById(R.id.toolbar_share);
        // gaussBlur in toolbar
        HwCardView toolbarCv = findViewById(R.id.toolbar_cardview);
        // Applies the platform blur to the toolbar card when blurring is enabled.
        setCardViewBlur(toolbarCv);
    }

    /**
     * Builds the spoken text for the priority row; with items {A, B}, position 1 gives
     * priorityLabel + B, while position -1 or 2 leaves priorityLabel alone.
     */
    private void setPriorityContentDescription(int position) {
        String spinnerContentDes = priorityLabel;
        String[] items = priorityItems;
        if (items != null && position >= 0 && position < items.length) {
            spinnerContentDes = priorityLabel + priorityItems[position];
        }
        priorityTitleView.setContentDescription(spinnerContentDes);
        if (accountNameView != null) {
            // The account row's description gets the priority text appended, so the two rows are
            // read together.
            accountNameView.setContentDescription(accountNameView.getText() + spinnerContentDes);
        }
    }

    /**
     * Picks the begin and end strings, then the text size, then which of the begin, end and
     * all-day views are visible.
     */
    private void setTimeView(String timezone) {
        String beginString = "";
        String endString = "";
        if (event == null) {
            return;
        }
        // Multi-day timed events: on the first day, begin is the start time and end is the
        // start-date label; on the last day, end is the end time and begin is the end-date label;
        // on a day between, both stay empty.
        if (!(event.isOneDayEvent(hostContext)) && !event.isAllDay()) {
            if (event.isSameDayStart()) {
                beginString = formatTimeText(event, timezone);
                endString = hostContext.getString(R.string.start_date);
            } else if (event.isSameDayEnd()) {
                endString += CalendarUtils.formatDateRange(hostContext, event.getEnd(), event.getEnd(),
                        DateUtils.FORMAT_SHOW_TIME, timezone);

                beginString = hostContext.getString(R.string.end_date);
            }
        } else {
            // All-day events get empty strings; single-day timed events show their start and end
            // times.
            if (event.isAllDay()) {
                beginString = "";
            } else {
                beginString = formatTimeText(event, timezone);

                endString += CalendarUtils.formatDateRange(hostContext, event.getEnd(), event.getEnd(),
                        DateUtils.FORMAT_SHOW_TIME, timezone);
            }
        }
        if (beginTimeView == null || endTimeView == null || allDayView == null) {
            return;
        }

        Resources res = hostContext.getResources();
        float textSize = res.getDimension(R.dimen.textSizeBody3);

        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        float beginWidth = paint.measureText(beginString);
        float endWidth = paint.measureText(endString);
        // Shrinks the text by one scaled-density step, and by a second step if it is still too
        // wide; at 42px with scaledDensity 3 it becomes 39px, then 36px.
        if (Math.max(beginWidth, endWidth) > timeAreaWidth) {
            textSize -= res.getDisplayMetrics().scaledDensity;
            paint.setTextSize(textSize);
            beginWidth = paint.measureText(beginString);
            endWidth = paint.measureText(endString);
            if (Math.max(beginWidth, endWidth) > timeAreaWidth) {
                textSize -= res.getDisplayMetrics().scaledDensity;
            }
            beginTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            endTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        beginTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        endTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // For events, an empty end string shows the all-day label in place of both times, and an
        // end string equal to the begin string hides the end view.
        if (!event.isTaskEvent()) {
            if (TextUtils.isEmpty(endString)) {
                endTimeView.setVisibility(View.GONE);
                beginTimeView.setVisibility(View.GONE);
                allDayView.setVisibility(View.VISIBLE);
            } else {
                allDayView.setVisibility(View.GONE);
                beginTimeView.setVisibility(View.VISIBLE);
                beginTimeView.setText(beginString);
                if (TextUtils.equals(beginString, endString)) {
                    endTimeView.setVisibility(View.GONE);
                } else {
                    endTimeView.setVisibility(View.VISIBLE);
                    endTimeView.setText(endString);
                    endTimeView.setContentDescription(endString + ",");
                }
            }
            return;
        }

        // Tasks show only their due time in the begin view, or the all-day label when they are
        // all-day.
        if (event.isAllDay()) {
            endTimeView.setVisibility(View.GONE);
            beginTimeView.setVisibility(View.GONE);
            allDayView.setVisibility(View.VISIBLE);
        } else {
            String time = formatTimeText(event, timezone);

            endTimeView.setVisibility(View.GONE);
            beginTimeView.setVisibility(View.VISIBLE);
            allDayView.setVisibility(View.GONE);
            beginTimeView.setText(time);
        }
    }

    /**
     * Formats a zero-length range at the begin time with FORMAT_SHOW_TIME, so only the time of day
     * appears; the empty-string prefix makes the result a String.
     */
    private String formatTimeText(Event event, String timezone) {
        return "" + CalendarUtils.formatDateRange(hostContext, event.getBegin(), event.getBegin(),
                DateUtils.FORMAT_SHOW_TIME, timezone);
    }

    /**
     * Frees the per-size blur buffers. blurCanvas is kept, but show() still rebuilds everything
     * because it checks blurredBitmap for null.
     */
    private void releaseBlurResources() {
        if (inputAllocation != null) {
            inputAllocation.destroy();
            inputAllocation = null;
        }
        if (outputAllocation != null) {
            outputAllocation.destroy();
            outputAllocation = null;
        }
        if (blurSourceBitmap != null) {
            blurSourceBitmap.recycle();
            blurSourceBitmap = null;
        }
        // Setting each field to null after recycling lets a repeated call do nothing, and makes
        // show() reallocate on its next pass.
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
    }

    /**
     * Destroys the RenderScript context and the blur script; show() recreates both the next time
     * it blurs.
     */
    private void releaseRenderScript() {
        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
        }
        if (blurScript != null) {
            blurScript.destroy();
            blurScript = null;
        }
    }

    /**
     * Education calendars show their own information text; other events show the conflict notice
     * only if they conflict and have not yet ended, meaning their end is later than the current
     * time.
     */
    private void refreshConflictVisibility() {
        String accountName = event.getAccountName();
        if (EduCalendarUtils.isEduCalendarByName(accountName)) {
            conflictTextView.setVisibility(View.VISIBLE);
            EduCalendarUtils.updateEduCalendar(hostContext, event.getCloudDataJson(), conflictTextView);
        } else if (!event.isIsConflict() || (event.getEnd() <= System.currentTimeMillis())) {
            conflictTextView.setVisibility(View.GONE);
        } else {
            conflictTextView.setVisibility(View.VISIBLE);
            EduCalendarUtils.setEventConflictContent(hostContext, conflictTextView);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // show() sets isDrawing while the parent draws into the blur canvas; throwing here ends
        // that pass when it reaches this view, and show() catches the exception.
        if (isDrawing) {
            // Abort drawing this view into the blur canvas
            throw ABORT_DRAW_EXCEPTION;
        } else if (drawDepth > 0) {
            // prevent parent view onDraw
        } else {
            super.draw(canvas);
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        ObjectAnimator blurImageViewAnimate = ObjectAnimator.ofFloat(blurImageView, "alpha",0f, 1f);
        blurImageViewAnimate.setDuration(200);
        blurImageViewAnimate.setInterpolator(interpolator);
        ObjectAnimator clickItemAnimate = ObjectAnimator.ofFloat(clickItemImage, "alpha",1f, 0f);
        clickItemAnimate.setDuration(200);
        clickItemAnimate.setInterpolator(interpolator);
        ObjectAnimator popupAnimate = ObjectAnimator.ofFloat(popupContent, "alpha",0f, 1f);
        popupAnimate.setDuration(200);
        popupAnimate.setInterpolator(interpolator);
        // Farther anchors get longer animations; with screenHeight 2000, anchorCenterY 1300 and
        // anchorHeight 200, the distance is 300, which is not below 300 but is below 500, so the
        // duration is 350ms.
        double distance = Math.abs(anchorCenterY - screenHeight / 2.0f);
        long duration;
        if (distance < 1.5 * anchorHeight) {
            duration = 300;
        } else if (distance < 2.5 * anchorHeight) {
            duration = 350;
        } else {
            duration = 400;
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(duration);
        animator.setInterpolator(AnimationUtils.loadInterpolator(
                hostContext, 34078893));
        // Drives the outline change from 0 to 1 over the same duration; the listener receives this
        // view and can read the clip values through the accessors below.
        animator.addUpdateListener(new BlurOutlineAnimatorListener(this));

        ObjectAnimator toolbarAnimate = ObjectAnimator.ofFloat(toolbarView, "alpha",0f, 1f);
        toolbarAnimate.setDuration(duration);
        toolbarAnimate.setInterpolator(interpolator);
        // Pivots at the toolbar's top end, on the right, or on the left in right-to-left
        // languages, so the scale-up from 0.6 grows out of that corner.
        toolbarView.setPivotX(CalendarHelper2.isRtlLanguage() ? 0 : toolbarView.getMeasuredWidth());
        toolbarView.setPivotY(0);
        ObjectAnimator scaleXAnimate = ObjectAnimator.ofFloat(toolbarView, "scaleX",
                0.6f, 1f);
        scaleXAnimate.setDuration(duration);
        scaleXAnimate.setInterpolator(AnimationUtils.loadInterpolator(
                hostContext, 34078893));
        ObjectAnimator scaleYAnimate = ObjectAnimator.ofFloat(toolbarView, "scaleY",
                0.6f, 1f);
        scaleYAnimate.setDuration(duration);
        scaleYAnimate.setInterpolator(AnimationUtils.loadInterpolator(
                hostContext, 34078893));

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(blurImageViewAnimate, animator,
                clickItemAnimate, popupAnimate, toolbarAnimate, scaleXAnimate,
                scaleYAnimate);
        animatorSet.addListener(new BlurRevealAnimatorListener(this));
        animatorSet.start();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public final void onPriorityItemSelected(int topEventId, View child, int position, long id,
                                             long currentViewId, String primaryValue, String secondaryValue) {
        setPriorityContentDescription(position);
        if (position == ImportantType.toSpinnerPosition(priority)) {
            // If the item selected is same with original priority, return
            return;
        }
        if (event.isTaskEvent()) {
            // For tasks, spinner position 0 saves importance 2 and any other position saves 0; the
            // database write runs on a background thread, while the toolbar and the in-memory
            // priority update at once.
            final int value = position == 0 ? 2 : 0;
            String taskUuid = event.taskUuid;
            ContentValues updateValues = new ContentValues();
            updateValues.put("importance", value);
            BackgroundTaskUtils.postBackground(() -> TaskDataHelper.updateTask(updateValues, taskUuid));
            toolbarController.setImportantType(value);
            priority = value;
        } else {
            // For calendar events, savePriority stores the selected position and returns the
            // resulting priority value.
            priority = ImportantType.savePriority(position, currentViewId, hostContext,
                    event.getAccountName(), event.getAccountType());
        }
        if (titleView != null) {
            int importantHeight = hostContext
                    .getResources().getDimensionPixelSize(R.dimen.dimen_18dp);
            // Only priority 2 draws the importance mark on the title.
            boolean isChecked = (priority == 2);
            final SpannableStringBuilder titleString = ImportantType
                    .buildImportantTitle(event.getTitle(), importantHeight, isChecked, true);
            titleView.setText(titleString);
        }
        String accountName = event.getAccountName();
        if (EduCalendarUtils.isEduCalendarByName(accountName)) {
            conflictTextView.setVisibility(View.VISIBLE);
            EduCalendarUtils.updateEduCalendar(hostContext, event.getCloudDataJson(), conflictTextView);
        } else if (priority != 1) {
            refreshConflictVisibility();
            setConflictEventView(CalendarUtils.getTimeZoneId(hostContext, null));
        } else {
            // With priority 1 the conflict text is always gone
            conflictTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Dismiss the popup window with an animation.
     *
     */
    public final void dismissWithAnimation() {
        // Tells a DayView anchor first, then cancels a reveal that is still running, so the two
        // animations do not both change alpha.
        if (anchorView instanceof DayView) {
            DayView dayView = (DayView) anchorView;
            dayView.onPopupDismissed();
        }
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        // Fades the whole popup out over 200ms; both cancel and end call dismissView, so a stopped
        // fade still removes the view.
        alphaAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f);
        alphaAnimator.setDuration(200);
        alphaAnimator.setInterpolator(interpolator);
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                dismissView(BlurView.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dismissView(BlurView.this);
            }
        };

        alphaAnimator.addListener(listener);
        alphaAnimator.start();
    }

    /**
     * Rejects zero or negative factors; setting the same value again does nothing, while a new
     * value marks the blur for rebuilding and frees buffers whose size depends on the factor.
     */
    public void setDownScaleFactor(float value) {
        if (value <= 0) {
            throw new IllegalArgumentException("DownScale factor must be greater than 0.");
        }

        if (downScaleFactor != value) {
            downScaleFactor = value;
            // Rebuild the blur configuration on the next blur pass.
            needsRebuild = true;
            // Drop buffers which size will likely change
            releaseBlurResources();
            invalidate();
        }
    }

    /**
     * Sets the color that will be overdrawn on top of the blurred bitmap.
     *
     * @param color color to be overdrawn. Set to Color.TRANSPARENT to remove the overlay.
     *
     */
    public void setOverlayColor(int color) {
        if (overlayColor != color) {
            overlayColor = color;
            invalidate();
        }
    }

    /**
     * Blurs the parent's content and shows the event popup next to the anchor.
     */
    public final void show(View parent, Event event, View anchor, int topLimit, int currentViewId) {
        // Reused for two screen locations: the parent's first, then this view's.
        int[] parentLoc = new int[2];

        // Any failure inside this labelled block jumps past the blur, and the popup is still built
        // with whatever blurredBitmap currently holds.
        blur:
        if (parent != null) {
            // A zero radius turns blurring off and frees all blur resources.
            if (blurRadius == 0) {
                releaseBlurResources();
                releaseRenderScript();
                break blur;
            }
            // Local copies, so that clamping the radius changes the factor for this pass only and
            // leaves the field unchanged.
            float downScaleFactor = this.downScaleFactor;
            float radius = blurRadius;
            // RenderScript limits the blur radius to 25; larger radii scale the image down further
            if (needsRebuild || renderScript == null) {
                if (renderScript == null) {
                    try {
                        renderScript = RenderScript.create(getContext());
                        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                    } catch (RSRuntimeException rsRuntimeE) {
                        CalendarLog.logWarnMessage("BlurView", "RSRuntimeException");
                        releaseRenderScript();
                        break blur;
                    } catch (NullPointerException npe) {
                        CalendarLog.logWarnMessage("BlurView", "NullPointerException");
                        releaseRenderScript();
                        break blur;
                    }
                }

                needsRebuild = false;
                // Keeps the per-pass radius within 25 by downscaling further; 90px / 4 gives 22.5
                // and stays as is, while 120px / 4 gives 30, which raises the factor to 4 × 30 /
                // 25 = 4.8 and sets the radius to 25.
                float blurRadius = radius / downScaleFactor;
                if (blurRadius > 25) {
                    downScaleFactor = downScaleFactor * blurRadius / 25.0f;
                    blurRadius = 25f;
                }

                blurScript.setRadius(blurRadius);
            }

            // Obtain parent input image dimensions
            int parentViewWidth = parent.getMeasuredWidth();
            int parentViewHeight = parent.getMeasuredHeight();

            // Resize bitmap/canvas size to match input data of parentView to maximize blur performance
            int scaledViewWidth = Math.max(1, (int) (parentViewWidth / downScaleFactor));
            int scaledViewHeight = Math.max(1, (int) (parentViewHeight / downScaleFactor));
            // Only rebuild bitmap objects when their size changes
            if (blurCanvas == null || blurredBitmap == null
                    || blurredBitmap.getWidth() != scaledViewWidth
                    || blurredBitmap.getHeight() != scaledViewHeight) {
                releaseBlurResources();
                try {
                    blurSourceBitmap = Bitmap.createBitmap(scaledViewWidth, scaledViewHeight, Bitmap.Config.ARGB_8888);
                    if (blurSourceBitmap == null) {
                        releaseBlurResources();
                        break blur;
                    }
                    blurCanvas = new Canvas(blurSourceBitmap);
                    inputAllocation = Allocation.createFromBitmap(renderScript, blurSourceBitmap,
                            Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
                    outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
                    blurredBitmap = Bitmap.createBitmap(scaledViewWidth, scaledViewHeight, Bitmap.Config.ARGB_8888);
                    if (blurredBitmap == null) {
                        releaseBlurResources();
                        break blur;
                    }
                } catch (OutOfMemoryError e) {
                    // Not enough memory to create blur buffers, skip the blur.
                    releaseBlurResources();
                    break blur;
                } catch (Throwable t) {
                    releaseBlurResources();
                    throw t;
                }
            }
            // Works out this view's position relative to the parent; with the parent at (0, 100)
            // and this view at (0, 0), left is 0 and top is -100, so the translate moves the
            // drawing down by 100 to match the screen.
            parent.getLocationOnScreen(parentLoc);
            int left = -parentLoc[0];
            int top = -parentLoc[1];
            getLocationOnScreen(parentLoc);
            left += parentLoc[0];
            top += parentLoc[1];

            // Fills the source with the overlay colour, then saves the canvas state so the scale
            // and translate can be undone.
            blurSourceBitmap.eraseColor(overlayColor);
            final int saveCount = blurCanvas.save();
            // Both flags must be set before parent.draw, so that this view and any other BlurView
            // do not draw themselves into their own blur source.
            isDrawing = true;
            drawDepth++;

            int h = parent.getMeasuredHeight();
            int h2 = h;
            // The capture height leaves out a visible navigation bar.
            if (NotchUtils.isNavigationBarVisible(hostContext)) {
                h2 -= CalendarUtils.getNavigationBarHeight(getResources());
            }

            try {
                // Draw the parent into the downscaled canvas; the height excludes a visible navigation bar
                float widthT = 1.0f * blurSourceBitmap.getWidth() / parent.getMeasuredWidth();
                float heightT = 1.0f * blurSourceBitmap.getHeight() / h2;
                blurCanvas.scale(widthT, heightT);
                blurCanvas.translate(-left, -top);
                // The parent's background is drawn first, so it sits under the content that
                // parent.draw paints.
                if (parent.getBackground() != null) {
                    parent.getBackground().draw(blurCanvas);
                }
                parent.draw(blurCanvas);
            } catch (DrawAbortException e) {
                CalendarLog.logWarnMessage("BlurView", "onPreDraw stop draw ");
            } finally {
                isDrawing = false;
                drawDepth--;
                blurCanvas.restoreToCount(saveCount);
            }
            // The bitmap that is shown comes from HwBlurEngine applied to the captured source.
            blurredBitmap = HwBlurEngine.blur(blurSourceBitmap, 15, 1);
        }

        // The event and anchor must be stored before setEventBaseInfo, which reads both.
        this.event = event;
        anchorView = anchor;
        // Init event priority
        priority = event.getPriority();
        // Init blur image view content
        blurImageView = findViewById(R.id.blur_view);
        blurImageView.setColorFilter(getResources().getColor(R.color.magic_color_blur_bg));
        blurImageView.setImageBitmap(blurredBitmap);
        LinearLayout mTitleContainer = findViewById(R.id.ll_title);
        // Tapping the title closes the popup, then opens the task detail screen or the event info
        // screen for this event.
        mTitleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnimation();
                if (BlurView.this.event.isTaskEvent()) {
                    Context context = hostContext;
                    Intent detailIntent = TaskDetailActivity.createEditIntent(
                            context, BlurView.this.event.taskUuid, true);
                    if (detailIntent != null) {
                        context.startActivity(detailIntent, null);
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,
                            BlurView.this.event.getId());
                    intent.setData(uri);
                    intent.putExtra("currentView", currentViewId);
                    intent.putExtra("from", "calendarTabs");
                    intent.putExtra("beginTime", BlurView.this.event.getBegin());
                    intent.putExtra("endTime", BlurView.this.event.getEnd());
                    boolean isFromCalender = EventInfoActivity.isFromCalendarView(intent);
                    // The floating event screen is chosen when the float layout utility asks for
                    // it; otherwise the full event info screen opens.
                    boolean isFloatLayout = FloatWindowUtil.isFloatLayoutNeeded(hostContext, isFromCalender);
                    Class cls = isFloatLayout ? FloatEventActivity.class : EventInfoActivity.class;
                    intent.setClass(hostContext, cls);
                    hostContext.startActivity(intent);
                }
            }
        });
        setEventBaseInfo(anchor);

        //Init pop up content
        Point size = new Point();
        ((Activity) hostContext).getWindowManager().getDefaultDisplay().getRealSize(size);
        screenHeight = size.y;

        if (NotchUtils.isNavigationBarVisible(hostContext)) {
            screenHeight -= CalendarUtils.getNavigationBarHeight(getResources());
        }
        int screenWidth = size.x;

        // Because && binds tighter than ||, the popup keeps the full width on a foldable without
        // an active curved screen, or whenever the orientation is not landscape; in the other
        // cases it takes half the screen width.
        if (!(DeviceUtils.isCurvedScreenActive()) && ValmeBexUtil.isFoldable()
                || getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            // pop up keeps the full width
        } else {
            // pop up takes half of the screen width
            View eventPopGroup = infoConflictView.findViewById(R.id.event_pop_group);
            eventPopGroup.getLayoutParams().width = (int) (screenWidth / 2.0f);
        }
        // pop up measure
        int popupWidthMeasureSpec = MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY);
        int popupHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        infoConflictView.measure(popupWidthMeasureSpec, popupHeightMeasureSpec);
        popupHeight = infoConflictView.getMeasuredHeight();
        popupWidth = infoConflictView.getMeasuredWidth();

        final int[] anchorLoc = new int[2];
        anchor.getLocationInWindow(anchorLoc);

        int verticalMiddle = (int) hostContext.getResources()
                .getDimension(R.dimen.magic_dimens_element_vertical_middle);
        // With an anchor 180px tall at y 600 and a middle spacing of 20, anchorHeight is 160 and
        // anchorCenterY is 680.
        anchorHeight = anchor.getHeight() - verticalMiddle;
        anchorCenterY = (int) (anchorLoc[1] + anchorHeight / 2.0f);
        // DayView anchors always count as fitting; other anchors fail when their centre lies above
        // topLimit or below screenHeight.
        if (!(anchor instanceof DayView) && (anchorCenterY < topLimit || anchorCenterY > screenHeight)) {
            fitsInWindow = false;
        }
        // Centres the popup on the anchor; an 800px popup at a centre of 680 gets popupTop 280,
        // which can be negative for anchors near the top.
        popupTop = (int) (anchorCenterY - popupHeight / 2.0f);
        infoConflictView.setTranslationY(popupTop);

        // Clip band the size of the anchor inside the popup; with popupHeight 800 and anchorHeight
        // 160 it spans 320 to 480, with horizontalLarge insets on both sides.
        clipRect = new Rect();
        int horizontalLarge = (int) hostContext.getResources()
                .getDimension(R.dimen.magic_dimens_element_horizontal_large);
        clipRect.left = horizontalLarge;
        clipRect.top = (popupHeight - anchorHeight) / 2;
        clipRect.right = infoConflictView.getMeasuredWidth() - clipRect.left;
        clipRect.bottom = clipRect.top + anchorHeight;
        // The popup is clipped to the outline from BlurOutlineProvider, which receives this view.
        infoConflictView.setOutlineProvider(new BlurOutlineProvider(this));
        infoConflictView.setClipToOutline(true);

        ViewGroup.LayoutParams params = toolbarView.getLayoutParams();
        boolean isPortait = !(DeviceUtils.isCurvedScreenActive()) && ValmeBexUtil.isFoldable()
                || getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;

        // Toolbar width is half the popup minus a horizontal margin in the full-width case, and a
        // quarter of the popup otherwise.
        params.width = isPortait ? (int) (popupWidth / 2.0f - hostContext.getResources()
                .getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large))
                : (int) (popupWidth / 2.0f / 2.0f);
        // at least wide enough for the delete button text
        params.width = (int) Math.max(params.width, deleteButton.getPaddingLeft()
                + deleteButton.getPaddingRight() + deleteButton.getPaint()
                .measureText(deleteButton.getText().toString()));
        //no more than popup width
        params.width = Math.min(params.width, popupWidth);
        toolbarView.setLayoutParams(params);
        int verticalLarge = hostContext.getResources()
                .getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);
        // Places the toolbar one large vertical spacing below the anchor's bottom edge.
        toolbarTop = (int) (anchorCenterY + anchorHeight / 2.0f) + verticalLarge;
        int toolbarWidthMeasureSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
        int toolbarHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        toolbarView.measure(toolbarWidthMeasureSpec, toolbarHeightMeasureSpec);
        // Assumes the popup is centred on screen; with screenHeight 2000, popupHeight 800, spacing
        // 24 and toolbar height 300, the bottom would be 1724, which fits, and only a bottom above
        // screenHeight caps the toolbar height.
        int toolbarBottom = (int) (popupHeight / 2.0f + (screenHeight / 2.0f) + verticalLarge)
                + toolbarView.getMeasuredHeight();
        if (toolbarBottom > screenHeight) {
            params.height = screenHeight - (int) (popupHeight / 2.0f
                    + (screenHeight / 2.0f) + verticalLarge);
            toolbarView.setLayoutParams(params);
        }
        toolbarView.setTranslationY(toolbarTop);
        // Lines the toolbar's end edge up with the popup's end inset; the offset is negated in
        // right-to-left languages.
        int toolbarTransX = popupWidth - params.width - horizontalLarge;
        int toolbarTransXHasRtl = CalendarHelper2.isRtlLanguage() ? -toolbarTransX : toolbarTransX;
        toolbarView.setTranslationX(toolbarTransXHasRtl);

        // The root is left out of accessibility, so screen readers go straight to the popup's
        // children.
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // Clicks on the root go to BlurViewDismissListener; the toolbar gets its own listener, so
        // taps on it are consumed there and do not reach the root's handler.
        setOnClickListener(new BlurViewDismissListener(this));
        toolbarView.setOnClickListener(new NoOpClickListener(this));
    }

    /**
     * Static helper used by both fade-out callbacks: it resets the engine's added flag, detaches
     * the view, then frees the blur buffers and RenderScript objects; a repeated call finds no
     * parent and fields that are already null.
     */
    private static void dismissView(BlurView blurView) {
        blurView.listener.resetLayoutAdded();
        if (blurView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) blurView.getParent();
            if (parent != null) {
                parent.removeView(blurView);
            }
        }
        blurView.releaseBlurResources();
        blurView.releaseRenderScript();
    }

    /**
     * Check if it is fully displayed on the screen
     *
     * @return true or false
     */
    public final boolean isFittingInWindow() {
        // Reflects only the check made in the last show() call, and stays false once it has been
        // cleared.
        return fitsInWindow;
    }

    // Thrown from draw() to abort drawing this view into the blur canvas
    private static class DrawAbortException extends RuntimeException {
    }

    // Accessors for the animator listeners of this package.

    static View getPopupContent(BlurView view) {
        return view.popupContent;
    }

    static HwTextView getShareButton(BlurView view) {
        return view.shareButton;
    }

    static HwTextView getDeleteButton(BlurView view) {
        return view.deleteButton;
    }

    static HwSpinner getPrioritySpinner(BlurView view) {
        return view.prioritySpinner;
    }

    static HwImageView getClickItemImage(BlurView view) {
        return view.clickItemImage;
    }

    static View getInfoConflictView(BlurView view) {
        return view.infoConflictView;
    }

    static View getToolbarView(BlurView view) {
        return view.toolbarView;
    }

    static float getCornerRadius(BlurView view) {
        return view.cornerRadius;
    }

    /**
     * Returns the stored Rect itself, so any change a caller makes affects the clip band of this
     * popup.
     */
    static Rect getClipRect(BlurView view) {
        return view.clipRect;
    }

    /**
     * Same value show() applied as the toolbar's translationY.
     */
    static int getToolbarTop(BlurView view) {
        return view.toolbarTop;
    }

    static int getScreenHeight(BlurView view) {
        return view.screenHeight;
    }

    /**
     * Can be negative when the anchor is near the top, because the popup is centred on the anchor.
     */
    static int getPopupTop(BlurView view) {
        return view.popupTop;
    }

    static int getPopupHeight(BlurView view) {
        return view.popupHeight;
    }

    static int getAnchorHeight(BlurView view) {
        return view.anchorHeight;
    }

    /**
     * Taken from getLocationInWindow, so it is in window coordinates, not screen coordinates.
     */
    static int getAnchorCenterY(BlurView view) {
        return view.anchorCenterY;
    }
}
