/*
 * Builds and binds one event card in the My Day agenda list and handles its clicks. bindViewHolder
 * casts the data to an Event, works out its third-party URI, then initView inflates a fresh
 * content view through getEventItemView and swaps it into the card's placeholder. That view is
 * held in mView, and most setters look up their child views through it. When the bound event's id
 * equals the clicked id handed in at construction, the holder expands or retracts the detail
 * section (location, divider, bottom container), using the adapter's scale listener as a shared
 * flag so only one such animation starts. Clicks on the card open the event details after a short
 * delay that also blocks repeated clicks.
 */
package com.hihonor.calendar.myday.scheduleItem.holder;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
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

import com.android.SpringAnimationManager;
import com.android.calendar.ActivityCardAnimHelper;
import com.android.calendar.CalendarController;
import com.android.calendar.Utils;
import com.android.calendar.editaccount.AccountUtil;
import com.android.calendar.util.ControllerSaveData;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.Utils.GameCenterUtils.GameCenterUtils;
import com.hihonor.calendar.account.ClassicIdManager;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.event.ImportantTypeHelper;
import com.hihonor.calendar.event.meeting.MeetingData;
import com.hihonor.calendar.event.meeting.MeetingUtils;
import com.hihonor.calendar.event.priority.IpriorityChangeCallBack;
import com.hihonor.calendar.event.utils.MonthViewEventUtil;
import com.hihonor.calendar.helper.WebUriUtil;
import com.hihonor.calendar.holiday.HolidayCurrentEvent;
import com.hihonor.calendar.myday.adapter.MyDayEventListAdapter;
import com.hihonor.calendar.myday.eventholder.BaseHolder;
import livecard.ViewSwapper;
import com.hihonor.calendar.myday.scheduleItem.ThirdPartyUriUtils;
import com.hihonor.calendar.myday.utils.MyDayModelUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Also receives priority picks through IpriorityChangeCallBack and writes them straight to
 * ImportantTypeHelper without rebinding; setImportance is the path that redraws the card.
 */
public class MyDayAgendaItemHolder extends MyDayBaseItemHolder implements IpriorityChangeCallBack {
    private static final String TAG = MyDayAgendaItemHolder.class.getSimpleName();
    private static final int DURATION_250_MILLISECONDS = 250;
    private static final int ONE_LINE = 1;
    private static final int TWO_LINE = 2;
    // #00256fff
    private static final int HIGHLIGHT_COLOR_0_PERCENT_TRANSPARENCY = 0x00256fff;
    // #1a256fff
    private static final int HIGHLIGHT_COLOR_100_PERCENT_TRANSPARENCY = 0x1a256fff;
    private static final float SCALE_1F = 1.0f;
    private static final int DELAY_MILLIS = 50;
    private static final String DING_TALK_PACKAGE_NAME = "com.alibaba.android.rimet";
    private static final String OUTLOOK_TITLE = "Outlook";
    private final View mItemView;
    private final CalendarController mController;
    private final String mTimeZone;
    private final Context mContext;
    private final Resources mResources;
    private final String mDefaultTitle;
    private FrameLayout mAgendaItemView;
    /**
     * Visible screen rect of the card, captured just before the press animation starts and later
     * used as the origin of the card transition into the event details.
     */
    private Rect mClickRect;
    private CustTime mCustTime;
    private int mTitleTextColor;
    private int mOtherTextColor;
    private View dividingLine;
    private View bottomContainerLayout;
    private HwTextView mLocationTextView;
    /**
     * Julian day of the list section this card belongs to, set through setCurrentJulianDay;
     * setTextColor compares it with today and getEventTime uses it to decide which end of the
     * event falls on that day.
     */
    private int mCurrentJulianDay;
    /**
     * Third-party URI extracted from the event at bind time; when non-empty it is stripped from
     * the title and drives the link button.
     */
    private String mUri;
    private Uri mJumpingUri;
    private LinearLayout mTitleContent;
    /**
     * Horizontal space kept back from the title area when setTitleDisplay decides whether the
     * title fits on one line.
     */
    private float mOtherWidth;
    /**
     * Id of the event whose card should animate on this bind; it is compared with each bound
     * event's id in getEventItemView.
     */
    private long mClickId;
    /**
     * Height of the detail section as supplied at construction, used for the retract animation
     * because the section is GONE at that point and has no laid-out height.
     */
    private int mGoneViewHeight;
    private MyDayEventListAdapter.AgendaScaleListener mAgendaScaleListener;
    private Event mEvent;
    /**
     * Content view currently shown in the card; setTempView swaps it out briefly and puts it back.
     */
    private View mView;
    /**
     * Click gate: cleared when a click is accepted and set again by the delayed runnable in
     * startEventInfoActivity.
     */
    private boolean mIsNeedGotoEventInfo = true;
    /**
     * Handler() with no arguments binds to the looper of the thread that builds the holder, so the
     * delayed click runnable runs on that thread.
     */
    private Handler mHandler = new Handler();
    private HwTextView mTitleTextView;

    public MyDayAgendaItemHolder(Context context, View itemView, BaseHolder.ItemClickListener itemClickListener, boolean isFixed, long clickId,int goneViewHeight,MyDayEventListAdapter.AgendaScaleListener agendaScaleListener) {
        super(context, itemView, 0, itemClickListener);
        mContext = context;
        mResources = context.getResources();
        mItemView = itemView;
        mController = CalendarController.getInstance(mContext);
        mTimeZone = Utils.getTimeZone(mContext, null);
        mCustTime = new CustTime(mTimeZone);
        mDefaultTitle = context.getString(R.string.no_title_label);
        // Example: if dimen_40dp resolves to 120px and the middle horizontal margin to 36px, 156px
        // are subtracted from the title area width.
        mOtherWidth = mResources.getDimension(R.dimen.dimen_40dp)
                + mResources.getDimension(R.dimen.magic_dimens_element_horizontal_middle_2);
        mClickId = clickId;
        mGoneViewHeight = goneViewHeight;
        mAgendaScaleListener = agendaScaleListener;
    }

    @Override
    public void onPriorityItemSelected(int oldPriority, View view, int position, long id, long eventId,
                                       String accountName, String accountType) {
        // position is the newly picked priority; picking the current one skips the database
        // update.
        if (position == oldPriority) {
            return;
        }
        ImportantTypeHelper.updatePriority(mContext, position, eventId, accountName, accountType);
    }

    @Override
    public void bindViewHolder(Object data, int index, String featureCode, boolean needReMeasure) {

        // The card and the URI are read again on each bind because the holder is reused for
        // different events; mEvent and mUri must be set before initView, since the title and link
        // button read them.
        mAgendaItemView = mItemView.findViewById(R.id.my_day_item_card_view_layout);
        mEvent = (Event) data;
        mUri = ThirdPartyUriUtils.getUri(mEvent);
        initView(needReMeasure);
        // Registered again on each bind; the rect is filled only when the press animation begins,
        // so it reflects where the card is at that moment.
        mManager.attach(itemView, new SpringAnimationManager.AnimationCallback() {
            @Override
            public void onOperateBeforeAniStart() {
                mClickRect = new Rect();
                mAgendaItemView.getGlobalVisibleRect(mClickRect);
            }

            @Override
            public void onOperateAfterAniEnd() {

            }
        });
        setItemViewClickListener(new EventOnClickListener(data));
    }

    public void initView(boolean isNeedGotoEventInfo) {
        // needReMeasure arrives here under the name isNeedGotoEventInfo and is passed on only as
        // the title re-measure flag.
        View customView = mAgendaItemView.findViewById(R.id.custom_view);

        // Each bind inflates a new content view and replaces whatever currently sits in the
        // custom_view slot, so state set on an earlier content view does not carry over.
        ViewSwapper helper = new ViewSwapper(mContext);
        View editView = getEventItemView(mEvent, isNeedGotoEventInfo);
        helper.replaceView(customView, editView);
    }

    // Measures the card layout to record the height of the part that is hidden for ignored events.
    public void setTempView(){
        // The offscreen copy is installed as mView for a moment because setTimeTextView,
        // setLocationTextView and setSourceTextView look up their views through mView; the bound
        // view is restored right after, before any other mView use.
        View view = View.inflate(mContext, R.layout.layout_my_day_list_item_event, null);
        View boundView = mView;
        mView = view;
        setTimeTextView(mEvent);
        setJumpingImageView(mEvent,view);
        HwTextView locationTextView = view.findViewById(R.id.location_my_day_list_item_event);
        View dividingLine = view.findViewById(R.id.dividing_line_my_day_list_item_event);
        View bottomContainerLayout = view.findViewById(R.id.bottom_container_my_day_list_item_event);
        HighlightTextView mConflictView = view.findViewById(R.id.my_day_event_conflict_label);
        setLocationTextView(mEvent);
        setSourceTextView(mEvent);
        mView = boundView;
        // The conflict label is filled on the copy too, so its height takes part in measuring the
        // card the same way as in setUnIgnoredLayout.
        if (EduCalendarUtils.isEduCalendarByName(mEvent.getAccountName())) {
            mConflictView.setVisibility(View.VISIBLE);
            String eduCalendarId = mEvent.getCloudData5();
            EduCalendarUtils.updateEduCalendar(mContext, eduCalendarId, mConflictView);
        } else if (mEvent.isIsConflict()) {
            mConflictView.setVisibility(View.VISIBLE);
            EduCalendarUtils.setEventConflictContent(mContext, mConflictView);
        } else {
            mConflictView.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams locationParam = (LinearLayout.LayoutParams) locationTextView.getLayoutParams();
        LinearLayout.LayoutParams bottomParam = (LinearLayout.LayoutParams) bottomContainerLayout.getLayoutParams();
        // measure(0, 0) passes UNSPECIFIED specs, so each child reports its natural size without a
        // parent layout.
        view.measure(0,0);
        int height;
        // Example with a location: location 40 + its top margin 8 + divider 1 + bottom container
        // 48 + margins 12 and 12 gives 121; with no location the first two terms drop out and the
        // result is 73.
        if(TextUtils.isEmpty(mEvent.getLocation())){
            height = dividingLine.getMeasuredHeight() + bottomContainerLayout.getMeasuredHeight() + bottomParam.bottomMargin + bottomParam.topMargin;
        }else {
            height = locationTextView.getMeasuredHeight() + locationParam.topMargin + dividingLine.getMeasuredHeight() + bottomContainerLayout.getMeasuredHeight() + bottomParam.bottomMargin + bottomParam.topMargin;
        }
        // The adapter keeps this height, and a later holder receives it as goneViewHeight.
        mAgendaScaleListener.setGoneViewHeight(height);
    }

    private View getEventItemView(final Event event, boolean isNeedReMeasure) {
        mView = View.inflate(mContext, R.layout.layout_my_day_list_item_event, null);
        // Colors are computed first because the title, time, location and source setters below
        // apply mTitleTextColor and mOtherTextColor; ignored events are passed in the canceled
        // slot and so are greyed in the same way.
        setTextColor(MyDayModelUtils.isFinished(event), event.isIgnored() || event.isCanceled);
        setTitleDisplay(event.importantType, isNeedReMeasure);
        setTimeTextView(event);
        // Overwrites the event's original app package according to its service key; keys other
        // than the three listed leave it unchanged.
        rectifyPackageName(event);
        setJumpingImageView(event, mView);
        mLocationTextView = mView.findViewById(R.id.location_my_day_list_item_event);
        dividingLine = mView.findViewById(R.id.dividing_line_my_day_list_item_event);
        bottomContainerLayout = mView.findViewById(R.id.bottom_container_my_day_list_item_event);
        // Ignored events normally show a collapsed card; only the just-clicked event, and only
        // when no other card is animating, is shown expanded and animated open.
        if (event.isIgnored()) {
            // Setting the shared flag before posting keeps a second card bound in the same pass
            // from starting its own animation.
            if (mClickId == event.getId() && mAgendaScaleListener.getIsAnimating() == false) {
                mAgendaScaleListener.setIsAnimating(true);
                setUnIgnoredLayout(event);
                // The height is read in a posted runnable because getHeight is zero until the new
                // view has been laid out; the sum matches the formula in setTempView but uses
                // laid-out sizes.
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams locationParam = (LinearLayout.LayoutParams) mLocationTextView.getLayoutParams();
                        LinearLayout.LayoutParams bottomParam = (LinearLayout.LayoutParams) bottomContainerLayout.getLayoutParams();
                        int height;
                        if(TextUtils.isEmpty(event.getLocation())){
                            height = dividingLine.getHeight() + bottomContainerLayout.getHeight() + bottomParam.bottomMargin + bottomParam.topMargin;
                        }else {
                            height = mLocationTextView.getHeight() + locationParam.topMargin + dividingLine.getHeight() + bottomContainerLayout.getHeight() + bottomParam.bottomMargin + bottomParam.topMargin;
                        }
                        startExpandAnimation(mView, height, mAgendaScaleListener);
                    }
                });
            } else {
                setIgnoredLayoutGone();
            }
        } else {
            // For a non-ignored event that was just clicked, the details are hidden first and the
            // retract animation is then run with the height handed in at construction.
            if (mClickId == event.getId() && mAgendaScaleListener.getIsAnimating() == false) {
                mAgendaScaleListener.setIsAnimating(true);
                setIgnoredLayoutGone();
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        startRetractAnimation(mView, mGoneViewHeight, mAgendaScaleListener);
                    }
                });
            } else {
                setUnIgnoredLayout(event);
            }
        }
        return mView;
    }

    private void setTextColor(boolean isFinished, boolean isCanceled) {
        // Today's Julian day comes from the current clock in mTimeZone; a section day earlier than
        // today counts as overdue, and overdue, finished or canceled/ignored events all get the
        // tertiary color for both title and other text.
        mCustTime.setTimeInMillis(System.currentTimeMillis());
        int current = mCustTime.getJulianDay();
        boolean isOverdue = mCurrentJulianDay < current;
        if (isCanceled || isFinished || isOverdue) {
            mTitleTextColor = mResources.getColor(R.color.magic_color_text_tertiary);
            mOtherTextColor = mResources.getColor(R.color.magic_color_text_tertiary);
        } else {
            mTitleTextColor = mResources.getColor(R.color.magic_text_primary);
            mOtherTextColor = mResources.getColor(R.color.magic_color_text_secondary);
        }
    }

    private void setTimeTextView(Event event) {
        HwTextView timeView = mView.findViewById(R.id.time_my_day_list_item_event);
        String time = getEventTime(event);
        timeView.setText(time);
        timeView.setTextColor(mOtherTextColor);
    }

    @Override
    public void changeView() {
        // Visibility must be restored first because setLocationTextView only hides the location
        // and never shows it again.
        setIgnoredLayoutVisiable();
        setUnIgnoredLayout(mEvent);
    }

    public void setUnIgnoredLayout(Event event) {
        setLocationTextView(event);
        setSourceTextView(event);
        HighlightTextView mConflictView = mView.findViewById(R.id.my_day_event_conflict_label);
        // The conflict label reads mEvent, not the argument. Calendars recognised as education
        // accounts by name always show it, filled from cloud data 5; otherwise it shows only when
        // the event is flagged as conflicting.
        if (EduCalendarUtils.isEduCalendarByName(mEvent.getAccountName())) {
            mConflictView.setVisibility(View.VISIBLE);
            String eduCalendarId = mEvent.getCloudData5();
            EduCalendarUtils.updateEduCalendar(mContext, eduCalendarId, mConflictView);
        } else if (mEvent.isIsConflict()) {
            mConflictView.setVisibility(View.VISIBLE);
            EduCalendarUtils.setEventConflictContent(mContext, mConflictView);
        } else {
            mConflictView.setVisibility(View.GONE);
        }
    }

    private void setIgnoredLayoutVisiable() {
        mLocationTextView.setVisibility(View.VISIBLE);
        dividingLine.setVisibility(View.VISIBLE);
        bottomContainerLayout.setVisibility(View.VISIBLE);
    }

    private void setIgnoredLayoutGone() {
        mLocationTextView.setVisibility(View.GONE);
        dividingLine.setVisibility(View.GONE);
        bottomContainerLayout.setVisibility(View.GONE);
    }

    public void setTitleDisplay(int importantType, boolean isReMeasure) {
        HwTextView titleTextView = mView.findViewById(R.id.title_my_day_list_item_event);
        mTitleContent = mView.findViewById(R.id.text_area_my_day_list_item_event);
        String title = TextUtils.isEmpty(mEvent.getTitle()) ? mDefaultTitle : mEvent.getTitle();
        // The URI text is removed from the title unless the title is exactly the URI; for example
        // a title of "Meet " followed by the URI becomes "Meet ", while a title equal to the URI
        // is kept whole.
        String text = !TextUtils.isEmpty(mUri) && !TextUtils.equals(mUri, title) ? title.replace(mUri, "") : title;
        SpannableStringBuilder sb = ImportantTypeHelper.updateTitleImportant(
                ImportantTypeHelper.isImportant(importantType), text);
        // importantType 1 always gets a single line; any other value allows two lines unless the
        // re-measure below finds that the title fits on one.
        int maxLines = importantType == 1 ? ONE_LINE : TWO_LINE;
        titleTextView.setMaxLines(maxLines);
        titleTextView.setText(sb);
        titleTextView.setTextColor(mTitleTextColor);
        if (isReMeasure) {
            titleTextView.measure(0, 0);
            // Example: with a measured text area width of 400px and mOtherWidth 156px, 244px
            // remain; a 200px title is limited to one line, a 300px title gets two.
            float titleWidth = titleTextView.getPaint().measureText(sb.toString());
            float textLayoutWidth = (float) mTitleContent.getMeasuredWidth() - mOtherWidth;
            if (importantType == 1 || textLayoutWidth > titleWidth) {
                titleTextView.setMaxLines(ONE_LINE);
            } else {
                titleTextView.setMaxLines(TWO_LINE);
            }
        }
    }

    private void setLocationTextView(Event event) {
        HwTextView locationTextView = mView.findViewById(R.id.location_my_day_list_item_event);
        // The text and color are set only when a location exists; this method never makes the view
        // visible again.
        if (TextUtils.isEmpty(event.getLocation())) {
            locationTextView.setVisibility(View.GONE);
        } else {
            locationTextView.setTextColor(mOtherTextColor);
            locationTextView.setText(event.getLocation());
        }
    }

    private void setJumpingImageView(Event event, View view) {
        HwImageView linkIcon = view.findViewById(R.id.app_link_icon_my_day);
        HwImageView linkBg = view.findViewById(R.id.app_link_bg_my_day);
        View linkContainer = view.findViewById(R.id.link_image_container_my_day_list_item);
        // Meeting links are gathered from the description, the title and the meeting link field.
        MeetingData meetingData = Utils.getMeetingUrlList(TAG, event.getDescription(), event.getTitle(),
                event.getMeetingLink(), event.getId());
        // Precedence: meeting button, then third-party URI button, then game center button, else
        // no button; a meeting that qualifies but whose event is ignored, canceled or finished
        // shows no button at all rather than falling through.
        if (shouldShowMeetingButton(event, meetingData)) {
            if (mEvent.isIgnored() || mEvent.isCanceled || MyDayModelUtils.isFinished(event)) {
                linkContainer.setVisibility(View.GONE);
            } else {
                linkContainer.setVisibility(View.VISIBLE);
                linkBg.setImageResource(R.drawable.ic_meeting_icon);
                setMeetingIconOnClickListener(linkContainer, event, meetingData);
            }
        } else {
            if (shouldShowOtherButton(event, meetingData)) {
                linkContainer.setVisibility(View.VISIBLE);
                setAppLinkDrawable(linkIcon, linkBg);
                setLinkButtonOnClickListener(linkContainer);
            } else {
                if (GameCenterUtils.shouldShowGameCenterButton(TAG, event)) {
                    linkContainer.setVisibility(View.VISIBLE);
                    setAppLinkDrawable(linkIcon, linkBg);
                    GameCenterUtils.setGameCenterButtonListener(TAG, mContext, event, linkContainer);
                } else {
                    linkContainer.setVisibility(View.GONE);
                }
            }
        }

    }

    private boolean shouldShowMeetingButton(Event event, MeetingData meetingData) {
        return MeetingUtils.isShouldShowMeeting(mContext, meetingData, event.getStart(), event.getEnd(), event.getAccountName(),
                event.getAccountType());
    }

    private boolean shouldShowOtherButton(Event event, MeetingData meetingData) {
        // The third-party button needs no meeting button, a non-empty mUri, an event that is
        // neither ignored nor canceled, and a time range accepted by HnUtils.isInValidTime.
        return !shouldShowMeetingButton(event, meetingData) && !TextUtils.isEmpty(mUri)
                && !event.isIgnored() && !event.isCanceled && isToday(event);
    }

    private boolean isToday(Event event) {
        return HnUtils.isInValidTime(event.startMillis, event.endMillis);
    }

    private void setAppLinkDrawable(HwImageView linkIcon, HwImageView linkBg) {
        Drawable bgDrawable = ContextCompat.getDrawable(mContext, R.drawable.app_link_icon_bg_my_day);
        linkBg.setImageDrawable(bgDrawable);
        Drawable drawable;
        if (ThirdPartyUriUtils.shouldShowPlayerDrawable(mUri)) {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.icsvg_public_play_filled);
        } else {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.icsvg_public_connection_filled);
        }
        if (drawable != null) {
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // users of the same resource.
            drawable.mutate();
            drawable.setTint(ContextCompat.getColor(mContext, R.color.magic_primary_inverse));
        }
        linkIcon.setImageDrawable(drawable);
    }

    private void setLinkButtonOnClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // mUri is read when the click happens, not when the listener is set, so the URI of
                // the event bound at click time is the one opened.
                mJumpingUri = Uri.parse(mUri);
                intent.setData(mJumpingUri);
                CommonUtils.safeStartActivity(mContext, intent, TAG);
            }
        });
    }

    private void setMeetingIconOnClickListener(View view, Event event, MeetingData meetingData) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For meeting type 5 the target package must be installed; if it is missing, the
                // app market page is opened instead and no intent is sent.
                if (meetingData.getType() == 5) {
                    boolean isCmmInstalled = CommonUtils.isAppExist(TAG, mContext, "com.cmcc.cmvideo");
                    if (!isCmmInstalled) {
                        MeetingUtils.goToMiguAppMarket(mContext, TAG);
                        return;
                    }
                }
                Intent intent = getMeetingClickIntent(meetingData);
                CommonUtils.safeStartActivity(mContext, intent, TAG);
            }
        });
    }

    private Intent getMeetingClickIntent(MeetingData meetingData) {
        String url = meetingData.getLink();
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package is pinned only for the scheme check, for links that WebUriUtil recognises,
        // and for links Utils.isMiguMeeting accepts; any other link is left to the system to
        // resolve. The host is reported whichever branch is taken.
        if (url.startsWith("dingtalk:")) {
            intent.setPackage(DING_TALK_PACKAGE_NAME);
        } else if (WebUriUtil.isObrevoUrl(url)) {
            String packageName = WebUriUtil.getLinkPackage(url);
            intent.setPackage(packageName);
        } else if (Utils.isMiguMeeting(url)) {
            intent.setPackage("com.cmcc.cmvideo");
        }
        CalendarReporter.reportMyDayMeetingUrl(uri.getHost());
        return intent;
    }

    private String getEventTime(Event event) {
        // All-day events always show the all-day label, whatever their span.
        if (event.allDay) {
            return mContext.getString(R.string.all_day);
        }

        String startDate = Utils.formatDateRange(mContext, event.getStartMillis(), event.getStartMillis(),
                1);
        // A zero-length event on one day shows only its start time.
        if (event.getStartMillis() == event.getEnd() && event.startDay == event.getEndDay()) {
            return startDate;
        }
        String endDate = Utils.formatDateRange(mContext, event.getEnd(), event.getEnd(),
                1);

        boolean startsToday;
        boolean endsToday;
        mCustTime.setTimeZone(mTimeZone);
        int julianDay = mCurrentJulianDay;
        mCustTime.set(event.getStart());
        int firstDay = mCustTime.getJulianDay();
        // One millisecond is taken off the end, so an event ending exactly at midnight counts as
        // ending on the day before; for example 22:00 to 00:00 ends on the start day, so it shows
        // as a range.
        mCustTime.set(event.getEnd() - 1);
        int lastDay = mCustTime.getJulianDay();
        startsToday = julianDay == firstDay;
        endsToday = julianDay == lastDay;

        String result;
        // Four cases: starts and ends on the section day shows a range; only starts shows the
        // start time with the start_date suffix; only ends shows the end time with the end_date
        // suffix; neither, meaning the day falls inside a longer event, shows the all-day label.
        if (startsToday) {
            if (endsToday) {
                long start = event.getStart();
                result = Utils.formatDateRange(mContext, start, event.getEnd(),
                        1);

                boolean is24Format = DateFormat.is24HourFormat(mContext);
                // With Arabic language and 24-hour format the range is formatted with start and
                // end swapped.
                if (CommonUtils.isArabicLanguage() && is24Format) {
                    result = Utils.formatDateRange(mContext, event.getEnd(), event.getStart(),
                            1);
                }
                // For conflicting events the spaces in the range are removed.
                if (event.isIsConflict()) {
                    result = result.replace(" ", "");
                }
            } else {
                result = startDate + mContext.getString(R.string.start_date);
            }
        } else {
            if (endsToday) {
                result = endDate + mContext.getString(R.string.end_date);
            } else {
                result = mContext.getString(R.string.all_day);
            }
        }
        return result;
    }

    private void setSourceTextView(Event event) {
        HwTextView sourceView = mView.findViewById(R.id.source_text_my_day_list_item);
        sourceView.setTextColor(mOtherTextColor);
        String accountType = event.getAccountType();
        String accountName = event.getAccountName();
        String displayName = event.getDisplayName();
        String serviceKey = event.getServiceKey();
        String uuid = event.getCalendarUuid();
        // Checks run in order and the first match sets the text: education calendar, old phone
        // account type, the local "Phone" account, then a lookup by account type.
        if (EduCalendarUtils.isEduCalendar(accountName, accountType)) {
            String meetingName = EduCalendarUtils.getEventSource(mContext, event.getCalCloudDataName());
            sourceView.setText(meetingName);
        } else if (Utils.OLD_PHONE_TYPE.equals(accountType)) {
            sourceView.setText(ClassicIdManager.getInstance(mContext).getDisplayAccountName());
        } else if ("Phone".equals(accountName)) {
            if ("com.android.hihonor.phone".equals(accountType)
                    && TextUtils.equals("Phone_com.android.hihonor.phone_Phone", uuid)) {
                displayName = mContext.getString(R.string.my_calendar);
            } else if ("com.android.hihonor.message".equals(accountType)) {
                displayName = mContext.getString(R.string.account_messase_name);
            } else if ("com.android.hihonor.birthday".equals(accountType)) {
                displayName = mContext.getString(R.string.account_birthday);
            }
            sourceView.setText(displayName);
        } else {
            // A null or empty account type skips the switch and shows the account name; the three
            // built-in types are given null here.
            String finalSource = accountName;
            if (!TextUtils.isEmpty(accountType)) {
                switch (accountType) {
                    case "com.dorbebex.calendar.caldav":
                        // For this CalDAV type the label comes from the service key and is null
                        // for keys outside the three listed.
                        finalSource = getFatherAccountName(mContext, serviceKey);
                        break;
                    case "com.android.email.exchange":
                        finalSource = OUTLOOK_TITLE;
                        break;
                    case "com.android.hihonor.message":
                    case "com.android.hihonor.phone":
                    case "com.android.hihonor.birthday":
                        finalSource = null;
                        break;
                    default:
                        // Any other type keeps the account name unless it is recognised as a
                        // ObreVo account.
                        if (AccountUtil.isObrevoAccount(accountType, accountName)) {
                            finalSource = "ObreVo";
                        }
                }
            }
            sourceView.setText(finalSource);
        }
    }

    private static String getFatherAccountName(Context context, String serviceKey) {
        // A missing service key gives no label, the same as an unlisted key.
        if (serviceKey == null) {
            return null;
        }
        switch (serviceKey) {
            case "calendar_dingtalk":
                return context.getResources().getString(R.string.ding_talk_service_name);
            case "calendar_lark":
                return context.getResources().getString(R.string.lark_service_name);
            case "calendar_kingsoft":
                return context.getResources().getString(R.string.wps_service_name);
            default:
                return null;
        }
    }

    private static void rectifyPackageName(Event event) {
        String serviceKey = event.getServiceKey();
        if (serviceKey == null) {
            return;
        }
        switch (serviceKey) {
            case "calendar_dingtalk":
                event.setOriginalAppPackage(DING_TALK_PACKAGE_NAME);
                break;
            case "calendar_lark":
                event.setOriginalAppPackage("com.ss.android.lark");
                break;
            case "calendar_kingsoft":
                event.setOriginalAppPackage("cn.wps.moffice_eng");
                break;
            default:
        }
    }

    @Override
    public void processItemClick(View v, int position, Object event) {
        // 6 is passed on to the reporter as it stands.
        CalendarReporter.reportMyDayCardClick(6);
        // The flag is reset by the posted runnable in startEventInfoActivity, so a repeated click
        // before then is blocked by the guard.
        startEventInfoActivity(event);
    }

    public void setFlickerAnimation(AnimatorSet set, boolean isAnimation) {
        View view = mView.findViewById(R.id.content_container_my_day_list_item_event);
        // The background is mutated so that stroke changes affect only this card and not other
        // users of the same resource.
        GradientDrawable shape = (GradientDrawable) mContext.getDrawable(R.drawable.my_day_card_layout_background);
        shape.mutate();
        view.setBackground(shape);
        int startColor = ContextCompat.getColor(mContext, R.color.transparent);
        int endColor = ContextCompat.getColor(mContext, R.color.color_selected_item);
        ValueAnimator animator;
        // true fades the 1.5dp stroke in from transparent to the selected color, false fades it
        // back out; each frame sets the stroke and re-applies the background.
        if (isAnimation) {
            animator = ValueAnimator.ofArgb(startColor, endColor);
        } else {
            animator = ValueAnimator.ofArgb(endColor, startColor);
        }
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int width = (int) mResources.getDimension(R.dimen.dimen_1_5dp);
                shape.setStroke(width, (int) animator.getAnimatedValue());
                view.setBackground(shape);
            }
        });
        // The animator only joins the caller's set; nothing happens until the caller starts that
        // set.
        set.play(animator);
        // The listener is on the whole set, so the final background is applied when the set ends:
        // the conflict background after fading in, the plain one after fading out.
        set.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                Drawable drawable;
                if (isAnimation) {
                    drawable = mContext.getDrawable(R.drawable.my_day_conflict_card_layout_background);
                } else {
                    drawable = mContext.getDrawable(R.drawable.my_day_card_layout_background);
                }
                view.setBackground(drawable);
            }

            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    private void startEventInfoActivity(Object event) {
        if (!mIsNeedGotoEventInfo) {
            return;
        }
        // Cleared before the delayed post, so a second call arriving before the posted runnable
        // resets the flag is ignored.
        if (event instanceof Event) {
            mIsNeedGotoEventInfo = false;
            Event eventTmp = (Event) event;
            // The click opens nothing for 50 ms, and the gate reopens when the runnable runs.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsNeedGotoEventInfo = true;
                    if (eventTmp.isBirthday()) {
                        // Inside the anonymous Runnable, this is the Runnable itself, and it is
                        // passed as the sender.
                        mController.sendEventRelatedEvent(this, 2L,
                                eventTmp.getId(), eventTmp.getStart(), eventTmp.getEnd(),
                                0, 0, eventTmp.getSelectMillis(), true,
                                MonthViewEventUtil.getEventType(eventTmp));
                    } else {
                        // Events with id 0 also hand their title and the Julian day of their
                        // select time to the controller's save data before the detail screen
                        // opens.
                        if (eventTmp.getId() == 0) {
                            ControllerSaveData controllerSavedata = new ControllerSaveData();
                            controllerSavedata.setTitle(eventTmp.getTitle());
                            mCustTime.set(eventTmp.getSelectMillis());
                            int julianDay = mCustTime.getJulianDay();
                            controllerSavedata.setStartDay(julianDay);
                            mController.setSaveData(controllerSavedata);
                        }
                        HolidayCurrentEvent.getInstance().saveEvent(eventTmp);
                        // The transition grows out of the card from mClickRect; the listener puts
                        // the card's scale back to 1 once the transition ends.
                        ActivityCardAnimHelper.getInstance(mContext)
                                .startEventInfo(mContext, eventTmp.getId(),
                                        eventTmp.originalStartMillis, eventTmp.originalEndMillis,
                                        mAgendaItemView, mClickRect, new ActivityCardAnimHelper.OnCardAnimaEndListener() {
                                            @Override
                                            public void onCardAnimEnd() {
                                                mAgendaItemView.setScaleX(SCALE_1F);
                                                mAgendaItemView.setScaleY(SCALE_1F);
                                            }
                                        }, 102);
                    }
                }
            }, DELAY_MILLIS);
        }
    }

    @Override
    public void setImportance(int important, boolean isResize) {
        mEvent.importantType = important;
        // An importance of 1 is colored like a canceled or ignored event; every text and the link
        // button are then redrawn so they pick up the new colors and title limits.
        setTextColor(MyDayModelUtils.isFinished(mEvent),
                important == 1 ? true : (mEvent.isIgnored() || mEvent.isCanceled));
        setTitleDisplay(important, isResize);
        setLocationTextView(mEvent);
        setSourceTextView(mEvent);
        setTimeTextView(mEvent);
        setJumpingImageView(mEvent, mView);
    }

    @Override
    public void setCurrentJulianDay(int currentJulianDay, long millis) {
        // millis is not kept; only the Julian day is stored, and it takes effect on the next bind
        // or redraw.
        mCurrentJulianDay = currentJulianDay;
    }
}
