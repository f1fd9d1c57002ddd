/*
 * Turns a scanned screenshot, a shared image or shared text into calendar events or to-dos that
 * the user can edit and then save. onCreate binds the card views and attaches repeat, priority,
 * reminder and location edit items to the model held by EditEventPresenter. It then queries the
 * study calendar account, reads the source through parseIntentData and starts recognition through
 * SmartScanController or the oversea NLU processor. Results arrive in processScanResult or
 * onOverseaScanFinish, which fill analyzeDataList, pick analyzeData as the shown result and build
 * the adapters and cards for its template. Pickers and switches edit shared CalendarTime fields,
 * several of them aliases of each other, and updateEventTimes copies the times back into
 * analyzeData. Package-level static accessors let listener, runnable and ScanCallbackAdapter
 * classes read and change this state.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;
import com.android.calendar.BaseActivity;
import com.android.calendar.CalendarEventModel;
import com.android.calendar.ColorChipView;
import com.android.calendar.CalendarUtils;
import com.android.calendar.event.HwCustEditEventView;
import com.android.calendar.month.FlowAnimationManager;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.android.widget.Button;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.attachment.AttachmentBase;
import com.hihonor.calendar.calendars.CalendarListAdapter;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.view.CustomAutoCompleteTextView;
import com.hihonor.calendar.countdown.CountdownBottomSheet;
import com.hihonor.calendar.editevent.EditEventPresenter;
import com.hihonor.calendar.editevent.EventEditView;
import com.hihonor.calendar.editevent.eventitem.LocationEditEventItem;
import com.hihonor.calendar.editevent.eventitem.PriorityEditEventItem;
import com.hihonor.calendar.editevent.eventitem.ReminderEditEventItem;
import com.hihonor.calendar.editevent.eventitem.RepeatEditEventItem;
import com.hihonor.calendar.ocr.screenshot.smart.service.ScanData;
import com.hihonor.calendar.ocr.screenshot.smart.service.SmartScanController;
import com.hihonor.calendar.smartScan.AnalyzeData;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePicker;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;
import com.hihonor.uikit.hwdatepicker.widget.HwDatePickerDialog;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.hwtimepicker.widget.HwTimePicker;
import com.hihonor.uikit.hwtimepicker.widget.HwTimePickerDialog;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubbleView;
import com.hihonor.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import subitem.listener.SubItemLifecycle;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import com.android.calendar.agenda.ActionDispatcher;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.task.common.util.NotePadDateUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.boom.BoomActivity;
import com.hihonor.calendar.ocr.screenshot.nlu.oversea.NluOverseaProcesser;
import com.hihonor.calendar.ocr.screenshot.nlu.oversea.NluOverseaResponse;
import com.hihonor.calendar.ocr.screenshot.smart.service.RiskChecker;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import calendar.nlu.NluProxy;
import app.database.StringUtils2;
import android.os.Bundle;
import android.text.format.Time;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.android.calendar.event.EventModelUtils;
import com.android.calendarcommon2.EventRecurrence;
import com.android.calendarcommon2.c_2;
import com.hihonor.calendar.attachment.LocalAttachment;
import com.hihonor.calendar.common.utils.DialogUtils;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import android.os.BadParcelableException;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.widget.Toast;
import attachment.AttachmentUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.secure.android.common.intent.SafeIntent;
import java.lang.ref.WeakReference;
import app.ui.tip.TipManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.graphics.BitmapFactory;
import com.android.calendar.AllInOneActivity;
import com.android.calendar.util.EduCalendarUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.ocr.screenshot.PhotoEditorActivity;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import java.io.IOException;
import java.io.InputStream;
import android.view.LayoutInflater;
import android.widget.Switch;
import com.hihonor.android.widget.ListView;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.BackgroundExecutor;
import com.hihonor.calendar.event.DialogClickListener;
import com.hihonor.calendar.myday.review.ReviewModeCheckListener;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import java.util.Comparator;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.GridView;
import com.android.calendar.util.AccountUtils;
import com.android.calendar.util.HSVUtils;
import com.hihonor.calendar.calendars.CalendarItem;
import com.hihonor.calendar.editevent.eventitem.IconGridAdapter;
import com.hihonor.calendar.ocr.screenshot.nlu.BehaviorAnalyse;
import java.util.Arrays;
import calendar.nlu.NluProxy;
import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.database.Cursor;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.calendar.account.ClassicIdManager;
import com.hihonor.calendar.ocr.screenshot.nlu.NluResult;
import org.json.JSONException;
import app.util.CommonUtils;
import android.app.ActionBar;
import android.content.AsyncQueryHandler;
import android.content.pm.ActivityInfo;
import android.os.IBinder;
import android.provider.CalendarContract;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import app.calendar.util.DisplayUtils;
import com.hihonor.zalmeren.llm.service.PluginAbilityChecker;
import com.android.calendar.SystemBarUtils;
import com.android.calendar.ViewClickDispatcher2;
import com.android.calendar.ViewClickListener;
import com.android.calendar.CustomTimeConfirmListener;
import com.android.calendar.DrawerState;
import com.android.calendar.LocationClickListener;
import com.android.calendar.month.ActionClickListener;
import com.android.calendar.month.SecondaryActionClickListener;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.calendar.DispatchClickListener;
import llm.log.LlmSdkLogger;
import style.ButtonStyleHelper;
import androidx.core.app.ActivityCompat;
import com.hihonor.vision.common.transfer.BitmapBinder;
import com.android.calendar.util.PermissionUtils;
import com.hihonor.calendar.editevent.eventitem.EditEventItem;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.db.entity.EntityTaskReminder;
import com.hihonor.calendar.task.tasklist.services.GroupedTaskListLoader;
import com.hihonor.rcmsdk.client.ScasCheckClient;
import reminder2.TaskRepository;

public class SmartScanActivity extends BaseActivity implements EventEditView, SubItemLifecycle {
    /**
     * Static, so it is shared by every instance and outlives any one of them. parseIntentData
     * fills it from the capsule extra "call_smart_scan_from" or from the launch intent's component
     * package, and the reporter calls (entry detail, entry result) pass it along.
     */
    public static String callerPackage = "";

    /**
     * 默认提醒设定
     */
    public static final int[] reminderOffsets = {-1001, 0, 5, 10, 15};

    private int contentHeight;

    private int selectionMode;
    /**
     * Subject list adapter built in onCreate over the four subject beans. onColorSelected reads
     * and writes its selected index, so this must exist before that method runs; onCreate calls it
     * right after creating the adapter.
     */
    SubjectAdapter dialogHelper;

    private String eventTitle;

    private String locationName;

    private EditEventPresenter editPresenter;

    private int bubbleOffsetX;

    private RepeatEditEventItem repeatItem;

    private int bubbleOffsetY;

    private boolean isLandscape;

    private ReminderEditEventItem reminderItem;

    private int windowWidth;

    private View rootView;

    private PriorityEditEventItem priorityItem;

    HwTextView calendarNameText;

    protected View contentView;

    private LocationEditEventItem locationItem;

    HwTextView colorNameText;

    private HwTextView titleTextView;

    private LocationEditEventItem endLocationItem;

    HwTextView subjectText;

    private HwTextView descriptionTextView;

    private ArrayList reminderList;

    private HwSwitch importantSwitch;

    private HwTextView dateTextView;

    /**
     * The original model of editPresenter, taken in onCreate. The repeat, priority, reminder and
     * location items all hold this same object, and refreshScanLayout and applyAllDay change its
     * all-day, rule, priority, template and calendar fields directly.
     */
    private CalendarEventModel eventModel;

    ColorChipView calendarColorChip;

    private HwTextView timeTextView;

    private ProgressDialog progressDialog;

    ColorChipView colorChipPreview;

    private View titleLayout;

    private View colorLayout;

    private View dateLayout;

    private int screenWidth;

    private View subjectLayout;

    private View timeLayout;

    private CalendarTime startDateTime;

    private View locationLayout;

    private CalendarTime endDateTime;

    private HwTimePickerDialog timePickerDialog;

    private View reminderLayout;

    /**
     * Finger spacing captured when the second finger goes down; onDragEvent divides the current
     * spacing by it to get the zoom factor.
     */
    private float oldDistance;

    HwTextView repeatText;

    /**
     * Set to this at the start of onCreate after super.onCreate; code that runs before that point,
     * such as updateColumnWeights, sees null and skips its work.
     */
    private SmartScanActivity hostActivity;

    private View repeatLayout;

    /**
     * Last zoom factor computed by onDragEvent. Example: fingers 100 px apart when the second one
     * touched and 150 px apart now give 1.5.
     */
    private float scale;

    private AttachmentBase attachmentManager;

    private AlertDialog calendarDialog;

    private View priorityLayout;

    private boolean isDialogShowing;

    private HwTextView firstTimeText;

    private View descriptionLayout;

    private HwTextView secondTimeText;

    private View calendarLayout;

    private long eventId;

    private HwTextView thirdTimeText;

    private boolean isEditMode;

    private CalendarTime reminderTime;

    private View allDayLayout;

    private boolean isSaved;

    private int reminderIndex;

    private HwTextView dateTimeText;

    /**
     * onDragEvent uses this as its gesture state: 1 while one finger drags, 2 while two fingers
     * zoom, 0 after any finger lifts.
     */
    private int colorIndex;

    /**
     * Due date shown for the to-do template. setDate writes the picked date into it and clamps it;
     * onDateTimeClicked opens its dialogs from it.
     */
    private CalendarTime displayTime;

    private String ocrText;

    /**
     * Receives the same year, month and day as displayTime in setDate, but is not clamped to the
     * supported maximum.
     */
    private CalendarTime linkedTime;

    private View importantLayout;

    private CalendarTime startTime;

    private String subjectName;

    private CalendarTime endTime;

    private View emptyView;

    private int imageWidth;

    private long startMillis;

    private CalendarTime rangeStart;

    private int imageHeight;

    /**
     * After onCreate this is the same object as displayStartTime. applyPickedTime writes the new
     * start here, and refreshScanLayout copies it back into startTime for template 0.
     */
    private CalendarTime rangeEnd;

    private HwSwitch allDaySwitch;

    private String eduCalendarName;

    private Uri imageUri;

    private View loadingView;

    private Bitmap bitmap;

    protected View guideView;

    private String[] subjectNames;

    private Uri croppedImageUri;

    private View bottomView;

    private HwImageView imageView;

    private View toolbarContainer;

    private BroadcastReceiver receiver;

    private HwTextView startDateText;

    private CountdownBottomSheet bottomSheet;

    private HwTextView endDateText;

    private Button saveButton;

    private View imageContainer;


    private String reminderText;
    private int calendarSelection;

    private CustomHwDateAndTimePickerDialog startDateTimeDialog;

    private View descriptionContainer;

    private ConflictDialogHelper calendarPresenter;

    private View previewLayout;

    private HwDatePickerDialog datePickerDialog;

    private HwTextView priorityText;

    private String selectedCalendarName;

    private View cardLayout;

    private CustomHwDateAndTimePickerDialog endDateTimeDialog;

    private HwTextView locationText;

    private HwToolbar toolbar;

    private HwRecyclerView dataRecyclerView;

    private Intent intent;

    private boolean isFromEducation;

    private HwRecyclerView dataRecyclerViewLand;

    private int orientation;

    private HwSwitch reminderSwitch;

    private HwRecyclerView templateRecyclerView;

    private HwSwitch countdownSwitch;

    protected View maskView;

    private int selectedColor;

    private HwFloatingActionButton fab;

    private boolean isAllDay;

    private View colorLayoutContainer;

    private boolean isColorChanged;

    private CustomAutoCompleteTextView titleInput;

    private Handler handler;

    private View endTimeLayout;

    private int pendingColorIndex;

    private View startTimeLayout;

    private View dividerView;

    private int selectedColorIndex;

    private View locationIcon;

    private HwTextView emptyTextView;

    AlertDialog reminderDialog;

    private SmartScanController scanService;

    private View attachmentLayout;

    private String description;

    AlertDialog colorDialog;

    private HwImageView attachmentImage;

    AlertDialog subjectDialog;


    private LinearLayout mainContainer;

    CalendarListAdapter calendarListAdapter;

    private CategoryAdapter templateAdapter;

    private FlowAnimationManager flowAnimationManager;

    StudyReminderAdapter colorAdapter;

    private int[] colorValues;

    private View headerView;


    private int[] colorResIds;

    private int navigationBarHeight;

    private String colorName;

    /**
     * Created through HwCustUtils.createObj; applyPickedTime calls checkTimeValid on it only when
     * it is not null.
     */
    private HwCustEditEventView custEditView = (HwCustEditEventView) HwCustUtils.createObj(HwCustEditEventView.class,
            new Object[0]);

    /**
     * Starts at -1, -1. getTouchPoint hands out this array itself, so any caller that writes into
     * the returned array changes this field.
     */
    private float[] lastLocation = new float[] {-1f, -1f};

    /**
     * Bottom sheet height used to place the floating button. The result handlers read the sheet
     * height and fall back to defaultHeight while the sheet still reports 0.
     */
    private float fabOffset = -1.0F;

    private boolean isInitialized = false;

    /**
     * Template of the shown result as the UI sees it; 3 is the to-do template and 4 the study
     * calendar template. initTemplateLists copies it from analyzeData and onTemplateSelected
     * changes it.
     */
    private int templateType = 0;

    /**
     * "set_time_start" or "set_time_end" after onDateFieldClick. applyPickedTime decides which end
     * of the range to move from it and changes nothing when it is null or empty.
     */
    private String pickerField = null;

    /**
     * Together with the month, day, hour and minute fields below, these are the last values chosen
     * in a date-time picker. onDateFieldClick seeds them from the tapped time and applyPickedTime
     * overwrites them, storing the picked month in lastIndex instead of pickerMonth.
     */
    private int pickerYear = -1;

    private int pickerMonth = -1;

    private int pickerDay = -1;

    private int pickerHour = -1;

    private int pickerMinute = -1;

    /**
     * All recognized results. The result handlers replace the whole list, narrow it to a subList
     * view of at most seven entries in the multi-result paths, and then build the adapters and
     * template bar over it.
     */
    private List<AnalyzeData> analyzeDataList = new ArrayList<>();

    private boolean isZooming = false;

    /**
     * Reminder position chosen by default for study events. onCreate sets 1 for all-day and 2
     * otherwise when the important-card switch exists, and setReminderMinutes overwrites it.
     */
    private int defaultRepeatIndex = 1;

    /**
     * To-do entity handed to the save callback through getTask; launchCalendarAtStartTime reads
     * its uuid and dueDate after a to-do was saved.
     */
    private EntityTask entityTask = new EntityTask();

    /**
     * Image matrix captured when a drag or zoom starts. onDragEvent rebuilds currentMatrix from it
     * on each move, so successive move events do not pile up.
     */
    private Matrix matrix = new Matrix();

    private Matrix savedMatrix = new Matrix();

    /**
     * Point of the first touch; onDragEvent uses it as the origin of a drag and as the pivot of a
     * zoom.
     */
    private PointF midPoint = new PointF();

    private boolean isImageLoaded = false;

    private boolean isBubbleShown = false;

    private boolean isPendingUpdate = false;

    private String eduSelection = "account_type =? AND account_name =? AND visible =1 ";

    private String[] eduSelectionArgs = {"com.hihonor.education.calendar", "Study Calendar"};

    /**
     * Raw list of Integer template codes in the order the template bar shows them; a bar position
     * is an index into this list.
     */
    private ArrayList templateTypes = new ArrayList<>();

    private ArrayList<StudyReminderBean> studyReminders = new ArrayList<>();
    private HnBubbleView bubbleView = null;

    private com.hihonor.uikit.hnbubble.widget.HnBubbleView guideBubbleView = null;

    /**
     * Passed to saveAnalyzedData by the toolbar's end icon. scanCallback below serves recognition,
     * so the two are separate instances of the same adapter class.
     */
    private final ScanData dataCallback = new ScanCallbackAdapter(0);

    private boolean isSimpleMode = false;

    private boolean isRestored = false;

    /**
     * Listener of the full date-and-time dialog that onDateFieldClick opens outside study mode and
     * onDateTimeClicked opens for to-dos.
     */
    private CustomHwDateAndTimePickerDialog.OnPickerButtonClickListener pickerListener = new CustomHwDateAndTimePickerDialog.OnPickerButtonClickListener() {
        @Override
        public void onNegativeButtonClick(CustomHwDateAndTimePicker hwTimePicker) {
            CalendarReporter.reportEvent126();
            // Cancel closes the dialog through dismissReminderDialog, which dismisses datePicker;
            // no time field changes.
            SmartScanActivity.dismissReminderDialog(SmartScanActivity.this);
        }

        @Override
        public void onPositiveButtonClick(CustomHwDateAndTimePicker hwTimePicker) {
            // A dialog whose time part is hidden counts as all-day; setRepeatSwitchState acts only
            // when this differs from the presenter's isNewEvent result.
            boolean isAllDaySet = !hwTimePicker.isTimeShown();
            SmartScanActivity activity = SmartScanActivity.this;
            SmartScanActivity.setRepeatSwitchState(activity, isAllDaySet);
            CalendarReporter.reportEvent126();
            int year = hwTimePicker.getYear();
            int month = hwTimePicker.getMonth();
            int day = hwTimePicker.getDayOfMonth();
            int hour = hwTimePicker.getHour();
            int minute = hwTimePicker.getMinute();
            // applyPickedTime moves the start or end according to pickerField and leaves
            // pickerField unchanged, so the reports below still see which side was picked.
            SmartScanActivity.applyPickedTime(SmartScanActivity.this, year, month, day, hour, minute);
            if ("set_time_start".equals(SmartScanActivity.getPickerField(activity))) {
                CalendarReporter.reportStatus67(!hwTimePicker.isTimeShown());
            } else if ("set_time_end".equals(SmartScanActivity.getPickerField(activity))) {
                CalendarReporter.reportStatus70(!hwTimePicker.isTimeShown());
            } else {
                CalendarLog.logDebugPrefixed("SmartScanActivity", "no need to report point");
            }
        }
    };

    /**
     * Shared by the toolbar's start and end icons. The ids are looked up by name in the platform
     * package on every click and compared with the clicked view's id.
     */
    private final View.OnClickListener actionBarListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            SmartScanActivity activity = SmartScanActivity.this;
            Resources resources = activity.getResources();
            int saveMenuOptionItem = resources.getIdentifier("icon1", "id", "android");
            int doneMenuOptionItem = resources.getIdentifier("icon2", "id", "android");

            // The "icon2" end icon saves every entry of analyzeDataList; SmartScanController
            // receives dataCallback, which carries the saved event and task back to this activity.
            if (view.getId() == doneMenuOptionItem) {
                // A new dialog is stored first so that hideProgress and onDestroy dismiss the one
                // actually on screen.
                SmartScanActivity.setProgressDialogOf(activity, new ProgressDialog(activity));
                AttachmentUtils.showWaitDialog(SmartScanActivity.getProgressDialog(activity), activity,
                        com.hihonor.calendar.R.string.save_to_calendar);
                SmartScanActivity.getScanService(activity)
                        .saveAnalyzedData(SmartScanActivity.getAnalyzeDataList(activity), activity,
                                activity.dataCallback);
            } else if (view.getId() == saveMenuOptionItem) {
                // The "icon1" start icon leaves without saving: the main calendar screen starts as
                // a fresh task and this activity finishes.
                SmartScanActivity.openAllInOne(activity);
                activity.finish();
            } else {
                CalendarLog.logInfoDetail("SmartScanActivity", "onActionBarItemSelected : no such case!");
            }
        }
    };

    /**
     * Callback of the time-only dialog for the study end row (to_row_parent_subject);
     * onDateFieldClick creates that dialog with this callback.
     */
    HwTimePickerDialog.OnButtonClickCallback endTimeCallback = new HwTimePickerDialog.OnButtonClickCallback() {
        @Override
        public void onNegativeButtonClick(HwTimePicker hwTimePicker) {
            SmartScanActivity activity = SmartScanActivity.this;
            // Cancel only closes the dialog; the end time stays as it was.
            if (SmartScanActivity.getTimePickerDialog(activity) != null
                    && SmartScanActivity.getTimePickerDialog(activity).isShowing()) {
                // 点击取消按钮消失dialog
                SmartScanActivity.getTimePickerDialog(activity).dismiss();
            }
        }

        @Override
        public void onPositiveButtonClick(HwTimePicker hwTimePicker) {
            SmartScanActivity activity = SmartScanActivity.this;
            SmartScanActivity.getEndTime(activity).setHour(hwTimePicker.getHour());
            SmartScanActivity.getEndTime(activity).setMinute(hwTimePicker.getMinute());
            // syncEndTime keeps the end on the start's day and after the start. Example: start
            // 10:30 and a picked end of 09:00 on the same day give an end of 11:30.
            SmartScanActivity.syncEndTime(SmartScanActivity.getStartTime(activity),
                    SmartScanActivity.getEndTime(activity));
            activity.setDateText(activity.endDateText,
                    SmartScanActivity.getEndTime(activity).getMillis(), false);
            activity.setDateText(activity.startDateText,
                    SmartScanActivity.getStartTime(activity).getMillis(), false);
            // analyzeData receives the new range before the startDateTime and endDateTime copies
            // are refreshed.
            SmartScanActivity.requestUpdateEventTimes(activity,
                    SmartScanActivity.getStartTime(activity).getMillis(),
                    SmartScanActivity.getEndTime(activity).getMillis());
            // These two mirror the confirmed range; showFirstTimePicker opens its picker from
            // endDateTime.
            activity.startDateTime.set(SmartScanActivity.getStartTime(activity).getMillis());
            activity.endDateTime.set(SmartScanActivity.getEndTime(activity).getMillis());

            // Rebuilds the weekly rule and reruns the conflict query with the new times.
            SmartScanActivity.refreshRepeatItem(activity);
            // Re-applies templateType through setTemplateType, which stores the value as the
            // conflict count and shows the conflict button for any value above 0.
            activity.setTemplateType(activity.templateType);
        }
    };

    /**
     * Twin of endTimeCallback for the study start row (default_from_row_parent_subject); only the
     * time that takes the picked hour and minute differs.
     */
    HwTimePickerDialog.OnButtonClickCallback startTimeCallback = new HwTimePickerDialog.OnButtonClickCallback() {
        @Override
        public void onNegativeButtonClick(HwTimePicker hwTimePicker) {
            SmartScanActivity activity = SmartScanActivity.this;
            if (SmartScanActivity.getTimePickerDialog(activity) != null
                    && SmartScanActivity.getTimePickerDialog(activity).isShowing()) {
                // 点击取消按钮消失dialog
                SmartScanActivity.getTimePickerDialog(activity).dismiss();
            }
        }

        @Override
        public void onPositiveButtonClick(HwTimePicker hwTimePicker) {
            SmartScanActivity activity = SmartScanActivity.this;
            SmartScanActivity.getStartTime(activity).setHour(hwTimePicker.getHour());
            SmartScanActivity.getStartTime(activity).setMinute(hwTimePicker.getMinute());
            // Moving the start can move both ends. Example: start picked as 23:59 with the end at
            // 23:30 on the same day gives start 23:00 and end 23:59.
            SmartScanActivity.syncEndTime(SmartScanActivity.getStartTime(activity),
                    SmartScanActivity.getEndTime(activity));
            activity.setDateText(activity.endDateText,
                    SmartScanActivity.getEndTime(activity).getMillis(), false);
            activity.setDateText(activity.startDateText,
                    SmartScanActivity.getStartTime(activity).getMillis(), false);
            SmartScanActivity.requestUpdateEventTimes(activity,
                    SmartScanActivity.getStartTime(activity).getMillis(),
                    SmartScanActivity.getEndTime(activity).getMillis());
            activity.startDateTime.set(SmartScanActivity.getStartTime(activity).getMillis());
            activity.endDateTime.set(SmartScanActivity.getEndTime(activity).getMillis());

            SmartScanActivity.refreshRepeatItem(activity);
            activity.setTemplateType(activity.templateType);
        }
    };

    static int getCalendarSelectionOf(SmartScanActivity activity) {
        return activity.calendarSelection;
    }

    static void setProgressDialogOf(SmartScanActivity activity, ProgressDialog dialog) {
        activity.progressDialog = dialog;
    }

    /**
     * Builds the template bar and binds resultAdapter to both result lists, so callers must create
     * resultAdapter first. Outside simple mode the list gains 0, 3, 2, 1, with 4 inserted at index
     * 2 (0, 3, 4, 2, 1) when a study calendar was found and there is exactly one result. Simple
     * mode clears the list first and ends with 0, 3.
     */
    private void initTemplateLists() {
        boolean simpleMode = this.isSimpleMode;
        ArrayList types = this.templateTypes;
        if (simpleMode) {
            types.clear();
        }
        types.add(Integer.valueOf(0));
        types.add(Integer.valueOf(3));
        if (!this.isSimpleMode) {
            types.add(Integer.valueOf(2));
            types.add(Integer.valueOf(1));
            // calendarCount is set by onEventLoaded, so the study template appears only after the
            // calendar query returned at least one row.
            if (calendarCount > 0 && this.analyzeDataList.size() == 1) {
                types.add(2, Integer.valueOf(4));
            }
        }
        // analyzeData must be set up before its template type is read on the next lines.
        initSelectedData();
        templateType = analyzeData.getTemplateType();
        // indexOf boxes the int and yields -1 when the template is absent, for example 4 when no
        // study calendar exists; that -1 reaches CategoryAdapter as the selected position.
        int indexOf = types.indexOf(analyzeData.getTemplateType());
        CalendarLog.logInfoDetail("SmartScanActivity",
                "defaultSelectIndex: " + indexOf + " analyzeData getTemplateType: " + analyzeData.getTemplateType());
        com.hihonor.calendar.ActionDispatcher callback = new com.hihonor.calendar.ActionDispatcher(this, 3);
        mAnalyzeAdapter = new CategoryAdapter(this, types, indexOf, callback);
        RecyclerView templateList = this.categoryRecyclerView;
        Pattern pattern = CalendarUtils.PATTERN;
        float spacingDp = 12;
        int templateSpacing = CalendarClipUtils.dpToPx(this, spacingDp);
        // Every template chip gets a 12 dp left gap.
        LeftSpacingDecoration decoration = new LeftSpacingDecoration();
        decoration.leftSpacing = templateSpacing;
        templateList.addItemDecoration(decoration);
        this.categoryRecyclerView.setAdapter(mAnalyzeAdapter);
        // Both result lists get a 12 dp SpaceItemDecoration built over the same list reference.
        if (this.analyzeDataList != null) {
            RecyclerView dataList = firstList;
            int dataSpacing = CalendarClipUtils.dpToPx(this, spacingDp);
            List<AnalyzeData> dataItems = this.analyzeDataList;
            dataList.addItemDecoration(new SpaceItemDecoration(dataSpacing, dataItems));
            RecyclerView dataListLand = this.recyclerView;
            int dataSpacingLand = CalendarClipUtils.dpToPx(this, spacingDp);
            List<AnalyzeData> dataItemsLand = this.analyzeDataList;
            dataListLand.addItemDecoration(new SpaceItemDecoration(dataSpacingLand, dataItemsLand));
        }
        // The horizontal firstList and the vertical recyclerView share one adapter instance, so
        // one notify refreshes both lists.
        firstList.setAdapter(resultAdapter);
        this.recyclerView.setAdapter(resultAdapter);
    }

    static int getDefaultRepeatIndexOf(SmartScanActivity activity) {
        return activity.defaultRepeatIndex;
    }

    static void enableSelectionMode(SmartScanActivity activity) {
        activity.selectionMode = 1;
    }

    /**
     * Sets the horizontal chain weights of three children of a ConstraintLayout. Any other kind of
     * view, or a call before hostActivity is set in onCreate, leaves the layout unchanged.
     */
    private void updateColumnWeights(View view, int firstId, int secondId, int thirdId) {
        if (view instanceof ConstraintLayout) {
            Context context = hostActivity;
            if (context != null) {
                int orientation = context.getResources().getConfiguration().orientation;
                int wideLayout = 0;
                // Configuration orientation 2 is landscape.
                int landscape = orientation == 2 ? 1 : 0;
                ConstraintSet constraintSet = new ConstraintSet();
                ConstraintLayout layout = (ConstraintLayout) view;
                constraintSet.clone(layout);
                int foldLayout;
                // A fold device uses the folded weights when it is not expanded, or when it
                // reports folded while in landscape.
                if (ValmeBexUtil.isFoldDevice() && (!ValmeBexUtil.isExpanded()
                        || ValmeBexUtil.isFolded() && orientation == 2)) {
                    foldLayout = 1;
                } else {
                    foldLayout = 0;
                }
                // The wide weights need a tablet or a non-phone device, landscape orientation, and
                // a display that is not an expanded fold.
                if ((DeviceUtils.isTablet(hostActivity) || !DeviceUtils.isPhone(hostActivity)) && landscape != 0
                        && !ValmeBexUtil.isExpanded()) {
                    wideLayout = 1;
                }
                // wider screens give the first column more room
                constraintSet.setHorizontalWeight(firstId, foldLayout == 0 && wideLayout == 0 ? 1.0F : 2.0F);
                // The normal layout gives 1 : 1.6 : 1; the folded or wide layout gives 2 : 1 : 1,
                // so the first column takes half of the width.
                constraintSet.setHorizontalWeight(secondId, foldLayout == 0 && wideLayout == 0 ? 1.6F : 1.0F);
                constraintSet.setHorizontalWeight(thirdId, 1.0F);
                constraintSet.applyTo(layout);
            }
        }
    }

    /**
     * OK handler of the colour dialog. The name comes from colorAdapter's selected position,
     * onColorSelected applies pendingColorIndex, and then the preview chip's colour and that index
     * become the confirmed selection before the dialog closes.
     */
    public static void onColorConfirmed(SmartScanActivity activity, String[] colorNames, int[] colors) {
        String name = activity.colorName = colorNames[activity.colorAdapter.getSelectedPosition()];
        activity.colorNameText.setText(name);
        activity.isColorChanged = true;
        activity.onColorSelected(activity.pendingColorIndex, colors);
        activity.selectedColor = activity.colorChipPreview.getColor();
        activity.selectedColorIndex = activity.pendingColorIndex;
        activity.colorDialog.dismiss();
    }

    static String getColorNameOf(SmartScanActivity activity) {
        return activity.colorName;
    }

    static void openAllInOne(SmartScanActivity activity) {
        activity.launchAllInOne();
    }

    /**
     * Applies a picked date to displayTime, keeping its hour and minute, and refreshes dateLabel.
     * It does nothing until a result exists.
     */
    private void setDate(int year, int month, int monthDay) {
        if (analyzeData == null) {
            return;
        }
        linkedTime.setYear(year);
        linkedTime.setMonth(month);
        linkedTime.setMonthDay(monthDay);
        displayTime.setYear(year);
        displayTime.setMonth(month);
        displayTime.setMonthDay(monthDay);
        // keep the date within the latest supported moment
        CalendarTime maxTime = new CalendarTime(displayTime.getTimezone());
        // Arguments are second, minute, hour, day, zero-based month and year, which gives 23:59 on
        // the last day of the year 5000.
        maxTime.setDateTime(0, 59, 23, 31, 11, 5000);
        if (displayTime.isAfter(maxTime)) {
            displayTime.setYear(maxTime.getYear());
            displayTime.setMonth(maxTime.getMonth());
            displayTime.setMonthDay(maxTime.getMonthDay());
            displayTime.setHour(maxTime.getHour());
            displayTime.setMinute(maxTime.getMinute());
        }
        // Non-to-do templates show the date; a to-do without time clears the label; a to-do with
        // time goes through setTimeText, which hides the label when allDay is true.
        long millis = displayTime.normalizeMillis();
        if (analyzeData.getTemplateType() != 3) {
            setDateText(dateLabel, millis, true);
        } else if (analyzeData.getNoTimeType()) {
            dateLabel.setText("");
        } else {
            setTimeText(dateLabel, millis, allDay);
        }
    }

    /**
     * Forwards a tap in the colour list to onColorSelected, which recolours the subject chip and
     * moves dialogHelper's selection; the colour name waits for onColorConfirmed.
     */
    public static void onColorClicked(SmartScanActivity activity, int[] colors, int position) {
        activity.onColorSelected(position, colors);
    }

    static float getFabOffsetOf(SmartScanActivity activity) {
        return activity.fabOffset;
    }

    /**
     * Leaves for the study app's task page with the given task id; see backToEduCalendar.
     */
    static void openEduCalendar(SmartScanActivity activity, long millis) {
        activity.backToEduCalendar(millis);
    }

    /**
     * Same clamp as setDate on any pair of times: linked, when given, takes the date unclamped,
     * time takes it clamped, and one label shows the result as a date.
     */
    private void applyDateToField(CalendarTime time, CalendarTime linked, int year, int month, int monthDay,
            int fieldIndex) {
        if (linked != null) {
            linked.setYear(year);
            linked.setMonth(month);
            linked.setMonthDay(monthDay);
        }
        time.setYear(year);
        time.setMonth(month);
        time.setMonthDay(monthDay);
        // keep the date within the latest supported moment
        CalendarTime maxTime = new CalendarTime(time.getTimezone());
        maxTime.setDateTime(0, 59, 23, 31, 11, 5000);
        if (time.isAfter(maxTime)) {
            time.setYear(maxTime.getYear());
            time.setMonth(maxTime.getMonth());
            time.setMonthDay(maxTime.getMonthDay());
            time.setHour(maxTime.getHour());
            time.setMinute(maxTime.getMinute());
        }
        long millis = time.normalizeMillis();
        // fieldIndex 1 to 3 selects a time label; any other value falls back to dateLabel.
        if (fieldIndex == 1) {
            setDateText(firstTimeText, millis, true);
        } else if (fieldIndex == 2) {
            setDateText(secondTimeText, millis, true);
        } else if (fieldIndex == 3) {
            setDateText(thirdTimeText, millis, true);
        } else {
            setDateText(dateLabel, millis, true);
        }
    }

    /**
     * For to-dos this opens the full date-and-time dialog wired to pickerListener, with the time
     * part shown unless allDay. Other templates get the date-only dialog of showDateTimePicker.
     * Both start from displayTime.
     */
    public static void onDateTimeClicked(SmartScanActivity activity, View view) {
        AnalyzeData data = activity.analyzeData;
        if (data == null) {
            CalendarLog.logError("SmartScanActivity", "analyzeData is null");
        } else if (data.getTemplateType() == 3) {
            CustomHwDateAndTimePickerDialog dialog = new CustomHwDateAndTimePickerDialog(activity,
                    activity.displayTime.getMillis(), !activity.allDay, activity.pickerListener);
            dialog.setLabels(activity.hostActivity.getString(com.hihonor.calendar.R.string.pick_title_date),
                    activity.hostActivity.getResources().getString(com.hihonor.calendar.R.string.when_label));
            dialog.setTimeOptional(activity.analyzeData.getTemplateType() == 0);
            // The lunar option is offered only when the presenter reports a new event.
            if (activity.editPresenter.isNewEvent()) {
                dialog.setLunarVisible(true);
            }
            dialog.show();
        } else {
            activity.showDateTimePicker(view, activity.displayTime);
        }
    }

    /** The account row opens the calendar choice. */
    public static void showCalendarDialog(SmartScanActivity activity) {
        activity.editPresenter.showDialog(activity.calendarDialog);
    }

    static EditEventPresenter getEditPresenterOf(SmartScanActivity activity) {
        return activity.editPresenter;
    }

    static void openCalendarAtStartTime(SmartScanActivity activity) {
        activity.launchCalendarAtStartTime();
    }

    /**
     * Opens the date picker with id 1 on endDateTime, which in study mode titles it as the start
     * date.
     */
    public static void showFirstTimePicker(SmartScanActivity activity) {
        activity.showDatePicker(1, activity.endDateTime);
    }

    static HwFloatingActionButton getFabOf(SmartScanActivity activity) {
        return activity.fab;
    }
    /**
     * getReminderMinutes returns entries of this array: index 0 pairs with the "no reminder"
     * label, 1 with "on time", and 2 to 4 with the 5, 10 and 15 minute labels.
     */
    public static final int[] YEAR_OFFSETS = {-1001, 0, 5, 10, 15};
    /**
     * Label of the selected study reminder, set through getModeLabel. It is shown in
     * defaultLocationView (the subject reminder text) and compared with the labels in
     * getReminderMinutes.
     */
    private String defaultLocationText;
    HwTextView reminderTextView;
    HwTextView defaultLocationView;
    private HwTextView startDateView;
    private ArrayList attachments = new ArrayList<>();
    ColorChipView colorChipView;
    private HwTextView dateView;
    ColorChipView accountColorChip;
    private View cardMiddle;
    private View bottomPanel;
    private View dateStartTimeImage;
    private View endDateRow;
    private View dueTimeCancel;
    /**
     * Start copy that the conflict checks receive and that the effective-date picker opens on.
     */
    private CalendarTime pickedTime;
    private View cardTop;
    private View cardBottom;
    private View cardReminder;
    private View cardLocation;
    private View cardBody;
    private boolean eventChanged;
    /**
     * End time of the event rows. getEndTime and the ScanData date getter return this field, while
     * the study rows and initEventInfo work with endTime.
     */
    private CalendarTime endTime2;
    private View cardExtra;
    private int defaultHeight;
    /**
     * Same object as displayEndTime. It holds the last confirmed end, which applyAllDay,
     * applyCourseAllDay and refreshScanLayout copy back into the end time.
     */
    private CalendarTime endTimeHolder;
    private View footerView;
    private String[] eduSourceText;
    /**
     * Created once by registerStudyReceiver and unregistered in onDestroy.
     */
    private BroadcastReceiver scanReceiver;
    private HwTextView endTimeLabel;
    private View anchorView;
    /**
     * The result currently shown and edited. Most handlers read it without a check;
     * initSelectedData makes sure it is not null before the template bar is built.
     */
    private AnalyzeData analyzeData;
    private CustomHwDateAndTimePickerDialog datePicker;
    private ConflictDialogHelper mCalendarSelectorPresenter;
    private View bottomSpacer;
    private HwTextView titleLabel;
    private View cardHeader;
    private HwRecyclerView resultListView;
    /**
     * Pixel size of a theme dimension read in onCreate; updateFabTranslation adds it to the button
     * offset and getSelectedIndex reports it.
     */
    private int selectedIndex;
    private int pageSize;
    private boolean allDay = false;
    private String screenshotName;
    private HwImageView previewImageView;
    private AlertDialog alertDialog;
    private ScanResultAdapter resultAdapter;
    private FlowAnimationManager faceBallCapsule;
    /**
     * Read from the OCR bundle key "segment_result"; openBoomActivity forwards it and refuses to
     * open without it.
     */
    private int[] segmentResult;
    /**
     * Read from the OCR bundle key "row_result" and forwarded by openBoomActivity as "rowResults".
     */
    private int[] margins;
    private int mSelectedIndex;
    /**
     * True when the result carries no usable time. isDirty exposes it, and it decides whether the
     * due-date card collapses to a single card.
     */
    private boolean noTimeType = false;
    /**
     * Template type of a single result, set by the result handlers. It chooses the card layout,
     * the picker style (4 gets time-only dialogs and titled date pickers) and is what getViewMode
     * returns.
     */
    private int pickerMode = 0;
    private int lastIndex = -1;
    private boolean dateSet = false;
    /**
     * 1 for an image source and 2 for a text source, set in parseIntentData; the empty-source
     * checks, the tip logic and getContentType read it.
     */
    private int columnCount = 1;
    private boolean isDragging = false;
    private boolean isTextMode = false;
    /**
     * Given to SmartScanController when recognition starts; it reads and writes this activity
     * through the static accessors.
     */
    private final ScanData scanCallback = new ScanCallbackAdapter(0);
    /**
     * True when the launch came from the scan capsule (extra "from_smart_scan_capsule"). It skips
     * the capsule animation setup in onCreate and runScanAnimation, and makes processScanResult
     * read "ocr_data" from the launch intent.
     */
    private boolean faceBallShown = false;

    // Maps the selected reminder label to its minutes; falls back to a default by all-day state.
    static int getReminderMinutes(SmartScanActivity activity) {
        String[] reminderLabels = {activity.hostActivity.getString(R.string.no_reminder),
                activity.hostActivity.getString(R.string.on_time),
                activity.hostActivity.getResources().getQuantityString(R.plurals.Nminutes_1, 5, Integer.valueOf(5)),
                activity.hostActivity.getResources().getQuantityString(R.plurals.Nminutes_1, 10, Integer.valueOf(10)),
                activity.hostActivity.getResources().getQuantityString(R.plurals.Nminutes_1, 15, Integer.valueOf(15))};
        for (int index = 0; index < 5; index++) {
            if (Objects.equals(activity.defaultLocationText, reminderLabels[index])) {
                return YEAR_OFFSETS[index];
            }
        }
        return activity.allDay ? YEAR_OFFSETS[1] : YEAR_OFFSETS[2];
    }

    public static void setEventChanged(SmartScanActivity activity, boolean changed) {
        activity.eventChanged = changed;
    }

    /**
     * Returns endTime2, the end of the event rows, not the endTime field of the study rows.
     */
    static CalendarTime getEndTime(SmartScanActivity activity) {
        return activity.endTime2;
    }

    static Uri getImageUri(SmartScanActivity activity) {
        return activity.imageUri;
    }

    /**
     * Starts oversea recognition on the image URI with eventSource as the text input; the callback
     * receives the processor as well.
     */
    public static void startOverseaOcr(SmartScanActivity activity) {
        Uri imageUri = activity.imageUri;
        String str = activity.eventSource;
        CalendarLog.logInfoDetail("SmartScanActivity", "startImgOcrForOversea");
        activity.imageUri = imageUri;
        NluOverseaProcesser overseaProcesser = new NluOverseaProcesser();
        overseaProcesser.analyze(activity.imageUri, str, new OverseaScanCallback(activity, overseaProcesser));
    }

    static CalendarEventModel getCurrentEvent(SmartScanActivity activity) {
        return activity.eventModel;
    }

    static EntityTask getTaskEntity(SmartScanActivity activity) {
        return activity.entityTask;
    }

    /**
     * single is the no-time state: the due-date card becomes one standalone card and the repeat
     * and reminder rows hide. Otherwise it becomes the top card and shows the cancel icon for
     * to-dos or the date icon for other templates.
     */
    private void updateCardLayout(boolean single) {
        if (single) {
            dueTimeCancel.setVisibility(View.GONE);
            dateStartTimeImage.setVisibility(View.GONE);
            cardBottom.setVisibility(View.GONE);
            cardReminder.setVisibility(View.GONE);
            HnUtils.setCardType(cardMiddle, 0);
            cardMiddle.setBackgroundResource(R.drawable.scan_card_layout_single_background);
        } else {
            if (analyzeData.getTemplateType() == 3) {
                dueTimeCancel.setVisibility(View.VISIBLE);
                dateStartTimeImage.setVisibility(View.GONE);
            } else {
                dueTimeCancel.setVisibility(View.GONE);
                dateStartTimeImage.setVisibility(View.VISIBLE);
            }
            HnUtils.setCardType(cardMiddle, 1);
            cardMiddle.setBackgroundResource(R.drawable.scan_card_layout_top_background);
            cardBottom.setVisibility(View.VISIBLE);
            cardReminder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In study mode with no weekday chosen only the valid-date row shows, styled as the bottom
     * card. With weekdays the start-date row (middle card) and end-date row (bottom card) show
     * instead. Outside study mode all three rows hide.
     */
    private void updateRepeatCardLayout() {
        if (pickerMode == 4) {
            if (repeatItem.getRepeatSize() == 0) {
                footerView.setVisibility(View.VISIBLE);
                HnUtils.setCardType(footerView, 3);
                footerView.setBackgroundResource(R.drawable.scan_card_layout_bottom_background);
                bottomPanel.setVisibility(View.GONE);
                endDateRow.setVisibility(View.GONE);
                return;
            }
            endDateRow.setVisibility(View.VISIBLE);
            bottomPanel.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.GONE);
            HnUtils.setCardType(bottomPanel, 2);
            bottomPanel.setBackgroundResource(R.drawable.scan_card_layout_middle_background);
            HnUtils.setCardType(endDateRow, 3);
            endDateRow.setBackgroundResource(R.drawable.scan_card_layout_bottom_background);
            return;
        }
        footerView.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.GONE);
        endDateRow.setVisibility(View.GONE);
    }

    /**
     * In study mode the adapter highlights by the conflict count of the calendar presenter; every
     * other mode passes 0.
     */
    private void updateStudyConflictText() {
        if (resultAdapter == null) {
            CalendarLog.logErrorDetail("SmartScanActivity", "setStudyConflictText-> mScanResultAdapter is null");
            return;
        }
        if (pickerMode == 4) {
            resultAdapter.setHighlightMode(mCalendarSelectorPresenter.getConflictCount());
        } else {
            resultAdapter.setHighlightMode(0);
        }
    }

    /**
     * Stores the picked values and, when pickerField names a side, moves that side of the event
     * range; the month is stored in lastIndex.
     */
    static void applyPickedTime(SmartScanActivity activity, int year, int month, int day, int hour, int minute) {
        activity.pickerYear = year;
        activity.lastIndex = month;
        activity.pickerDay = day;
        activity.pickerHour = hour;
        activity.pickerMinute = minute;
        if (activity.datePicker != null) {
            activity.datePicker.dismiss();
        }
        String field = activity.pickerField;
        if (!TextUtils.isEmpty(field)) {
            int pickYear = activity.pickerYear;
            int pickMonth = activity.lastIndex;
            int pickDay = activity.pickerDay;
            int pickHour = activity.pickerHour;
            int pickMinute = activity.pickerMinute;
            CalendarTime startTime = activity.startTime;
            CalendarTime endTime = activity.endTime2;
            long startMillis;
            long endMillis;
            // Moving the start keeps the duration. Example: start 10:00 and end 11:30 (90 minutes)
            // with 14:00 picked give an end of 15:30.
            if ("set_time_start".equals(field)) {
                long diff = activity.endTime2.toMillis() - activity.startTime.toMillis();
                startTime.setDateTime(0, pickMinute, pickHour, pickDay, pickMonth, pickYear);
                startMillis = startTime.toMillis();
                endTime.setTimeInMillis(diff + startMillis);
                CalendarTime maxBoundary = new CalendarTime(activity.endTime2.getTimezone());
                // The end is capped at 31 December 5000, 23:59. Shifting the start by the kept
                // duration can push the end past it.
                maxBoundary.setDateTime(0, 59, 23, 31, 11, 5000);
                if (activity.endTime2.after(maxBoundary)) {
                    activity.endTime2.setYear(maxBoundary.getYear());
                    activity.endTime2.setMonth(maxBoundary.getMonth());
                    activity.endTime2.setMonthDay(maxBoundary.getMonthDay());
                    activity.endTime2.setHour(maxBoundary.getHour());
                    activity.endTime2.setMinute(maxBoundary.getMinute());
                }
                endMillis = endTime.toMillis();
            } else {
                // Moving the end leaves the start alone; an end earlier than the start is set
                // equal to the start.
                startMillis = startTime.toMillis();
                endTime.setDateTime(0, pickMinute, pickHour, pickDay, pickMonth, pickYear);
                // custEditView may adjust the times before the order check below.
                if (activity.custEditView != null) {
                    activity.custEditView.checkTimeValid(activity, activity.startTime, activity.endTime2, false);
                }
                if (endTime.before(startTime)) {
                    endTime.set(startTime);
                }
                endMillis = endTime.toMillis();
            }
            // Refreshes the four row texts and analyzeData. rangeEnd and endTimeHolder are
            // displayStartTime and displayEndTime, so this range is the one refreshScanLayout
            // later restores.
            activity.setTimeText(activity.startDateText, startMillis, activity.allDay);
            activity.setTimeText(activity.endDateText, endMillis, activity.allDay);
            activity.setDateText(activity.startDateView, startMillis, activity.allDay);
            activity.setDateText(activity.dateView, endMillis, activity.allDay);
            activity.updateEventTimes(startMillis, endMillis);
            activity.rangeEnd.set(startMillis);
            activity.endTimeHolder.set(endMillis);
        }
    }

    /**
     * Closes datePicker, the date-and-time dialog, when it is showing; pickerListener's cancel
     * uses it.
     */
    static void dismissReminderDialog(SmartScanActivity activity) {
        if (activity.datePicker != null && activity.datePicker.isShowing()) {
            activity.datePicker.dismiss();
        }
    }

    static int getSelectedIndex(SmartScanActivity activity) {
        return activity.selectedIndex;
    }

    /**
     * Shows the reminder label, a newline and the "strong reminder" text in the study reminder
     * row.
     */
    private void updateStrongReminderText() {
        String reminderText = StringUtils2.concat(defaultLocationText, "\n", hostActivity.getString(R.string.strong_reminder));
        defaultLocationView.setText(reminderText);
    }

    public static void onItemClickHandler(SmartScanActivity activity, View view, int position) {
        activity.onAnalyzeItemSelected(position, view);
    }

    static HwTimePickerDialog getTimePickerDialog(SmartScanActivity activity) {
        return activity.timePickerDialog;
    }

    /**
     * Acts only when the flag differs from editPresenter.isNewEvent(); then the flag goes to
     * setReadOnly and the repeat item refreshes. The picker listeners pass true when the dialog
     * hides its time.
     */
    static void setRepeatSwitchState(SmartScanActivity activity, boolean enabled) {
        if (activity.editPresenter.isNewEvent() != enabled) {
            activity.editPresenter.setReadOnly(enabled);
            if (activity.repeatItem != null) {
                activity.repeatItem.refreshAfterSwitch();
            }
        }
    }

    public static void onSheetTouch(SmartScanActivity hostActivity, MotionEvent event) {
        // Action 1 is ACTION_UP: lifting a finger on the sheet expands it.
        if (event.getAction() == 1 && hostActivity.bottomSheet != null) {
            hostActivity.bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
        }
    }

    /**
     * Registers the receiver for the local "ADD_EVENT_FOR_STUDY" broadcast at most once per
     * instance; onDestroy releases it. A runnable is posted two seconds later on every call.
     */
    static void registerStudyReceiver(SmartScanActivity activity) {
        if (activity.scanReceiver == null) {
            activity.scanReceiver = new SaveStudyEventReceiver(activity);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.hihonor.calendar.ADD_EVENT_FOR_STUDY");
            LocalBroadcastManager.getInstance(activity.hostActivity).registerReceiver(activity.scanReceiver, filter);
        }
        activity.handler.postDelayed(new androidx.room.PostedActionRunnable(activity, 8), 2000L);
    }

    /**
     * Sets the given time to 24 hours after referenceTime through init.
     */
    static void initWithTime(SmartScanActivity activity, CalendarTime time) {
        activity.init(time);
    }

    /**
     * Dismiss listener of the privacy dialog: the screen finishes unless the user agreed.
     */
    public static void onDialogDismiss(SmartScanActivity activity, DialogInterface dialog) {
        activity.finishIfNotAgreed(dialog);
    }

    /**
     * Returns the weekly RRULE string built from the repeat item's weekdays.
     */
    static String getStudyRemindText(SmartScanActivity activity) {
        return activity.buildRepeatRule();
    }

    /**
     * Opens the word-segment screen with the OCR text and its arrays. Request code 2 equals
     * KEEP_TITLE_ID, so onActivityResult copies the returned "key_title_text" into the title.
     */
    public static void openBoomActivity(SmartScanActivity activity) {
        activity.mSelectedIndex = 1;
        CalendarReporter.reportEntryDetail(callerPackage);
        if (!TextUtils.isEmpty(activity.ocrText) && activity.segmentResult != null) {
            Intent boomIntent = new Intent(activity, BoomActivity.class);
            if (activity.titleInput != null) {
                // An empty title is sent as "" rather than skipped.
                boomIntent.putExtra("eventTitle", TextUtils.isEmpty(activity.titleInput.getText()) ? "" : activity.titleInput.getText().toString());
            }
            boomIntent.putExtra("ocrText", activity.ocrText);
            boomIntent.putExtra("ocrResults", activity.segmentResult);
            boomIntent.putExtra("rowResults", activity.margins);
            activity.startActivityForResult(boomIntent, 2);
        } else {
            CalendarLog.logErrorDetail("SmartScanActivity", "segment results is null");
        }
    }

    /**
     * Both rows go through setCardStyle with isSelect true: the first becomes a standalone card
     * and the second hides.
     */
    public static void hideCardDividers(SmartScanActivity activity, View insideTop, View insideBottom) {
        setCardStyle(insideTop, insideBottom, true);
    }

    static Bitmap getBitmap2(SmartScanActivity activity) {
        return activity.bitmap;
    }

    /**
     * Forces the end onto the start's day and after the start; the start minute can change too. If
     * the days differed, an end still later than the start after moving becomes 23:59, and an end
     * not later becomes start plus one hour (23:59 when the start is in hour 23). On the same day,
     * an end not after the start becomes start plus one hour. Example: start 10:30, end 12:00 next
     * day gives end 23:59.
     */
    public static void syncEndTime(CalendarTime startTime, CalendarTime endTime) {
        if (endTime.getYear() != startTime.getYear() || endTime.getMonth() != startTime.getMonth()
                || endTime.getMonthDay() != startTime.getMonthDay()) {
            endTime.setYear(startTime.getYear());
            endTime.setMonth(startTime.getMonth());
            endTime.setMonthDay(startTime.getMonthDay());
            // The dates are equal at this point, so only the times of day decide the branch.
            if (endTime.toMillis() > startTime.toMillis()) {
                endTime.setHour(23);
                endTime.setMinute(59);
                return;
            } else if (endTime.getHour() < startTime.getHour()
                    || (endTime.getHour() == startTime.getHour() && endTime.getMinute() <= startTime.getMinute())) {
                // A start at 23:59 moves back to 23:00 so it stays before the 23:59 end.
                if (startTime.getHour() == 23) {
                    if (startTime.getMinute() == 59) {
                        startTime.setMinute(0);
                    }
                    endTime.setHour(23);
                    endTime.setMinute(59);
                    return;
                }
                endTime.setHour(startTime.getHour() + 1);
                endTime.setMinute(startTime.getMinute());
                return;
            } else {
                return;
            }
        }
        if (endTime.getHour() < startTime.getHour()
                || (endTime.getHour() == startTime.getHour() && endTime.getMinute() <= startTime.getMinute())) {
            // With the start in hour 23 this writes hour 24; the block below then puts the end
            // back at 23:59 on the start's day.
            endTime.setHour(startTime.getHour() + 1);
            endTime.setMinute(startTime.getMinute());
        }
        if (startTime.getHour() == 23) {
            endTime.setYear(startTime.getYear());
            endTime.setMonth(startTime.getMonth());
            endTime.setMonthDay(startTime.getMonthDay());
            if (startTime.getMinute() == 59) {
                startTime.setMinute(0);
            }
            endTime.setHour(23);
            endTime.setMinute(59);
        }
    }

    /**
     * Oversea counterpart of processScanResult: it turns the schedules into AnalyzeData entries
     * and then performs the same setup of the editor, adapters and template bar.
     */
    static void onOverseaScanFinish(SmartScanActivity activity, List<NluOverseaResponse.Schedule> list) {
        CalendarLog.logInfo("SmartScanActivity", "onOverseaScanFinish");
        // Marks recognition as finished; isDateSet reports it.
        activity.dateSet = true;
        if (!activity.faceBallShown && activity.faceBallCapsule != null) {
            activity.faceBallCapsule.isLeadingAligned();
        }
        // Nothing is built for a screen that is finishing or destroyed.
        if (activity.isFinishing() || activity.isDestroyed()) {
            CalendarLog.logInfoDetail("SmartScanActivity", "activity is finish or destroy");
            return;
        }
        activity.imageView.setOnTouchListener(new SmartScanDragTouchListener(activity));
        activity.fabOffset = activity.bottomSheet.getHeight();
        if (activity.fabOffset == 0.0f) {
            activity.fabOffset = activity.defaultHeight;
        }
        // No schedules give one placeholder with an empty title, running from now to one hour
        // later (3,600,000 ms) and marked as having no time.
        if (list == null || list.size() == 0) {
            activity.analyzeDataList = new ArrayList<>();
            activity.noTimeType = true;
            AnalyzeData analyzeData = new AnalyzeData();
            analyzeData.setTitle("");
            long currentTime = System.currentTimeMillis();
            analyzeData.setStartTimeStamp(String.valueOf(currentTime));
            analyzeData.setEndTimeStamp(String.valueOf(currentTime + 3600000));
            analyzeData.setNoTimeType(true);
            activity.analyzeDataList.add(analyzeData);
        } else {
            activity.handler.removeCallbacksAndMessages(null);
            activity.fab.setVisibility(View.VISIBLE);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            List<AnalyzeData> results = new ArrayList<>();
            for (NluOverseaResponse.Schedule item : list) {
                AnalyzeData analyzeData = new AnalyzeData();
                // extractTimestamp may return null; a missing start or end leaves its timestamp,
                // date and time fields null.
                Date startDate = NluOverseaProcesser.extractTimestamp(item.getStartTime());
                Date endDate = NluOverseaProcesser.extractTimestamp(item.getEndTime());
                if (startDate == null) {
                    analyzeData.setStartTimeStamp(null);
                    analyzeData.setStartDate(null);
                    analyzeData.setStartTime(null);
                    analyzeData.setNotice(null);
                    analyzeData.setRrule(null);
                } else {
                    analyzeData.setStartTimeStamp(String.valueOf(startDate.getTime()));
                    // Formatted as "yyyy-MM-dd" and "HH:mm:ss" in the default time zone, e.g. an
                    // instant at 14:05 gives the time "14:05:00".
                    analyzeData.setStartDate(dateFormat.format(startDate));
                    analyzeData.setStartTime(timeFormat.format(startDate));
                }
                if (endDate == null) {
                    analyzeData.setEndTimeStamp(null);
                    analyzeData.setEndDate(null);
                    analyzeData.setEndTime(null);
                } else {
                    analyzeData.setEndTimeStamp(String.valueOf(endDate.getTime()));
                    analyzeData.setEndDate(dateFormat.format(endDate));
                    analyzeData.setEndTime(timeFormat.format(endDate));
                }
                String title = item.getTitle();
                analyzeData.setLocation(item.getLocation());
                // A risky title is replaced by an empty one; location, notice and rule are still
                // kept.
                if (RiskChecker.isRisky(title)) {
                    title = "";
                }
                analyzeData.setTitle(title);
                // Notice and rule come from the item in every case, overwriting the nulls set
                // above for a missing start.
                analyzeData.setNotice(item.getNotice());
                analyzeData.setRrule(item.getRepetitionPeriod());
                results.add(analyzeData);
            }
            activity.analyzeDataList = results;
        }
        // analyzeData is taken as the first entry before the list is capped and sorted.
        activity.analyzeData = activity.analyzeDataList.get(0);
        // subList returns a view of at most seven entries.
        activity.analyzeDataList = activity.analyzeDataList.subList(0, Math.min(7, activity.analyzeDataList.size()));
        for (AnalyzeData analyzeData : activity.analyzeDataList) {
            activity.scanService.initAnalyzeData(analyzeData);
        }
        // Several results show the list header, the list title, report the count and sort the list
        // by data type.
        if (activity.analyzeDataList.size() > 1) {
            activity.cardHeader.setVisibility(View.VISIBLE);
            activity.bottomSpacer.setVisibility(View.GONE);
            activity.toolbar.setTitle(activity.getString(R.string.smart_scan_edit_title));
            CalendarReporter.reportEntryResult(callerPackage, activity.columnCount, 0, activity.analyzeDataList.size());
            activity.scanService.sortByDataType(activity.analyzeDataList);
        }
        activity.hideProgress();
        if (activity.analyzeDataList != null) {
            // A single result fills the editor and lays out the cards for its template right away.
            if (activity.analyzeDataList.size() == 1) {
                activity.initEventInfo(activity.analyzeData);
                if (activity.analyzeData != null) {
                    activity.pickerMode = activity.analyzeData.getTemplateType();
                }
                activity.refreshScanLayout(activity.pickerMode);
            }
        } else {
            CalendarLog.logErrorDetail("SmartScanActivity", " anlyzeDataList is null");
        }

        // The adapter must exist before initTemplateLists, which binds it to both lists; a single
        // result starts expanded.
        activity.resultAdapter = new ScanResultAdapter(activity, activity.analyzeDataList, activity.isTextMode, activity.isDragging, new ActionDispatcher(activity));
        if (activity.analyzeDataList.size() == 1) {
            activity.resultAdapter.setExpandedPosition(0);
        }
        activity.dueTimeCancel.setOnClickListener(new SmartScanClickListener(activity));
        activity.initTemplateLists();
        activity.initStudyEventInfo(activity.analyzeData);
        activity.startBehaviorAnalysis(activity.analyzeData);
        // The suggestions are Bundles; updateLocationGroup reads the "location" string of the
        // first one.
        activity.attachments = NluProxy.getLearningLocationSuggestions(activity.analyzeData);
        activity.updateLocationGroup(activity.pickerMode);
        activity.showGuideHints();
    }
    private LocalAttachment attachmentHelper;
    private Uri imageUri2;
    private ArrayList<StudyReminderBean> reminderBeans = new ArrayList<>();

    private String classifyType;
    private CategoryAdapter mAnalyzeAdapter;
    private boolean isEditing = false;
    private View locationGroup;
    private View accountGroup;
    private View allDayRowSubject;
    private HwSwitch educationSwitch;
    private HwTextView dateLabel;
    private HwTextView endDateLabel;
    private HwTextView endDateSubject;
    private boolean clickedCapsule = false;

    private CustomHwDateAndTimePickerDialog dateTimeDialog;
    private HwTextView studyStartDateView;
    private Matrix currentMatrix = new Matrix();
    private int colorIndex2;
    private HwRecyclerView recyclerView;

    private String[] accountSelectionArgs = new String[]{
            "com.hihonor.education.calendar", "Study Calendar"
    };
    private CalendarTime endDateHolder;
    HwTextView calendarSelectorLabel;

    private int conflictCount;
    private View cardSuggest;
    private View cardSingle;
    private View cardRow;
    private View cardEnd;
    protected View cardRepeat;
    private View cardAttach;
    private View cardRecurrence;
    private View cardFooter;
    private HwImageView goToBoomView;
    private Button button;

    private HwCustEditEventView customEditView =
            (HwCustEditEventView) HwCustUtils.createObj(HwCustEditEventView.class, new Object[0]);

    /**
     * 根据内容切换卡片状态
     */
    private void refreshScanLayout(int conflictCount) {
        // The parameter carries a template type (callers pass pickerMode or the result's
        // template), not a count; each switch below branches on it.
        View  reminderFirstItem = findViewById(R.id.reminder_first_row);
        if (reminderFirstItem == null) {
            return;
        }
        // The first reminder row is a standalone card for template 3, hidden for 4, and the top
        // card of a group otherwise.
        switch (conflictCount) {
            case 3:
                HnUtils.setCardType(reminderFirstItem, 0);
                reminderFirstItem.setVisibility(View.VISIBLE);
                reminderFirstItem.setBackgroundResource(R.drawable.scan_card_layout_single_background);
                break;
            case 4:
                reminderFirstItem.setVisibility(View.GONE);
                break;
            default:
                reminderFirstItem.setVisibility(View.VISIBLE);
                HnUtils.setCardType(reminderFirstItem, 1);
                reminderFirstItem.setBackgroundResource(R.drawable.scan_card_layout_top_background);
        }
        // Template 0 restores startTime and endTime2 from the display copies and shows all four
        // texts; 4 follows the course all-day switch and shows either the single or the suggestion
        // card; 1 and 2 force all-day before setDate refreshes dateLabel.
        switch (conflictCount) {
            case 0:
                allDay = allDaySwitch.isChecked();
                startTime.set(rangeEnd);
                endTime2.set(endTimeHolder);
                setDateText(startDateView, startTime.getTimeMillis(), allDay);
                setDateText(dateView, endTime2.getTimeMillis(), allDay);
                setTimeText(startDateText, startTime.getTimeMillis(), allDay);
                setTimeText(endDateText, endTime2.getTimeMillis(), allDay);
                break;
            case 4:
                allDay = educationSwitch.isChecked();
                startTime.set(rangeEnd);
                endTime2.set(endTimeHolder);
                if (allDay) {
                    showSingleCard();
                } else {
                    showSuggestCard();
                    setDateText(studyStartDateView, startTime.getTimeMillis(), allDay);
                    setDateText(endTimeLabel, endTime2.getTimeMillis(), allDay);
                }
                break;
            default:
                if (conflictCount == 1 || conflictCount == 2) {
                    allDay = true;
                }
                setDate(startTime.getYear(), startTime.getMonth(), startTime.getMonthDay());
        }
        // Template 1 becomes an all-day, non-repeating event with priority 2; 2 an all-day event
        // with priority 2 and the default recurrence; 3 drops the rule; 4 syncs the study times
        // and reruns the conflict check; any other value resets the model to a plain event.
        switch (conflictCount) {
            case 1:
                eventModel.mAllDay = true;
                eventModel.mRrule = null;
                eventModel.setEventPriority(2);
                eventModel.setEventTemplate(1);
                eventModel.mEventCalendar = 0;
                if (this.analyzeData != null) {
                    String location = this.analyzeData.getLocation();
                    // Only the first part of the location is kept, split at an ASCII comma, a
                    // fullwidth comma or an ideographic enumeration comma, e.g. "Room 5，Hall B"
                    // becomes "Room 5".
                    String firstLocation = !TextUtils.isEmpty(location) ? location.split("[,，、]")[0] : location;
                    eventModel.mLocation = firstLocation;
                    this.analyzeData.setEventPriority(2);
                }
                updateStudyConflictText();
                break;
            case 2:
                eventModel.mAllDay = true;
                eventModel.setEventPriority(2);
                c_2 recurrenceRule = new c_2();
                EventModelUtils.applyDefaultRecurrence(eventModel, recurrenceRule);
                eventModel.mRrule = recurrenceRule.toString();
                eventModel.setEventTemplate(2);
                // The default rule is copied into the result only when it has no rule of its own.
                if (this.analyzeData != null && TextUtils.isEmpty(this.analyzeData.getrRule())) {
                    this.analyzeData.setRrule(recurrenceRule.toString());
                }
                updateStudyConflictText();
                break;
            case 3:
                eventModel.mRrule = null;
                eventModel.mEventCalendar = 0;
                updateStudyConflictText();
                break;
            case 4:
                syncEndTime(startTime, endTime2);
                setDateText(endTimeLabel,endTime2.getAllDayMillis(), false);
                setDateText(studyStartDateView,startTime.getAllDayMillis(), false);
                eventModel.setEventTemplate(4);
                updateRecurrence();
                setTemplateType(templateType);
                break;
            default:
                eventModel.setEventTemplate(0);
                allDay = allDaySwitch.isChecked();
                eventModel.mRrule = null;
                eventModel.mAllDay = allDay;
                eventModel.mEventCalendar = 0;
                startTime.set(rangeEnd);
                endTime2.set(endTimeHolder);
                updateStudyConflictText();
        }
        this.repeatItem.setModel(eventModel);
        this.repeatItem.refreshTemplate();
        if (this.analyzeData != null) {
            this.analyzeData.setAllDay(allDay);
            // Default reminders depend on the all-day flag, so they are applied after that flag is
            // stored on the result.
            SmartScanController.applyDefaultReminders(this.analyzeData, this);
        }
        this.reminderItem.refreshReminders("refreshView");
        // The event time card shows only for template 0 and the due-date card for the rest; the
        // study cards show only for template 4.
        this.cardTop.setVisibility(conflictCount == 0 ? View.VISIBLE : View.GONE);
        this.cardMiddle.setVisibility(conflictCount == 0 ? View.GONE : View.VISIBLE);
        this.contentView.setVisibility(conflictCount == 4 ? View.GONE : View.VISIBLE);
        this.cardLocation.setVisibility(conflictCount == 4 ? View.VISIBLE : View.GONE);
        this.endDateLabel.setVisibility(conflictCount == 4 ? View.GONE : View.VISIBLE);
        this.endDateSubject.setVisibility(conflictCount == 4 ? View.GONE : View.VISIBLE);
        this.cardRecurrence.setVisibility(conflictCount == 4 ? View.VISIBLE : View.GONE);
        this.accountGroup.setVisibility(conflictCount == 4 ? View.VISIBLE : View.GONE);
        this.cardAttach.setVisibility(conflictCount == 4 ? View.VISIBLE : View.GONE);
        this.cardFooter.setVisibility(conflictCount == 4 ? View.VISIBLE : View.GONE);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.cardBottom.getLayoutParams();
        int topMargin;
        // In study mode the repeat card becomes a top card with a 12 dp top margin, and the
        // due-date card and suggestion row hide; other templates put the repeat card at the bottom
        // with no margin.
        if (conflictCount == 4) {
            this.cardMiddle.setVisibility(View.GONE);
            topMargin = CalendarClipUtils.dpToPx(hostActivity, 12);
            lp.topMargin = topMargin;
            this.cardBottom.setLayoutParams(lp);
            HnUtils.setCardType(this.cardBottom, 1);
            this.cardBottom.setBackgroundResource(R.drawable.scan_card_layout_top_background);
            this.cardSuggest.setVisibility(View.GONE);
        } else if (conflictCount == 3) {
            this.cardSuggest.setVisibility(View.VISIBLE);
            HnUtils.setCardType(this.cardSuggest, 0);
            this.cardSuggest.setBackgroundResource(R.drawable.scan_card_layout_single_background);
            topMargin = CalendarClipUtils.dpToPx(hostActivity, 0);
            lp.topMargin = topMargin;
            this.cardBottom.setLayoutParams(lp);
            HnUtils.setCardType(this.cardBottom, 3);
            this.cardBottom.setBackgroundResource(R.drawable.scan_card_layout_bottom_background);
        } else {
            topMargin = CalendarClipUtils.dpToPx(hostActivity, 0);
            lp.topMargin = topMargin;
            this.cardBottom.setLayoutParams(lp);
            HnUtils.setCardType(this.cardBottom, 3);
            this.cardBottom.setBackgroundResource(R.drawable.scan_card_layout_bottom_background);
            this.cardSuggest.setVisibility(View.VISIBLE);
            HnUtils.setCardType(this.cardSuggest, 0);
            this.cardSuggest.setBackgroundResource(R.drawable.scan_card_layout_single_background);
        }
    }

    /**
     * Stores the study reminder position as the new default and selects it in the reminder list.
     */
    public static void setReminderMinutes(SmartScanActivity scanActivity, int index) {
        scanActivity.defaultRepeatIndex = index;
        scanActivity.onReminderSelected(index);
    }

    static HwImageView getImageView(SmartScanActivity scanActivity) {
        return scanActivity.imageView;
    }

    /**
     * Reruns processScanResult to rebuild the results from the stored result intent or launch
     * bundle.
     */
    static void resetSuggestions(SmartScanActivity scanActivity) {
        scanActivity.processScanResult();
    }

    /**
     * The parameter is a template type. Templates 1 to 4 hide the location group. Any other value
     * shows it: with no suggestion the location row stands alone; with one, a suggestion row is
     * added under it, and its edit item is created only the first time.
     */
    private void updateLocationGroup(int conflictCount) {
        View locationView = this.findViewById(R.id.location_group);
        if (locationView == null) {
            return;
        }
        switch (conflictCount) {
            case 1:
            case 2:
            case 3:
            case 4:
                locationView.setVisibility(View.GONE);
                break;
            default:
                String suggestedLocation = (attachments == null || attachments.isEmpty()) ? ""
                        : ((Bundle) attachments.get(0)).getString("location", "");
                View whereRowContainer = locationView.findViewById(R.id.where_row_container);
                View suggestRowContainer = locationView.findViewById(R.id.suggest_row_container);
                if (TextUtils.isEmpty(suggestedLocation)) {
                    CalendarLog.logInfoDetail("SmartScanActivity", "no location suggestion.");
                    this.setCardStyle(whereRowContainer, suggestRowContainer, true);
                } else {
                    if (this.endLocationItem == null) {
                        this.endLocationItem = new LocationEditEventItem(this, true);
                        this.endLocationItem.setScanLocationView(this.locationGroup);
                        this.endLocationItem.setEditEventPresenter(this.editPresenter);
                        String suggestionFormat = this.getString(R.string.suggest_loaction_s);
                        // Locale.ROOT keeps the formatting independent of the user's locale.
                        this.endLocationItem.showSuggestions(String.format(Locale.ROOT, suggestionFormat, suggestedLocation), this.attachments);
                        this.endLocationItem.setLocationCancelListener(new SmartScanTaskRunnable(this, whereRowContainer, suggestRowContainer, 0));
                    }
                    this.setCardStyle(whereRowContainer, suggestRowContainer, false);
                }
                locationView.setVisibility(View.VISIBLE);
                // The first part of the result's location goes into the model and the location
                // item, whose cancel listener receives both rows.
                if (this.analyzeData != null) {
                    String location = this.analyzeData.getLocation();
                    if (!TextUtils.isEmpty(location)) {
                        location = location.split("[,，、]")[0];
                    }
                    this.eventModel.mLocation = location;
                    this.locationItem.setModel(this.eventModel);
                    this.locationItem.setScanLocationString(location);
                    this.locationItem.setLocationCancelListener(new com.android.calendar.month.eventholder.ActionRunnable(
                            this, 3, whereRowContainer, suggestRowContainer));
                }
        }
    }

    /**
     * Pans and pinch-zooms the screenshot. MATRIX scale type is set first so that setImageMatrix
     * at the end takes effect.
     */
    public static void onDragEvent(SmartScanActivity scanActivity, MotionEvent event) {
        scanActivity.imageView.setScaleType(ImageView.ScaleType.MATRIX);

        // getActionMasked is getAction with the pointer-index bits removed, so the AND leaves
        // exactly the masked action code.
        int actionCode = event.getAction() & event.getActionMasked();
        PointF point = scanActivity.midPoint;
        Matrix matrix = scanActivity.matrix;
        Matrix currentMatrix = scanActivity.currentMatrix;


        // Codes 0, 5, 1, 6 and 2 are ACTION_DOWN, ACTION_POINTER_DOWN, ACTION_UP,
        // ACTION_POINTER_UP and ACTION_MOVE.
        switch (actionCode) {
            case 0:
                matrix.set(scanActivity.imageView.getImageMatrix());
                point.set(event.getX(), event.getY());
                scanActivity.colorIndex = 1;
                break;
            case 5:
                matrix.set(currentMatrix);
                // The second finger's spacing is the baseline of the zoom; matrix restarts from
                // the current transform.
                scanActivity.oldDistance = getFingerSpacing(event);
                scanActivity.colorIndex = 2;
                break;
            case 1:
            case 6:
                scanActivity.colorIndex = 0;
                break;
            case 2:
                int colorIndexValue = scanActivity.colorIndex;
                if (colorIndexValue == 1) {
                    currentMatrix.set(matrix);
                    currentMatrix.postTranslate(event.getX() - point.x, event.getY() - point.y);
                } else if (colorIndexValue == 2) {
                    // Example: 150 px spacing now against 100 px at the second touch scales by 1.5
                    // around midPoint.
                    scanActivity.scale = getFingerSpacing(event) / scanActivity.oldDistance;
                    currentMatrix.set(matrix);
                    float scaleValue = scanActivity.scale;
                    currentMatrix.postScale(scaleValue, scaleValue, point.x, point.y);
                }
                break;
        }

        // Applied on every event; a down event only records its start state, so the image keeps
        // its last transform until a move.
        scanActivity.imageView.setImageMatrix(currentMatrix);
    }

    static boolean isAllDay(SmartScanActivity scanActivity) {
        return scanActivity.allDay;
    }

    static void refreshRepeatItem(SmartScanActivity scanActivity) {
        scanActivity.updateRecurrence();
    }

    static boolean isSuggestionShown(SmartScanActivity scanActivity) {
        return scanActivity.isEditing;
    }

    static void applyEndDate(SmartScanActivity scanActivity, int year, int month, int day) {
        scanActivity.setDate(year, month, day);
    }

    /**
     * Makes the study all-day row the top card and shows the suggestion row under it;
     * showSingleCard and hideReminderCard undo this.
     */
    private void showSuggestCard() {
        HnUtils.setCardType(this.allDayRowSubject, 1);
        this.allDayRowSubject.setBackgroundResource(R.drawable.scan_card_layout_top_background);
        this.guideView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns noTimeType, the no-time state of the shown result.
     */
    static boolean isDirty(SmartScanActivity scanActivity) {
        return scanActivity.noTimeType;
    }

    /**
     * Applies a date from the date-only dialog to the template 0 rows. When spinnerId is the start
     * view's id the start moves and the end keeps its distance; otherwise only the end moves.
     */
    static void applyPickedDate(SmartScanActivity scanActivity, int spinnerId, int yr, int mo, int day) {
        long newEndMs;
        long originalStart;
        if (scanActivity.startDateView.getId() == spinnerId) {
            // Each field keeps its difference. Example: start on day 5 and end on day 7 with day
            // 10 picked give an end on day 12.
            int dYear = scanActivity.endTime2.getYear() - scanActivity.startTime.getYear();
            int dMonth = scanActivity.endTime2.getMonth() - scanActivity.startTime.getMonth();
            int dDay = scanActivity.endTime2.getMonthDay() - scanActivity.startTime.getMonthDay();

            scanActivity.endTime2.setYear(dYear + yr);
            scanActivity.endTime2.setMonth(dMonth + mo);
            scanActivity.endTime2.setMonthDay(dDay + day);
            scanActivity.startTime.setYear(yr);
            scanActivity.startTime.setMonth(mo);
            scanActivity.startTime.setMonthDay(day);

            originalStart = scanActivity.startTime.toMillis();
            scanActivity.editPresenter.getOriginalModel().mStart = originalStart;

            if (scanActivity.customEditView != null) {
                // Date-only copies whose years are held to 1970 to 2035 are given to
                // checkTimeValid; the real times keep their years.
                Time startForCheck = new Time();
                startForCheck.year = scanActivity.startTime.getYear();
                startForCheck.month = scanActivity.startTime.getMonth();
                startForCheck.monthDay = scanActivity.startTime.getMonthDay();
                Time endForCheck = new Time();
                endForCheck.year = scanActivity.endTime2.getYear();
                endForCheck.month = scanActivity.endTime2.getMonth();
                endForCheck.monthDay = scanActivity.endTime2.getMonthDay();
                if (startForCheck.year < 1970) {
                    startForCheck.year = 1970;
                } else if (startForCheck.year > 2035) {
                    startForCheck.year = 2035;
                }
                if (endForCheck.year < 1970) {
                    endForCheck.year = 1970;
                } else if (endForCheck.year > 2035) {
                    endForCheck.year = 2035;
                }
                scanActivity.customEditView.checkTimeValid(scanActivity.editPresenter.getActivity(),
                        startForCheck, endForCheck, true);
            }

            CalendarTime temp = new CalendarTime(scanActivity.endTime2.toTimeObject());
            temp.setLimits(0, 59, 23, 31, 11, 5000);
            // When the clamped temp differs from endTime2, its date and time fields replace those
            // of endTime2.
            if (temp.normalizeMillis() != scanActivity.endTime2.toMillis()) {
                scanActivity.endTime2.setYear(temp.getYear());
                scanActivity.endTime2.setMonth(temp.getMonth());
                scanActivity.endTime2.setMonthDay(temp.getMonthDay());
                scanActivity.endTime2.setHour(temp.getHour());
                scanActivity.endTime2.setMinute(temp.getMinute());
            }

            newEndMs = scanActivity.endTime2.toMillis();
            scanActivity.editPresenter.getOriginalModel().mEnd = newEndMs;
        } else {
            originalStart = scanActivity.startTime.getTimeMillis();
            scanActivity.endTime2.setYear(yr);
            scanActivity.endTime2.setMonth(mo);
            scanActivity.endTime2.setMonthDay(day);

            newEndMs = scanActivity.endTime2.toMillis();

            if (scanActivity.customEditView != null) {
                scanActivity.customEditView.checkTimeValid(scanActivity.editPresenter.getActivity(),
                        scanActivity.startTime, scanActivity.endTime2, false);
            }

            // An end before the start becomes the start, and the start's millis become the end
            // value.
            if (scanActivity.endTime2.isBefore(scanActivity.startTime)) {
                scanActivity.endTime2.set(scanActivity.startTime);
                newEndMs = originalStart;
            }

            scanActivity.editPresenter.getOriginalModel().mEnd = newEndMs;
        }

        // formatDateRangeText then rewrites both texts for timed events.
        scanActivity.setDateText(scanActivity.dateView, newEndMs, true);
        scanActivity.setDateText(scanActivity.startDateView, originalStart, true);
        scanActivity.formatDateRangeText(
                scanActivity.allDay, scanActivity.startTime, scanActivity.endTime2,
                scanActivity.startDateView, scanActivity.dateView);
    }

    /**
     * In study mode id 1 titles the dialog as the start date, 2 as the until date and 3 as the
     * effective date, with the lunar switch off; other ids get no title. The callback learns the
     * id so it knows which time to change.
     */
    private void showDatePicker(final int id, CalendarTime time) {
        SmartScanDatePickerCallback datePickerCallback = new SmartScanDatePickerCallback(this, id);
        java.util.GregorianCalendar temp = new java.util.GregorianCalendar(
                time.getYear(), time.getMonth(), time.getMonthDay());
        datePickerDialog = new HwDatePickerDialog(this, R.style.Widget_Magic_HwDatePickerDialogStyle, datePickerCallback, temp);
        if (pickerMode == 4) {
            datePickerDialog.setLunarSwitch(false);
            if (id == 1) {
                datePickerDialog.setDialogTitle(hostActivity.getString(R.string.accessibility_pick_start_date));
            } else if (id == 2) {
                datePickerDialog.setDialogTitle(hostActivity.getString(R.string.until_date));
            } else if (id == 3) {
                datePickerDialog.setDialogTitle(hostActivity.getString(R.string.recurrence_effective_date));
            }
        } else {
            datePickerDialog.setLunarSwitch(true);
        }
        datePickerDialog.setIsLunarTime(false);
        datePickerDialog.setShowAllYears(true);
        datePickerDialog.setCanceledOnTouchOutside(false);
        DialogUtils.safeDialogShow(this, datePickerDialog, true, false);
    }

    public static void refreshToolbar(SmartScanActivity scanActivity) {
        scanActivity.setupToolbar();
    }

    static boolean isDateSet(SmartScanActivity scanActivity) {
        return scanActivity.dateSet;
    }

    /**
     * Puts a picked date on startTime: an all-day model switches it to UTC at 00:00, a timed one
     * to the default zone. After the clamp, the model's start and end both get the same instant.
     */
    static void applySingleDate(SmartScanActivity scanActivity, long millis, int yr, int mo, int day) {
        if (scanActivity.editPresenter.getOriginalModel().mAllDay) {
            scanActivity.startTime.setTimeZoneId("UTC");
            scanActivity.startTime.setHour(0);
            scanActivity.startTime.setMinute(0);
        } else {
            scanActivity.startTime.setTimeZone(TimeZone.getDefault());
        }
        scanActivity.startTime.setTimeInMillis(millis);
        scanActivity.startTime.setYear(yr);
        scanActivity.startTime.setMonth(mo);
        scanActivity.startTime.setMonthDay(day);
        scanActivity.startTime.setSecond(0);

        CalendarTime tempTime = new CalendarTime(scanActivity.startTime.toTimeObject());
        tempTime.setLimits(0, 59, 23, 31, 11, 5000);
        if (tempTime.normalizeMillis() != scanActivity.startTime.toMillis()) {
            scanActivity.startTime.setYear(tempTime.getYear());
            scanActivity.startTime.setMonth(tempTime.getMonth());
            scanActivity.startTime.setMonthDay(tempTime.getMonthDay());
            scanActivity.startTime.setHour(tempTime.getHour());
            scanActivity.startTime.setMinute(tempTime.getMinute());
        }

        long newTimeMillis = scanActivity.startTime.toMillis();
        scanActivity.editPresenter.getOriginalModel().mStart = newTimeMillis;
        scanActivity.editPresenter.getOriginalModel().mEnd = newTimeMillis;
        scanActivity.setDateText(scanActivity.dateLabel, newTimeMillis, scanActivity.allDay);
    }

    /**
     * Date-only dialog with the time part disabled. Template 0 routes the pick through
     * applyPickedDate using the anchor's id; other templates change displayTime through setDate.
     */
    private void showDateTimePicker(final View anchorView, CalendarTime time) {
        CustomHwDateAndTimePickerDialog.OnPickerButtonClickListener listener = new CustomHwDateAndTimePickerDialog.OnPickerButtonClickListener() {
            @Override
            public void onNegativeButtonClick(CustomHwDateAndTimePicker customHwDateAndTimePicker) {
                // 空实现
            }

            @Override
            public void onPositiveButtonClick(CustomHwDateAndTimePicker customHwDateAndTimePicker) {
                if (customHwDateAndTimePicker == null) {
                    CalendarLog.logWarn("SmartScanActivity", "time dialog is null");
                    return;
                }

                boolean allDayValue = !customHwDateAndTimePicker.isTimeEnabled();
                SmartScanActivity.setRepeatSwitchState(SmartScanActivity.this, allDayValue);
                int templateType = SmartScanActivity.this.templateType;

                if (templateType == 0) {
                    SmartScanActivity.applyPickedDate(SmartScanActivity.this, anchorView.getId(), customHwDateAndTimePicker.getYear(),
                            customHwDateAndTimePicker.getMonth(), customHwDateAndTimePicker.getDayOfMonth());
                } else {
                    SmartScanActivity.applyEndDate(SmartScanActivity.this, customHwDateAndTimePicker.getYear(),
                            customHwDateAndTimePicker.getMonth(), customHwDateAndTimePicker.getDayOfMonth());
                }

                // All-day events store 08:00 of each day in the result instead of the raw times.
                if (SmartScanActivity.isAllDay(SmartScanActivity.this)) {
                    long dayStartMs = SmartScanActivity.getMorningMillis(SmartScanActivity.getStartTime(SmartScanActivity.this).getTimeMillis());
                    long dayEndMs = SmartScanActivity.getMorningMillis(SmartScanActivity.getEndTime(SmartScanActivity.this).getTimeMillis());
                    SmartScanActivity.requestUpdateEventTimes(SmartScanActivity.this, dayStartMs, dayEndMs);
                } else {
                    long startMs = SmartScanActivity.getStartTime(SmartScanActivity.this).getTimeMillis();
                    long endMs = SmartScanActivity.getEndTime(SmartScanActivity.this).getTimeMillis();
                    SmartScanActivity.requestUpdateEventTimes(SmartScanActivity.this, startMs, endMs);
                }
            }
        };
        // The dialog opens at local midnight of the given time's date.
        final java.util.Calendar calendar = new GregorianCalendar(time.getYear(), time.getMonth(), time.getMonthDay());
        dateTimeDialog = new CustomHwDateAndTimePickerDialog(this, calendar.getTimeInMillis(), !SmartScanActivity.isAllDay(this), listener);
        dateTimeDialog.setTimeEnabled(false);
        dateTimeDialog.setCanceledOnTouchOutside(false);
        String dateTitle = hostActivity.getString(R.string.pick_title_date);
        String whenLabel = hostActivity.getResources().getString(com.hihonor.calendar.R.string.when_label);
        dateTimeDialog.setLabels(dateTitle, whenLabel);
        if (editPresenter.isNewEvent()) {
            dateTimeDialog.setLunarVisible(true);
        }
        DialogUtils.safeDialogShow(this, dateTimeDialog, true, false);
    }

    private int mode;

    private boolean showGuide;

    private View startTimeRow;

    private View endTimeRow;

    private boolean isFirstLayout;

    private View allDayRow;

    private HwTextView endDateView;

    private HwTextView timeZoneView;

    private boolean isSheetReady;

    private CalendarTime editEndTime;

    private CalendarTime editStartTime;

    private boolean defaultAllDay;

    private int windowHeight;

    private Uri sourceImageUri;

    private HwTextView footerText;

    private Button actionButton;

    private String descriptionText;

    private View resultContainer;

    private HwRecyclerView firstList;

    private int calendarColor;

    private View dividerLine;

    private boolean isModified;

    private View titleRow;
    private long calendarId;

    private View dateRow;

    private HwTextView hintText;

    private String eventSource;

    private LinearLayout bottomContainer;

    private String eventName;

    /**
     * Moves the button above the sheet. Example: sheet height 1200, anchor y 400 and a 48 px theme
     * dimension give a translation of -848.
     */
    public static void updateFabTranslation(SmartScanActivity activity) {
        activity.fabOffset = (float) activity.bottomSheet.getHeight();
        float translationY = -(activity.fabOffset - activity.anchorView.getY() + activity.selectedIndex);
        activity.fab.setTranslationY(translationY);
    }

    static boolean isSwitchOn(SmartScanActivity activity) {
        return activity.isSheetReady;
    }

    /**
     * The last argument is passed on as applyDateToField's fieldIndex.
     */
    static void applyDateRange(SmartScanActivity activity, CalendarTime startTime, CalendarTime endTime,
            int startYear, int startMonth, int startDay, int endYear) {
        activity.applyDateToField(startTime, endTime, startYear, startMonth, startDay, endYear);
    }

    /**
     * Runs only when showGuide is set. The edit-photo button and its tip exist only for image
     * sources, and the word-segment tip only in China with a single result.
     */
    private void showGuideHints() {
        if (showGuide) {
            firstList.setVisibility(View.VISIBLE);
            TipManager tipManager = TipManager.getInstance();
            boolean flag = false;
            boolean showCardTip = false;
            if (fab != null) {
                if (columnCount == 1) {
                    fab.setVisibility(View.VISIBLE);
                    WeakReference<SmartScanActivity> weakReference = new WeakReference<>(this);
                    tipManager.addEditPhotoTip(fab, weakReference);
                    showCardTip = true;
                } else {
                    fab.setVisibility(View.GONE);
                }
            }
            if (CalendarHelper2.isInChina() && analyzeDataList.size() == 1) {
                WeakReference<SmartScanActivity> activityRef = new WeakReference<>(this);
                tipManager.addGotoBoomTip(goToBoomView, activityRef);
                flag = true;
            }
            // Without goToBoomView the delayed runnable is never posted, so showNext() is never
            // called here.
            if (goToBoomView != null) {
                boolean finalShowCardTip = showCardTip;
                boolean finalShowGotoBoomTip = flag;
                goToBoomView.postDelayed(() -> {
                    if (finalShowCardTip) {
                        WeakReference<SmartScanActivity> activityRef = new WeakReference<>(SmartScanActivity.this);
                        tipManager.addEditPhotoTip(fab, activityRef);
                    }
                    if (finalShowGotoBoomTip) {
                        WeakReference<SmartScanActivity> activityRef = new WeakReference<>(SmartScanActivity.this);
                        tipManager.addGotoBoomTip(goToBoomView, activityRef);
                    }
                    tipManager.showNext();
                }, 1200L);
            }
        } else {
            firstList.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
        }
    }

    public static void scrollToTop(SmartScanActivity activity) {
        activity.firstList.scrollToPosition(0);
    }

    static LinearLayout getBottomContainer(SmartScanActivity activity) {
        return activity.bottomContainer;
    }

    static void hideDatePanel(SmartScanActivity activity) {
        activity.updateCardLayout(false);
    }

    /**
     * Returns 08:00:00.000 of the same day in the default zone; e.g. 17:45 and 06:10 both map to
     * 08:00 of their own day.
     */
    public static long getMorningMillis(long timestamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        cal.set(Calendar.HOUR_OF_DAY, 8);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Drops the due date of a to-do: the label is cleared, the no-time state is set on the
     * activity and the result, the card collapses and the expanded result item is redrawn.
     */
    public static void clearDateFields(SmartScanActivity activity) {
        activity.dateLabel.setText("");
        activity.noTimeType = true;
        activity.analyzeData.setNoTimeType(true);
        activity.updateCardLayout(true);
        if (activity.resultAdapter != null) {
            activity.resultAdapter.notifyItemChanged(activity.resultAdapter.getExpandedPosition());
        }
    }

    static LocationEditEventItem getLocationItem(SmartScanActivity activity) {
        return activity.locationItem;
    }

    static void refreshDateView(SmartScanActivity activity) {
        activity.updateRepeatCardLayout();
    }

    /**
     * Changes nothing for all-day events. For timed events the start text shows the start time and
     * the end text the end time, both through formatDateRange with flag 1, or through
     * formatDateAndTime for Portuguese.
     */
    private void formatDateRangeText(boolean isAllDay, CalendarTime startTime, CalendarTime endTime,
            HwTextView startText, HwTextView endText) {
        String currentTimezone = CalendarUtils.getTimeZoneId(this, null);
        if (!isAllDay) {
            StringBuilder dateRange = new StringBuilder();
            long startMillis = startTime.toMillis();
            dateRange.append(DateUtils.formatDateTime(this, startMillis, 131072));
            dateRange.append(CalendarUtils.formatDateRange(this, startMillis, startMillis,
                    524290, currentTimezone));
            dateRange.append(" ");
            boolean use24Hour = DateFormat.is24HourFormat(this);
            // 129 is FORMAT_24HOUR | FORMAT_SHOW_TIME and 1 is FORMAT_SHOW_TIME.
            int timeFormat = use24Hour ? 129 : 1;
            boolean inDst = startTime.isDaylightTime();
            String timezoneName = TimeZone.getTimeZone(currentTimezone).getDisplayName(inDst, TimeZone.SHORT,
                    Locale.getDefault());
            dateRange.append(CalendarUtils.formatDateRange(this, startMillis, startMillis, timeFormat,
                    currentTimezone));
            dateRange.append(" ");
            dateRange.append(timezoneName);
            boolean bPortugal = "pt".equals(Locale.getDefault().getLanguage())
                    || androidx.core.app.m_2.h("pt_PT");
            if (bPortugal) {
                formatDateTimeLabel(startMillis);
            }
            dateRange.setLength(0);
            dateRange.append(CalendarUtils.formatDateRange(this, startMillis,
                    startMillis, 1, currentTimezone));
            if (bPortugal) {
                startText.setText(formatDateAndTime(startMillis));
            } else {
                startText.setText(dateRange.toString());
            }
            // Julian days are computed with each time's own GMT offset before they are compared.
            int endJD = CalendarTime.getJulianDay(endTime.toMillis(), endTime.getGmtOffset());
            int startJD = CalendarTime.getJulianDay(startTime.toMillis(), startTime.getGmtOffset());
            long endMillis = endTime.toMillis();
            if (startJD != endJD) {
                dateRange.setLength(0);
                dateRange.append(CalendarUtils.formatDateRange(this, endMillis,
                        endMillis, 1, currentTimezone));
                if (bPortugal) {
                    endText.setText(formatDateAndTime(endMillis));
                } else {
                    endText.setText(dateRange.toString());
                }
            } else {
                endText.setText(CalendarUtils.formatDateRange(this, endMillis,
                        endMillis, 1, currentTimezone));
            }
            boolean endInDst = endTime.isDaylightTime();
            if (endInDst != inDst) {
                timezoneName = TimeZone.getTimeZone(currentTimezone).getDisplayName(endInDst, TimeZone.SHORT,
                        Locale.getDefault());
            }
            dateRange.setLength(0);
            dateRange.append(DateUtils.formatDateTime(this, endMillis, 131072));
            dateRange.append(CalendarUtils.formatDateRange(this, endMillis, endMillis,
                    524290, currentTimezone));
            dateRange.append(" ");
            dateRange.append(CalendarUtils.formatDateRange(this, endMillis, endMillis,
                    use24Hour ? 129 : 1, currentTimezone)).append(" ").append(timezoneName);
            if (bPortugal) {
                formatDateTimeLabel(startMillis);
            }
        }
    }

    /**
     * Turns the strong reminder on or off. Both flags mirror the switch; when turning on, a timed
     * event with position 0 (no reminder) falls back to position 2, and all-day events use
     * position 1.
     */
    public static void setSmartScanEnabled(SmartScanActivity activity, boolean enabled) {
        activity.isEditing = enabled;
        activity.isSheetReady = enabled;
        if (enabled) {
            if (activity.allDay) {
                activity.defaultLocationText = activity.getModeLabel(1);
                activity.onReminderSelected(1);
                activity.updateStrongReminderText();
            } else {
                activity.defaultLocationText = activity.getModeLabel(activity.defaultRepeatIndex);
                activity.onReminderSelected(activity.defaultRepeatIndex);
                if (activity.defaultRepeatIndex == 0) {
                    activity.defaultLocationText = activity.getModeLabel(2);
                    activity.onReminderSelected(2);
                    activity.updateStrongReminderText();
                } else {
                    // isEditing was just set to true, so this takes the strong-reminder text.
                    if (activity.isEditing) {
                        activity.updateStrongReminderText();
                    } else {
                        activity.defaultLocationView.setText(activity.defaultLocationText);
                    }
                }
            }
            activity.reminderSwitch.setChecked(true);
        } else {
            // Turning off shows the repeat card only for all-day events and restores the default
            // reminder position and its label.
            activity.reminderSwitch.setChecked(false);
            activity.setRepeatVisible(activity.allDay);
            activity.onReminderSelected(activity.defaultRepeatIndex);
            if (activity.allDay) {
                activity.defaultLocationText = activity.getModeLabel(activity.defaultRepeatIndex);
            }
            activity.defaultLocationView.setText(activity.defaultLocationText);
        }
    }

    static int getPendingType(SmartScanActivity activity) {
        return activity.mode;
    }

    static void updateRowView(SmartScanActivity activity, View v, CalendarTime time) {
        activity.showDateTimePicker(v, time);
    }

    /**
     * Works out the source from the intent: a share action, the atomic capability action or a
     * direct or capsule launch. Image sources set imageUri and columnCount 1, text sources set
     * eventSource and columnCount 2. A missing source shows a toast and finishes. Runs after the
     * views it touches are bound in onCreate.
     */
    private void parseIntentData() {
        try {
            Intent intent = getIntent();
            if (intent == null) {
                CalendarLog.w("SmartScanActivity", "getIntent is invalid.");
                return;
            }
            if ("android.intent.action.SEND".equals(intent.getAction())) {
                String contentType = IntentUtils.getStringExtra(intent, "content_type");
                String content = IntentUtils.getStringExtra(intent, "content");
                CalendarLog.i("SmartScanActivity", "contentType: " + contentType);
                if (intent.getType() != null && intent.getType().startsWith("image/")) {
                    hintText.setVisibility(View.GONE);
                    columnCount = 1;
                    hintText.setVisibility(View.GONE);
                    // A shared image first tries the "content" extra, then EXTRA_STREAM, then a
                    // bitmap binder in the extras, and last the intent data.
                    if (!TextUtils.isEmpty(content)) {
                        imageUri = Uri.parse(content);
                    } else {
                        Parcelable stream = IntentUtils.getParcelableExtra(intent, "android.intent.extra.STREAM");
                        if (stream != null) {
                            imageUri = Uri.parse(stream.toString());
                        } else if (intent.getExtras() != null) {
                            // The bitmap comes through the "content" binder extra, which onCreate
                            // refills after recreation, and is written to a URI for later use.
                            bitmap = BitmapBinder.Stub.asInterface(
                                    new SafeIntent(getIntent()).getExtras().getBinder("content")).getBitmap();
                            Context context = getApplicationContext();
                            imageUri = AttachmentUtils.saveBitmapToUri(bitmap, context);
                        } else {
                            imageUri = intent.getData();
                        }
                    }
                    sourceImageUri = imageUri;
                } else if (intent.getType() != null && intent.getType().startsWith("text/")) {
                    hintText.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    columnCount = 2;
                    // Shared text comes from "content", then EXTRA_TEXT, and last from the text
                    // behind the EXTRA_STREAM URI.
                    if (!TextUtils.isEmpty(content)) {
                        eventSource = content;
                    } else {
                        eventSource = IntentUtils.getStringExtra(intent, "android.intent.extra.TEXT");
                        if (TextUtils.isEmpty(eventSource)) {
                            Uri streamUri = (Uri) IntentUtils.getParcelableExtra(intent,
                                    "android.intent.extra.STREAM");
                            eventSource = SmartScanController.readTextFromUri(this, streamUri);
                        }
                    }
                    hintText.setText(eventSource);
                }
            } else if ("com.hihonor.android.intent.action.ATOMIC_CAPABILITY".equals(intent.getAction())) {
                boolean isMultipleFile = IntentUtils.getBooleanExtra(intent, "is_multiple_file", false);
                // Several files are refused: the screen finishes with an error log.
                if (isMultipleFile) {
                    CalendarLog.e("SmartScanActivity", "Does not support multiple image recognition");
                    finish();
                }
                if (intent.getType() != null && intent.getType().startsWith("image/")) {
                    hintText.setVisibility(View.GONE);
                    columnCount = 1;
                    hintText.setVisibility(View.GONE);
                    Parcelable stream = IntentUtils.getParcelableExtra(intent, "android.intent.extra.STREAM");
                    if (stream != null) {
                        imageUri = Uri.parse(stream.toString());
                    } else {
                        imageUri = intent.getData();
                    }
                    sourceImageUri = imageUri;
                } else if (intent.getType() != null && intent.getType().startsWith("text/")) {
                    hintText.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    columnCount = 2;
                    eventSource = IntentUtils.getStringExtra(intent, "android.intent.extra.TEXT");
                    if (TextUtils.isEmpty(eventSource)) {
                        Uri streamUri = (Uri) IntentUtils.getParcelableExtra(intent, "android.intent.extra.STREAM");
                        eventSource = SmartScanController.readTextFromUri(this, streamUri);
                    }
                    hintText.setText(eventSource);
                }
            } else {
                // A capsule launch carries its image as "source_img_uri" or its text as
                // EXTRA_TEXT; any other launch takes the image from the intent data.
                faceBallShown = IntentUtils.getBooleanExtra(intent, "from_smart_scan_capsule", false);
                clickedCapsule = IntentUtils.getBooleanExtra(intent, "click_smart_view_capsule", false);
                sourceImageUri = (Uri) IntentUtils.getParcelableExtra(intent, "source_img_uri");
                if (faceBallShown) {
                    callerPackage = IntentUtils.getStringExtra(intent, "call_smart_scan_from");
                    if (sourceImageUri != null) {
                        columnCount = 1;
                        imageUri = sourceImageUri;
                    } else {
                        eventSource = IntentUtils.getStringExtra(intent, "android.intent.extra.TEXT");
                        columnCount = 2;
                        hintText.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        hintText.setText(eventSource);
                    }
                } else {
                    imageUri = intent.getData();
                }
            }
            // An image source without a URI and a text source without text both end the screen
            // with a "no content" toast.
            if (imageUri == null && columnCount == 1) {
                CalendarLog.w("SmartScanActivity", "image url is invalid.");
                Toast.makeText(getApplicationContext(), R.string.no_content, Toast.LENGTH_LONG).show();
                finish();
            }
            if (TextUtils.isEmpty(eventSource) && columnCount == 2) {
                CalendarLog.w("SmartScanActivity", "text is empty.");
                Toast.makeText(getApplicationContext(), R.string.no_content, Toast.LENGTH_LONG).show();
                finish();
            } else if (imageUri != null) {
                // getBitmap may return null for an unreadable stream, which leaves the image view
                // empty.
                imageView.setImageBitmap(getBitmap(getContentResolver(), imageUri));
                CalendarLog.i("SmartScanActivity", "mImageUri:" + imageUri);
            }
            // Capsule launches already set callerPackage from their extra.
            if (!faceBallShown && intent.getComponent() != null) {
                callerPackage = intent.getComponent().getPackageName();
            }
        } catch (BadParcelableException | RemoteException e) {
            CalendarLog.e("SmartScanActivity", "initDataParam BadParcelableException.");
            if (imageUri == null && columnCount == 1) {
                Toast.makeText(getApplicationContext(), R.string.no_content, Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (Exception e) {
            CalendarLog.e("SmartScanActivity", "initDataParam Exception:" + String.valueOf(e.getClass()));
        }
    }

    static RepeatEditEventItem getRepeatItem(SmartScanActivity activity) {
        return activity.repeatItem;
    }

    static void updateRepeatTime(SmartScanActivity activity, CalendarTime time) {
        activity.showDatePicker(-1, time);
    }

    /**
     * Writes the range into the shown result as date and time strings, the all-day flag and raw
     * millis, then redraws its expanded list item. Example: a start at 14:05 gives "HH:mm:ss" text
     * "14:05:00".
     */
    private void updateEventTimes(final long newStartTimeMillis, final long newEndTimeMillis) {
        if (analyzeData != null) {
            Date startDate = new Date(newStartTimeMillis);
            Date endDate = new Date(newEndTimeMillis);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            String startDateStr = dateFormat.format(startDate);
            String startTimeStr = timeFormat.format(startDate);
            String endDateStr = dateFormat.format(endDate);
            String endTimeStr = timeFormat.format(endDate);
            analyzeData.setStartDate(startDateStr);
            analyzeData.setStartTime(startTimeStr);
            analyzeData.setEndDate(endDateStr);
            analyzeData.setEndTime(endTimeStr);
            analyzeData.setAllDay(allDay);
            analyzeData.setStartTimeMillis(newStartTimeMillis);
            analyzeData.setEndTimeMillis(newEndTimeMillis);
            if (resultAdapter != null) {
                resultAdapter.notifyItemChanged(resultAdapter.getExpandedPosition());
            }
        }
    }

    public static void setPanelMode(SmartScanActivity activity, int mode) {
        activity.onCalendarSelected(mode);
    }

    static ScanResultAdapter getResultAdapter(SmartScanActivity activity) {
        return activity.resultAdapter;
    }

    /**
     * The tapped view id picks the dialog: the study start and end rows get a time-only dialog
     * with their own callback, the end date and time views set pickerField to the end, and any
     * other view to the start.
     */
    static void onDateFieldClick(SmartScanActivity activity, View target, CalendarTime time) {
        switch (target.getId()) {
            case R.id.default_from_row_parent_subject:
                activity.timePickerDialog = new HwTimePickerDialog(activity, activity.startTimeCallback);
                break;
            case R.id.end_date:
            case R.id.end_time:
                activity.pickerField = "set_time_end";
                break;
            case R.id.to_row_parent_subject:
                activity.timePickerDialog = new HwTimePickerDialog(activity, activity.endTimeCallback);
                break;
            default:
                activity.pickerField = "set_time_start";
                break;
        }
        // Study mode reuses timePickerDialog, which only the study rows create, and seeds it with
        // the tapped time.
        if (activity.pickerMode == 4) {
            activity.pickerYear = time.getYear();
            activity.pickerMonth = time.getMonth();
            activity.pickerDay = time.getMonthDay();
            activity.pickerHour = time.getHour();
            activity.pickerMinute = time.getMinute();
            activity.timePickerDialog.updateDate(activity.pickerYear,
                    activity.pickerMonth, activity.pickerDay,
                    activity.pickerHour, activity.pickerMinute);
            activity.timePickerDialog.setCanceledOnTouchOutside(false);

            activity.timePickerDialog.setOnCancelListener(
                    new TimePickerCancelListener(activity));
            if (!activity.isFinishing()) {
                DialogUtils.safeDialogShow(activity, activity.timePickerDialog, true, false);
            }
        } else {
            // Other modes get the full date-and-time dialog wired to pickerListener, seeded with
            // the tapped time and closing only through its buttons.
            activity.datePicker = new CustomHwDateAndTimePickerDialog(activity, time.toMillis(),
                    !activity.allDay, activity.pickerListener);
            activity.pickerYear = time.getYear();
            activity.pickerMonth = time.getMonth();
            activity.pickerDay = time.getMonthDay();
            activity.pickerHour = time.getHour();
            activity.pickerMinute = time.getMinute();
            activity.datePicker.setTimeEnabled(true);
            activity.datePicker.setTimeOptional(false);
            activity.datePicker.setDateTime(activity.pickerYear, activity.pickerMonth, activity.pickerDay,
                    activity.pickerHour, activity.pickerMinute);
            activity.datePicker.setLunarEnabled(true);
            activity.datePicker.setCanceledOnTouchOutside(false);
            activity.datePicker.setOnCancelListener(new GotoTimePickerCancelListener(activity));

            String startDateLabel = activity.getResources().getString(
                    R.string.accessibility_pick_start_date);
            String startTimeLabel = activity.getResources().getString(
                    R.string.accessibility_pick_start_time);
            if (TextUtils.equals("set_time_end", activity.pickerField)) {
                startDateLabel = activity.getResources().getString(
                        R.string.accessibility_pick_end_date);
                startTimeLabel = activity.getResources().getString(
                        R.string.accessibility_pick_end_time);
            }
            boolean isSelectTime = true;
            int viewId = target.getId();
            // Date views open on the date page and time views on the time page.
            if (viewId == R.id.end_date || viewId == R.id.start_date) {
                isSelectTime = false;
            }
            activity.datePicker.setSelectTime(isSelectTime);
            activity.datePicker.setLabels(startDateLabel, startTimeLabel);
            activity.datePicker.setTimeEnabled(true);
            activity.datePicker.setLunarVisible(activity.editPresenter.isNewEvent());
            if (!activity.isFinishing()) {
                DialogUtils.safeDialogShow(activity, activity.datePicker, true, false);
            }
        }
    }

    private boolean scanAnimEnabled;

    private int mSelectedReminderPosition;

    private HwTextView startTimeView;

    private HwTextView endTimeView;

    private CalendarTime startTimeHolder;
    protected View bottomCard;

    private HwTextView labelView;

    private CalendarTime referenceTime;

    private boolean isAllDayFlag;

    private CalendarTime savedStartTime;

    private CalendarTime savedEndTime;

    private String mCalendarName;

    private CalendarTime displayStartTime;

    private long mCalendarId;

    private CalendarTime displayEndTime;

    private String mCalendarCloudData;

    private HwTextView studyTimeLabel;

    private int calendarCount;

    private Intent launchIntent;

    private int selectedSubjectIndex;

    private View eventTitleImage;

    // 活动源文本
    private String eventSourceText;

    AlertDialog optionDialog;

    private CategoryAdapter categoryAdapter;

    SubjectAdapter subjectAdapter;

    private String accountSelection = "account_type =? AND account_name =? AND visible =1 ";

    private com.hihonor.uikit.hnbubble.widget.HnBubbleView dialogBubble = null;

    /**
     * Codes "0" to "13" each pick an icon; any other non-empty code gets the generic emoji icon.
     * "13" is the to-do icon, which the to-do template always uses.
     */
    private void updateEventTypeIcon(String eventType) {
        if (null == eventTitleImage || TextUtils.isEmpty(eventType)) {
            CalendarLog.logErrorDetail("SmartScanActivity", "no eventType to update");
            return;
        }

        switch (eventType) {
            case "0":
                eventTitleImage.setBackground(hostActivity.getDrawable(R.drawable.ic_default_type));
                break;
            case "1":
                eventTitleImage.setBackground(hostActivity.getDrawable(R.drawable.ic_traffic_type));
                break;
            case "2":
                eventTitleImage.setBackground(hostActivity.getDrawable(R.drawable.ic_work_type));
                break;
            case "3":
                eventTitleImage.setBackground(hostActivity.getDrawable(R.drawable.ic_trip_type));
                break;
            case "4":
                eventTitleImage.setBackground(hostActivity.getDrawable(R.drawable.ic_food_type));
                break;
            case "5":
                eventTitleImage.setBackground(hostActivity.getDrawable(R.drawable.ic_rest_type));
                break;
            case "6":
                eventTitleImage.setBackground(hostActivity.getDrawable(R.drawable.ic_life_type));
                break;
            case "7":
                eventTitleImage.setBackground(hostActivity.getDrawable(R.drawable.ic_study_type));
                break;
            case "8":
                eventTitleImage.setBackground(hostActivity.getDrawable(R.drawable.ic_sports_type));
                break;
            case "9":
                eventTitleImage.setBackground(hostActivity.getDrawable(R.drawable.ic_payment_type));
                break;
            case "10":
                eventTitleImage.setBackground(hostActivity.getDrawable(R.drawable.ic_health_type));
                break;
            case "11":
                eventTitleImage.setBackground(hostActivity.getDrawable(R.drawable.ic_importantday_type));
                break;
            case "12":
                eventTitleImage.setBackground(hostActivity.getDrawable(R.drawable.ic_birthday_type));
                break;
            case "13":
                eventTitleImage.setBackground(hostActivity.getDrawable(R.drawable.ic_todo_type));
                break;
            default:
                eventTitleImage.setBackground(hostActivity.getDrawable(R.drawable.ic_title_emoji));
                break;
        }
    }

    public static void showPickedTimePicker(SmartScanActivity activity) {
        // Opens the effective-date picker (id 3) on pickedTime.
        activity.showDatePicker(3, activity.pickedTime);
    }

    static AnalyzeData getAnalyzeData(SmartScanActivity activity) {
        return activity.analyzeData;
    }

    /**
     * The scan text animation runs only for non-capsule launches with scanAnimEnabled; the
     * disconnect runnable goes to the thread pool for every non-capsule launch.
     */
    static void runScanAnimation(SmartScanActivity activity) {
        if (!activity.faceBallShown && activity.scanAnimEnabled) {
            Handler handler = new Handler();
            String[] animationStrings = {activity.getResources().getString(R.string.ocr_scaning_text),
                    activity.getResources().getString(R.string.ocr_finish_scaning),
                    activity.getResources().getString(R.string.nlu_analysing_scaning),
                    activity.getResources().getString(R.string.nlu_create_event)};
            int[] index = {0};
            handler.post(new SmartScanOcrFaceBallAnimRunnable(activity, index, animationStrings, handler));
        }
        if (!activity.faceBallShown) {
            ThreadPoolManager.getInstance().execute(new SmartScanOcrDisconnectRunnable(activity, 1));
        }
    }

    public static void clearTitleForNoTime(SmartScanActivity activity) {
        activity.dateLabel.setText("");
        activity.noTimeType = true;
        activity.analyzeData.setNoTimeType(true);
        activity.updateCardLayout(true);
        ScanResultAdapter resultAdapter = activity.resultAdapter;
        if (resultAdapter != null) {
            resultAdapter.notifyItemChanged(resultAdapter.getExpandedPosition());
        }
    }

    static int getSpinnerDefaultIndex(SmartScanActivity activity) {
        return activity.templateType;
    }

    static void requestUpdateEventTimes(SmartScanActivity activity, long startMillis, long endMillis) {
        activity.updateEventTimes(startMillis, endMillis);
    }

    public static void startImgOcr(SmartScanActivity activity) {
        CalendarLog.logInfoDetail("SmartScanActivity", "startImgOcr");
        SmartScanController.startImgOcr(activity, activity.scanCallback, new SmartScanOcrAnalysisCallback(activity));
    }

    static CalendarTime getDisplayEndTime(SmartScanActivity activity) {
        return activity.displayEndTime;
    }

    static void requestUpdateEventTypeIcon(SmartScanActivity activity, String eventType) {
        activity.updateEventTypeIcon(eventType);
    }

    /**
     * Remembers the current strong-reminder flag, reminder position and label, then shows the
     * reminder dialog; nothing happens before setupReminderList built that dialog.
     */
    public static void dismissAlertState(SmartScanActivity activity) {
        if (activity.optionDialog == null) {
            return;
        }
        activity.isAllDayFlag = activity.isSheetReady;
        activity.reminderIndex = activity.mSelectedReminderPosition;
        activity.classifyType = activity.defaultLocationText;
        activity.editPresenter.showDialog(activity.optionDialog);
    }

    static CalendarTime getDisplayStartTime(SmartScanActivity activity) {
        return activity.displayStartTime;
    }

    /**
     * New task, clear top and clear task together make the main calendar screen the root of a
     * fresh task.
     */
    private void launchAllInOne() {
        Intent intent = new Intent();
        intent.setClass(this, AllInOneActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        CalendarHelper2.startActivitySafely(this, "SmartScanActivity", intent);
    }

    /**
     * Clears pending handler work, opens the study task page through a deep link carrying the
     * model's cloudData4 and the task id, then finishes.
     */
    private void backToEduCalendar(long taskId) {
        handler.removeCallbacksAndMessages(null);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setData(
                Uri.parse("example://home.example/deep_link?page_type=third_app&route_path=/family_app/eud_study_task&bindUserId=" +
                        eventModel.cloudData4 + "&taskId=" + taskId));
        CalendarHelper2.startActivitySafely(hostActivity, "SmartScanActivity", intent);
        finish();
    }

    /**
     * Drops the location: the location row stands alone, and the result's location is cleared and
     * redrawn only once resultAdapter exists.
     */
    public static void removeLocation(SmartScanActivity activity, View selectView, View unSelectView) {
        setCardStyle(selectView, unSelectView, true);
        if (activity.resultAdapter != null) {
            activity.analyzeData.setLocation("");
            ScanResultAdapter resultAdapter = activity.resultAdapter;
            resultAdapter.notifyItemChanged(resultAdapter.getExpandedPosition());
        }
    }

    static String getEventSourceText(SmartScanActivity activity) {
        return activity.eventSourceText;
    }

    /**
     * With several results the calendar opens at the first checked result's start, or at 0 when
     * none is checked. A single to-do without time opens the to-do view by task uuid; other to-dos
     * use the due date and events the model's start.
     */
    private void launchCalendarAtStartTime() {
        long timeInMillsToOpen = 0;
        if (analyzeDataList.size() != 1) {
            for (AnalyzeData data : analyzeDataList) {
                if (data.getIsItemSelect()) {
                    timeInMillsToOpen = data.getStartTimeMillis();
                    break;
                }
            }
            CalendarLog.logInfoDetail("SmartScanActivity", "startTimeMillis: " + timeInMillsToOpen);
            CalendarHelper2.startActivitySafely(
                    this, "SmartScanActivity", CalendarUtils.buildCalendarViewIntent(timeInMillsToOpen));
            return;
        }
        if (templateType == 3 && noTimeType) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            ComponentName cn = new ComponentName("com.hihonor.calendar",
                    "com.android.calendar.AllInOneActivity");
            intent.setComponent(cn);
            String taskId = entityTask.uuid;
            intent.putExtra("VIEW", "TODO");
            intent.putExtra("task_uuid", taskId);
            CalendarHelper2.startActivitySafely(this, "SmartScanActivity", intent);
        } else {
            if (templateType == 3) {
                timeInMillsToOpen = entityTask.dueDate;
            } else {
                timeInMillsToOpen = (eventModel.mStart);
            }
            CalendarLog.logInfoDetail("SmartScanActivity", " mSpinnerDefaultIndex: " + templateType
                    + "startTimeMillis: " + timeInMillsToOpen);
            CalendarHelper2.startActivitySafely(
                    this, "SmartScanActivity", CalendarUtils.buildCalendarViewIntent(timeInMillsToOpen));
        }
    }

    public static void dispatchAnalyzeItemClick(SmartScanActivity activity, View view, int position) {
        activity.onAnalyzeItemClick(position, view);
    }

    static SmartScanController getScanService(SmartScanActivity activity) {
        return activity.scanService;
    }

    private static void clearClickListener(View view) {
        if (view != null) {
            view.setOnClickListener(null);
        }
    }

    /**
     * OK on the reminder dialog: with the strong reminder on, the chosen position is applied;
     * otherwise the row only shows the stored label.
     */
    public static void onOptionDialogConfirm(SmartScanActivity activity) {
        if (activity.isSheetReady) {
            activity.applySheetSelection();
        } else {
            activity.defaultLocationView.setText(activity.defaultLocationText);
        }
        activity.optionDialog.dismiss();
    }

    static ScanData getScanCallback(SmartScanActivity activity) {
        return activity.scanCallback;
    }

    /**
     * Pairs two rows: selected makes the first a standalone card and hides the second; otherwise
     * the first becomes the top card and the second shows below it.
     */
    private static void setCardStyle(View selectView, View unSelectView, boolean isSelect) {
        if (isSelect) {
            HnUtils.setCardType(selectView, 0);
            selectView.setBackgroundResource(R.drawable.scan_card_layout_single_background);
            unSelectView.setVisibility(View.GONE);
        } else {
            HnUtils.setCardType(selectView, 1);
            selectView.setBackgroundResource(R.drawable.scan_card_layout_top_background);
            unSelectView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Template switch. templateTypes is a raw list indexed by adapter position and each entry is
     * cast to Integer, so position must be in range and every entry must be an Integer.
     * templateType is first reloaded from analyzeData, so the "unchanged" check compares
     * against the data's template, not the last UI value.
     */
    public static void onTemplateSelected(SmartScanActivity activity, View view, int position) {
        // The raw list holds boxed Integers, so the cast unboxes the template at that bar
        // position.
        int templateType = (Integer) activity.templateTypes.get(position);
        activity.templateType = activity.analyzeData.getTemplateType();
        if (templateType == activity.templateType) {
            CalendarLog.logInfoDetail("SmartScanActivity", "template is not changed");
        } else {
            activity.templateType = templateType;
            // Template 3 is a to-do item, the others are events
            if (templateType == 3) {
                // Record the type and template on analyzeData before initStudyEventInfo runs,
                // because that method only fills fields when templateType is 4, and it is
                // already set here.
                activity.analyzeData.setDataType(1);
                activity.updateEventTypeIcon("13");
            } else {
                activity.analyzeData.setDataType(0);
                activity.updateEventTypeIcon(activity.analyzeData.getEventClassifyType());
            }
            activity.analyzeData.setTemplateType(templateType);
            CalendarLog.logInfoDetail("SmartScanActivity",
                    " position: " + position + " getSelectIndex: " + activity.mAnalyzeAdapter.getSelectedPosition());
            // The no-time state is cleared and the full time card restored only when the tapped
            // position differs from the adapter's selection.
            if (position != activity.mAnalyzeAdapter.getSelectedPosition()) {
                activity.noTimeType = false;
                activity.analyzeData.setNoTimeType(false);
                activity.updateCardLayout(activity.noTimeType);
            }
            activity.initStudyEventInfo(activity.analyzeData);
            activity.updateRepeatCardLayout();
            activity.updateLocationGroup(templateType);
            activity.updateReminderGroup(templateType);
            // All-day results store 08:00 of the start and end days, taken from startTime and
            // endTime.
            if (activity.allDay) {
                activity.updateEventTimes(getMorningMillis(activity.startTime.toMillis()),
                        getMorningMillis(activity.endTime.toMillis()));
            } else {
                activity.updateEventTimes(activity.startTime.toMillis(), activity.endTime.toMillis());
            }
            // Templates 1 and 2 get priority 2 and every other template priority 0, on both the
            // model and the result.
            activity.resetAnalyzeDataPriority(activity.analyzeData);
            // With a single result the priority item edits eventModel; with several it edits the
            // shown result.
            if (activity.analyzeDataList.size() == 1) {
                activity.priorityItem.setModel(activity.eventModel);
            } else {
                activity.priorityItem.setScanAnalyzeData(activity.analyzeData);
            }
            activity.priorityItem.onVisibilityChanged(activity.priorityItem.getVisibility());
            // Show the drag tip once when the study template is chosen
            if (activity.templateType == 4
                    && !CalendarHelper2.getBooleanPreference(activity.hostActivity, "study_calendar_has_shown_drag_tip", false)) {
                com.hihonor.uikit.hnbubble.widget.HnBubbleView bubbleView = activity.bubbleView;
                if (bubbleView == null || !bubbleView.isShowing()) {
                    (activity.bubbleView = new HnBubbleView(activity.hostActivity, 258)).setAnchorView(view);
                    String eventSource = EduCalendarUtils.getEventSource(activity.hostActivity, activity.mCalendarCloudData);
                    if (TextUtils.isEmpty(eventSource)) {
                        activity.bubbleView.setMessage(activity.getString(R.string.study_calendar_has_shown_drag_tip));
                    } else {
                        activity.bubbleView.setMessage(activity.getString(R.string.study_calendar_has_shown_source_tip,
                                eventSource, eventSource));
                    }
                    activity.bubbleView.setArrowDirection(HnBubbleStyle.ArrowDirection.TOP).show();
                    CalendarHelper2.putBooleanPreference(activity.hostActivity, "study_calendar_has_shown_drag_tip", true);
                }
            }
        }
    }

    static HwTextView getLabelView(SmartScanActivity activity) {
        return activity.labelView;
    }

    /**
     * Opens the photo editor on the current image; without an image URI nothing happens.
     */
    private void openPhotoEditor() {
        if (imageUri != null) {
            Intent intent = new Intent(this, PhotoEditorActivity.class);
            if (!TextUtils.isEmpty(imageUri.toString())) {
                intent.setData(imageUri);
            }
            CalendarHelper2.startActivitySafely(this, "SmartScanActivity", intent);
        }
    }

    /**
     * Shows the subject dialog with the last confirmed subject selected, once that dialog exists.
     */
    public static void showSubjectDialog(SmartScanActivity activity) {
        if (activity.subjectDialog != null) {
            activity.subjectAdapter.setSelectedIndex(activity.selectedSubjectIndex);
            activity.editPresenter.showDialog(activity.subjectDialog);
        }
    }

    static CalendarTime getStartTime(SmartScanActivity activity) {
        return activity.startTime;
    }

    /**
     * Opens the calendar at the saved item's time, then closes this screen.
     */
    public static void saveAndFinish(SmartScanActivity activity) {
        activity.launchCalendarAtStartTime();
        activity.finish();
    }

    static HwTextView getStudyEndDateView(SmartScanActivity activity) {
        return activity.endTimeLabel;
    }

    /**
     * Returns null when the stream cannot be opened or decoded; IOException is logged and also
     * yields null.
     */
    public static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
        Bitmap bitmap = null;
        try {
            InputStream stream = resolver.openInputStream(uri);
            if (stream != null) {
                bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
            }
        } catch (IOException e) {
            CalendarLog.logErrorDetail("SmartScanActivity", "FileNotFoundException in getBit map");
        }
        return bitmap;
    }

    public static void requestExitSmartScan(SmartScanActivity activity) {
        activity.exitSmartScan();
    }

    static HwTextView getStudyStartDateView(SmartScanActivity activity) {
        return activity.studyStartDateView;
    }

    /**
     * Sets time to exactly 24 hours after referenceTime, e.g. a reference at 09:15 gives 09:15 on
     * the next day.
     */
    private void init(CalendarTime time) {
        Calendar instance = Calendar.getInstance();
        // one day after the reference time
        instance.setTimeInMillis(referenceTime.getTimeInMillis() + 86400000L);
        time.setYear(instance.get(Calendar.YEAR));
        time.setMonth(instance.get(Calendar.MONTH));
        time.setMonthDay(instance.get(Calendar.DAY_OF_MONTH));
        time.setHour(instance.get(Calendar.HOUR_OF_DAY));
        time.setMinute(instance.get(Calendar.MINUTE));
    }

    /**
     * Fills the title, location and every time field from one result and lays out the cards for
     * its template. Needs titleInput; without it or a result nothing happens.
     */
    private void initEventInfo(AnalyzeData analyzeData) {
        if ((analyzeData == null) || (titleInput == null)) {
            CalendarLog.logErrorDetail("SmartScanActivity", " analyzeData is null");
            return;
        }

        titleInput.setText(analyzeData.getTitle());
        locationItem.setScanLocationString(analyzeData.getLocation());

        long startMills;
        long endMills;

        ScanEventEntity entity;
        if (analyzeData.getTemplateType() == 3) {
            entity = ScanEventEntity.fromToDoData(analyzeData);
            // An image to-do without a title gets a placeholder title.
            if (TextUtils.isEmpty(analyzeData.getTitle()) && columnCount == 1) {
                titleInput.setText(R.string.ai_recognize_image_todo);
            }
        } else {
            entity = ScanEventEntity.fromAnalyzeData(analyzeData);
        }
        startMills = entity.getStartMillis();
        endMills = entity.getEndMillis();

        // All eight time fields take the result's range; the end goes into endTime, while endTime2
        // keeps its previous value.
        allDay = analyzeData.getAllDay();
        startTime.set(startMills);
        startTimeHolder.set(startMills);
        pickedTime.set(startMills);
        endTime.set(endMills);
        savedStartTime.set(startMills);
        savedEndTime.set(endMills);
        displayStartTime.set(startMills);
        displayEndTime.set(endMills);
        // A to-do shows its due date only when it has a time, and its card collapses when it has
        // none.
        if (analyzeData.getTemplateType() == 3) {
            if (!analyzeData.getNoTimeType()) {
                updateDueDate(displayStartTime.getYear(), displayStartTime.getMonth(), displayStartTime.getMonthDay());
            }
            updateCardLayout(analyzeData.getNoTimeType());
            updateEventTypeIcon("13");
        } else if (analyzeData.getTemplateType() != 0) {
            updateCardLayout(false);
            updateDueDate(displayStartTime.getYear(), displayStartTime.getMonth(), displayStartTime.getMonthDay());
        } else {
            updateCardLayout(false);
            setDateText(startDateView, startMills, allDay);
            setDateText(dateView, endMills, allDay);
            setTimeText(startDateText, startMills, allDay);
            setTimeText(endDateText, endMills, allDay);
        }
        allDaySwitch.setChecked(allDay);
        if (analyzeDataList.size() == 1) {
            priorityItem.setModel(eventModel);
        }
    }

    /**
     * Does nothing unless templateType is 4, so the caller must update that index before
     * calling. allDay here comes from EventTimeInfo, not from analyzeData.getAllDay().
     */
    private void initStudyEventInfo(AnalyzeData data) {
        if (data == null) {
            CalendarLog.logErrorDetail("SmartScanActivity", " analyzeData is null");
            return;
        }
        // Template 4 is the study calendar
        if (templateType == 4) {
            titleInput.setText(data.getTitle());
            locationItem.setScanLocationString(data.getLocation());
            ScanEventEntity entity = ScanEventEntity.fromAnalyzeData(data);
            long startMills = entity.getStartMillis();
            long endMills = entity.getEndMillis();
            allDay = entity.isAllDay();
            setupReminderList(allDay);
            startTime.set(startMills);
            startTimeHolder.set(startMills);
            pickedTime.set(startMills);
            endTime.set(endMills);
            savedStartTime.set(startMills);
            savedEndTime.set(endMills);
            displayStartTime.set(startMills);
            displayEndTime.set(endMills);
            if (allDay) {
                hideStudyTimeViews();
            } else {
                showStudyTimeViews();
                setDateText(studyStartDateView, startMills, false);
                setDateText(endTimeLabel, endMills, false);
            }
            // Type 1 shows the start, type 2 has no view and sets nothing, and type 3 shows the
            // end.
            setupStudyTimeItem(startTime, endTime, displayStartTime.getYear(), displayStartTime.getMonth(),
                    displayStartTime.getMonthDay(), 1);
            setupStudyTimeItem(referenceTime, null, displayStartTime.getYear(), displayStartTime.getMonth() + 1,
                    displayStartTime.getMonthDay(), 2);
            setupStudyTimeItem(startTime, endTime, displayStartTime.getYear(), displayStartTime.getMonth(),
                    displayStartTime.getMonthDay(), 3);
            syncEndTime(startTime, endTime);
        }
    }
    private boolean processing;
    private boolean isStrongReminder;
    private CalendarTime repeatEndTime;
    private boolean savedReminderChecked;
    private int reminderMode;
    private int savedReminderPosition;
    private String savedReminderText;
    private int currentIndex;
    private int previousIndex;
    private String[] reminderLabels;
    private StudyConflictAdapter conflictAdapter;
    private String dateHint;
    private HwRecyclerView resultList;
    private HwRecyclerView suggestionList;
    private HwSwitch importantCardSwitch;
    private HwSwitch courseAllDaySwitch;
    private View endDateArea;
    ReminderAdapter reminderAdapter;
    private com.hihonor.uikit.hnbubble.widget.HnBubbleView classifyBubble = null;

    /**
     * Position 0 (the cancel icon) only closes the bubble. Every other grid position maps to the
     * classify code whose icon it shows, e.g. 3 (payment icon) gives "9" and 12 (to-do icon) gives
     * "13"; 14, the default icon, falls to "0".
     */
    public static void applyClassifyType(SmartScanActivity activity, List<Integer> images, int index) {
        activity.getClass();
        int img = images.get(index);
        if (index != 0) {
            activity.eventTitleImage.setBackgroundResource(img);
            // Maps the picked icon position to its classify type code
            String classify;
            switch (index) {
                case 1:
                    classify = "1";
                    break;
                case 2:
                    classify = "2";
                    break;
                case 3:
                    classify = "9";
                    break;
                case 4:
                    classify = "3";
                    break;
                case 5:
                    classify = "12";
                    break;
                case 6:
                    classify = "11";
                    break;
                case 7:
                    classify = "5";
                    break;
                case 8:
                    classify = "8";
                    break;
                case 9:
                    classify = "10";
                    break;
                case 10:
                    classify = "6";
                    break;
                case 11:
                    classify = "4";
                    break;
                case 12:
                    classify = "13";
                    break;
                case 13:
                    classify = "7";
                    break;
                default:
                    classify = "0";
                    break;
            }
            EditEventPresenter presenter = activity.editPresenter;
            if (presenter != null) {
                // The code is stored on the presenter's model and on the shown result so both the
                // editor and the result list agree.
                presenter.getOriginalModel().mEventClassifyType = classify;
                activity.editPresenter.updateLayout();
            }
            AnalyzeData data = activity.analyzeData;
            if (data != null) {
                data.setEventClassifyType(classify);
            }
        }
        activity.classifyBubble.dismiss();
    }

    static HwTextView getEmptyTextView(SmartScanActivity activity) {
        return activity.emptyTextView;
    }

    /**
     * Euclidean distance between pointers 0 and 1, e.g. dx 30 and dy 40 give 50; the event must
     * carry two pointers.
     */
    private static float getFingerSpacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dy * dy + dx * dx);
    }

    /**
     * Cancel of the reminder dialog: the saved position, label and switch state come back, and
     * position 0 (no reminder) disables the switch. Needs the reminder views and adapter.
     */
    public static void resetToPreState(SmartScanActivity activity) {
        if (activity.defaultLocationView != null && activity.reminderAdapter != null && activity.colorChipView != null) {
            activity.reminderText = activity.savedReminderText;
            if ((activity.mSelectedReminderPosition = activity.savedReminderPosition) == 0) {
                activity.reminderSwitch.setEnabled(false);
                activity.reminderSwitch.setChecked(false);
            } else {
                activity.reminderSwitch.setEnabled(true);
                activity.reminderSwitch.setChecked(activity.savedReminderChecked);
            }
            activity.reminderAdapter.setSelectedIndex(activity.savedReminderPosition);
            activity.reminderAdapter.notifyDataSetChanged();
            activity.editPresenter.updateLayout();
        } else {
            CalendarLog.logWarn("SmartScanActivity", "resetToPreState params illegal");
        }
    }

    static CustomAutoCompleteTextView getTitleInput(SmartScanActivity activity) {
        return activity.titleInput;
    }

    /**
     * Same year as now uses flag 8 (FORMAT_NO_YEAR), other years flag 4 (FORMAT_SHOW_YEAR); the
     * time follows after ", " in 24-hour or 12-hour form.
     */
    private String formatDateAndTime(long millis) {
        CalendarTime time = new CalendarTime();
        time.set(millis);
        CalendarTime now = new CalendarTime();
        now.set(System.currentTimeMillis());
        int dateFlags = time.getYear() == now.getYear() ? 8 : 4;
        StringBuilder builder = new StringBuilder().append(DateUtils.formatDateTime(this, millis, dateFlags));
        int timeFlags = DateFormat.is24HourFormat(this) ? 129 : 1;
        return builder.append(", ").append(DateUtils.formatDateTime(this, millis, timeFlags)).toString();
    }

    /**
     * Sends result code 1 to the presenter, turns its all-day off and reopens the calendar dialog
     * once that dialog exists.
     */
    public static void closeEditorDialog(SmartScanActivity activity) {
        activity.editPresenter.onActivityResultData(1, null);
        activity.editPresenter.setAllDay(false);
        AlertDialog dialog = activity.calendarDialog;
        if (dialog != null) {
            activity.editPresenter.showDialog(dialog);
        }
    }

    static HwTextView getEndDateLabel(SmartScanActivity activity) {
        return activity.endDateLabel;
    }

    private void formatDateTimeLabel(long millis) {
        CalendarTime time = new CalendarTime();
        time.set(millis);
        CalendarTime now = new CalendarTime();
        now.set(System.currentTimeMillis());
        DateUtils.formatDateTime(this, millis, time.getYear() == now.getYear() ? 8 : 4);
    }

    /**
     * The screen closes when the privacy dialog is dismissed without agreement.
     */
    private void finishIfNotAgreed(DialogInterface dialogInterface) {
        if (!PrivacyUtil.isUserAgreed()) {
            finish();
        }
    }

    public static void setAllDaySwitchChecked(SmartScanActivity activity, boolean checked) {
        activity.allDaySwitch.setChecked(checked);
    }

    static CalendarTime getRepeatEndTime(SmartScanActivity activity) {
        return activity.repeatEndTime;
    }

    /**
     * Builds a weekly rule from the repeat item's weekdays. Weekday i becomes 65536 shifted left
     * by i (0 gives 65536, 6 gives 4194304), the EventRecurrence weekday values; an index outside
     * 0 to 6 leaves 0 in its slot. Example: weekdays 1 and 3 give two days with bydayCount 2.
     */
    private String buildRepeatRule() {
        EventRecurrence recurrence = new EventRecurrence();
        List<Integer> weekSet = repeatItem.getWeekSet();
        int[] days;
        if (weekSet.size() == 0) {
            days = new int[0];
        } else {
            days = new int[weekSet.size()];
            for (int i = 0; i < weekSet.size(); i++) {
                switch (weekSet.get(i).intValue()) {
                    case 0:
                        days[i] = 65536;
                        break;
                    case 1:
                        days[i] = 131072;
                        break;
                    case 2:
                        days[i] = 262144;
                        break;
                    case 3:
                        days[i] = 524288;
                        break;
                    case 4:
                        days[i] = 1048576;
                        break;
                    case 5:
                        days[i] = 2097152;
                        break;
                    case 6:
                        days[i] = 4194304;
                        break;
                    default:
                        break;
                }
            }
        }
        recurrence.byday = days;
        int length = days.length;
        recurrence.bydayNum = new int[length];
        recurrence.bydayCount = length;
        // The week start follows the user's first day of week.
        recurrence.wkst = EventRecurrence.timeDay2Day(com.android.calendar.CalendarUtils.getFirstDayOfWeek(hostActivity));
        // Frequency 5 is WEEKLY in EventRecurrence.
        recurrence.freq = 5;
        // The rule ends at 15:00:00 on repeatEndTime's day, written in RFC 2445 form;
        // repeatEndTime itself is changed too.
        repeatEndTime.setHour(15);
        repeatEndTime.setMinute(0);
        repeatEndTime.setSecond(0);
        recurrence.until = repeatEndTime.format2445();
        return recurrence.toString();
    }

    /**
     * Switches the event rows between all-day and timed. The switch is brought into line after 50
     * ms when it disagrees, the model's flag changes at once, and the end time and texts are
     * rebuilt.
     */
    public static void applyAllDay(SmartScanActivity activity, boolean allDay) {
        if (activity.handler == null) {
            activity.handler = new Handler();
        }
        Switch allDaySwitch = activity.allDaySwitch;
        if (allDaySwitch != null && allDaySwitch.isChecked() != allDay) {
            ScanTaskRunnable runnable = new ScanTaskRunnable(0, activity, allDay);
            activity.handler.removeCallbacks(runnable);
            activity.handler.postDelayed(runnable, 50L);
        }
        CalendarReporter.reportAllDaySwitch(allDay);
        activity.allDay = allDay;
        activity.eventModel.mAllDay = allDay;
        long endMillis;
        if (allDay) {
            CalendarTime endOfDay = new CalendarTime(activity.endTime.getTimezone());
            endOfDay.setHour(activity.endTime.getHour());
            endOfDay.setMinute(activity.endTime.getMinute());
            endOfDay.toMillis();
            endOfDay.setTimeZone(activity.endTime.getTimezone());
            boolean dayDecreased;
            // An end at midnight belongs to the previous day
            if (endOfDay.getHour() == 0 && endOfDay.getMinute() == 0) {
                CalendarTime end = activity.endTime;
                end.setMonthDay(end.getMonthDay() - 1);
                dayDecreased = true;
            } else {
                dayDecreased = false;
            }
            endMillis = activity.endTime.toMillis();
            // A midnight end moved back onto the start's day is kept even though it is before the
            // start. Example: start 10:00 with end 00:00 next day becomes end 00:00 on the start's
            // day.
            boolean sameDay = dayDecreased && activity.endTime.getMonthDay() == activity.startTime.getMonthDay();
            if (activity.endTime.isBefore(activity.startTime) && !sameDay) {
                activity.endTime.set(activity.startTime);
                endMillis = activity.endTime.toMillis();
            }
            activity.setDateText(activity.dateView, endMillis, true);
            activity.setTimeText(activity.endDateText, endMillis, true);
        } else {
            if (activity.endTime.getHour() == 0 && activity.endTime.getMinute() == 0
                    && activity.endTime.toMillis() != activity.startTime.toMillis()) {
                CalendarTime end = activity.endTime;
                end.setMonthDay(end.getMonthDay() + 1);
            }
            // A timed event's end comes back from endTimeHolder, the last confirmed end.
            endMillis = activity.endTimeHolder.getMillis();
            activity.endTime.set(activity.endTimeHolder);
            activity.setDateText(activity.dateView, endMillis, false);
            activity.setTimeText(activity.endDateText, endMillis, false);
        }
        long startMillis = activity.startTimeHolder.getMillis();
        activity.setDateText(activity.startDateView, startMillis, activity.allDay);
        activity.setTimeText(activity.startDateText, startMillis, activity.allDay);
        // All-day ranges reach the result as 08:00 of each day.
        if (activity.allDay) {
            activity.updateEventTimes(getMorningMillis(startMillis), getMorningMillis(endMillis));
        } else {
            activity.updateEventTimes(startMillis, endMillis);
        }
        // Code 4 lets the presenter react to the changed all-day flag before the range texts are
        // rewritten.
        activity.editPresenter.onActivityResultData(4, null);
        activity.formatDateRangeText(activity.allDay, activity.startTime, activity.endTime, activity.startDateView,
                activity.dateView);
    }

    static boolean isProcessing(SmartScanActivity activity) {
        return activity.processing;
    }

    /**
     * Stores the AI schedule preference, resumes the capsule animation and starts OCR on the
     * background executor.
     */
    public static void enableAiSchedule(SmartScanActivity activity) {
        activity.getClass();
        CalendarHelper2.putBooleanPreference(activity, "sp_key_ai_schedule", true);
        FlowAnimationManager manager = activity.faceBallCapsule;
        if (manager != null) {
            manager.resume();
        }
        BackgroundExecutor.getInstance().submit(new SmartScanOcrRunnable(activity, 1));
    }

    static HwTextView getEndTimeLabel(SmartScanActivity activity) {
        return activity.endTimeLabel;
    }

    /**
     * Makes the study all-day row a standalone card and hides the suggestion row below it.
     */
    private void hideReminderCard() {
        guideView.setVisibility(View.GONE);
        HnUtils.setCardType(allDayRowSubject, 0);
        allDayRowSubject.setBackgroundResource(R.drawable.scan_card_layout_single_background);
    }

    public static void requestImagePermission(SmartScanActivity activity) {
        // A result of 0 is PERMISSION_GRANTED; otherwise the request uses code 28, which
        // onRequestPermissionsResult checks.
        if (activity.checkSelfPermission("android.permission.READ_MEDIA_IMAGES") == 0) {
            activity.openPhotoEditor();
        } else {
            com.hihonor.calendar.common.utils.CalendarUtils.requestActivityPermissions(activity, new String[]{"android.permission.READ_MEDIA_IMAGES"}, 28);
        }
    }

    static CalendarTime getPickedTime(SmartScanActivity activity) {
        return activity.pickedTime;
    }

    /**
     * The sheet starts anchored, cannot be closed by sliding, has no minibar, no cover tint and no
     * keyboard or safe-area handling, and scrolls with the scan view.
     */
    private void setupBottomSheet() {
        bottomSheet.addSheetSlideListener(new SmartScanSheetSlideListener(this));
        bottomSheet.setEnableMinibar(false);
        bottomSheet.setEnableSlideClose(false);
        bottomSheet.setCloseTempListener(new HwBottomSheet.CloseTempListener() {
            @Override
            public final void onCloseTemp() {
            }
        });
        bottomSheet.setEnableSafeHorizontal(false);
        bottomSheet.setEnableKeyboardListen(false);
        bottomSheet.setCoverAlphaColor(0);
        HwScrollView scrollView = (HwScrollView) findViewById(R.id.scan_view_scroll);
        bottomSheet.setScrollView(scrollView);
        bottomSheet.setSheetState(HwBottomSheet.SheetState.ANCHORED);
        bottomSheet.setDragViewBackgroundColor(getColor(R.color.scan_bottom_bg));
    }

    public static void showRepeatEndPicker(SmartScanActivity activity) {
        activity.showDatePicker(2, activity.repeatEndTime);
    }

    static ProgressDialog getProgressDialog(SmartScanActivity activity) {
        return activity.progressDialog;
    }

    /**
     * Rebuilds the study reminder labels: two for all-day events (none and the second day label)
     * and five for timed ones (none, on time, 5, 10, 15 minutes). The default label is index 1 for
     * all-day and 2 otherwise.
     */
    private void setupReminderList(boolean allDay) {
        if (allDay) {
            this.reminderLabels = new String[]{getString(R.string.no_reminder),
                    hostActivity.getResources().getStringArray(R.array.event_reminder_days_labels)[1]};
        } else {
            this.reminderLabels = new String[]{getString(R.string.no_reminder),
                    getString(R.string.on_time),
                    hostActivity.getResources().getQuantityString(R.plurals.Nminutes_1, 5, Integer.valueOf(5)),
                    hostActivity.getResources().getQuantityString(R.plurals.Nminutes_1, 10, Integer.valueOf(10)),
                    hostActivity.getResources().getQuantityString(R.plurals.Nminutes_1, 15, Integer.valueOf(15))};
        }
        ArrayList<StudyReminderBean> beans = this.reminderBeans;
        beans.clear();
        int i = 0;
        String[] labels;
        while (true) {
            labels = this.reminderLabels;
            if (i >= labels.length) {
                break;
            }
            StudyReminderBean bean = new StudyReminderBean();
            bean.setTitle(this.reminderLabels[i]);
            bean.setStudyReminderId(i);
            beans.add(bean);
            i++;
        }
        if (allDay) {
            defaultLocationView.setText(labels[1]);
        } else {
            defaultLocationView.setText(labels[2]);
        }
        // The dialog is built only once; later calls only refresh the adapter over the rebuilt
        // beans.
        if (reminderDialog == null) {
            reminderAdapter = new ReminderAdapter(hostActivity, beans);
            View view = LayoutInflater.from(hostActivity).inflate(R.layout.reminder_list_layout, null);
            reminderSwitch = (HwSwitch) view.findViewById(R.id.reminder_switch);
            reminderSwitch.setOnCheckedChangeListener(new ReviewModeCheckListener(this, 1));
            ListView listView = (ListView) view.findViewById(R.id.reminder_list_view);
            if (listView != null) {
                listView.setAdapter(reminderAdapter);
                listView.setSelection(mSelectedReminderPosition);
            }
            reminderAdapter.setReminders(beans);
            AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
            builder.setTitle(R.string.event_info_reminders_label);
            builder.setPositiveButton(R.string.okay_action, new SmartScanOkClickListener(this));
            builder.setNegativeButton(R.string.discard_label, new DialogClickListener(this, 2));
            builder.setView(view);
            reminderDialog = builder.create();
            // optionDialog is the same dialog, so dismissAlertState and onOptionDialogConfirm work
            // on it.
            optionDialog = reminderDialog;
            if (allDay) {
                onReminderSelected(1);
            } else {
                onReminderSelected(2);
            }
            reminderAdapter.setClickListener(new DrawerState(this, 6));
        }
        reminderAdapter.notifyDataSetChanged();
    }

    /**
     * Study version of applyAllDay: the model and flag change at once, the switch follows after 50
     * ms, the reminder list is rebuilt for the new mode and the study rows are redrawn.
     */
    public static void applyCourseAllDay(SmartScanActivity activity, boolean allDay) {
        activity.allDay = allDay;
        activity.eventModel.mAllDay = allDay;
        if (activity.handler == null) {
            activity.handler = new Handler();
        }
        Switch courseSwitch = activity.courseAllDaySwitch;
        if (courseSwitch != null && courseSwitch.isChecked() != allDay) {
            Runnable runnable = () -> activity.courseAllDaySwitch.setChecked(allDay);
            activity.handler.removeCallbacks(runnable);
            activity.handler.postDelayed(runnable, 50L);
        }
        activity.setupReminderList(activity.allDay);
        if (activity.allDay) {
            activity.reminderText = activity.reminderLabels[1];
            activity.onReminderSelected(1);
        } else {
            activity.reminderText = activity.reminderLabels[2];
            activity.onReminderSelected(2);
        }
        if (activity.isStrongReminder) {
            activity.updateStrongReminderText();
        } else {
            activity.defaultLocationView.setText(activity.reminderText);
        }
        long startMillis = activity.startTimeHolder.getMillis();
        long endMillis;
        if (activity.allDay) {
            // All-day study events hide the suggestion row, drop the conflict count and treat a
            // midnight end as belonging to the previous day, as in applyAllDay.
            activity.hideReminderCard();
            activity.conflictCount = 0;
            activity.reminderMode = 1;
            CalendarTime endOfDay = new CalendarTime(activity.endTime.getTimezone());
            endOfDay.setHour(activity.endTime.getHour());
            endOfDay.setMinute(activity.endTime.getMinute());
            endOfDay.toMillis();
            endOfDay.setTimeZone(activity.endTime.getTimezone());
            boolean dayDecreased;
            // An end at midnight belongs to the previous day
            if (endOfDay.getHour() == 0 && endOfDay.getMinute() == 0) {
                CalendarTime end = activity.endTime;
                end.setMonthDay(end.getMonthDay() - 1);
                dayDecreased = true;
            } else {
                dayDecreased = false;
            }
            endMillis = activity.endTime.toMillis();
            boolean sameDay = dayDecreased && activity.endTime.getMonthDay() == activity.startTime.getMonthDay();
            if (activity.endTime.isBefore(activity.startTime) && !sameDay) {
                activity.endTime.set(activity.startTime);
                endMillis = activity.endTime.toMillis();
            }
            activity.setDateText(activity.endTimeLabel, endMillis, true);
            activity.setTimeText(activity.endDateSubject, endMillis, true);
        } else {
            // Timed study events redraw the course texts and take the conflict count from the
            // adapter when it exists.
            activity.reminderMode = 2;
            activity.refreshCourseCards();
            if (activity.endTime.getHour() == 0 && activity.endTime.getMinute() == 0
                    && activity.endTime.toMillis() != activity.startTime.toMillis()) {
                CalendarTime end = activity.endTime;
                end.setMonthDay(end.getMonthDay() + 1);
            }
            endMillis = activity.endTime.getMillis();
            activity.endTime.set(activity.endTimeHolder);
            activity.setDateText(activity.endTimeLabel, endMillis, false);
            activity.setDateText(activity.studyStartDateView, startMillis, false);
            StudyConflictAdapter adapter = activity.conflictAdapter;
            if (adapter != null) {
                activity.conflictCount = adapter.getCount();
            }
        }
        // The conflict button shows only while there is at least one conflict.
        if (activity.conflictCount == 0) {
            activity.actionButton.setVisibility(View.GONE);
        } else {
            activity.actionButton.setVisibility(View.VISIBLE);
        }
        if (activity.allDay) {
            activity.updateEventTimes(getMorningMillis(startMillis), getMorningMillis(endMillis));
        } else {
            activity.updateEventTimes(startMillis, endMillis);
        }
        activity.formatDateRangeText(activity.allDay, activity.startTime, activity.endTime,
                activity.studyStartDateView, activity.endTimeLabel);
    }

    static String getPickerField(SmartScanActivity activity) {
        return activity.pickerField;
    }

    /**
     * Returns to the list view: list title, start and end icons, list sorted by data type, no item
     * expanded, header shown.
     */
    private void setupToolbar() {
        this.toolbar.setTitle(getString(R.string.smart_scan_edit_title));
        this.toolbar.setNavigationIcon(null);
        HwToolbar toolbar = this.toolbar;
        View.OnClickListener listener = this.actionBarListener;
        toolbar.setStartIcon(true, null, listener);
        this.toolbar.setEndIcon(true, null, listener);
        analyzeDataList.sort(Comparator.comparingInt(new DataTypeExtractor(0)));
        resultAdapter.setExpandedPosition(-1);
        resultAdapter.notifyDataSetChanged();
        resultList.setNestedScrollingEnabled(true);
        bottomSpacer.setVisibility(View.GONE);
        cardHeader.setVisibility(View.VISIBLE);
    }

    /**
     * Templates 1 and 2 get priority 2, every other template 0, on both the model and the result.
     */
    private void resetAnalyzeDataPriority(AnalyzeData data) {
        if (data == null) {
            CalendarLog.logError("SmartScanActivity", " analyzeData is null");
            return;
        }
        if (data.getTemplateType() != 1 && data.getTemplateType() != 2) {
            eventModel.setEventPriority(0);
            data.setEventPriority(0);
        } else {
            eventModel.setEventPriority(2);
            data.setEventPriority(2);
        }
    }
    private int dayOffset;
    private int mSelectedColorPosition;
    private HwTextView calendarsSpinner;
    private HwTextView calendarsSpinnerSubject;
    private View confirmView;
    private long mPendingEventId;
    private HwTextView mEmptyTextView;
    private int mSelectedColor;
    private boolean dataChanged;
    private View reminderBlockView;
    private int colorIndex3;
    CalendarListAdapter calendarAdapter;
    private View modeSubItem;
    private int scannedSelectedIndex;
    private ArrayList itemList = new ArrayList<>();
    private boolean hasAlarm = false;

    /**
     * Opens the icon picker bubble under the title row. To-dos and a missing result or view open
     * nothing.
     */
    public static void showClassifyPopup(
            SmartScanActivity activity,
            View view) {
        AnalyzeData analyzeData = activity.analyzeData;
        if (analyzeData == null || analyzeData.getTemplateType() == 3) {
            return;
        }
        if (view == null) {
            CalendarLog.logErrorDetail("SmartScanActivity", "acitivity is null");
            return;
        }
        activity.dialogBubble = (com.hihonor.uikit.hnbubble.widget.HnBubbleView) LayoutInflater.from(activity.hostActivity)
                .inflate(R.layout.classify_popup_window_layout, null);
        view.getLeft();
        activity.getResources()
                .getDimensionPixelSize(R.dimen.magic_dimens_listcard_padding_start);
        int[] location = new int[2];
        // The bubble's edge space and width come from the title row's screen x and width, so it
        // lines up with that row.
        activity.cardEnd.getLocationOnScreen(location);
        int edgeSpace = location[0];
        activity.dialogBubble.setBubbleEdgeSpace(edgeSpace);
        int width = activity.cardEnd.getWidth();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, -2);
        activity.dialogBubble.setLayoutParams(params);
        activity.dialogBubble.setMinWidth(width);
        activity.dialogBubble.setMaxWidth(width);
        Pattern pattern = CalendarUtils.DEFAULT_PATTERN;
        activity.dialogBubble.setMinHeight(CalendarClipUtils.dpToPx(activity, 206));
        activity.dialogBubble.setAnchorView(view).setArrowDirection(HnBubbleStyle.ArrowDirection.TOP);
        // The order of these icons is the order applyClassifyType maps to classify codes.
        List iconList = Arrays.asList(
                R.drawable.ic_cancel_type,
                R.drawable.ic_traffic_type,

                R.drawable.ic_work_type,

                R.drawable.ic_payment_type,
                R.drawable.ic_trip_type,

                R.drawable.ic_birthday_type,
                R.drawable.ic_importantday_type,
                R.drawable.ic_rest_type,

                R.drawable.ic_sports_type,
                R.drawable.ic_health_type,
                R.drawable.ic_life_type,

                R.drawable.ic_food_type,
                R.drawable.ic_todo_type,
                R.drawable.ic_study_type,

                R.drawable.ic_default_type);
        GridView gridView = (GridView) activity.dialogBubble.findViewById(R.id.grid_view);
        if (gridView == null) {
            return;
        }
        gridView.setSelector(android.R.color.transparent);
        gridView.setAdapter(new IconGridAdapter(activity, iconList));
        gridView.setColumnWidth(CalendarClipUtils.dpToPx(activity, 36));
        activity.dialogBubble.show();
        gridView.setOnItemClickListener(new SmartScanItemClickListener(activity, iconList));
    }

    static int getTemplatePosition(SmartScanActivity activity) {
        return activity.dayOffset;
    }


    /**
     * Checkbox taps enable confirm while any result is checked. Other taps open the tapped result
     * for editing, but only in list mode: more than one result and the list title still shown.
     */
    private void onAnalyzeItemClick(int position, View view) {
        if (view.getId() == R.id.item_checkbox) {
            // Confirm is only available while at least one result is checked
            if (resultAdapter.getSelectedPositions() != null && resultAdapter.getSelectedPositions().size() > 0) {
                confirmView.setEnabled(true);
                confirmView.setClickable(true);
            } else {
                confirmView.setEnabled(false);
                confirmView.setClickable(false);
            }
        } else {
            if (analyzeDataList.size() > 1 && TextUtils.equals(toolbar.getTitle(), getString(R.string.smart_scan_edit_title))) {
                CalendarLog.logInfoDetail("SmartScanActivity", "mAnalyzeDataList size > 1");
                toolbar.setTitle(getResources().getString(R.string.edit_label));
                bottomSpacer.setVisibility(View.VISIBLE);
                cardHeader.setVisibility(View.GONE);

                toolbar.setStartIcon(false, null, null);
                toolbar.setEndIcon(false, null, null);
                Drawable drawable = getDrawable(R.drawable.ic_back);
                drawable.setAutoMirrored(true);
                toolbar.setNavigationIcon(drawable);
                toolbar.setNavigationOnClickListener(new ScanClickListener(this));
                // The list scrolls to the tapped result and stops nested scrolling while it is
                // edited.
                firstList.scrollViewToPosition(position);
                firstList.setNestedScrollingEnabled(false);
                this.analyzeData = analyzeDataList.get(position);

                CalendarLog.logInfoDetail("SmartScanActivity", "analyzeData position: " + position + " analyzeData get getTemplateType: " + this.analyzeData.getTemplateType());
                // The template type is boxed before indexOf, so it matches only if templateTypes holds
                // values of the same boxed type. When it is not found, -1 is passed as the
                // selected position.
                mAnalyzeAdapter.setSelectedPosition(templateTypes.indexOf(this.analyzeData.getTemplateType()));
                mAnalyzeAdapter.notifyDataSetChanged();

                initEventInfo(this.analyzeData);
                // All three items get the same analyzeData, so each one shows the result that was
                // just opened.
                priorityItem.setScanAnalyzeData(this.analyzeData);
                reminderItem.setScanAnalyzeData(this.analyzeData);
                repeatItem.setScanAnalyzeData(this.analyzeData);


                refreshScanLayout(this.analyzeData.getTemplateType());
                // Runs before the location suggestions are requested, so the behavior class is
                // already set on analyzeData when it is passed on.
                startBehaviorAnalysis(this.analyzeData);
                attachments = NluProxy.getLearningLocationSuggestions(this.analyzeData);
                updateLocationGroup(this.analyzeData.getTemplateType());
            }
        }
    }

    /**
     * A result without a title gets no behaviour class.
     */
    private void startBehaviorAnalysis(AnalyzeData scanAnalyzeData) {
        CalendarLog.logInfoDetail("SmartScanActivity", "startBehaviorAnalysis todo");
        if (scanAnalyzeData == null) {
            return;
        }
        String title = scanAnalyzeData.getTitle();
        if (TextUtils.isEmpty(title)) {
            return;
        }

        scanAnalyzeData.setBehaviorClass(BehaviorAnalyse.analyseEvent(title, scanAnalyzeData.getLocation()));
    }

    static long getCalendarId(SmartScanActivity activity) {
        return activity.mCalendarId;
    }

    static int getScannedSelectedIndex(SmartScanActivity activity) {
        return activity.scannedSelectedIndex;
    }


    /**
     * Like setupToolbar, but it sorts through the controller and re-enables nested scrolling on
     * firstList.
     */
    private void resetToolbarForList() {
        this.toolbar.setTitle(getString(R.string.smart_scan_edit_title));
        this.toolbar.setNavigationIcon(null);
        this.toolbar.setStartIcon(true, null, this.actionBarListener);
        this.toolbar.setEndIcon(true, null, this.actionBarListener);
        this.scanService.sortByDataType(this.analyzeDataList);
        this.resultAdapter.setExpandedPosition(-1);
        this.resultAdapter.notifyDataSetChanged();
        this.firstList.setNestedScrollingEnabled(true);
        bottomSpacer.setVisibility(View.GONE);
        cardHeader.setVisibility(View.VISIBLE);
    }

    static String getCalendarName(SmartScanActivity activity) {
        return activity.mCalendarName;
    }

    static ConflictDialogHelper getCalendarPresenter(SmartScanActivity activity) {
        return activity.mCalendarSelectorPresenter;
    }

    private void onAnalyzeItemSelected(int position, View view) {
        if (view.getId() == R.id.item_checkbox) {
            if (resultAdapter.getSelectedPositions() != null && resultAdapter.getSelectedPositions().size() > 0) {
                confirmView.setEnabled(true);
                confirmView.setClickable(true);
            } else {
                confirmView.setEnabled(false);
                confirmView.setClickable(false);
            }
        } else {
            if (analyzeDataList.size() > 1 && TextUtils.equals(toolbar.getTitle(), getString(R.string.smart_scan_edit_title))) {
                CalendarLog.logInfoDetail("SmartScanActivity", "mAnalyzeDataList size > 1");
                toolbar.setTitle(getResources().getString(R.string.edit_label));
                bottomSpacer.setVisibility(View.VISIBLE);
                cardHeader.setVisibility(View.GONE);

                toolbar.setStartIcon(false, null, null);
                toolbar.setEndIcon(false, null, null);
                Drawable drawable = getDrawable(R.drawable.ic_back);
                drawable.setAutoMirrored(true);
                toolbar.setNavigationIcon(drawable);
                toolbar.setNavigationOnClickListener(new SmartScanViewClickListener(this, 1));
                firstList.scrollViewToPosition(position);
                firstList.setNestedScrollingEnabled(false);
                this.analyzeData = analyzeDataList.get(position);

                CalendarLog.logInfoDetail("SmartScanActivity", "analyzeData position: " + position + " analyzeData get getTemplateType: " + this.analyzeData.getTemplateType());
                mAnalyzeAdapter.setSelectedPosition(templateTypes.indexOf(this.analyzeData.getTemplateType()));
                mAnalyzeAdapter.notifyDataSetChanged();

                initEventInfo(this.analyzeData);
                priorityItem.setScanAnalyzeData(this.analyzeData);
                reminderItem.setScanAnalyzeData(this.analyzeData);
                repeatItem.setScanAnalyzeData(this.analyzeData);


                refreshScanLayout(this.analyzeData.getTemplateType());
                startBehaviorAnalysis(this.analyzeData);
                attachments = NluProxy.getLearningLocationSuggestions(this.analyzeData);
                updateLocationGroup(this.analyzeData.getTemplateType());
            }
        }
    }

    static String getCalendarCloudData(SmartScanActivity activity) {
        return activity.mCalendarCloudData;
    }

    static void setResultIntent(SmartScanActivity activity, Intent intent) {
        activity.intent = intent;
    }

    /**
     * Selects the calendar at position. Name, cloud data and id are each read from the adapter,
     * falling back to "" or 0 when the position is out of range or empty; the chip, dialog,
     * recurrence and conflict count follow.
     */
    public void onCalendarSelected(int position) {
        if (calendarsSpinner == null || this.calendarAdapter == null || accountColorChip == null) {
            CalendarLog.logWarn("SmartScanActivity", " calendar dialog click is null");
            return;
        }
        // Only a change of calendar is reported.
        if (calendarSelection != position) {
            CalendarReporter.reportType76(4);
        }
        String displayName = getCalendarDisplayName(position);

        String source = "";
        if (this.calendarAdapter != null && this.calendarAdapter.getCount() > position) {
            CalendarItem item = this.calendarAdapter.getItem(position);
            if (item != null) {
                source = item.getCalCloudData3();
            } else {
                CalendarLog.logErrorDetail("SmartScanActivity", "getCursorCalendarSource->cursor is null, position = " + position);
            }
        } else {
            CalendarLog.logErrorDetail("SmartScanActivity", "getCursorCalendarSource->adapter is null, position = " + position);
        }
        this.mCalendarCloudData = source;
        String name = "";
        if (this.calendarAdapter != null && this.calendarAdapter.getCount() > position) {
            CalendarItem item = this.calendarAdapter.getItem(position);
            if (item == null) {
                CalendarLog.logErrorDetail("SmartScanActivity", "getCursorCalendarName->cursor is null, position = " + position);
            } else {
                name = item.getName();
            }
        } else {
            CalendarLog.logErrorDetail("SmartScanActivity", "getCursorCalendarName->adapter is null, position = " + position);
        }
        this.mCalendarName = name;

        long calId = 0;
        if (this.calendarAdapter != null && this.calendarAdapter.getCount() > position) {
            CalendarItem item = this.calendarAdapter.getItem(position);
            if (item == null) {
                CalendarLog.logErrorDetail("SmartScanActivity", "getCursorCalendarId->cursor is null, position = " + position);
            } else {
                calId = item.getId();
            }
        } else {
            CalendarLog.logErrorDetail("SmartScanActivity", "getCursorCalendarId->adapter is null, position = " + position);
        }
        this.mCalendarId = calId;
        // The conflict presenter is keyed by the chosen calendar's name.
        this.mCalendarSelectorPresenter.setCloudDataKey(this.mCalendarName);
        AccountUtils.setTextViewMaxWidth(displayName, this.hostActivity, this.calendarsSpinner, this.calendarSelectorLabel,
                this.editPresenter.getActivity());
        this.calendarsSpinner.setText(displayName);
        CalendarItem selectedItem = this.calendarAdapter.getItem(position);
        // A missing item passes -1 as the colour.
        this.accountColorChip.setColor(HSVUtils.changeColor(this, selectedItem != null ? selectedItem.getColor() : -1));
        this.calendarSelection = position;
        this.calendarAdapter.setSelectedPosition(position);
        this.calendarAdapter.notifyDataSetChanged();
        CalendarHelper2.putBooleanPreference(this, "preference_Calendar_status", true);
        this.calendarDialog.dismiss();
        this.editPresenter.updateLayout();
        CalendarReporter.reportSourceName(4, !this.editPresenter.isValid() ? 2 : 1, this.calendarAdapter.getItem(position).getAccountType());
        updateRecurrence();
        setTemplateType(mCalendarSelectorPresenter.getConflictCount());
    }

    static float[] getTouchPoint(SmartScanActivity activity) {
        return activity.lastLocation;
    }

    static void setDataChanged(SmartScanActivity activity,
                               boolean changed) {
        activity.dataChanged = changed;
    }

    /**
     * Selects a study reminder position and shows its label. Position 0 is "no reminder", so the
     * strong-reminder switch is disabled and turned off.
     */
    public void onReminderSelected(int position) {
        if (defaultLocationView == null || reminderAdapter == null || colorChipView == null) {
            CalendarLog.logWarn("SmartScanActivity", " calendar dialog click is null");
            return;
        }
        defaultLocationText = getModeLabel(position);
        mSelectedReminderPosition = position;
        if (position == 0) {
            reminderSwitch.setEnabled(false);
            reminderSwitch.setChecked(false);
        } else {
            reminderSwitch.setEnabled(true);
        }
        this.reminderAdapter.setSelectedIndex(position);
        this.reminderAdapter.notifyDataSetChanged();
        editPresenter.updateLayout();
    }

    static List getAnalyzeDataList(SmartScanActivity activity) {
        return activity.analyzeDataList;
    }

    static void markNeedRefresh(SmartScanActivity activity) {
        activity.isTextMode = true;
    }

    /**
     * Recolours the subject chip and moves dialogHelper's selection. A pending defaultAllDay uses
     * the dialog's selected colour once; otherwise mSelectedColor 0 falls back to the first
     * colour.
     */
    private void onColorSelected(int position, int[] colorArray) {
        if (calendarsSpinnerSubject == null || this.dialogHelper == null || colorChipView == null) {
            CalendarLog.logWarn("SmartScanActivity", " calendar dialog click is null");
            return;
        }
        this.colorIndex2 = this.dialogHelper.getSelectedIndex();
        if (this.defaultAllDay) {
            colorChipView.setColor(HSVUtils.changeColor(this,
                    colorArray[this.dialogHelper.getSelectedIndex()]));
            this.defaultAllDay = false;
        } else if (mSelectedColor == 0) {
            colorChipView.setColor(HSVUtils.changeColor(this, colorArray[0]));
        } else {
            colorChipView.setColor(HSVUtils.changeColor(this, mSelectedColor));
        }
        mSelectedColorPosition = position;
        this.dialogHelper.setSelectedIndex(position);
        this.dialogHelper.notifyDataSetChanged();
        editPresenter.updateLayout();
    }


    static long getPendingEventId(SmartScanActivity activity) {
        return activity.mPendingEventId;
    }

    static void resetScrolling(SmartScanActivity activity) {
        activity.noTimeType = false;
    }
    private static final String EVENT_DESC_KEY = "subject";

    private static final int KEEP_TITLE_ID = 2;

    private long eventTimeMillis;

    private String[] extraTexts;

    /**
     * Builds the results from the OCR bundle of the result intent or, for capsule launches, of the
     * launch intent; with neither nothing is built. Model 0 parses Gson JSON; other models let the
     * controller parse the text together with the "subject" description. Failures and empty
     * results give one no-time placeholder.
     */
    private void processScanResult() {
        androidx.concurrent.futures.b_2.g("SmartScanActivity",
                new StringBuilder(" scanSuccess has data ").append(intent != null).append(" mIsStartCapsule "),
                faceBallShown);
        dateSet = true;
        if (!faceBallShown) {
            if (faceBallCapsule != null) {
                faceBallCapsule.isLeadingAligned();
            }
        }
        if (isFinishing() || isDestroyed()) {
            CalendarLog.logInfoDetail("SmartScanActivity", "activity is finish or destroy");
            return;
        }
        imageView.setOnTouchListener(new SmartScanDragTouchListener(this));

        Bundle ocrResultData = null;
        if (faceBallShown && getIntent() != null) {
            ocrResultData = getIntent().getBundleExtra("ocr_data");
        }
        // fabOffset falls back to defaultHeight while the sheet still reports height 0.
        if (intent != null || ocrResultData != null) {
            fabOffset = bottomSheet.getHeight();
            if (fabOffset == 0) {
                fabOffset = defaultHeight;
            }
            handler.removeCallbacksAndMessages(null);
            fab.setVisibility(View.VISIBLE);
            if (intent != null) {
                ocrResultData = IntentUtils.getBundleExtra(intent, "ocr_data");
            }
            if (ocrResultData != null) {
                ocrText = CommonUtils.getString(
                        ocrResultData, "ocr_text");
                segmentResult = CommonUtils.getIntArray(
                        ocrResultData, "segment_result");
                margins = CommonUtils.getIntArray(
                        ocrResultData, "row_result");
                mode = CommonUtils.getInt(ocrResultData, "model_type", 0);
                String nlpInference = CommonUtils.getString(ocrResultData, "nlp_result");
                Gson gson;
                try {
                    if (mode == 0) {
                        gson = new Gson();
                        NluResult rawResult = gson.fromJson(
                                nlpInference, NluResult.class);
                        if (rawResult != null && rawResult.getData() != null && rawResult.getData().size() > 0) {
                            analyzeDataList = rawResult.getData();
                            analyzeData = rawResult.getData().get(0);
                            // More than one result: at most seven are kept, each is initialized,
                            // risky titles are blanked and the list switches to list mode.
                            if (analyzeDataList.size() > 1) {
                                analyzeDataList = analyzeDataList.subList(0,
                                        Math.min(7, analyzeDataList.size()));
                                ArrayList<AnalyzeData> filtered = new ArrayList<>();
                                for (AnalyzeData data : analyzeDataList) {
                                    scanService.initAnalyzeData(data);
                                    if (data != null) {
                                        boolean isRisky = RiskChecker.isRisky(data.getTitle());
                                        if (isRisky) {
                                            data.setTitle("");
                                        }
                                        filtered.add(data);
                                        // isPendingUpdate ends true when any title was risky.
                                        isPendingUpdate = isPendingUpdate || isRisky;
                                    }
                                }
                                analyzeDataList = filtered;
                                cardHeader.setVisibility(View.VISIBLE);
                                bottomSpacer.setVisibility(View.GONE);
                                if (toolbar != null) {
                                    toolbar.setTitle(getString(R.string.smart_scan_edit_title));
                                }
                                CalendarReporter.reportEntryResult(callerPackage,
                                        columnCount, 0, analyzeDataList.size());
                                scanService.sortByDataType(analyzeDataList);
                            } else {
                                scanService.initAnalyzeData(analyzeData);
                                if (analyzeData != null) {
                                    isPendingUpdate = RiskChecker.isRisky(analyzeData.getTitle());
                                    if (isPendingUpdate) {
                                        analyzeData.setTitle("");
                                    }
                                }
                            }
                        } else {
                            analyzeDataList = new ArrayList<>();
                            noTimeType = true;
                            scanService.addNoTimeAnalyzeData(analyzeDataList);
                            analyzeData = analyzeDataList.get(0);
                        }
                    } else {
                        analyzeDataList = new ArrayList<>();
                        String descText = ocrResultData.getString(EVENT_DESC_KEY);
                        // The blank placeholder stays in place if the JSON parser throws.
                        scanService.addBlankAnalyzeData(analyzeDataList);
                        analyzeData = analyzeDataList.get(0);
                        try {
                            NluResult result = new NluResult();
                            ArrayList<AnalyzeData> parsedData = new ArrayList<>();
                            scanService.parseJsonToAnalyzeData(parsedData, nlpInference, descText);
                            if (parsedData.size() > 0) {
                                result.setData(parsedData);
                                analyzeDataList = result.getData();
                                analyzeData = result.getData().get(0);
                                CalendarReporter.reportEntryResult(
                                        callerPackage, columnCount, 5,
                                        analyzeDataList.size());
                            } else {
                                analyzeDataList = new ArrayList<>();
                                new AnalyzeData();
                                scanService.addDefaultAnalyzeData(analyzeDataList);
                                analyzeData = analyzeDataList.get(0);
                                noTimeType = true;
                                analyzeData.setNoTimeType(true);
                            }
                        } catch (JSONException e) {
                            CalendarLog.logErrorDetail("SmartScanActivity", "JSONException in analyze small model");
                        }
                    }
                } catch (JsonSyntaxException e) {
                    CalendarLog.logErrorDetail("SmartScanActivity", " analyze data exception");
                    analyzeDataList = new ArrayList<>();
                    noTimeType = true;
                    scanService.addNoTimeAnalyzeData(analyzeDataList);
                    analyzeData = analyzeDataList.get(0);
                }
            } else {
                analyzeDataList = new ArrayList<>();
                scanService.addDefaultAnalyzeData(analyzeDataList);
                analyzeData = analyzeDataList.get(0);
                noTimeType = true;
                analyzeData.setNoTimeType(true);
            }

            hideProgress();

            // A single result fills the editor and lays out its cards before the adapter is built.
            if (analyzeDataList == null) {
                CalendarLog.logErrorDetail("SmartScanActivity", " anlyzeDataList is null");
            } else if (analyzeDataList.size() == 1) {
                initEventInfo(analyzeData);
                if (analyzeData != null) {
                    pickerMode = analyzeData.getTemplateType();
                }
                refreshScanLayout(pickerMode);
            }
            resultAdapter = new ScanResultAdapter(this, analyzeDataList, isTextMode, isDragging,
                    new ScanResultItemClick(this));
            if (analyzeDataList.size() == 1) {
                resultAdapter.setExpandedPosition(0);
            }
            dueTimeCancel.setOnClickListener(new ScanActionClickListener(this, 1));
            initTemplateLists();
            initStudyEventInfo(analyzeData);
            startBehaviorAnalysis(analyzeData);
            attachments = NluProxy.getLearningLocationSuggestions(this.analyzeData);
            updateLocationGroup(pickerMode);
            showGuideHints();
        }
    }

    static CalendarTime getEventStartTime(SmartScanActivity smartScanActivity) {
        return smartScanActivity.endDateHolder;
    }

    static void markKeepTitle(SmartScanActivity smartScanActivity) {
        smartScanActivity.isDragging = true;
    }

    /**
     * Runs only after a study calendar was found. Without weekdays the conflict check uses
     * startTime and endTime2; with weekdays it uses the weekly rule and endTime after copying
     * endTime2's hour and minute into it.
     */
    private void updateRecurrence() {
        if (calendarCount <= 0) {
            return;
        }
        if (repeatItem.getWeekSet().size() == 0) {
            dateHint = null;
            mCalendarSelectorPresenter.selectConflictData(null, startTime,
                    endTime2, pickedTime);
        } else {
            String newDate = buildRepeatRule();
            dateHint = newDate;
            endTime.setHour(endTime2.getHour());
            endTime.setMinute(endTime2.getMinute());
            mCalendarSelectorPresenter.selectConflictData(newDate,
                    startTime, endTime, pickedTime);
        }
    }

    /**
     * 填充时间文本.
     *
     * @param dateText 时间文本视图
     * @param longTime 时间时间戳
     * @param gone 是否隐藏
     */
    public final void setTimeText(HwTextView dateText, long longTime, boolean gone) {
        // Despite its name this shows a date: hidden when gone is true, otherwise the date in
        // numeric form, or in SHOW_DATE form for right-to-left, English or Chinese.
        boolean rtl = CalendarHelper2.isRtlLanguage();
        int dateFlag;
        if (rtl) {
            dateFlag = DateUtils.FORMAT_SHOW_DATE;
        } else {
            dateFlag = DateUtils.FORMAT_NUMERIC_DATE;
        }
        if (CalendarUtils.isEnglishOrChinese()) {
            dateFlag = DateUtils.FORMAT_SHOW_DATE;
        }

        if (!gone) {
            String str = "" + DateUtils.formatDateTime(this, longTime, dateFlag);
            dateText.setText(str);
            dateText.setContentDescription(str);
            dateText.setVisibility(View.VISIBLE);
        } else {
            dateText.setVisibility(View.GONE);
        }
    }

    /**
     * 设置日期文本.
     *
     * @param dateText 日期文本框
     * @param longTime 时间戳
     * @param gone 是否要隐藏
     */
    public final void setDateText(HwTextView dateText, long longTime, boolean gone) {
        // gone picks the form, not visibility: false shows a time, true shows a date (without the
        // year in English or Chinese when it is the current year).
        int dateFlag;
        boolean rtl = CalendarHelper2.isRtlLanguage();
        if (rtl) {
            dateFlag = DateUtils.FORMAT_SHOW_DATE;
        } else {
            dateFlag = DateUtils.FORMAT_NUMERIC_DATE;
        }
        if (CalendarUtils.isEnglishOrChinese()) {
            dateFlag = DateUtils.FORMAT_NO_YEAR;
        }
        String str = "";
        if (!gone) {
            // Portuguese shows only the time on the end view when start and end share a day, and
            // date plus time elsewhere.
            if (androidx.core.app.m_2.h("pt")
                    || androidx.core.app.m_2.h("pt_PT")) {
                str = startTime.getDayKey() == endTime2.getDayKey()
                        && dateText.getId() == dateView.getId()
                        ? DateUtils.formatDateTime(
                        this, longTime, DateFormat.is24HourFormat(this) ? (DateUtils.FORMAT_24HOUR
                                | DateUtils.FORMAT_SHOW_TIME) : DateUtils.FORMAT_SHOW_TIME)
                        : formatDateAndTime(longTime);
            } else {
                str = str + CalendarUtils.formatDateRange(hostActivity, longTime, longTime,
                        DateFormat.is24HourFormat(this) ? (DateUtils.FORMAT_24HOUR
                                | DateUtils.FORMAT_SHOW_TIME) : DateUtils.FORMAT_SHOW_TIME,
                        CalendarUtils.getTimeZoneId(hostActivity, null));
            }
        } else {
            // Other years always show the full date.
            str = str + DateUtils.formatDateTime(this, longTime, new Date(
                    System.currentTimeMillis()).getYear() == new Date(longTime).getYear()
                    ? dateFlag : DateUtils.FORMAT_SHOW_DATE);
        }
        dateText.setText(str);
        dateText.setContentDescription(str + " ");
    }

    public final void setDateLabel(long longTime, boolean rtl) {
        // Formats dateLabel with date and time. Today drops the noon and midnight words; another
        // year that isNotePadDateUtils.isAfterYear reports adds the year; 24-hour format follows
        // the system.
        int flag;
        if (rtl) {
            flag = DateUtils.FORMAT_SHOW_DATE;
        } else {
            flag = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
        }
        int noNoonMidnightFlags = DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT;
        int extraFlags;
        if (DateUtils.isToday(longTime)) {
            if (rtl) {
                extraFlags = 2576;
                flag = flag | extraFlags;
            } else {
                flag = flag | noNoonMidnightFlags;
            }
        } else if (!NotePadDateUtils.isCurrentYear(longTime) || DateUtils.isToday(longTime)) {
            if (NotePadDateUtils.isAfterYear(longTime)) {
                extraFlags = noNoonMidnightFlags | DateUtils.FORMAT_SHOW_YEAR;
                flag = flag | extraFlags;
            } else {
                flag = flag | noNoonMidnightFlags;
            }
        } else {
            flag = flag | noNoonMidnightFlags;
        }
        if (DateFormat.is24HourFormat(this)) {
            flag = flag | DateUtils.FORMAT_24HOUR;
        }
        SmartScanActivity context = hostActivity;
        String text = CalendarUtils.formatDateRange(
                context, longTime, longTime, flag, CalendarUtils.getTimeZoneId(context, null));
        dateLabel.setText(text);
        // 不要移除末尾添加的空格
        String contentDescription = text + " ";
        dateLabel.setContentDescription(contentDescription);
    }

    /**
     * Stores the count and shows the conflict button for any count above 0; the button text uses
     * the plural form for that count.
     */
    public final void setTemplateType(int countDown) {
        this.conflictCount = countDown;
        if (countDown > 0 && actionButton.getVisibility() != View.VISIBLE) {
            actionButton.setVisibility(View.VISIBLE);
        } else if (countDown == 0 && actionButton.getVisibility() == View.VISIBLE) {
            actionButton.setVisibility(View.GONE);
        }
        actionButton.setText(CalendarUtils.getAppContext().getResources()
                .getQuantityString(R.plurals.button_conflict, countDown, countDown));
        updateStudyConflictText();
    }

    @Override
    public final int getViewMode() {
        return pickerMode;
    }

    @Override
    public final Fragment getFragment() {
        return null;
    }

    @Override
    public final boolean isEditable() {
        return false;
    }

    @Override
    public final void setEditable(boolean editable) {
    }

    @Override
    public final void refreshView() {
    }

    public final LocalAttachment getAttachmentHelper() {
        return attachmentHelper;
    }

    @Override
    public final Activity getActivity() {
        return this;
    }

    /**
     * Any touch closes the drag tip bubble, and the classify bubble decides from the touch point
     * whether to close.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        com.hihonor.uikit.hnbubble.widget.HnBubbleView hnBubbleView = bubbleView;
        if (hnBubbleView != null && hnBubbleView.isShowing()) {
            this.bubbleView.dismiss();
            this.bubbleView = null;
        }
        com.hihonor.uikit.hnbubble.widget.HnBubbleView dialogBubbleView = dialogBubble;
        if (dialogBubbleView != null) {
            dialogBubbleView.setTouchOutsideDismiss(ev.getX(), ev.getY());
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Runs when the calendar query returns. A non-empty cursor sets calendarCount, which turns on
     * the study template and recurrence checks, builds the calendar dialog and selects the first
     * calendar.
     */
    @Override
    public final void onEventLoaded(Cursor cursor, int dataType) {
        CalendarLog.logInfoDetail("SmartScanActivity", cursor != null ? "" + cursor.getCount()
                : "onQueryComplete-> cursor is null");
        if (cursor == null || cursor.getCount() <= 0) {
            return;
        }
        calendarCount = cursor.getCount();
        calendarAdapter = new CalendarListAdapter(this, cursor, pickerMode);
        final View layout = LayoutInflater.from(this).inflate(
                com.hihonor.calendar.R.layout.calendars_account, null);
        ListView calendarListView = (ListView) layout.findViewById(com.hihonor.calendar.R.id.list_view);
        if (calendarListView != null) {
            calendarListView.setAdapter(calendarAdapter);
            calendarListView.setSelection(calendarSelection);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.edit_event_calendar_selector_label);
        builder.setPositiveButton(android.R.string.cancel, null);
        builder.setView(layout);
        calendarDialog = builder.create();
        onCalendarSelected(0);
        calendarAdapter.setClickListener(new LocationClickListener(this, 7));
    }

    /**
     * 获取当前游标检索到的日历列表的指定项的日历名称.
     *
     * @param position AdapterView中的项目位置
     * @return 当前游标的日历名称
     */
    public final String getCalendarDisplayName(int position) {
        if (calendarAdapter != null && calendarAdapter.getCount() > position) {
            CalendarItem curosr = calendarAdapter.getItem(position);
            if (curosr == null) {
                androidx.constraintlayout.motion.widget.h_2.f(position,
                        "getCursorCalendarDisplayName->curosr is null, position = ", "SmartScanActivity");
                return "";
            }
            String calendarName = curosr.getDisPlayName();
            // The phone calendar is shown as "my calendar", or as the account display name for the
            // local account type; a calendar named like its account is shown as the schedule view
            // name.
            if ("Phone".equals(calendarName)) {
                calendarName = getString(R.string.my_calendar);
                if (CalendarUtils.TAG.equals(curosr.getAccountType())) {
                    calendarName = ClassicIdManager.getInstance(this).getDisplayAccountName();
                }
            } else if (calendarName != null && calendarName.equals(curosr.getAccountName())) {
                calendarName = getString(R.string.schedule_view);
            }
            return calendarName;
        } else {
            androidx.constraintlayout.motion.widget.h_2.f(position,
                    "getCursorCalendarDisplayName->adapter is null, position = ", "SmartScanActivity");
            return "";
        }
    }

    @Override
    public final void onStart2() {
    }

    @Override
    public final void onStop2() {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public final void dismissDialogs() {
    }

    @Override
    public final void startEditEvent(Activity activity, long begin, long end, boolean allDay) {
    }

    /**
     * Gets the title of the study reminder at the given position.
     *
     * @param position reminder index
     * @return reminder title, or an empty string if there is none
     */
    public final String getModeLabel(int position) {
        String remainderTextMode;
        if (reminderAdapter != null && reminderAdapter.getCount() > position) {
            StudyReminderBean item = (StudyReminderBean) reminderAdapter.getItem(position);
            if (item == null) {
                androidx.constraintlayout.motion.widget.h_2.f(position,
                        "getStudyReminderName->adapter is null, position = ", "SmartScanActivity");
                return "";
            }
            remainderTextMode = item.getTitle();
        } else {
            androidx.constraintlayout.motion.widget.h_2.f(position,
                    "getStudyReminderName->adapter is null, position = ", "SmartScanActivity");
            return "";
        }
        return remainderTextMode;
    }

    /**
     * Request 2 returns the edited title from the word-segment screen. Other OK results go to the
     * location item; a non-empty address whose latitude is not -10000.0 collapses the suggestion
     * row and keeps only its first line. Result 410 for request 101 goes to the reminder item.
     */
    @Override
    protected final void onActivityResult(int requestCode,  int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == KEEP_TITLE_ID && data != null) {
                titleInput.setText(IntentUtils.getStringExtra(data, "key_title_text"));
            } else {
                locationItem.onActivityResult(requestCode, resultCode, data);
                String newAddress = locationItem.getLocationOrDefault(analyzeData.getLocation());
                double latitude = locationItem.getLatitude();
                if (!TextUtils.isEmpty(newAddress) && latitude != -10000.0d) {
                    View locationCard = this.findViewById(
                            com.hihonor.calendar.R.id.location_group);
                    if (locationCard != null) {
                        setCardStyle(locationCard.findViewById(
                                com.hihonor.calendar.R.id.where_row_container),
                                locationCard.findViewById(
                                        com.hihonor.calendar.R.id.suggest_row_container), true);
                    }
                    String[] addressArray = newAddress.split(System.lineSeparator());
                    if (addressArray.length > 1) {
                        newAddress = addressArray[0];
                    }
                }
                if (resultAdapter != null) {
                    analyzeData.setLocation(newAddress);
                    resultAdapter.notifyItemChanged(resultAdapter.getExpandedPosition());
                }
            }
        } else if (resultCode == 410 && requestCode == 101) {
            reminderItem.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onBackPressed() {
        // The main calendar screen opens after the default back handling.
        super.onBackPressed();
        launchAllInOne();
    }

    /**
     * Closes the classify bubble, rebinds the row texts, lets a runnable re-measure the sheet
     * after 100 ms and resizes labels. Example: a 1080 px screen at density 3 gives 720 - 252 =
     * 468 px.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (dialogBubble != null) {
            dialogBubble.dismiss();
        }
        if (cardSingle != null) {
            bindTimeRow(cardSingle, R.id.start_time_txt,
                    R.id.start_date, R.id.start_time);
        }
        if (cardRepeat != null) {
            bindTimeRow(cardRepeat, R.id.end_time_txt,
                    R.id.end_date, R.id.end_time);
        }
        bottomSheet.postDelayed(new SmartScanScanRunnable(this, 1), 100);
        AccountUtils.setTextViewMaxWidth(null, hostActivity, calendarsSpinner,
                calendarSelectorLabel, editPresenter.getActivity());
        if (labelView != null) {
            labelView.setMaxWidth(
                    DeviceUtils.getScreenWidth() * 2 / 3 -
                            (int) CalendarHelper2.dpToPx(this, 84.0f));
        }
    }
    private static final String TAG = "SmartScanActivity";

    /**
     * Handles the asynchronous calendar queries started by onCreate and onResume and always closes
     * the cursor it receives.
     */
    private final class CalendarQueryHandler extends AsyncQueryHandler {

        CalendarQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
            if (cursor == null) {
                CalendarLog.logInfoDetail(TAG, "QueryHandler-> cursor is null");
                return;
            }
            SmartScanActivity activity = SmartScanActivity.this;
            if (activity.isFinishing()) {
                CalendarLog.logInfoDetail(TAG, "Activity is null or finish");
                cursor.close();
                return;
            }
            // MSG_CALENDAR_QUERY from onResume has the same value as EVENT_QUERY_TOKEN, so both
            // queries reach onEventLoaded.
            switch (token) {
                case EVENT_QUERY_TOKEN:
                    activity.onEventLoaded(cursor, 8);
                    break;

                default:
                    break;
            }
            cursor.close();
        }
    }

    /**
     * 1 << 21 is 2097152.
     */
    private static final int EVENT_QUERY_TOKEN = 1 << 21;

    private static final String WR_BITMAP = "bitmap";

    private static final String WR_CONTENT = "content";
    private boolean llmAvailable;
    private boolean isEmptyLayout;
    private HwTextView studyStartDateText;
    private HwTextView studyEndDateText;
    private CalendarTime startCopyHolder;
    private CalendarTime endCopyHolder;
    private View timePanel;
    private HwRecyclerView categoryRecyclerView;
    AlertDialog alertDialog2;
    private View mLoadingView;
    private HwCustEditEventView custEditEventView = (HwCustEditEventView) HwCustUtils.createObj(
            HwCustEditEventView.class, new Object[0]);
    private float lastSlideOffset = -1.0F;

    /**
     * Sets up the whole screen: window flags, views, edit items, time fields, listeners, the
     * calendar query behind the privacy check, the subject dialog and the intent source, and then
     * starts recognition or falls back.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        CalendarLog.logInfoDetail(TAG, "onCreate");
        Intent intent = getIntent();
        if (intent == null) {
            CalendarLog.logWarnMessage(TAG, "getIntent is invalid.");
        } else {
            // A launch from the recent apps list opens the main calendar screen and finishes.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                CalendarLog.logWarnMessage(TAG, "Acitvity is from recentIntent");
                launchAllInOne();
                finish();
            }
        }
        RiskChecker.init(this);
        isEmptyLayout = true;
        mPendingEventId = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        scanService = new SmartScanController();
        // After recreation the saved bitmap binder is put back into the intent as "content", where
        // parseIntentData looks for it.
        if (savedInstanceState != null) {
            // Hand the saved screenshot bitmap back to the intent after a recreation
            IBinder binder = savedInstanceState.getBinder(WR_BITMAP);
            Intent intentOuter = getIntent();
            if (binder != null && intentOuter != null) {
                if (binder instanceof BitmapBinder) {
                    try {
                        Bitmap bitmap = BitmapBinder.Stub.asInterface(binder).getBitmap();
                        if (intentOuter.getExtras() != null) {
                            Bundle bundle = intentOuter.getExtras();
                            if (bundle != null) {
                                bundle.putBinder(WR_CONTENT, new BitmapHolder(bitmap));
                                intentOuter.putExtras(bundle);
                            }
                        }
                    } catch (RemoteException e) {
                        CalendarLog.logErrorDetail(TAG, "RemoteException in mImageBitmap ");
                    }
                }
            }
        }
        hostActivity = this;
        Window mWindow = getWindow();
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_smart_scan);
        if (!DeviceUtils.isPcDisplayMode() && !ValmeBexUtil.isFoldExpanded()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        columnCount = 1;
        imageView = findViewById(R.id.ocr_imageView);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        defaultHeight = dm.heightPixels;

        int statusBarHeightPx = CalendarHelper2.getStatusBarHeight(getResources());
        // The sheet may cover 90% of the screen below the status bar. Example: 2400 px screen and
        // 100 px status bar give 2070 px, leaving a 330 px gap.
        contentHeight = (int) ((defaultHeight - statusBarHeightPx) * 0.9f);
        bottomSheet = findViewById(R.id.scan_image_bottom_sheet);
        if (bottomSheet != null) {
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
        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(this);
        categoryLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        if (categoryRecyclerView != null) {
            categoryRecyclerView.setLayoutManager(categoryLayoutManager);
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
        startTime = new CalendarTime(CalendarUtils.getTimeZoneId(this, null));
        endDateHolder = new CalendarTime(CalendarUtils.getTimeZoneId(hostActivity, null));
        pickedTime = new CalendarTime(CalendarUtils.getTimeZoneId(hostActivity, null));
        endTime2 = new CalendarTime(CalendarUtils.getTimeZoneId(this, null));
        endTime = new CalendarTime(CalendarUtils.getTimeZoneId(this, null));
        startCopyHolder = new CalendarTime(CalendarUtils.getTimeZoneId(this, null));
        endCopyHolder = new CalendarTime(CalendarUtils.getTimeZoneId(this, null));
        rangeEnd = new CalendarTime(CalendarUtils.getTimeZoneId(this, null));
        endTimeHolder = new CalendarTime(CalendarUtils.getTimeZoneId(this, null));
        // These five assignments make aliases: startTimeHolder is endDateHolder, savedStartTime
        // and savedEndTime are the copy holders, and displayStartTime and displayEndTime are
        // rangeEnd and endTimeHolder, so writing one name writes the other.
        startTimeHolder = endDateHolder;
        savedStartTime = startCopyHolder;
        savedEndTime = endCopyHolder;
        displayStartTime = rangeEnd;
        displayEndTime = endTimeHolder;
        displayTime = new CalendarTime(CalendarUtils.getTimeZoneId(this, null));
        linkedTime = new CalendarTime(CalendarUtils.getTimeZoneId(this, null));
        startDateTime = new CalendarTime(CalendarUtils.getTimeZoneId(this, null));
        endDateTime = new CalendarTime(CalendarUtils.getTimeZoneId(this, null));
        referenceTime = new CalendarTime(CalendarUtils.getTimeZoneId(this, null));
        repeatEndTime = new CalendarTime(CalendarUtils.getTimeZoneId(this, null));
        // bindDateRow rebinds the start and end texts to the views inside their rows.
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
        studyStartDateView = findViewById(R.id.default_start_time_subject);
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
            int textViewMaxWidth = DeviceUtils.getScreenWidth() * 2 / 3 - (int) CalendarHelper2.dpToPx(this, 84f);
            labelView.setMaxWidth(textViewMaxWidth);
        }
        studyStartDateText = findViewById(R.id.start_study_date);
        studyEndDateText = findViewById(R.id.end_study_date);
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
            startDateText.setOnClickListener(new EditRowClickListener(startTime));
        }
        if (startDateView != null) {
            startDateView.setOnClickListener(new EditRowClickListener(startTime));
        }
        if (endDateText != null) {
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
        // The resolved dimension in pixels becomes the extra offset in updateFabTranslation.
        selectedIndex = (int) getResources().getDimension(typedValue.resourceId);
        locationGroup = findViewById(R.id.location_group);
        locationItem = new LocationEditEventItem(this, false);
        locationItem.setScanLocationView(locationGroup);
        locationItem.setEditEventPresenter(editPresenter);
        locationItem.setModel(eventModel);
        mCalendarSelectorPresenter = new ConflictDialogHelper(hostActivity);
        goToBoomView = findViewById(R.id.go_to_boom);
        if (goToBoomView != null) {
            boolean isCn = CalendarHelper2.isInChina();
            if (isCn) {
                goToBoomView.setVisibility(View.VISIBLE);
                goToBoomView.setOnClickListener(new SmartScanViewClickListener(this, 0));
            } else {
                goToBoomView.setVisibility(View.GONE);
            }
        }
        allDaySwitch = findViewById(R.id.is_all_day);
        if (allDaySwitch != null) {
            allDaySwitch.setOnCheckedChangeListener(new SmartScanCheckedListener(this));
        }
        educationSwitch = findViewById(R.id.is_all_day_subject);
        if (educationSwitch != null) {
            educationSwitch.setChecked(allDay);
            educationSwitch.setOnCheckedChangeListener(new SmartScanCheckedChangeListener(this));
        }
        setRepeatVisible(allDay);
        cardMiddle.setOnClickListener(new ViewClickListener(this, 7));
        accountGroup.setOnClickListener(new com.hihonor.adsdk.picturetextad.d.ActionClickListener(this, 2));
        cardFooter.setOnClickListener(new ScanDialogClickListener(this, 0));
        bottomPanel.setOnClickListener(new ScanActionClickListener(this, 0));
        endDateRow.setOnClickListener(new com.hihonor.adsdk.base.widget.web.f_2(this, 4));
        footerView.setOnClickListener(new com.hihonor.adsdk.base.widget.base.ActionClickListener(this, 4));
        cardRecurrence.setOnClickListener(new ActionClickListener(this, 5));
        importantCardSwitch = findViewById(R.id.is_important_card);
        if (importantCardSwitch != null) {
            defaultRepeatIndex = allDay ? 1 : 2;
            importantCardSwitch.setChecked(false);
            importantCardSwitch.setOnCheckedChangeListener(new ScanCheckChangeListener(this));
        }
        actionButton.setOnClickListener(new ScrollToTopClickListener(this));
        repeatItem.setOnPositiveClickListener(new SmartScanRepeatCallback(this));
        // Without agreement the query runs only after the privacy dialog is accepted, and
        // dismissing it unaccepted finishes the screen.
        if (PrivacyUtil.isUserAgreed()) {
            CalendarQueryHandler handler = new CalendarQueryHandler(this.getContentResolver());
            handler.startQuery(EVENT_QUERY_TOKEN, null, CalendarContract.Calendars.CONTENT_URI,
                    EventModelUtils.getCalendarsProjection(), accountSelection, accountSelectionArgs,
                    CalendarContract.Calendars.ACCOUNT_NAME);
        } else {
            alertDialog = PrivacyUtil.buildAgendaSummaryDialog(this, () -> {
                CalendarQueryHandler handler = new CalendarQueryHandler(this.getContentResolver());
                handler.startQuery(EVENT_QUERY_TOKEN, null, CalendarContract.Calendars.CONTENT_URI,
                        EventModelUtils.getCalendarsProjection(), accountSelection, accountSelectionArgs,
                        CalendarContract.Calendars.ACCOUNT_NAME);
            }, null);
            alertDialog.setOnDismissListener(new ActivityDismissListener(this, 0));
            DialogUtils.safeDialogShow(this, alertDialog, true, false);
        }
        toolbar = findViewById(R.id.scan_hntoolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
            toolbar.setTitle(R.string.peek_create_agenda);
            setActionBar(toolbar);
            ActionBar actionBar = getActionBar();
            ActionBarEx.setStartIcon(actionBar, toolbar, true, null, this.actionBarListener);
            ActionBarEx.setEndIcon(getActionBar(), toolbar, true, null, this.actionBarListener);
            int buttonId = getResources().getIdentifier("icon2", "id", "android");
            confirmView = toolbar.findViewById(buttonId);
        }
        String[] subject_array = new String[]{
                hostActivity.getString(R.string.calendar_subject_chinese),
                hostActivity.getString(R.string.calendar_subject_math),
                hostActivity.getString(R.string.calendar_subject_english),
                hostActivity.getString(R.string.calendar_subject_others)
        };
        int[] color_array = new int[]{hostActivity.getColor(R.color.magic_color_9_300),
                hostActivity.getColor(R.color.magic_color_1_300),
                hostActivity.getColor(R.color.magic_color_3_300),
                hostActivity.getColor(R.color.magic_grayblue_200)};

        ArrayList<SubjectBean> list = new ArrayList<>();
        for (int i = 0; i < subject_array.length; i++) {
            SubjectBean subjectBean = new SubjectBean();
            subjectBean.setTitle(subject_array[i]);
            subjectBean.setSubjectId(i);
            subjectBean.setColor(color_array[i]);
            list.add(subjectBean);
        }

        // The first subject is the initial one; onColorSelected below sets the initial chip
        // colour.
        calendarsSpinnerSubject.setText(subject_array[0]);
        descriptionText = subject_array[0];

        dialogHelper = new SubjectAdapter(hostActivity, list);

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
        onColorSelected(0, color_array);
        dialogHelper.setClickListener(new SmartScanAnalyticsCallback(this, color_array, 0));
        hintText = findViewById(R.id.tv_scan_text);
        bottomContainer = findViewById(R.id.ll_scan);
        mLoadingView = findViewById(R.id.preview_layout_container);

        // Must follow the view binding above because it writes hintText and imageView.
        parseIntentData();

        if (faceBallCapsule != null) {
            faceBallCapsule.pause();
        }
        if (!faceBallShown) {
            PluginAbilityChecker checker = new PluginAbilityChecker();
            int mLlmAbility = checker.checkAbility(getApplicationContext());
            boolean isCloudEnable = DisplayUtils.isCloudModelEnabled();
            // The LLM is usable when the plugin reports 0 or the cloud model is on.
            llmAvailable = mLlmAbility == 0 || isCloudEnable;

            CalendarLog.logInfoDetail(TAG, "isCloudEnable: " + isCloudEnable + "mLlmAbility: " + llmAvailable);
            faceBallCapsule = new FlowAnimationManager(mLoadingView);
            CalendarLog.logInfoDetail(TAG, "show face ball capusle" + faceBallShown);
            boolean isIn = CalendarHelper2.isInChina();
            if (isIn || CalendarHelper2.getPreferences(CalendarUtils.getAppContext()).getBoolean("sp_key_ai_schedule", false)) {
                if (!faceBallShown) {
                    if (faceBallCapsule != null) {
                        faceBallCapsule.resume();
                    }
                }
            }
            LlmSdkLogger.logWarning("b", "llm service is already destroyed.");
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        handler = new Handler();
        // Without the OCR ability, China launches the plain event editor for now to one hour later
        // and finishes; elsewhere OCR runs when the AI schedule preference is set, or the privacy
        // dialog asks first.
        if (HnUtils.isOcrAbilityAvailable()) {
            scanService.startCheckAndStartImage(scanCallback);
        } else {
            if (CalendarHelper2.isInChina()) {
                long startMillis = System.currentTimeMillis();
                long endMillis = startMillis + 3600000L;
                SmartScanController.launchCreateEvent(SmartScanActivity.this, startMillis, endMillis, imageUri, eventSource);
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
    private static final String EMPTY_SELECTION_TEXT = "";
    private static final int TYPE_TASK = 3;
    private static final int IMAGE_PERMISSION_REQUEST_CODE = 28;
    private static final int MSG_CALENDAR_QUERY = 2097152;

    /**
     * Static title string passed to the reporter calls; shared by all instances.
     */
    public static String sCurrentTitle = EMPTY_SELECTION_TEXT;
    private int scanType;
    private int calendarType;
    HwTextView calendarAccountView;
    private LocationEditEventItem taskLocationItem;
    private CalendarEventModel currentEvent;
    private AlertDialog privacyDialog;
    private boolean pendingResume;
    private boolean isDirtyFlag;
    private CalendarTime selectedTime;
    private boolean isSuggestionShownFlag;
    private int selectedCalendarIndex;
    private String remindText;
    private int dateFormatIndex;
    private ConflictDialogHelper conflictDialogHelper;
    private HwRecyclerView reminderRecyclerView;
    private View subjectRow;
    private View cardTitle;
    private String calendarName;
    private ScanResultAdapter scanResultAdapter;
    private int[] viewLocation;
    private float[] lastTouchPoint = {-1.0F, -1.0F};
    private float lastSpacing = -1.0F;
    private boolean isScaling = false;
    private int zoomMode = 1;
    private boolean switchChecked = false;
    private boolean timeChanged = false;
    private String[] calendarSelectionArgs = {"com.hihonor.education.calendar", "Study Calendar"};
    private boolean fromForegroundService = false;
    private boolean isAutoTriggered = false;

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        CalendarLog.logInfoDetail(TAG, " onDestroy");
        // Listeners are removed so the views no longer point back to this activity.
        clearClickListener(cardHeader);
        clearClickListener(anchorView);
        clearClickListener(goToBoomView);
        clearClickListener(fab);
        clearClickListener(cardLocation);
        clearClickListener(cardSingle);
        clearClickListener(footerView);
        clearClickListener(cardFooter);
        clearClickListener(cardBody);
        clearClickListener(cardRepeat);
        clearClickListener(allDayRowSubject);
        clearClickListener(cardEnd);
        clearClickListener(actionButton);
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        conflictDialogHelper = null;
        if (bubbleView != null) {
            bubbleView.dismiss();
        }
        LocationEditEventItem item = locationItem;
        if (item != null) {
            item.onRelease();
        }
        LocationEditEventItem taskItem = taskLocationItem;
        if (taskItem != null) {
            taskItem.onRelease();
        }
        FlowAnimationManager animationManager = this.faceBallCapsule;
        if (animationManager != null) {
            animationManager.pause();
        }
        ReminderAdapter adapter = this.reminderAdapter;
        if (adapter != null) {
            adapter.setClickListener(null);
        }
        // Pending handler work, bubbles, location items, animation, receiver and dialogs are
        // released here.
        ScasCheckClient.getInstance().destroy();
        if (scanReceiver != null) {
            SmartScanActivity activity = hostActivity;
            if (activity != null) {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(scanReceiver);
            }
        }
        ProgressDialog dialog = progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        DialogUtils.safeDialogDismiss(this, privacyDialog);
        if (bubbleView != null && bubbleView.isShowing()) {
            bubbleView.dismiss();
            bubbleView = null;
        }
    }

    @Override
    public void onItemVisibilityChange(EditEventItem item) {}

    @Override
    public final void onPause() {
        super.onPause();
        pendingResume = false;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == IMAGE_PERMISSION_REQUEST_CODE) {
            // Result 0 is PERMISSION_GRANTED; a permanent denial shows the image permission dialog
            // instead.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == 0) {
                openPhotoEditor();
            } else if (permissions != null && permissions.length > 0
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                PermissionUtils.showImagePermissionDialog(getFragmentManager(), null);
            }
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // A service launch that is resuming processes its stored result.
        if (fromForegroundService && pendingResume) {
            processScanResult();
        }
        // Without privacy agreement the dialog shows again; after agreement it closes and the
        // calendar query runs.
        if (!PrivacyUtil.isPrivacyAgreed()) {
            if (!pendingResume) {
                DialogUtils.safeDialogShow(this, privacyDialog, true, false);
            }
        } else {
            AlertDialog dialog = privacyDialog;
            if (dialog != null && dialog.isShowing()) {
                privacyDialog.dismiss();
                AsyncQueryHandler queryHandler = new CalendarQueryHandler(getContentResolver());
                Uri uri = CalendarContract.Calendars.CONTENT_URI;
                String[] projection = EventModelUtils.getCalendarsProjection();
                String[] selectionArgs = calendarSelectionArgs;
                queryHandler.startQuery(MSG_CALENDAR_QUERY, null, uri, projection, accountSelection,
                        selectionArgs, "account_name");
            }
        }
    }

    @Override
    protected final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        try {
            if (bitmap != null) {
                // Hands the bitmap over through a binder instead of copying it into the bundle.
                bundle.putBinder("bitmap", createBitmapBinder(bitmap));
            }
        } catch (Exception e) {
            CalendarLog.logErrorDetail(TAG, "RemoteException in putBinder");
        }
    }

    /**
     * Built in a static context so the binder keeps only the bitmap taken when the state is saved.
     */
    private static BitmapBinder.Stub createBitmapBinder(final Bitmap savedBitmap) {
        return new BitmapBinder.Stub() {
            @Override
            public final Bitmap getBitmap() {
                return savedBitmap;
            }
        };
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // A service launch tells the foreground service to stop and reports the scan start.
        if (fromForegroundService) {
            Intent intent = new Intent();
            intent.setPackage(getPackageName());
            intent.setAction("com.hihonor.calendar.action.smartScan.stopForeground");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            CalendarReporter.reportScanStart(sCurrentTitle, -1, isAutoTriggered ? 1 : 0, -1);
        }
        CalendarLog.logInfoDetail(TAG, " onStart");
    }

    @Override
    protected final void onStop() {
        super.onStop();
        CalendarLog.logInfoDetail(TAG, " onStop");
    }

    /**
     * Shows the name of calendar calendarType in the account view, when that view exists.
     */
    public final void updateCalendarAccountView() {
        if (calendarAccountView == null) {
            return;
        }
        String displayName = getCalendarDisplayName(calendarType);
        AccountUtils.setTextViewMaxWidth(displayName, hostActivity, calendarAccountView, calendarSelectorLabel,
                editPresenter.getActivity());
        calendarAccountView.setText(displayName);
    }

    @Override
    public final void saveEvent() {
        onContentChanged();
    }

    public final void onContentChanged() {}

    @Override
    public final void updateView() {}

    @Override
    public final void updateEventItems() {
        onLayoutChanged();
    }

    public final void onLayoutChanged() {}

    @Override
    public final void setEventModel(CalendarEventModel model) {
        onModelUpdated(model);
    }

    public final void onModelUpdated(CalendarEventModel model) {}

    @Override
    public final void setEventColor(int type) {
        onItemChanged(type);
    }

    /**
     * Type 4 reapplies default reminders to the result; type 8 reselects the model's calendar, but
     * only at a position above 0.
     */
    public final void onItemChanged(int type) {
        if (type != 4) {
            if (type == 8) {
                EditEventPresenter presenter = editPresenter;
                if (presenter != null) {
                    CalendarEventModel model = presenter.getOriginalModel();
                    if (model != null) {
                        CalendarListAdapter adapter = this.calendarListAdapter;
                        if (adapter != null) {
                            int position = adapter.indexOfId(model.mCalendarId);
                            if (position > 0) {
                                onCalendarSelected(position);
                            }
                        }
                    }
                }
            }
        } else {
            SmartScanController.applyDefaultReminders(analyzeData, this);
            reminderItem.refreshReminders("refresh");
        }
    }

    @Override
    public final void setShowReminders(boolean changed) {
        onEditStateChanged(changed);
    }

    public final void onEditStateChanged(boolean changed) {}

    @Override
    public final boolean isEventValid() {
        return isEditing();
    }

    public final boolean isEditing() {
        return false;
    }

    /**
     * Bridges the ScanData interface to this activity. Several getter names do not match their
     * values: getStartTime returns the calendar id, isAllDay the isEditing flag, isValid the
     * all-day flag, isFinished the no-time state and getStatus the reminder minutes.
     */
    class ScanCallbackAdapter implements ScanData {
        final SmartScanActivity activity = SmartScanActivity.this;

        /**
         * The flag is ignored.
         */
        ScanCallbackAdapter(int flag) {
            this();
        }

        private ScanCallbackAdapter() {}

        @Override
        public final EntityTask getTask() {
            return getTaskEntity();
        }

        public final EntityTask getTaskEntity() {
            return SmartScanActivity.getTaskEntity(SmartScanActivity.this);
        }

        /**
         * Inserts the to-do with a default title and reports it under classify type "13".
         */
        @Override
        public final void saveTask(Context context, EntityTask task, EntityTaskReminder reminder) {
            GroupedTaskListLoader.initTaskDefaultTitle(task);
            TaskRepository.insertTask(context, task, reminder);
            String currentTitle = SmartScanActivity.sCurrentTitle;
            int selection = SmartScanActivity.getSelectedIndex(SmartScanActivity.this);
            int i = SmartScanActivity.getTemplatePosition(SmartScanActivity.this);
            SmartScanActivity.getPendingType(SmartScanActivity.this);
            CalendarReporter.reportEntryEventType(selection, i, currentTitle, "13");
        }

        @Override
        public final void fillEvent(CalendarEventModel event, AnalyzeData analyzeData) {
            onEventSaved(event, analyzeData);
        }

        /**
         * The event is handled on the main thread; the report uses the result's classify type.
         */
        public final void onEventSaved(CalendarEventModel event, AnalyzeData analyzeData) {
            BackgroundTaskUtils.postMain(new ScanSaveEventRunnable(this, event));
            String currentTitle = SmartScanActivity.sCurrentTitle;
            int selection = SmartScanActivity.getSelectedIndex(SmartScanActivity.this);
            int i = SmartScanActivity.getTemplatePosition(SmartScanActivity.this);
            SmartScanActivity.getPendingType(SmartScanActivity.this);
            CalendarReporter.reportEntryEventType(selection, i, currentTitle, analyzeData.getEventClassifyType());
        }

        @Override
        public final void notifySaved() {
            onTaskSaved();
        }

        public final void onTaskSaved() {
            // Called on the save's worker thread; the toast needs the main thread.
            BackgroundTaskUtils.postMain(this::showSavedToast);
        }

        /**
         * Template 3 shows the to-do toast and every other template the schedule toast, both for a
         * count of 1.
         */
        private void showSavedToast() {
            Integer count = 1;
            SmartScanActivity activity = SmartScanActivity.this;
            int templateType = activity.templateType;
            if (templateType == TYPE_TASK) {
                String currentTitle = SmartScanActivity.sCurrentTitle;
                int selection = SmartScanActivity.getSelectedIndex(activity);
                int position = SmartScanActivity.getTemplatePosition(activity);
                SmartScanActivity.getPendingType(activity);
                CalendarReporter.reportEntryEventType(selection, position, currentTitle, "13");
                Toast.makeText(
                        activity,
                        activity.getResources().getQuantityString(
                                com.hihonor.calendar.R.plurals.ai_save_todo_succes, 1, count),
                        Toast.LENGTH_SHORT)
                        .show();
            } else {
                String currentTitle = SmartScanActivity.sCurrentTitle;
                int selection = SmartScanActivity.getSelectedIndex(activity);
                int position = SmartScanActivity.getTemplatePosition(activity);
                SmartScanActivity.getPendingType(activity);
                AnalyzeData data = SmartScanActivity.getAnalyzeData(activity);
                String classifyType = data == null ? EMPTY_SELECTION_TEXT : data.getEventClassifyType();
                CalendarReporter.reportEntryEventType(selection, position, currentTitle, classifyType);
                Toast.makeText(
                        activity,
                        activity.getResources().getQuantityString(
                                com.hihonor.calendar.R.plurals.ai_save_schedule_succes, 1, count),
                        Toast.LENGTH_SHORT)
                        .show();
            }
        }

        @Override
        public final void clearState() {
            onRefresh();
        }

        public final void onRefresh() {
            SmartScanActivity.registerStudyReceiver(SmartScanActivity.this);
        }

        @Override
        public final void dismiss() {
            onCancel();
        }

        public final void onCancel() {
            BackgroundTaskUtils.postMain(new ScanFinishRunnable(this));
        }

        @Override
        public final void stop() {
            onSaveDone();
        }

        public final void onSaveDone() {
            SmartScanActivity.runScanAnimation(SmartScanActivity.this);
        }

        @Override
        public final void setProgress(int saveTargetKey, int scanType) {
            scheduleDelayedUpdate(saveTargetKey, scanType);
        }

        /**
         * The result toast runs on the main thread after 300 ms.
         */
        public final void scheduleDelayedUpdate(int saveTargetKey, int scanType) {
            BackgroundTaskUtils.postMainDelayed(
                    new ScanResultToastRunnable(this, scanType, saveTargetKey),
                    300L);
        }

        @Override
        public final boolean isRepeated() {
            return isRepeatEnabled();
        }

        public final boolean isRepeatEnabled() {
            return SmartScanActivity.isSwitchOn(SmartScanActivity.this);
        }

        @Override
        public final boolean isValid() {
            return isEditMode();
        }

        public final boolean isEditMode() {
            return SmartScanActivity.isAllDay(SmartScanActivity.this);
        }

        @Override
        public final boolean isFinished() {
            return isReminderEnabled();
        }

        public final boolean isReminderEnabled() {
            return SmartScanActivity.isDirty(SmartScanActivity.this);
        }

        @Override
        public final boolean isAllDay() {
            return SmartScanActivity.isSuggestionShown(SmartScanActivity.this);
        }

        @Override
        public final String getContent() {
            return getTimeLabel();
        }

        public final String getTimeLabel() {
            return SmartScanActivity.getStudyRemindText(SmartScanActivity.this);
        }

        @Override
        public final int getContentType() {
            return SmartScanActivity.this.columnCount;
        }

        @Override
        public final String getTitle() {
            CustomAutoCompleteTextView titleInput = SmartScanActivity.getTitleInput(
                    SmartScanActivity.this);
            boolean titleEmpty = TextUtils.isEmpty(titleInput.getText());
            SmartScanActivity activity = SmartScanActivity.this;
            if (titleEmpty) {
                return EMPTY_SELECTION_TEXT;
            }
            return SmartScanActivity.getTitleInput(activity).getText().toString();
        }

        @Override
        public final CalendarTime getTimeInfo() {
            return getCalendarTime();
        }

        public final CalendarTime getCalendarTime() {
            return SmartScanActivity.getStartTime(SmartScanActivity.this);
        }

        @Override
        public final int getRequestCode() {
            return getClassifyType();
        }

        public final int getClassifyType() {
            return SmartScanActivity.this.templateType;
        }

        @Override
        public final int getStatus() {
            return getFieldCount();
        }

        public final int getFieldCount() {
            return SmartScanActivity.getReminderMinutes(SmartScanActivity.this);
        }

        @Override
        public final String getNote() {
            return getCalendarTag();
        }

        public final String getCalendarTag() {
            return SmartScanActivity.this.eventSource;
        }

        @Override
        public final RepeatEditEventItem getRepeatItem() {
            return SmartScanActivity.getRepeatItem(SmartScanActivity.this);
        }

        @Override
        public final CalendarTime getDateInfo() {
            return getEndCalendarTime();
        }

        public final CalendarTime getEndCalendarTime() {
            return SmartScanActivity.getEndTime(SmartScanActivity.this);
        }

        @Override
        public final ScanResultAdapter getStatusHolder() {
            return getScanState();
        }

        public final ScanResultAdapter getScanState() {
            return SmartScanActivity.getResultAdapter(SmartScanActivity.this);
        }

        @Override
        public final AnalyzeData getAnalyzeData() {
            return SmartScanActivity.getAnalyzeData(SmartScanActivity.this);
        }

        @Override
        public final Object getTag() {
            return getTaskData();
        }

        public final Object getTaskData() {
            return SmartScanActivity.this.subjectName;
        }

        @Override
        public final String getDescription() {
            return getSourceText();
        }

        public final String getSourceText() {
            return SmartScanActivity.getCalendarCloudData(SmartScanActivity.this);
        }

        @Override
        public final int getSourceType() {
            return getScanType();
        }

        public final int getScanType() {
            return SmartScanActivity.this.scanType;
        }

        @Override
        public final String getRawText() {
            return SmartScanActivity.getCalendarName(SmartScanActivity.this);
        }

        @Override
        public final long getStartTime() {
            return SmartScanActivity.getCalendarId(SmartScanActivity.this);
        }

        @Override
        public final ConflictDialogHelper getView() {
            return getScanController();
        }

        public final ConflictDialogHelper getScanController() {
            return SmartScanActivity.getCalendarPresenter(SmartScanActivity.this);
        }

        @Override
        public final CalendarEventModel getEvent() {
            return getEventModel();
        }

        public final CalendarEventModel getEventModel() {
            return SmartScanActivity.getCurrentEvent(SmartScanActivity.this);
        }

        @Override
        public final Uri getImageUri() {
            return SmartScanActivity.getImageUri(SmartScanActivity.this);
        }

        @Override
        public final LocationEditEventItem getLocationItem() {
            return SmartScanActivity.getLocationItem(SmartScanActivity.this);
        }
    }

    // Row click listener for the start/end date and time rows.
    private final class EditRowClickListener implements View.OnClickListener {

        /**
         * Each row listener clears pickerHour when it is created.
         */
        EditRowClickListener(CalendarTime date) {
            SmartScanActivity.this.pickerHour = -1;
            // Clamps a copy of the date into the supported range.
            CalendarTime selectedDate = new CalendarTime(date);
            if (selectedDate.getMillis() < -62135800612713L) {
                selectedDate.setJulianDay(1721424);
            } else if (selectedDate.getMillis() > 95649120000000L) {
                selectedDate.setJulianDay(3547272);
            }
        }

        @Override
        public void onClick(View view) {
            CalendarReporter.reportEntry(SmartScanActivity.sCurrentTitle);
            SmartScanActivity activity = SmartScanActivity.this;
            switch (view.getId()) {
                case com.hihonor.calendar.R.id.default_from_row_parent_subject:
                    if (SmartScanActivity.isAllDay(activity)) {
                        SmartScanActivity.updateRepeatTime(activity, SmartScanActivity.getStartTime(activity));
                        break;
                    }
                    SmartScanActivity.onDateFieldClick(activity, view, SmartScanActivity.getStartTime(activity));
                    break;
                case com.hihonor.calendar.R.id.end_date:
                case com.hihonor.calendar.R.id.end_time:
                    CalendarReporter.reportEvent92();
                    if (SmartScanActivity.isAllDay(activity)) {
                        SmartScanActivity.updateRowView(activity, view, SmartScanActivity.getEndTime(activity));
                        break;
                    }
                    SmartScanActivity.onDateFieldClick(activity, view, SmartScanActivity.getEndTime(activity));
                    break;
                case com.hihonor.calendar.R.id.start_date:
                case com.hihonor.calendar.R.id.start_time:
                    CalendarReporter.reportEvent65();
                    CalendarReporter.reportEvent193();
                    if (SmartScanActivity.isAllDay(activity)) {
                        SmartScanActivity.updateRowView(activity, view, SmartScanActivity.getStartTime(activity));
                        break;
                    }
                    SmartScanActivity.onDateFieldClick(activity, view, SmartScanActivity.getStartTime(activity));
                    break;
                case com.hihonor.calendar.R.id.to_row_parent_subject:
                    if (SmartScanActivity.isAllDay(activity)) {
                        SmartScanActivity.updateRepeatTime(activity, SmartScanActivity.getEndTime(activity));
                        break;
                    }
                    SmartScanActivity.onDateFieldClick(activity, view, SmartScanActivity.getEndTime(activity));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * After this call analyzeData is never null: it falls back to the first list entry and then to
     * an empty result.
     */
    private void initSelectedData() {
        if (analyzeData == null && analyzeDataList != null && !analyzeDataList.isEmpty()) {
            analyzeData = analyzeDataList.get(0);
        }
        if (analyzeData == null) {
            analyzeData = new AnalyzeData();
        }
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The counterpart of showSuggestCard: without a suggestion the row stands alone.
     */
    private void showSingleCard() {
        HnUtils.setCardType(this.allDayRowSubject, 0);
        this.allDayRowSubject.setBackgroundResource(R.drawable.scan_card_layout_single_background);
        this.guideView.setVisibility(View.GONE);
    }

    /**
     * The repeat card shows when the flag is true and hides otherwise.
     */
    private void setRepeatVisible(boolean visible) {
        if (cardBottom != null) {
            cardBottom.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Applies the chosen reminder position and shows its label, with the strong text while the
     * strong reminder is on.
     */
    private void applySheetSelection() {
        onReminderSelected(mSelectedReminderPosition);
        if (isEditing) {
            updateStrongReminderText();
        } else {
            defaultLocationView.setText(defaultLocationText);
        }
    }

    /**
     * To-dos (template 3) keep their own due-time row, so the reminder card is hidden for them.
     */
    private void updateReminderGroup(int templateType) {
        if (cardReminder != null) {
            cardReminder.setVisibility(templateType == 3 ? View.GONE : View.VISIBLE);
        }
    }

    private void exitSmartScan() {
        finish();
    }

    /**
     * Puts a date on displayStartTime, keeping its time, and shows it on the end view as a date or
     * time depending on allDay.
     */
    private void updateDueDate(int year, int month, int monthDay) {
        displayStartTime.setYear(year);
        displayStartTime.setMonth(month);
        displayStartTime.setMonthDay(monthDay);
        if (dateView != null) {
            setDateText(dateView, displayStartTime.normalizeMillis(), allDay);
        }
    }

    private void hideStudyTimeViews() {
        setStudyTimeVisibility(View.GONE);
    }

    private void showStudyTimeViews() {
        setStudyTimeVisibility(View.VISIBLE);
    }

    private void setStudyTimeVisibility(int visibility) {
        if (studyStartDateView != null) {
            studyStartDateView.setVisibility(visibility);
        }
        if (endTimeLabel != null) {
            endTimeLabel.setVisibility(visibility);
        }
    }

    /**
     * Shows a study time item: type 1 the start, type 3 the end; other types have no row here.
     */
    private void setupStudyTimeItem(CalendarTime start, CalendarTime end, int year, int month, int monthDay, int type) {
        // Type 3 with a null end falls back to start.
        HwTextView view = type == 1 ? studyStartDateText : type == 3 ? studyEndDateText : null;
        CalendarTime time = type == 3 && end != null ? end : start;
        if (view != null && time != null) {
            setDateText(view, time.toMillis(), allDay);
        }
    }

    /**
     * Redraws the study start and end rows from startTime and endTime.
     */
    private void refreshCourseCards() {
        if (studyStartDateView != null) {
            setDateText(studyStartDateView, startTime.toMillis(), false);
            setTimeText(endDateLabel, startTime.toMillis(), false);
        }
        if (endTimeLabel != null) {
            setDateText(endTimeLabel, endTime.toMillis(), false);
            setTimeText(endDateSubject, endTime.toMillis(), false);
        }
    }

    /**
     * Looks up the date and time texts of a start or end row.
     */
    private void bindDateRow(View row, int labelId, int dateId, int timeId) {
        // dateId picks the side: start_date binds the start texts and any other id the end texts.
        if (row == null) {
            return;
        }
        if (dateId == R.id.start_date) {
            startDateText = row.findViewById(dateId);
            startDateView = row.findViewById(timeId);
        } else {
            endDateText = row.findViewById(dateId);
            dateView = row.findViewById(timeId);
        }
    }

    private void bindTimeRow(View row, int labelId, int dateId, int timeId) {
        bindDateRow(row, labelId, dateId, timeId);
    }

    // Accessors and steps that the listeners of this package call.

    static int getTemplateTypeOf(SmartScanActivity activity) {
        return activity.templateType;
    }

    static int getPanelMode(SmartScanActivity activity) {
        return activity.columnCount;
    }

    static View getSpacerView(SmartScanActivity activity) {
        return activity.bottomSpacer;
    }

    static HwTextView getSubtitleView(SmartScanActivity activity) {
        return activity.hintText;
    }

    static float getSheetHeight(SmartScanActivity activity) {
        return activity.defaultHeight;
    }

    static float getSpacerOffset(SmartScanActivity activity) {
        return activity.contentHeight;
    }

    static CalendarTime getTempTime(SmartScanActivity activity) {
        return activity.repeatEndTime;
    }

    static CalendarTime getSavedTime(SmartScanActivity activity) {
        return activity.savedStartTime;
    }

    static HwTextView getStartDateView(SmartScanActivity activity) {
        return activity.startDateView;
    }

    static HwTextView getTitleViewOf(SmartScanActivity activity) {
        return activity.endDateView;
    }

    static HwTextView getEndDateView(SmartScanActivity activity) {
        return activity.dateView;
    }

    /**
     * OK on the reminder dialog: the chosen reminder is applied and the dialog closes.
     */
    static void dismissDialogAndRefresh(SmartScanActivity activity) {
        // Applies the chosen reminder and closes the dialog.
        activity.applySheetSelection();
        activity.reminderDialog.dismiss();
    }

    /**
     * The save action is fully opaque once the event was changed, dimmed otherwise.
     */
    void animateAlpha(boolean modified) {
        if (actionButton != null) {
            // Opaque once the event was changed, 40% alpha otherwise.
            actionButton.animate().alpha(modified ? 1.0f : 0.4f).start();
        }
    }
}
