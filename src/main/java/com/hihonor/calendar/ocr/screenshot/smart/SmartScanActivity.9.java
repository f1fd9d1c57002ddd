package com.hihonor.calendar.ocr.screenshot.smart;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import cloud.CloudModelUtils;
import com.android.calendar.BaseActivity;
import com.android.calendar.CalendarEventModel;
import com.android.calendar.CalendarUtils;
import com.android.calendar.ColorChipView;
import com.android.calendar.CustomTimeConfirmListener;
import com.android.calendar.SystemBarUtils;
import com.android.calendar.ViewClickDispatcher2;
import com.android.calendar.ViewClickListener;
import com.android.calendar.event.EventModelUtils;
import com.android.calendar.event.HwCustEditEventView;
import com.android.calendar.month.ActionClickListener;
import com.android.calendar.month.FlowAnimationManager;
import com.android.calendar.month.SecondaryActionClickListener;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.Button;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ListView;
import com.hihonor.calendar.DispatchClickListener;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.attachment.LocalAttachment;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.common.view.CustomAutoCompleteTextView;
import com.hihonor.calendar.countdown.CountdownBottomSheet;
import com.hihonor.calendar.editevent.EditEventPresenter;
import com.hihonor.calendar.editevent.EventEditView;
import com.hihonor.calendar.editevent.eventitem.LocationEditEventItem;
import com.hihonor.calendar.editevent.eventitem.PriorityEditEventItem;
import com.hihonor.calendar.editevent.eventitem.ReminderEditEventItem;
import com.hihonor.calendar.editevent.eventitem.RepeatEditEventItem;
import com.hihonor.calendar.ocr.screenshot.nlu.oversea.NluOverseaProcesser;
import com.hihonor.calendar.ocr.screenshot.smart.service.RiskChecker;
import com.hihonor.calendar.ocr.screenshot.smart.service.ScanData;
import com.hihonor.calendar.ocr.screenshot.smart.service.SmartScanController;
import com.hihonor.uikit.hwdatepicker.widget.HwDatePickerDialog;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import ipc.BitmapInterface;
import java.util.ArrayList;
import llm.log.LlmSdkLogger;
import style.ButtonStyleHelper;
import subitem.listener.SubItemLifecycle;
import app.database.StringUtils2;

public class SmartScanActivity extends BaseActivity implements EventEditView, SubItemLifecycle {
    private static final String TAG = "SmartScanActivity";

    /**
     * This field is static, so it is shared by every instance and holds the value from whichever
     * launch set it last. It is empty until set.
     */
    public static String callerPackage = "";

    /**
     * Runs the calendars query through AsyncQueryHandler so the provider is not read on the UI
     * thread. Results come back on the thread that created the handler.
     */
    private final class CalendarQueryHandler extends AsyncQueryHandler {

        CalendarQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // A null cursor has nothing to close, so the handler just returns.
            if (cursor == null) {
                CalendarLog.logInfoDetail(TAG, "QueryHandler-> cursor is null");
                return;
            }
            SmartScanActivity activity = SmartScanActivity.this;
            // A finishing activity still gets its cursor closed, but onEventLoaded is skipped so
            // no views are touched after finish.
            if (activity.isFinishing()) {
                CalendarLog.logInfoDetail(TAG, "Activity is null or finish");
                cursor.close();
                return;
            }
            // Only EVENT_QUERY_TOKEN is handled. Results for any other token are dropped, and
            // their cursor is still closed.
            switch (token) {
                case EVENT_QUERY_TOKEN:
                    activity.onEventLoaded(cursor, 8);
                    break;

                default:
                    break;
            }
            // The cursor is closed as soon as onEventLoaded returns, so that method must copy what
            // it needs and must not keep the cursor.
            cursor.close();
        }
    }

    /**
     * 1 << 21 is 2097152. The value only has to match between startQuery and onQueryComplete.
     */
    private static final int EVENT_QUERY_TOKEN = 1 << 21;

    /**
     * WR_BITMAP is the key the saved state is read from, and WR_CONTENT is the key the bitmap is
     * written to in the intent extras.
     */
    private static final String WR_BITMAP = "bitmap";

    private static final String WR_CONTENT = "content";

    private EditEventPresenter editPresenter;
    private RepeatEditEventItem repeatItem;
    private int mSelectedColorPosition;
    private boolean llmAvailable;
    private View cardTop;
    private ReminderEditEventItem reminderItem;
    private PriorityEditEventItem priorityItem;
    private View cardSingle;
    private LocationEditEventItem locationItem;
    HwTextView calendarsSpinner;
    HwTextView calendarsSpinnerSubject;
    HwTextView defaultLocationView;
    private HwTextView startDateText;
    private HwTextView startDateView;
    private HwTextView endDateText;
    private CalendarEventModel eventModel;
    ColorChipView accountColorChip;
    private HwTextView dateView;
    ColorChipView colorChipView;
    private View cardMiddle;
    private View bottomPanel;
    private View dateStartTimeImage;
    private View endDateRow;
    private View dueTimeCancel;
    private CalendarTime pickedTime;
    private View cardRepeat;
    private CalendarTime endDateHolder;
    private View cardBottom;
    private View cardReminder;
    HwTextView calendarSelectorLabel;
    private View locationGroup;
    private SmartScanActivity mActivity;
    private View priorityLayout;
    private LocalAttachment attachmentHelper;
    private AlertDialog alertDialog;
    private View cardSuggest;
    private boolean isEmptyLayout;
    private HwTextView startDateText3;
    private View cardExtra;
    private HwTextView endDateText2;
    private HwTextView dateLabel;
    private long mPendingEventId;
    private HwTextView endDateView;
    private CalendarTime endTime;
    private CalendarTime startTime;
    private int defaultRepeatIndex;
    private CalendarTime endTime2;
    private CalendarTime startCopyHolder;
    private CalendarTime endCopyHolder;
    private View cardLocation;
    private int defaultHeight;
    private CalendarTime rangeEnd;
    private View allDayRowSubject;
    private long mCalendarId;
    private int contentHeight;
    private CalendarTime endTimeHolder;
    private HwSwitch educationSwitch;
    private Uri imageUri;
    private View footerView;
    private Bitmap bitmap;
    protected View guideView;
    private Uri imageUri2;
    private HwImageView imageView;
    private View bottomCard;
    private View cardRecurrence;
    private HwTextView labelView;
    private CountdownBottomSheet bottomSheet;
    private HwTextView footerView2;
    private Button actionButton;
    private View anchorView;
    private HwTextView endDateLabel;
    private View timePanel;
    private ConflictDialogHelper mCalendarSelectorPresenter;
    private View bottomSpacer;
    private HwDatePickerDialog datePickerDialog;
    private HwTextView endTimeLabel;
    private View cardHeader;
    private HwTextView endDateSubject;
    private HwToolbar toolbar;
    private HwRecyclerView firstList;
    private HwRecyclerView recyclerView;
    private int selectedIndex;
    private HwSwitch importantCardSwitch;
    private HwRecyclerView categoryRecyclerView;
    private HwSwitch allDaySwitch;
    protected View contentView;
    private HwFloatingActionButton fab;
    private boolean allDay;
    private View accountGroup;
    private boolean defaultAllDay;
    private CustomAutoCompleteTextView titleInput;
    private Handler handler;
    private View cardAttach;
    private View cardFooter;
    private View cardEnd;
    private View cardBody;
    private HwTextView mEmptyTextView;
    private SmartScanController scanService;
    private View eventTitleImage;
    private String eventSource;
    AlertDialog alertDialog2;
    private HwImageView imageView2;
    private LinearLayout bottomContainer;
    private CategoryAdapter mAnalyzeAdapter;
    private FlowAnimationManager faceBallCapsule;
    SubjectAdapter dialogHelper;
    private View mLoadingView;
    private String descriptionText;
    private HwCustEditEventView custEditEventView = (HwCustEditEventView) HwCustUtils.createObj(
            HwCustEditEventView.class, new Object[0]);
    /**
     * -1 means no slide offset has been recorded yet, since a real offset is never negative.
     */
    private float lastSlideOffset = -1.0F;
    private int columnCount = 1;
    /**
     * The two '?' placeholders are filled by accountSelectionArgs, and "visible =1" keeps hidden
     * calendars out of the result.
     */
    private String accountSelection = "account_type =? AND account_name =? AND visible =1 ";
    private String[] accountSelectionArgs = {"com.hihonor.education.calendar", "Study Calendar"};
    private final ScanData scanCallback = new ScanCallbackAdapter(0);
    private boolean faceBallShown = false;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        CalendarLog.logInfoDetail(TAG, "onCreate");
        Intent intent = getIntent();
        if (intent == null) {
            CalendarLog.logWarnMessage(TAG, "getIntent is invalid.");
        } else {
            // When the activity is started from the recents list, it hands off to launchAllInOne
            // and finishes this instance. The rest of onCreate still runs, because finish() does
            // not return from it.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                CalendarLog.logWarnMessage(TAG, "Acitvity is from recentIntent");
                launchAllInOne();
                finish();
            }
        }
        RiskChecker.init(this);
        isEmptyLayout = true;
        // The pending id is seeded with the current time in milliseconds at creation.
        mPendingEventId = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        scanService = new SmartScanController();
        // A non-null bundle means the activity is being recreated, so the screenshot is recovered
        // from the saved binder.
        if (savedInstanceState != null) {
            // Hand the saved screenshot bitmap back to the intent after a recreation
            IBinder binder = savedInstanceState.getBinder(WR_BITMAP);
            Intent intentOuter = getIntent();
            if (binder != null && intentOuter != null) {
                // Only a binder that is itself a BitmapInterface is used. Any other binder is
                // skipped, and the intent keeps whatever extras it already had.
                if (binder instanceof BitmapInterface) {
                    try {
                        Bitmap bitmap = BitmapInterface.Stub.asInterface(binder).getBitmap();
                        if (intentOuter.getExtras() != null) {
                            Bundle bundle = intentOuter.getExtras();
                            if (bundle != null) {
                                bundle.putBinder(WR_CONTENT, new BitmapHolder(bitmap));
                                // Intent.getExtras() returns a copy, so the BitmapHolder only
                                // reaches the intent because the bundle is written back with
                                // putExtras.
                                intentOuter.putExtras(bundle);
                            }
                        }
                    } catch (RemoteException e) {
                        // On failure the intent is left as it was, so parseIntentData later runs
                        // without the restored bitmap.
                        CalendarLog.logErrorDetail(TAG, "RemoteException in mImageBitmap ");
                    }
                }
            }
        }
        mActivity = this;
        Window mWindow = getWindow();
        // Translucent bars plus fullscreen let the screenshot and sheet draw behind the status and
        // navigation bars.
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_smart_scan);
        // Portrait is forced only on a phone-style display. PC mode and unfolded foldables keep
        // free rotation.
        if (!DeviceUtils.isPcDisplayMode() && !ValmeBexUtil.isFoldExpanded()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        columnCount = 1;
        imageView = findViewById(R.id.ocr_imageView);
        DisplayMetrics dm = new DisplayMetrics();
        // Real metrics include the system bar areas, so defaultHeight is the full physical screen
        // height.
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        defaultHeight = dm.heightPixels;

        int statusBarHeightPx = CalendarHelper2.getStatusBarHeight(getResources());
        // Content height is 90% of the screen below the status bar. For example, 2400 px high with
        // a 100 px status bar gives (2400 - 100) * 0.9 = 2070, so heightGap on the sheet is 330.
        contentHeight = (int) ((defaultHeight - statusBarHeightPx) * 0.9f);
        bottomSheet = findViewById(R.id.scan_image_bottom_sheet);
        if (bottomSheet != null) {
            // The gap is the strip of screen the bottom sheet leaves uncovered at full height.
            int heightGap = defaultHeight - contentHeight;
            bottomSheet.setHeightGap(heightGap);
            bottomSheet.setEnableMinibar(false);
            anchorView = bottomSheet.getDragOuterLayoutView();
        }
        firstList = findViewById(R.id.scan_recyclerView);
        categoryRecyclerView = findViewById(R.id.category_recyclerView);
        fab = findViewById(R.id.edit_photo_fab);
        if (fab != null) {
            Drawable drawable = getDrawable(33755512);
            drawable.setTint(getResources().getColor(R.color.magic_primary));
            com.hihonor.hwfabengine.c_2 fabDrawable = new com.hihonor.hwfabengine.c_2(this, drawable);
            fab.setImageDrawable(fabDrawable);
            fab.setOnClickListener(new SecondaryActionClickListener(this, 4));
        }
        NoHorizontalScrollLayoutManager layoutManager = new NoHorizontalScrollLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        if (firstList != null) {
            firstList.setLayoutManager(layoutManager);
        }
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        if (categoryRecyclerView != null) {
            categoryRecyclerView.setLayoutManager(layoutManager2);
        }
        recyclerView = findViewById(R.id.muti_event_recyclerView);

        LinearLayoutManager layoutManagerSubject = new LinearLayoutManager(this);
        layoutManagerSubject.setOrientation(LinearLayoutManager.VERTICAL);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManagerSubject);
        }
        cardHeader = findViewById(R.id.mutiple_event);
        bottomSpacer = findViewById(R.id.single_event);
        titleInput = findViewById(R.id.header_title);

        cardEnd = findViewById(R.id.title_row);
        eventTitleImage = findViewById(R.id.event_title_image);
        cardBody = findViewById(R.id.title_image_view);
        if (cardBody != null) {
            cardBody.setOnClickListener(new ViewClickDispatcher2(this, 5));
        }
        ButtonStyleHelper.applyStyle(titleInput);
        if (titleInput != null) {
            titleInput.setOnTouchListener(new SmartScanTouchListener(this));
            titleInput.addTextChangedListener(new SmartScanTitleWatcher(this));
        }
        startDateView = findViewById(R.id.start_time);
        dateLabel = findViewById(R.id.date_start_time);
        dateView = findViewById(R.id.end_time);
        startDateText = findViewById(R.id.start_date);
        endDateText = findViewById(R.id.end_date);
        // Each CalendarTime is a separate instance in the device time zone, so changing one never
        // moves another.
        startTime = new CalendarTime(CalendarUtils.getTimeZoneId(this, null));
        endDateHolder = new CalendarTime(CalendarUtils.getTimeZoneId(mActivity, null));
        pickedTime = new CalendarTime(CalendarUtils.getTimeZoneId(mActivity, null));
        endTime2 = new CalendarTime(CalendarUtils.getTimeZoneId(this, null));
        endTime = new CalendarTime(CalendarUtils.getTimeZoneId(this, null));
        startCopyHolder = new CalendarTime(CalendarUtils.getTimeZoneId(this, null));
        endCopyHolder = new CalendarTime(CalendarUtils.getTimeZoneId(this, null));
        rangeEnd = new CalendarTime(CalendarUtils.getTimeZoneId(this, null));
        endTimeHolder = new CalendarTime(CalendarUtils.getTimeZoneId(this, null));
        cardSingle = findViewById(R.id.from_row_parent);
        bindDateRow(cardSingle, R.id.start_time_txt, R.id.start_date, R.id.start_time);
        cardRepeat = findViewById(R.id.to_row_parent);
        bindDateRow(cardRepeat, R.id.end_time_txt, R.id.end_date, R.id.end_time);
        cardTop = findViewById(R.id.default_date_time_layout);
        cardMiddle = findViewById(R.id.date_from_row_parent);
        dateStartTimeImage = findViewById(R.id.date_start_time_imageView);
        dueTimeCancel = findViewById(R.id.iv_due_time_cancel);
        cardRepeat = findViewById(R.id.to_row_parent);
        cardBottom = findViewById(R.id.repeats_row);
        cardLocation = findViewById(R.id.default_date_time_layout_subject);
        allDayRowSubject = findViewById(R.id.all_day_row_subject);
        guideView = findViewById(R.id.time_row_parent_subject);
        bottomCard = findViewById(R.id.default_from_row_parent_subject);
        footerView2 = findViewById(R.id.default_start_time_subject);
        endDateLabel = findViewById(R.id.start_date_subject);
        timePanel = findViewById(R.id.to_row_parent_subject);
        endTimeLabel = findViewById(R.id.end_time_subject);
        endDateSubject = findViewById(R.id.end_date_subject);
        footerView = findViewById(R.id.valid_date_row);
        bottomPanel = findViewById(R.id.start_date_row);
        endDateRow = findViewById(R.id.end_date_row);
        cardRecurrence = findViewById(R.id.subject_reminder);
        labelView = findViewById(R.id.subject_reminder_label);
        if (labelView != null) {
            // The label is capped at two thirds of the screen width minus 84 dp. For example, 1080
            // px at density 3 gives 720 - 252 = 468 px.
            int textViewMaxWidth = DeviceUtils.getScreenWidth() * 2 / 3 - (int) CalendarHelper2.dpToPx(this, 84f);
            labelView.setMaxWidth(textViewMaxWidth);
        }
        startDateText3 = findViewById(R.id.start_study_date);
        endDateText2 = findViewById(R.id.end_study_date);
        endDateView = findViewById(R.id.valid_date);
        accountGroup = findViewById(R.id.account_group);
        cardAttach = findViewById(R.id.important_card_container);
        cardFooter = findViewById(R.id.subject_group);
        accountColorChip = findViewById(R.id.account_color);
        colorChipView = findViewById(R.id.subject_color);
        calendarsSpinner = findViewById(R.id.calendars_spinner);
        calendarsSpinnerSubject = findViewById(R.id.calendars_spinner_subject);
        defaultLocationView = findViewById(R.id.subject_reminder_text);
        calendarSelectorLabel = findViewById(R.id.calendar_selector_label);
        HwTextView calendarSelectorLabelSubject = findViewById(R.id.calendar_selector_label_subject);
        contentView = findViewById(R.id.time_row_parent);
        actionButton = findViewById(R.id.button_conflict);
        editPresenter = new EditEventPresenter(this, null, null);
        repeatItem = new RepeatEditEventItem(this);
        eventModel = editPresenter.getOriginalModel();
        repeatItem.setScanEventView(cardBottom);
        repeatItem.setEditEventPresenter(editPresenter);
        repeatItem.setModel(eventModel);
        priorityLayout = findViewById(R.id.event_priority_layout);
        priorityItem = new PriorityEditEventItem(this);
        priorityItem.setScanPriorityView(priorityLayout);
        priorityItem.setEditEventPresenter(editPresenter);
        priorityItem.setModel(eventModel);
        cardReminder = findViewById(R.id.reminders_group);
        reminderItem = new ReminderEditEventItem(getApplicationContext(), 0);
        reminderItem.setScanReminderView(cardReminder);
        reminderItem.setEditEventPresenter(editPresenter);
        reminderItem.setModel(eventModel);
        cardSuggest = findViewById(R.id.reminder_first_row);
        if (startDateText != null) {
            // The start date and time views share the startTime instance, so a pick from either
            // one updates the same value.
            startDateText.setOnClickListener(new EditRowClickListener(startTime));
        }
        if (startDateView != null) {
            startDateView.setOnClickListener(new EditRowClickListener(startTime));
        }
        if (endDateText != null) {
            // The end date and time views share endTime2, which keeps the two end rows consistent.
            endDateText.setOnClickListener(new EditRowClickListener(endTime2));
        }
        if (dateView != null) {
            dateView.setOnClickListener(new EditRowClickListener(endTime2));
        }
        if (bottomCard != null) {
            bottomCard.setOnClickListener(new EditRowClickListener(startTime));
        }
        if (timePanel != null) {
            timePanel.setOnClickListener(new EditRowClickListener(endTime2));
        }
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(33620315, typedValue, true);
        // The resolved theme dimension is in pixels and is truncated to an int.
        selectedIndex = (int) getResources().getDimension(typedValue.resourceId);
        locationGroup = findViewById(R.id.location_group);
        locationItem = new LocationEditEventItem(this, false);
        locationItem.setScanLocationView(locationGroup);
        locationItem.setEditEventPresenter(editPresenter);
        locationItem.setModel(eventModel);
        mCalendarSelectorPresenter = new ConflictDialogHelper(mActivity);
        imageView2 = findViewById(R.id.go_to_boom);
        if (imageView2 != null) {
            // The shortcut button is shown only inside China. Elsewhere it is removed from layout
            // with GONE.
            boolean isCn = CalendarHelper2.isInChina();
            if (isCn) {
                imageView2.setVisibility(View.VISIBLE);
                imageView2.setOnClickListener(new SmartScanViewClickListener(this, 0));
            } else {
                imageView2.setVisibility(View.GONE);
            }
        }
        allDaySwitch = findViewById(R.id.is_all_day);
        if (allDaySwitch != null) {
            allDaySwitch.setOnCheckedChangeListener(new SmartScanCheckedListener(this));
        }
        educationSwitch = findViewById(R.id.is_all_day_subject);
        if (educationSwitch != null) {
            // allDay still has its default false here, so the switch starts unchecked and
            // setRepeatVisible gets the same value.
            educationSwitch.setChecked(allDay);
            educationSwitch.setOnCheckedChangeListener(new SmartScanCheckedChangeListener(this));
        }
        setRepeatVisible(allDay);
        // These row views are used without a null check, so the layout must contain them or
        // onCreate throws.
        cardMiddle.setOnClickListener(new ViewClickListener(this, 7));
        accountGroup.setOnClickListener(new com.hihonor.adsdk.picturetextad.d.j_2(this, 2));
        cardFooter.setOnClickListener(new ScanClickListener2(this, 0));
        bottomPanel.setOnClickListener(new ScanActionClickListener(this, 0));
        endDateRow.setOnClickListener(new com.hihonor.adsdk.base.widget.web.f_2(this, 4));
        footerView.setOnClickListener(new com.hihonor.adsdk.base.widget.base.o_2(this, 4));
        cardRecurrence.setOnClickListener(new ActionClickListener(this, 5));
        importantCardSwitch = findViewById(R.id.is_important_card);
        if (importantCardSwitch != null) {
            // Gives 1 for all-day and 2 otherwise. With allDay still false at this point, the
            // result is 2.
            defaultRepeatIndex = allDay ? 1 : 2;
            importantCardSwitch.setChecked(false);
            importantCardSwitch.setOnCheckedChangeListener(new ScanCheckChangeListener(this));
        }
        actionButton.setOnClickListener(new SmartScanClickListener2(this));
        repeatItem.setOnPositiveClickListener(new SmartScanRepeatCallback(this));
        // The calendars query starts only after privacy consent. Otherwise the dialog runs the
        // same query from its accept callback.
        if (PrivacyUtil.isUserAgreed()) {
            CalendarQueryHandler handler = new CalendarQueryHandler(this.getContentResolver());
            // Rows are sorted by account name. The selection placeholders take
            // accountSelectionArgs in order: account type first, then account name.
            handler.startQuery(EVENT_QUERY_TOKEN, null, CalendarContract.Calendars.CONTENT_URI,
                    EventModelUtils.getCalendarsProjection(), accountSelection, accountSelectionArgs,
                    CalendarContract.Calendars.ACCOUNT_NAME);
        } else {
            alertDialog = PrivacyUtil.buildAgendaSummaryDialog(this, () -> {
                CalendarQueryHandler handler = new CalendarQueryHandler(this.getContentResolver());
                handler.startQuery(EVENT_QUERY_TOKEN, null, CalendarContract.Calendars.CONTENT_URI,
                        EventModelUtils.getCalendarsProjection(), accountSelection, accountSelectionArgs,
                        CalendarContract.Calendars.ACCOUNT_NAME);
            }, new androidx.constraintlayout.motion.widget.d_2(9));
            alertDialog.setOnDismissListener(new ActivityDismissListener(this, 0));
            DialogUtils.safeDialogShow(this, alertDialog, true, false);
        }
        toolbar = findViewById(R.id.scan_hntoolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
            toolbar.setTitle(R.string.peek_create_agenda);
            setActionBar(toolbar);
            ActionBar actionBar = getActionBar();
            ActionBarEx.setStartIcon(actionBar, toolbar, true, null, this.actionBarClickListener);
            ActionBarEx.setEndIcon(getActionBar(), toolbar, true, null, this.actionBarClickListener);
            int buttonId = getResources().getIdentifier("icon2", "id", "android");
            cardExtra = toolbar.findViewById(buttonId);
        }
        // subject_array and color_array are parallel. Index i pairs subject name i with colour i
        // and subject id i, and the loop walks subject_array, so color_array must be at least as
        // long.
        String[] subject_array = new String[]{
                mActivity.getString(R.string.calendar_subject_chinese),
                mActivity.getString(R.string.calendar_subject_math),
                mActivity.getString(R.string.calendar_subject_english),
                mActivity.getString(R.string.calendar_subject_others)
        };
        int[] color_array = new int[]{mActivity.getColor(R.color.magic_color_9_300),
                mActivity.getColor(R.color.magic_color_1_300),
                mActivity.getColor(R.color.magic_color_3_300),
                mActivity.getColor(R.color.magic_grayblue_200)};

        ArrayList<SubjectBean> list = new ArrayList<>();
        for (int i = 0; i < subject_array.length; i++) {
            SubjectBean subjectBean = new SubjectBean();
            subjectBean.setTitle(subject_array[i]);
            subjectBean.setSubjectId(i);
            subjectBean.setColor(color_array[i]);
            list.add(subjectBean);
        }

        // The first subject is preselected. descriptionText and the onColorSelected(0, ...) call
        // below must stay on that same index.
        calendarsSpinnerSubject.setText(subject_array[0]);
        descriptionText = subject_array[0];

        dialogHelper = new SubjectAdapter(mActivity, list);

        View view = LayoutInflater.from(this).inflate(R.layout.calendars_account, null);
        ListView listView = view.findViewById(R.id.list_view);
        if (listView != null) {
            listView.setAdapter(dialogHelper);
            listView.setSelection(mSelectedColorPosition);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.subjects);
        builder.setPositiveButton(R.string.okay_action, new ChoiceDialogListener(this, subject_array, color_array));
        builder.setNegativeButton(R.string.discard_label, new SmartScanDismissClickListener(this));
        builder.setView(view);
        alertDialog2 = builder.create();
        // Applies the colour for index 0 so the chip matches the preselected subject text.
        onColorSelected(0, color_array);
        dialogHelper.setClickListener(new SmartScanAnalyticsCallback(this, color_array, 0));
        mEmptyTextView = findViewById(R.id.tv_scan_text);
        bottomContainer = findViewById(R.id.ll_scan);
        mLoadingView = findViewById(R.id.preview_layout_container);

        // Runs after every view is bound and after a restored bitmap has been copied into the
        // intent, so both are visible to the parser.
        parseIntentData();

        if (faceBallCapsule != null) {
            faceBallCapsule.pause();
        }
        if (!faceBallShown) {
            com.hihonor.zalmeren.llm.service.b_2 checker = new com.hihonor.zalmeren.llm.service.b_2();
            int mLlmAbility = checker.a(getApplicationContext());
            boolean isCloudEnable = CloudModelUtils.isCloudModelEnabled();
            // The LLM counts as available when the local ability check returns 0 or the cloud
            // model is enabled.
            llmAvailable = mLlmAbility == 0 || isCloudEnable;

            CalendarLog.logInfoDetail(TAG, StringUtils2.concat("isCloudEnable: ", "mLlmAbility: ", isCloudEnable)
                    .append(llmAvailable).toString());
            faceBallCapsule = new FlowAnimationManager(mLoadingView);
            CalendarLog.logInfoDetail(TAG, "show face ball capusle" + faceBallShown);
            boolean isIn = CalendarHelper2.isInChina();
            // The loading animation resumes only inside China or when the "sp_key_ai_schedule"
            // preference is on. Elsewhere it stays paused.
            if (isIn || CalendarHelper2.getPreferences(CalendarUtils.getAppContext()).getBoolean("sp_key_ai_schedule", false)) {
                if (!faceBallShown) {
                    if (faceBallCapsule != null) {
                        faceBallCapsule.resume();
                    }
                }
            }
            LlmSdkLogger.logWarning("b", "llm service is already destroyed.");
        }
        DisplayMetrics dm1 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm1);
        handler = new Handler();
        // With OCR available, the scan starts and reports to scanCallback. Without it, China opens
        // the event editor directly, and other regions run OCR on the thread pool only when the AI
        // schedule preference is on. Otherwise the privacy dialog is shown first.
        if (HnUtils.isOcrAbilityAvailable()) {
            scanService.startCheckAndStartImage(scanCallback);
        } else {
            if (CalendarHelper2.isInChina()) {
                long startMillis = System.currentTimeMillis();
                // The default event is one hour long: 3600000 ms = 60 * 60 * 1000, so a 10:00
                // start ends at 11:00.
                long endMillis = startMillis + 3600000L;
                SmartScanController.launchCreateEvent(SmartScanActivity.this, startMillis, endMillis, imageUri, eventSource);
                // The editor takes over from here. finish() does not stop the rest of onCreate.
                finish();
            } else {
                if (CalendarHelper2.getPreferences(CalendarUtils.getAppContext()).getBoolean("sp_key_ai_schedule", false)) {
                    ThreadPoolManager.getInstance().execute(new SmartScanOcrRunnable(this, 1));
                } else {
                    NluOverseaProcesser.popPrivacyDialog(this, new DispatchClickListener(this, 3), new CustomTimeConfirmListener(this, 2));
                }
            }
        }
        attachmentHelper = new LocalAttachment(getApplicationContext());
        SystemBarUtils.applyEdgeToEdge(this, null);
        CalendarLog.logInfoDetail(TAG, " onCreate End! ");
    }

}
