/*
 * Turns analyzed scan or OCR results into saved calendar events or to-do tasks, and also provides
 * the permission checks, placeholder items, text reading, JSON parsing and editor launch that the
 * scan screens use. Each analyzed item is marked as an event (data type 0) or a to-do (data type
 * 1) by initAnalyzeData, and sortByDataType puts events first. saveAnalyzedData then works on a
 * pool thread. One item goes through saveOneEventOrTodos, which fills the shared ScanData event or
 * task by request code and posts a MessageTaskRunnable to the main thread. Several items are each
 * turned into their own model and handed back to ScanData. ScanData is the shared state
 * throughout: it holds the event, task, image URI, note, codes and view helpers that these methods
 * read and write.
 */
package com.hihonor.calendar.ocr.screenshot.smart.service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Pair;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import attachment.AttachmentUtils;
import attachment2.AttachmentHelper;
import reminder2.TaskRepository;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.CalendarEventModel.ReminderEntry;
import com.android.calendar.event.EventModelUtils;
import com.android.calendar.util.PermissionUtils;
import com.android.calendarcommon2.EventRecurrence;
import com.google.gson.Gson;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.CalendarUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.countdown.CountdownSheetActivity;
import com.hihonor.calendar.editevent.EditEventActivity;
import com.hihonor.calendar.editevent.HtmlEditorUtils;
import com.hihonor.calendar.editevent.ImageSourceExtractor;
import com.hihonor.calendar.editevent.eventitem.LocationEditEventItem;
import com.hihonor.calendar.message.MessageTaskRunnable;
import com.hihonor.calendar.ocr.screenshot.nlu.AnalyseCallback;
import com.hihonor.calendar.ocr.screenshot.nlu.OcrEvent;
import com.hihonor.calendar.ocr.screenshot.smart.ConflictDialogHelper;
import com.hihonor.calendar.ocr.screenshot.smart.ScanEventEntity;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;
import com.hihonor.calendar.smartScan.AnalyzeData;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.db.entity.EntityTaskReminder;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.tasklist.services.GroupedTaskListLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智扫交互逻辑
 *
 */
public final class SmartScanController {
    private static final String TAG = "SmartScanController";

    /**
     * 一键保存日程
     */
    public static void saveStepFromScan(SmartScanController controller, String scanText, String htmlText,
        Context context, ScanData scanData, CalendarEventModel localEvent) {
        // Both public entry points go through doSaveStep, so a scan-started save and an
        // OCR-started save behave the same way.
        doSaveStep(scanText, htmlText, context, scanData, localEvent);
    }

    static void saveStepFromOcr(SmartScanController controller, String scanText, String htmlText,
        Context context, ScanData scanData, CalendarEventModel localEvent) {
        doSaveStep(scanText, htmlText, context, scanData, localEvent);
    }

    /**
     * Saves the prepared localEvent either as a calendar event or, for request code 3, as a task
     * built from the ScanData task. ScanData state is cleared only when the save reports success.
     */
    private static void doSaveStep(String scanText, String htmlText, Context context,
        ScanData scanData, CalendarEventModel localEvent) {
        // The value of scanData.isValid() decides here whether the end time is moved one day later
        // before saving.
        boolean isAllDay = scanData.isValid();
        AnalyzeData analyzeData;
        String notice;
        EntityTask entityTask;
        CalendarLog.logInfoDetail(TAG, "doSaveStep smartScanData  " + scanData);
        if (isAllDay) {
            // This changes the caller's model in place. For example, an end at midnight of day D
            // becomes midnight of day D+1, and a second call on the same model would add another
            // day.
            localEvent.mEnd += DateUtils.DAY_IN_MILLIS;
        }
        EventModelUtils eventModelUtils = new EventModelUtils(context);
        boolean saved = false;

        // Request code 3 selects the task path; every other value saves localEvent through
        // EventModelUtils.
        int defaultModel = scanData.getRequestCode();
        analyzeData = scanData.getAnalyzeData();
        if (defaultModel != 3) {
            saved = eventModelUtils.saveEvent(localEvent, null, 3,
                -1, false, true, true);
        } else {
            List<ReminderEntry> reminderEntries = new ArrayList<>();
            // In the task path, analyzeData and the ScanData task must both be non-null, because
            // getNotice and the field writes below dereference them.
            notice = analyzeData.getNotice();
            entityTask = scanData.getTask();
            if (!TextUtils.isEmpty(scanText)) {
                localEvent.setHasAttachment(true);
                // Image sources found in scanText are mapped to provider URIs for this task, and
                // the HTML is rewritten to use them before it is stored.
                ArrayList<String> imageUris1 = ImageSourceExtractor.extractImageSources(scanText);
                Pair<ArrayList<Uri>, ArrayList<Uri>> providerUris1 = AttachmentHelper.getTaskProviderUriByCall(context, entityTask, imageUris1, true);
                String updatedHtml1 = AttachmentHelper.replaceImageUris(providerUris1, entityTask, scanText);
                if (!TextUtils.isEmpty(notice)) {
                    // With a notice, the label and notice come before the content, which is
                    // wrapped in a div. For example, notice "bring ID" and HTML "<p>x</p>" give
                    // "注意事项：bring ID<div><p>x</p></div>"; the plain body has a newline after the
                    // label.
                    entityTask.htmlContent = "注意事项：" + notice + "<div>" + updatedHtml1 + "</div>";
                    entityTask.body = "注意事项：\n" + notice + HtmlEditorUtils.htmlToPlainText(updatedHtml1);
                } else {
                    entityTask.htmlContent = updatedHtml1;
                    entityTask.body = HtmlEditorUtils.htmlToPlainText(updatedHtml1);
                }
            } else {
                // Without scan text, htmlText is stored as given, with no provider URI rewriting,
                // and a warning is logged.
                if (!TextUtils.isEmpty(notice)) {
                    entityTask.htmlContent = "注意事项：" + notice + "<div>" + htmlText + "</div>";
                    entityTask.body = "注意事项：\n" + notice + HtmlEditorUtils.htmlToPlainText(htmlText);
                } else {
                    entityTask.htmlContent = htmlText;
                    entityTask.body = htmlText;
                }
                CalendarLog.logWarn(TAG, "image uri is failed");
            }
            // The insert counts as successful for any result except -1. The task reminder comes
            // from localEvent, which applyReminderToTask may have filled.
            saved = TaskRepository.insertTask(context, entityTask, localEvent.getTaskReminder()) != -1;
        }

        if (saved) {
            // A failed save leaves ScanData untouched.
            scanData.clearState();
        }
    }

    /**
     * Copies the first non-null event reminder onto the task as a reminder of method 1 and sets
     * reminderType to 1. If no usable minutes value is found, the task is left as it was.
     */
    private static void applyReminderToTask(CalendarEventModel localEvent, EntityTask entityTask) {
        // 取第一个非空提醒的分钟数
        int alarmMinutes = -1;
        // Null entries are skipped. For example, reminders [null, 15, 30] give 15 minutes.
        for (ReminderEntry reminderEntry : localEvent.mReminders) {
            if (reminderEntry != null) {
                alarmMinutes = reminderEntry.getMinutes();
                break;
            }
        }
        // -1 also results when the first non-null entry itself reports -1 minutes, so that case
        // likewise leaves the task unchanged.
        if(alarmMinutes != -1) {
            entityTask.reminderType = 1;
            EntityTaskReminder absoluteReminder =
                localEvent.getTaskReminder() == null ? new EntityTaskReminder() : localEvent.getTaskReminder();
            absoluteReminder.setMinutes(alarmMinutes);
            absoluteReminder.setMethod(1);
            localEvent.setAlarmClock(localEvent.isAlarmClock());
            localEvent.setTaskReminder(absoluteReminder);
            localEvent.setHasTaskTimeReminder(true);
            // The alarm flag is stored on the task as 1 or 0.
            entityTask.hasAlarmClock = localEvent.isAlarmClock() ? 1 : 0;
            entityTask.setReminder(absoluteReminder.getReminderEntry());
        }
    }

    /**
     * Returns true only when both read and write calendar permissions are granted. Otherwise it
     * starts a request or shows a settings dialog and returns false, so the caller must wait for
     * the result.
     */
    public static boolean checkCalendarPermission(Activity activity, Handler handler, boolean permissionError) {
        boolean hasWritePermission = androidx.core.content.b_2.m(activity,
            Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
        boolean hasReadPermission = androidx.core.content.b_2.m(activity,
            Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
        if (hasWritePermission && hasReadPermission) {
            return true;
        }
        // A system request is made when rationale should be shown for both permissions, or when
        // the caller passes permissionError. Any other denial is treated as "don't ask again" and
        // the dialog is shown.
        if ((CalendarUtils.shouldShowRationale(activity, Manifest.permission.READ_CALENDAR) &&
            CalendarUtils.shouldShowRationale(activity, Manifest.permission.WRITE_CALENDAR)) ||
            permissionError) {
            // Only the permissions not yet granted are requested. The result returns to the
            // activity with request code 20.
            CalendarUtils.requestActivityPermissions(activity, CalendarUtils.filterUngrantedPermissions(
                new String[] {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR},
                activity), 20);
        } else {
            CalendarLog.logInfoDetail(TAG, " checkCalendarPermission calendar permission deny no ask again.");
            PermissionUtils.showCalendarPermissionDialog(activity.getFragmentManager(), handler);
        }
        return false;
    }

    /**
     * Same flow as checkCalendarPermission for the single notification permission, with request
     * code 22.
     */
    public static boolean checkNotificationPermission(Activity activity, Handler handler, boolean permissionError) {
        boolean postNotificationPermission = true;
        if (androidx.core.content.b_2.m(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            postNotificationPermission = false;
        }
        // Access counts as granted only when this check and the earlier check both report granted.
        int result = activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS);
        if (result == PackageManager.PERMISSION_GRANTED && postNotificationPermission) {
            return true;
        }
        if (CalendarUtils.shouldShowRationale(activity, Manifest.permission.POST_NOTIFICATIONS) || permissionError) {
            CalendarUtils.requestActivityPermissions(activity, CalendarUtils.filterUngrantedPermissions(
                new String[] {Manifest.permission.POST_NOTIFICATIONS}, activity),
                22);
        } else {
            CalendarLog.logInfoDetail(TAG, " checkNotificationPermission calendar permission deny no ask again.");
            PermissionUtils.showNotificationPermissionDialog(activity.getFragmentManager(), handler);
        }
        return false;
    }

    /**
     * Appends a placeholder item with an empty title, a one-hour slot starting now and the no-time
     * flag set. Later, in the multi-item save, that flag gives a task with dueDate 0.
     */
    public static void addNoTimeAnalyzeData(@NonNull List<AnalyzeData> analyzeDataList) {
        AnalyzeData analyzeData = new AnalyzeData();
        analyzeData.setTitle("");
        getDefaultTime(analyzeData);
        analyzeData.setNoTimeType(true);
        analyzeDataList.add(analyzeData);
    }

    /**
     * Writes both stamps as decimal strings. For example, a current time of 1000000 ms gives start
     * "1000000" and end "4600000", one hour later.
     */
    private static void getDefaultTime(@NonNull AnalyzeData analyzeData) {
        long currentTimeMillis = System.currentTimeMillis();
        analyzeData.setStartTimeStamp(String.valueOf(currentTimeMillis));
        analyzeData.setEndTimeStamp(String.valueOf(currentTimeMillis + android.text.format.DateUtils.HOUR_IN_MILLIS));
    }

    /**
     * Same as addNoTimeAnalyzeData but without the no-time flag, so the item keeps the one-hour
     * default slot.
     */
    public static void addDefaultAnalyzeData(@NonNull List<AnalyzeData> analyzeDataList) {
        AnalyzeData analyzeData = new AnalyzeData();
        analyzeData.setTitle("");
        getDefaultTime(analyzeData);
        analyzeDataList.add(analyzeData);
    }

    /**
     * Unlike addDefaultAnalyzeData, this leaves the title unset and only fills the default times.
     */
    public static void addBlankAnalyzeData(@NonNull List<AnalyzeData> analyzeDataList) {
        AnalyzeData analyzeData = new AnalyzeData();
        getDefaultTime(analyzeData);
        analyzeDataList.add(analyzeData);
    }

    /**
     * Reads the whole text behind the URI, line by line, using the platform default charset. A
     * null URI, an IOException or a SecurityException all return an empty string.
     */
    public static String readTextFromUri(SmartScanActivity activity, Uri uri) {
        InputStream inputStream = null;
        String resultData = "";
        BufferedReader bufferedReader = null;
        StringBuilder stringBuilder = new StringBuilder();
        if (uri == null) {
            CalendarLog.logErrorDetail(TAG, "text uri is null");
            return resultData;
        }
        try {
            inputStream = activity.getContentResolver().openInputStream(uri);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;

            // readLine drops each line terminator and a '\n' is appended instead. For example,
            // "a\r\nb" becomes "a\nb\n", with a trailing newline even when the source had none.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append('\n');
            }
            // resultData is set only after the loop finishes, so a read that fails partway returns
            // "" rather than partial text.
            resultData = stringBuilder.toString();
        } catch (IOException e) {
            CalendarLog.logErrorDetail(TAG, "IOException in open text File inputStream");
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail(TAG, "SecurityException in open text File inputStream");
        } finally {
            // The stream and the reader are closed separately, each in its own try, so a failure
            // closing one still lets the other be closed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    CalendarLog.logErrorDetail(TAG, " IOException in close text File stream");
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    CalendarLog.logErrorDetail(TAG, " IOException in close BufferedReader");
                }
            }
        }
        return resultData;
    }

    /**
     * Opens the event editor prefilled with the given times, a timed (not all-day) flag and an
     * empty subject and location.
     */
    public static void launchCreateEvent(Activity activity, long startMillis, long endMillis, Uri ocrImageUri, String scanText) {
        CalendarLog.logInfoDetail(TAG, "launchCreateEvent" + " startMillis " + startMillis + " endMillis " + endMillis);
        // NEW_TASK allows starting from any context. CLEAR_TOP and REORDER_TO_FRONT reuse an
        // editor instance that is already open rather than stacking a new one.
        final Intent intent = new Intent(Intent.ACTION_VIEW)
            .setClass(activity, EditEventActivity.class)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra("beginTime", startMillis)
            .putExtra("endTime", endMillis)
            .putExtra("allDay", false)
            .putExtra("subject", "")
            .putExtra("location", "")
            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // 把图片传递到编辑页面
        if (ocrImageUri != null) {
            // The image URI is passed as a string, and only when present. The scan text is added
            // only when it is non-empty, so the editor sees no extra in either case.
            intent.putExtra("ocr_image_uri", ocrImageUri.toString());
        }
        if (!TextUtils.isEmpty(scanText)) {
            intent.putExtra("ocr_text", scanText);
        }
        CalendarHelper2.startActivitySafely(activity, TAG, intent);
    }

    /**
     * Appends at most one AnalyzeData, built from the first time entry, and may set a location on
     * the list's first element. Malformed JSON or wrongly typed fields throw JSONException to the
     * caller.
     */
    public static void parseJsonToAnalyzeData(ArrayList<AnalyzeData> analyzeDataList, String localData, String text) throws JSONException {
        JSONObject jsonObject = new JSONObject(localData);
        // Without an "entity" object, the list is left unchanged.
        JSONObject entityObject = jsonObject.has("entity") ? jsonObject.getJSONObject("entity") : null;
        if (entityObject == null) {
            return;
        }
        if (entityObject.has("time")) {
            JSONArray timeArray = entityObject.getJSONArray("time");
            if (timeArray != null) {
                int timeLength = timeArray.length();
                // Only the first time entry is ever read, however many the array holds.
                if (timeLength > 1) {
                    timeLength = 1;
                }
                for (int i = 0; i < timeLength; i++) {
                    JSONObject timeObject = timeArray.getJSONObject(i);
                    if (timeObject == null) {
                        continue;
                    }
                    if (timeObject.has("normalTime")) {
                        JSONObject startObject = null;
                        JSONObject normalTime = timeObject.getJSONObject("normalTime");
                        if (normalTime != null && normalTime.has("start")) {
                            startObject = normalTime.getJSONObject("start");
                        }
                        if (startObject != null && startObject.has("timestamp")) {
                            // The timestamp is taken as epoch milliseconds and split into
                            // "yyyy-MM-dd" and "HH:mm:ss" strings in the device's default time
                            // zone and locale.
                            long startTimestamp = startObject.getLong("timestamp");
                            Date date = new Date(startTimestamp);
                            SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat timeSdf = new SimpleDateFormat("HH:mm:ss");
                            String dateString = dateSdf.format(date);
                            String timeString = timeSdf.format(date);
                            // Only title, start date and start time are set here. End time, data
                            // type and reminders are filled later, for example by initAnalyzeData.
                            AnalyzeData analyzeData = new AnalyzeData();
                            analyzeData.setTitle(text);
                            analyzeData.setStartDate(dateString);
                            analyzeData.setStartTime(timeString);
                            analyzeDataList.add(analyzeData);
                        }
                    }
                }
            }
        }
        if (entityObject.has("location")) {
            // The "location" value must be a JSON array for this cast to succeed.
            JSONArray locationArray = (JSONArray) entityObject.get("location");
            int locationLength = locationArray.length();
            if (locationLength > 1) {
                locationLength = 1;
            }
            for (int i = 0; i < locationLength; i++) {
                JSONObject locationObject = locationArray.getJSONObject(i);
                // The location goes to the list element at the same index, in practice index 0.
                // That is the entry just added only if the list was empty on entry; with an empty
                // list and no time entry, the location is dropped.
                if (i < analyzeDataList.size() && locationObject != null && locationObject.has("oriText")) {
                    String oriTextValue = locationObject.getString("oriText");
                    analyzeDataList.get(i).setLocation(oriTextValue);
                }
            }
        }
    }

    /**
     * Replaces any reminders on the item with exactly one entry, taken from the default reminder
     * preference. All-day and timed items read different keys.
     */
    public static void applyDefaultReminders(AnalyzeData analyzeData, ContextWrapper context) {
        if (analyzeData == null) {
            CalendarLog.logErrorDetail(TAG, " analyzeData is null");
            return;
        }
        analyzeData.mReminders = new ArrayList<>();
        SharedPreferences prefs = CalendarHelper2.getPreferences(context);
        // A missing preference gives the string "-1".
        String reminderMins = analyzeData.getAllDay() ?
                prefs.getString("preferences_default_reminder_allday", "-1") :
                prefs.getString("preferences_default_reminder", "-1");
        int reminderMinutes = com.android.calendar.CalendarUtils.parseIntOrDefault(-1, reminderMins);
        // The parsed minutes are added even when they are -1.
        analyzeData.mReminders.add(ReminderEntry.valueOf(reminderMinutes));
    }

    /**
     * Starts the NLU pipeline for the scan. It runs when there is an image, or with no image when
     * the content type is 2, in which case the note text is what gets analyzed.
     */
    public static void startImgOcr(ContextWrapper context, ScanData scanData, AnalyseCallback analyseCallback) {
        CalendarLog.logInfoDetail(TAG, "startImgOcr");
        Uri imageUri = scanData.getImageUri();
        int requestCode = scanData.getContentType();
        if (imageUri != null || requestCode == 2) {
            new OcrEvent().getNluAndInit(imageUri, context, analyseCallback, scanData.getNote(), requestCode);
        }
    }

    /**
     * 初始化 图像识别完后的analyzeData
     */
    public void initAnalyzeData(AnalyzeData analyzeData) {
        // 判空的结果，不空赋值给局部变量，空则报错返回
        if (analyzeData == null) {
            // A null item is logged here and again in the branch below, which then returns without
            // change.
            CalendarLog.logErrorDetail(TAG, " analyzeData is null");
        }

        // A start date marks the item as an event (data type 0, template 0) with start, end and
        // all-day taken from ScanEventEntity. Without one, it becomes a to-do (data type 1,
        // template 3).
        if (analyzeData == null) {
            CalendarLog.logErrorDetail("EventEntity", "analyzeData is null in getIsToDoEntity");
            return;
        } else if (analyzeData.getStartDate() != null) {
            ScanEventEntity event = ScanEventEntity.fromAnalyzeData(analyzeData);
            // 预定数据
            analyzeData.setDataType(0);
            analyzeData.setStartTimeMillis(event.getStartMillis());
            analyzeData.setEndTimeMillis(event.getEndMillis());
            analyzeData.setAllDay(event.isAllDay());
            analyzeData.setTemplateType(0);
            analyzeData.initDefaultReminders();
        } else {
            ScanEventEntity event = ScanEventEntity.fromToDoData(analyzeData);

            // 待办数据
            analyzeData.setDataType(1);
            // The to-do path sets a start time but no end time.
            analyzeData.setStartTimeMillis(event.getStartMillis());
            analyzeData.setAllDay(event.isAllDay());
            analyzeData.setTemplateType(3);
            // Default reminders are set in both branches after the all-day flag, since the
            // reminder choice can depend on it.
            analyzeData.initDefaultReminders();
        }
    }

    /**
     * 按数据类型排序：日程0在前，待办1在后
     */
    public final void sortByDataType(List<AnalyzeData> analyzeDataList) {
        analyzeDataList.sort((a, b) -> Integer.compare(a.getDataType(), b.getDataType()));
    }

    /**
     * Saves the analyzed items on a thread-pool thread. One item uses the ScanData event or task;
     * several items build a separate model for each selected position. ScanData is dismissed at
     * the end in every case, including an empty list.
     */
    public final void saveAnalyzedData(
        List<AnalyzeData> analyzeList,
        Context appContext,
        ScanData scanData
    ) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CalendarEventModel localEvent;
                if (analyzeList.size() == 1) {
                    // Single-item save. The location comparison below only computes a state code
                    // and changes nothing that is saved.
                    saveOneEventOrTodos(appContext, scanData);
                    AnalyzeData analyzeData = scanData.getAnalyzeData();
                    LocationEditEventItem locationEditView = scanData.getLocationItem();
                    String originalLocation = analyzeData == null ? "" : analyzeData.getLocation();
                    // getLocationItem must not be null here. getLocationOrDefault gives the
                    // location chosen in the editor, or the original when none was chosen.
                    String selectedLocation = locationEditView.getLocationOrDefault(originalLocation);
                    int actualState = -1;
                    // State codes: 0 means the original was kept with no coordinates, 2 means it
                    // was cleared, and 3 or 4 mean it was changed (4 when hasLocationSet). 1 means
                    // a location was added where the scan had none, and -1 means neither was set.
                    if (!TextUtils.isEmpty(originalLocation)) {
                        double latitude = locationEditView.getLatitude();
                        if (TextUtils.equals(selectedLocation, originalLocation) && latitude == -10000.0D) {
                            actualState = 0;
                        } else if (TextUtils.isEmpty(selectedLocation)) {
                            actualState = 2;
                        } else {
                            actualState = locationEditView.hasLocationSet() ? 4 : 3;
                        }
                    } else if (!TextUtils.isEmpty(selectedLocation)) {
                        actualState = 1;
                    }
                    // actualState is passed with the "scanLocation :" label and TAG.
                    androidx.appcompat.widget.c_2.g(actualState, "scanLocation :", TAG);
                } else if (analyzeList.size() > 1) {
                    String scanText = scanData.getNote();
                    Uri imageUri = scanData.getImageUri();
                    String htmlText = "";
                    // The screenshot is copied only once into the attachment directory, and the
                    // same img tag serves as the description of every selected event and the
                    // attachment of every selected task.
                    if (imageUri != null) {
                        String pictureDirPath = AttachmentUtils.getDesPictureDirPath(appContext, false);
                        File picDir = new File(pictureDirPath);
                        if (!picDir.exists()) {
                            picDir.mkdirs();
                        }
                        String pictureName = AttachmentUtils.buildPictureFileName("", false);
                        File file = new File(picDir, pictureName);
                        AttachmentUtils.savePhotoFromUriToUri(appContext, imageUri, file);
                        Uri desUri = CountdownSheetActivity.getUriByFileProvider(appContext, "com.android.calendar.files", file);
                        // The img id comes from the current time, so two tags built within the
                        // same millisecond would share an id.
                        String hnId = "Hn" + System.currentTimeMillis();
                        htmlText = "<img id=\"" + hnId + "\" style=\"max-width:50%;height:auto;\"src=\"" + desUri + "\"/>";
                    }

                    int scheduleCount = 0;
                    int todoCount = 0;
                    // Only positions in the selection holder are saved. Each position must be a
                    // valid index into analyzeList.
                    for (Integer index : scanData.getStatusHolder().getSelectedPositions()) {
                        AnalyzeData analyzeData = analyzeList.get(index);
                        if (analyzeData.getDataType() == 0) {
                            scheduleCount++;
                        } else {
                            todoCount++;
                        }
                        // Each selected item gets a fresh model, so no field carries over from one
                        // item to the next.
                        localEvent = new CalendarEventModel();
                        if (analyzeData.getDataType() == 0) {
                            localEvent.mTitle = analyzeData.getTitle();
                            localEvent.mOwnerAccount = "phone";
                            localEvent.setUUID(UUID.randomUUID().toString());
                            localEvent.mStart = analyzeData.getStartTimeMillis();
                            localEvent.mEnd = analyzeData.getEndTimeMillis();
                            localEvent.mAllDay = analyzeData.getAllDay();
                            localEvent.mEventCalendar = analyzeData.getEventCalendarType();
                            boolean isAlarm = analyzeData.getIsAlarmClock();
                            localEvent.setAlarmClock(isAlarm);
                            // This assigns the item's own reminder list object rather than a copy,
                            // so the event and the AnalyzeData share it.
                            localEvent.mReminders = analyzeData.mReminders;
                            localEvent.setEventPriority(analyzeData.getEventPriority());

                            String noticeContent = analyzeData.getNotice();
                            // The image tag, when there is one, takes the place of the scan text
                            // as description. The notice wrapping below then applies to whichever
                            // was chosen.
                            localEvent.mDescription = TextUtils.isEmpty(htmlText) ? scanText : htmlText;
                            if (!TextUtils.isEmpty(noticeContent)) {
                                localEvent.mDescription = "注意事项：" + noticeContent + "<div>"
                                    + localEvent.mDescription + "</div>";
                            }
                            localEvent.mEventClassifyType = analyzeData.getEventClassifyType();

                            String originalLocation2 = analyzeData.getLocation();
                            if(!TextUtils.isEmpty(originalLocation2)) {
                                // Only the text before the first ASCII comma, full-width comma or
                                // enumeration comma is kept. For example, "A，B、C" becomes "A".
                                String[] temp = originalLocation2.split("[,，、]");
                                originalLocation2 = temp[0];
                            }
                            long defaultCalendarId = 1L;
                            // The important-account calendar id comes from preferences, defaulting
                            // to 1. Templates 1 and the default branch use it.
                            long localCalendarId = CalendarHelper2.getLongPreference(appContext, defaultCalendarId, "important_account_id");
                            switch (analyzeData.getTemplateType()) {
                                case 1 -> {
                                    localEvent.setEventPriority(2);
                                    // This reads the same preference again with localCalendarId as
                                    // default, so it gives the same id as localCalendarId.
                                    localEvent.mCalendarId = CalendarHelper2.getLongPreference(appContext, localCalendarId, "important_account_id");
                                    localEvent.mRrule = analyzeData.getrRule();
                                    localEvent.setEventTemplate(1);
                                    localEvent.mLocation = originalLocation2;
                                }
                                case 2 -> {
                                    localEvent.setEventPriority(2);
                                    // Template 2 uses the birth account calendar, falling back to
                                    // the important account id, and replaces the item's rule with
                                    // one built by setupRecurrence. No location is set.
                                    localEvent.mCalendarId = CalendarHelper2.getLongPreference(appContext, localCalendarId, "birth_account_id");
                                    EventRecurrence recurrenceRule = new EventRecurrence();
                                    EventModelUtils.setupRecurrence(localEvent, recurrenceRule);
                                    localEvent.mRrule = recurrenceRule.toString();
                                    localEvent.setEventTemplate(2);
                                }
                                default -> {
                                    localEvent.mLocation = originalLocation2;
                                    localEvent.mOriginalLocation = originalLocation2;
                                    localEvent.mOriginalLocationSource = "ocr";
                                    localEvent.mBehaviorClass = analyzeData.getBehaviorClass();
                                    localEvent.mCalendarId = localCalendarId;
                                    localEvent.mRrule = analyzeData.getrRule();
                                    localEvent.setEventTemplate(0);
                                    // On this freshly built model the latitude is the model's
                                    // initial value. Any value other than -10000.0 gives source
                                    // "user"; otherwise the source is copied from the ScanData
                                    // event.
                                    if (localEvent.mLatitude != -10000.0D) {
                                        localEvent.mLocationSource = "user";
                                    } else {
                                        localEvent.mLocationSource = scanData.getEvent().mOriginalLocationSource;
                                    }    
                                }
                            }
                            // Reminders still null at this point become a single 0-minute
                            // reminder.
                            if (localEvent.mReminders == null) {
                                localEvent.mReminders = new ArrayList<>();
                                localEvent.mReminders.add(ReminderEntry.valueOf(0));
                            }
                            // ScanData receives the finished event together with its source item.
                            scanData.fillEvent(localEvent, analyzeData);
                        } else {
                            EntityTask entityTask = new EntityTask();
                            entityTask.uuid = CalendarClipUtils.generateUuid();
                            List<Uri> imageUris2 = new ArrayList<>();
                            String noticeContent = analyzeData.getNotice();
                            if (!TextUtils.isEmpty(htmlText)) {
                                // The attachment flag is set on the shared ScanData event, not on
                                // this task.
                                scanData.getEvent().setHasAttachment(true);
                                // Image sources in the shared img tag are mapped to provider URIs
                                // owned by this task, and the HTML is rewritten to point at them.
                                Pair<ArrayList<Uri>, ArrayList<Uri>> providerUris = AttachmentHelper.getTaskProviderUriByCall(appContext, entityTask, ImageSourceExtractor.extractImageSources(htmlText), true);
                                String updatedHtml = AttachmentHelper.replaceImageUris(providerUris, entityTask, htmlText);
                                if (!TextUtils.isEmpty(noticeContent)) {
                                    entityTask.htmlContent = "注意事项：" + noticeContent + "<div>" + updatedHtml + "</div>";
                                    entityTask.body = "注意事项：\n" + noticeContent + HtmlEditorUtils.htmlToPlainText(updatedHtml);
                                } else {
                                    entityTask.htmlContent = updatedHtml;
                                    entityTask.body = HtmlEditorUtils.htmlToPlainText(updatedHtml);
                                }
                            } else {
                                if (!TextUtils.isEmpty(noticeContent)) {
                                    // Without an image, the raw scan text is both the HTML and the
                                    // body, with the notice prefix when there is a notice.
                                    entityTask.htmlContent = "注意事项：" + noticeContent + "<div>" + scanText + "</div>";
                                    entityTask.body = "注意事项：\n" + noticeContent + scanText;
                                } else {
                                    entityTask.htmlContent = scanText;
                                    entityTask.body = scanText;
                                }
                                CalendarLog.logWarn(TAG, "image uri is failed");
                            }
                            // The folder and account UUIDs are fixed literals, so every task saved
                            // here goes to the same folder and account.
                            entityTask.isAllDay = analyzeData.getAllDay();
                            entityTask.folderUuid = "5546611e$451b$4836$9100$171972052567";
                            entityTask.accountUuid = "default_account_uuid";
                            entityTask.title = analyzeData.getTitle();

                            EntityTaskReminder dbReminder = null;
                            // A no-time item gets dueDate 0 and has its recurrence fields and
                            // reminder cleared.
                            if(analyzeData.getNoTimeType()){
                                entityTask.dueDate = 0;
                                entityTask.rrule = null;
                                entityTask.exrule = null;
                                entityTask.exdate = null;
                                entityTask.setReminder(null);
                                entityTask.reminderType = 0;
                            } else if (analyzeData.getAllDay()) {
                                // An all-day item is due at the morning value getMorningMillis
                                // derives from the start.
                                entityTask.dueDate = SmartScanActivity.getMorningMillis(analyzeData.getStartTimeMillis());
                            } else {
                                // 截断到分钟
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(analyzeData.getStartTimeMillis());
                                calendar.set(Calendar.SECOND, 0);
                                calendar.set(Calendar.MILLISECOND, 0);
                                // Seconds and milliseconds are dropped. For example, a start at
                                // 10:15:42.500 gives a due time of 10:15:00.000.
                                entityTask.dueDate = calendar.getTimeInMillis();
                            }

                            // This block runs after the no-time branch. A non-empty reminder list
                            // therefore sets reminderType back to 1 even for a no-time item. Only
                            // the first reminder is used.
                            if (analyzeData.mReminders != null && analyzeData.mReminders.size() >0){
                                dbReminder = new EntityTaskReminder();
                                dbReminder.setMinutes(analyzeData.mReminders.get(0).getMinutes());
                                dbReminder.setMethod(1);
                                entityTask.reminderType = 1;
                                entityTask.setReminder(analyzeData.mReminders.get(0));
                                entityTask.setHasAlarmClock(analyzeData.getIsAlarmClock() ? 1 : 0);
                            }

                            androidx.constraintlayout.motion.widget.q_2.e(entityTask.dueDate, TAG,
                                new StringBuilder(" entityTask dueDate: "));
                            // ScanData saves the task together with the database reminder, which
                            // stays null when there were no reminders.
                            scanData.saveTask(appContext, entityTask, dbReminder);
                        }
                    }
                    // The event and to-do counts are reported once, after all selected items have
                    // been handed over.
                    scanData.setProgress(scheduleCount, todoCount);
                }
                // Dismissal runs for the single-item, multi-item and empty-list cases alike.
                scanData.dismiss();
            }
        });
    }

    /**
     * Fills the shared ScanData event, or for request code 3 the shared task, from the ScanData
     * fields, copying any image first. It then wraps a notice into the description and posts
     * MessageTaskRunnable to the main thread. When the request comes from a view, case 4 stops
     * early and hands over to a conflict listener instead.
     */
    private void saveOneEventOrTodos(Context appContext, ScanData scanData) {
        final CalendarEventModel localEvent = scanData.getEvent();
        EntityTask entityTask = scanData.getTask();
        localEvent.mTitle = TextUtils.isEmpty(scanData.getTitle()) ? "" : scanData.getTitle();
        // The calendar id starts as the important account (default 1). Case 3 and the default
        // branch keep it; cases 1, 2 and 4 overwrite it.
        long importantCalendarId = localEvent.mCalendarId =
            CalendarHelper2.getLongPreference(appContext, 1L, "important_account_id");
        localEvent.mOwnerAccount = "Phone";
        localEvent.setUUID(UUID.randomUUID().toString());
        String scanText = scanData.getNote();
        Uri imageUri = scanData.getImageUri();
        // requestCode 2 生日，3 待办
        int requestCode = scanData.getRequestCode();
        // Start and end come from two separate CalendarTime values. Cases 1, 2, 4 and the default
        // branch turn them into the event's mStart and mEnd.
        CalendarTime calendarTime = scanData.getTimeInfo();
        CalendarTime endTimeInfo = scanData.getDateInfo();
        AnalyzeData analyzeData = scanData.getAnalyzeData();
        boolean isAlarm = scanData.isRepeated();
        boolean isAllDay = scanData.isValid();
        boolean isNoTime = scanData.isFinished();
        String htmlText = "";
        String allDayEvent = scanData.getDescription();
        long calendarId = scanData.getStartTime();
        scanData.getRawText();
        boolean allDay = scanData.isAllDay();
        // The image is copied before the switch. Code 3 uses the to-do picture directory and
        // naming, and the file name is built from the event UUID set above.
        if (imageUri != null) {
            boolean todo = requestCode == 3;
            String pictureDirPath = AttachmentUtils.getDesPictureDirPath(appContext, todo);
            File picDir = new File(pictureDirPath);
            if (!picDir.exists()) {
                picDir.mkdirs();
            }
            String pictureName = AttachmentUtils.buildPictureFileName(
                localEvent.getUUID(), todo);
            File file = new File(picDir, pictureName);
            AttachmentUtils.savePhotoFromUriToUri(appContext, imageUri, file);
            Uri desUri = CountdownSheetActivity.getUriByFileProvider(appContext, "com.android.calendar.files", file);
            String hnId = "Hn" + System.currentTimeMillis();
            htmlText = "<img id=\"" + hnId + "\" style=\"max-width:50%;height:auto;\"src=\"" + desUri + "\"/>";
        }
        CalendarLog.logInfoDetail(TAG, "saveOneEventOrTodosInDataBase " + scanData + " select type" + requestCode);
        // Request code chooses the save form: 4 education event, 2 birthday, 1 important day, 3
        // to-do, anything else a plain event.
        switch (requestCode) {
            case 4 -> {
                localEvent.setEventTemplate(4);
                localEvent.cloudData4 = allDayEvent;
                localEvent.mAccountType = "com.hihonor.education.calendar";
                CalendarEventModel.CloudData5 cloudData5 = new CalendarEventModel.CloudData5();
                cloudData5.attachmentCnt = 0;
                cloudData5.stars = 0;
                Object tag = scanData.getTag();
                String subjectStr;
                // The tag is compared with the localized subject names. A tag that matches none,
                // null included, falls back to CHINESE.
                if (Objects.equals(tag, appContext.getString(R.string.calendar_subject_chinese))) {
                    subjectStr = CalendarEventModel.SubjectType.CHINESE.name();
                } else if (Objects.equals(tag, appContext.getString(R.string.calendar_subject_math))) {
                    subjectStr = CalendarEventModel.SubjectType.MATHEMATICS.name();
                } else if (Objects.equals(tag, appContext.getString(R.string.calendar_subject_english))) {
                    subjectStr = CalendarEventModel.SubjectType.ENGLISH.name();
                } else if (Objects.equals(tag, appContext.getString(R.string.calendar_subject_politics))) {
                    subjectStr = CalendarEventModel.SubjectType.POLITICS.name();
                } else if (Objects.equals(tag, appContext.getString(R.string.calendar_subject_history))) {
                    subjectStr = CalendarEventModel.SubjectType.HISTORY.name();
                } else if (Objects.equals(tag, appContext.getString(R.string.calendar_subject_geography))) {
                    subjectStr = CalendarEventModel.SubjectType.GEOGRAPHY.name();
                } else if (Objects.equals(tag, appContext.getString(R.string.calendar_subject_physics))) {
                    subjectStr = CalendarEventModel.SubjectType.PHYSICS.name();
                } else if (Objects.equals(tag, appContext.getString(R.string.calendar_subject_chemistry))) {
                    subjectStr = CalendarEventModel.SubjectType.CHEMISTRY.name();
                } else if (Objects.equals(tag, appContext.getString(R.string.calendar_subject_creature))) {
                    subjectStr = CalendarEventModel.SubjectType.CREATURE.name();
                } else if (Objects.equals(tag, appContext.getString(R.string.calendar_subject_others))) {
                    subjectStr = CalendarEventModel.SubjectType.OTHER.name();
                } else {
                    subjectStr = CalendarEventModel.SubjectType.CHINESE.name();
                }
                cloudData5.subject = subjectStr;
                cloudData5.taskDirty = 1;
                cloudData5.taskStatus = 0;
                cloudData5.taskVersion = 0;
                // The subject record is stored on the event as a Gson JSON string, with zero
                // attachments and stars and a dirty flag of 1.
                localEvent.cloudData5 = new Gson().toJson(cloudData5);

                localEvent.mDescription = TextUtils.isEmpty(htmlText) ? scanText : htmlText;
                localEvent.mCalendarId = calendarId;
                localEvent.mAllDay = isAllDay;
                // Priority is 2 when scanData.isAllDay() is true and 0 otherwise. This is separate
                // from the isAllDay local that sets mAllDay.
                if (allDay) {
                    localEvent.setEventPriority(2);
                } else {
                    localEvent.setEventPriority(0);
                }
                localEvent.setAlarmClock(isAlarm);
                ArrayList<ReminderEntry> reminderEntries = new ArrayList<>();
                // Exactly one reminder is set, with minutes taken from scanData.getStatus().
                reminderEntries.add(ReminderEntry.valueOf(scanData.getStatus()));
                localEvent.mReminders = reminderEntries;
                // In all-day mode both ends are snapped to getMorningMillis of their times;
                // otherwise the exact times are kept.
                if (isAllDay) {
                    localEvent.mStart = SmartScanActivity.getMorningMillis(calendarTime.toMillis());
                    localEvent.mEnd = SmartScanActivity.getMorningMillis(endTimeInfo.toMillis());
                } else {
                    localEvent.mStart = calendarTime.toMillis();
                    localEvent.mEnd = endTimeInfo.toMillis();
                }
                // A non-empty weekday set on the repeat item gives the event its rule and a new
                // UUID.
                if (scanData.getRepeatItem().getWeekSet().size() != 0) {
                    localEvent.mRrule = scanData.getContent();
                    localEvent.setUUID(UUID.randomUUID().toString());
                }
                // 按重复规则调整开始时间
                Pattern EMAIL_PATTERN = com.android.calendar.CalendarUtils.EMAIL_PATTERN;
                String rule = localEvent.mRrule;
                // With a rule, the start is moved to the first weekday of the rule on or after the
                // current start, and the end is moved by the same weekday change.
                if (!TextUtils.isEmpty(rule)) {
                    String tzidStart = CalendarTime.getCurrentTimezone();
                    CalendarTime dtstartTime = new CalendarTime(tzidStart);
                    dtstartTime.set(localEvent.mStart);
                    CalendarTime dtendTime = new CalendarTime(tzidStart);
                    dtendTime.set(localEvent.mEnd);
                    EventRecurrence rRule = new EventRecurrence();
                    rRule.parse(rule);
                    String until = rRule.until;
                    int[] originByDay = rRule.byday;
                    // byday lists the weekdays named in the rule. Each entry is converted in place
                    // with EventRecurrence.day2TimeDay before the comparisons. The code treats the first and
                    // last entries as the earliest and latest days, so it relies on the list being
                    // in ascending order.
                    if (originByDay != null) {
                        for (int i = 0; i < originByDay.length; i++) {
                            originByDay[i] = EventRecurrence.g(originByDay[i]);
                        }
                        int sDayInWeek = dtstartTime.getWeekDay();
                        // For example, with converted days [1, 3, 5] and a start on weekday 4, the
                        // loop finds 3 < 4 <= 5 and picks 5, later in the same week. A start on 3
                        // stays on 3, and a start on 0 or 1 goes to 1.
                        int newDayInWeek = originByDay[0];
                        if (sDayInWeek > newDayInWeek) {
                            int endDayInWeek = originByDay[originByDay.length - 1];
                            if (sDayInWeek <= endDayInWeek) {
                                newDayInWeek = sDayInWeek;
                                for (int i = 0; i < originByDay.length - 1; i++) {
                                    if (originByDay[i] < sDayInWeek &&
                                        sDayInWeek <= originByDay[i + 1]) {
                                        newDayInWeek = originByDay[i + 1];
                                        break;
                                    }
                                }
                            } else {
                                // The start falls after the last listed day, so both times are
                                // first shifted forward seven days and then placed on the first
                                // listed day of that next week. For example, weekday 6 with days
                                // [1, 3, 5] ends on weekday 1 of the next week.
                                newDayInWeek = originByDay[0];
                                dtstartTime.set(localEvent.mStart + DateUtils.DAY_IN_MILLIS * 7);
                                dtendTime.set(localEvent.mEnd + DateUtils.DAY_IN_MILLIS * 7);
                            }
                        }
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                        try {
                            // Only the first eight characters of UNTIL are read, as yyyyMMdd in
                            // the default time zone. Any time part is ignored. A ParseException is
                            // logged and leaves start and end as they were. With no UNTIL, the
                            // moved times have no end bound.
                            Date date = until == null ? null : simpleDateFormat.parse(until.substring(0, 8));
                            // With no UNTIL the bound is Long.MAX_VALUE minus one day, so the
                            // one-day margin added below cannot overflow.
                            long untilTime = date == null ? Long.MAX_VALUE - DateUtils.DAY_IN_MILLIS : date.getTime();
                            CalendarLog.logInfoDetail("CalUtils",
                                "checkBeanDataAndAdjustDtStart: untilDate = " + date + " time = " + untilTime);
                            // setWeekDay takes the converted weekday plus one. The +1 belongs to
                            // the EventRecurrence.day2TimeDay conversion above and must change with it.
                            dtstartTime.setWeekDay(newDayInWeek + 1);
                            dtendTime.setWeekDay(newDayInWeek + 1);
                            // A moved time later than the UNTIL day's midnight plus 24 hours is
                            // rejected, and both times keep their values from before the weekday
                            // adjustment.
                            if (dtstartTime.toMillis() > untilTime + 24 * 60 * 60 * 1000 || dtendTime.toMillis() > untilTime + 24 * 60 * 60 * 1000) {
                                CalendarLog.logError("CalUtils", "checkBeanDataAndAdjustDtStart  error adjust time so return");
                            } else {
                                localEvent.mStart = dtstartTime.toMillis();
                                localEvent.mEnd = dtendTime.toMillis();
                            }
                        } catch (ParseException e) {
                            CalendarLog.logError("CalUtils",
                                "checkBeanDataAndAdjustDtStart ParseException form Until to DATE");
                        }
                    }
                }
                int fromView = scanData.getSourceType();
                // When the request comes from a view, the save is handed to the conflict dialog.
                // ScanTaskStarter is registered as its listener and a status update is posted to
                // the main thread.
                if (fromView != 0) {
                    ConflictDialogHelper conflictDialogView = scanData.getView();
                    conflictDialogView.setConflictListener(new ScanTaskStarter(
                        this,
                        appContext,
                        localEvent,
                        conflictDialogView,
                        scanData,
                        htmlText,
                        scanText));
                    BackgroundTaskUtils.postMain(new ScanStatusUpdater(scanData, conflictDialogView));
                    // This return skips the notice wrapping and the MessageTaskRunnable post, both
                    // of which the listener path handles separately.
                    return;
                } else {
                    // Without a source view, ScanData is notified, and the method continues to the
                    // shared notice wrapping and main-thread post.
                    scanData.notifySaved();
                }
            }

            case 2 -> {
                // Birthdays use the birth account calendar, falling back to the important account
                // id, with both ends snapped to morning and a recurrence built by setupRecurrence.
                localEvent.mCalendarId = CalendarHelper2.getLongPreference(appContext, importantCalendarId, "birth_account_id");
                localEvent.mStart = SmartScanActivity.getMorningMillis(calendarTime.toMillis());
                localEvent.mEnd = SmartScanActivity.getMorningMillis(endTimeInfo.toMillis());
                localEvent.setEventPriority(2);
                EventRecurrence recurrenceRule = new EventRecurrence();
                EventModelUtils.setupRecurrence(localEvent, recurrenceRule);
                localEvent.mRrule = recurrenceRule.toString();
                localEvent.setAlarmClock(isAlarm);
                localEvent.setEventTemplate(2);
                localEvent.mDescription = TextUtils.isEmpty(htmlText) ? scanText : htmlText;
            }

            case 1 -> {
                // Important days use the important account with morning-snapped ends, priority 2
                // and template 1. The location is cut at the first comma.
                localEvent.mCalendarId = CalendarHelper2.getLongPreference(appContext, importantCalendarId, "important_account_id");
                localEvent.mStart = SmartScanActivity.getMorningMillis(calendarTime.toMillis());
                localEvent.mEnd = SmartScanActivity.getMorningMillis(endTimeInfo.toMillis());
                localEvent.setEventPriority(2);
                localEvent.setEventTemplate(1);
                if (analyzeData != null) {
                    String locations = analyzeData.getLocation();
                    if(!TextUtils.isEmpty(locations)) {
                        // For example, "Hall A，Gate 3" keeps "Hall A".
                        String[] temp = locations.split("[,，、]");
                        locations = temp[0];
                    }
                    localEvent.mLocation = locations;
                }

                localEvent.setAlarmClock(isAlarm);
                localEvent.mDescription = TextUtils.isEmpty(htmlText) ? scanText : htmlText;
            }

            case 3 -> {
                // The task is built from the event fields already set above: title, rule, and
                // priority as importance.
                entityTask.isAllDay = isAllDay;
                entityTask.folderUuid = "5546611e$451b$4836$9100$171972052567";
                entityTask.accountUuid = "default_account_uuid";
                entityTask.uuid = CalendarClipUtils.generateUuid();
                entityTask.title = localEvent.mTitle;
                entityTask.rrule = localEvent.mRrule;
                entityTask.importance = localEvent.getEventPriority();
                // A no-time to-do gets dueDate 0 with no rule or reminder. The all-day and timed
                // branches apply the event's first reminder through applyReminderToTask.
                if (isNoTime) {
                    entityTask.dueDate = 0;
                    entityTask.rrule = null;
                    entityTask.exrule = null;
                    entityTask.exdate = null;
                    entityTask.setReminder(null);
                    entityTask.reminderType = 0;
                } else if (isAllDay) {
                    entityTask.dueDate = SmartScanActivity.getMorningMillis(calendarTime.toMillis());
                    applyReminderToTask(localEvent, entityTask);
                } else {
                    // 截断到分钟
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(calendarTime.toMillis());
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    entityTask.dueDate = calendar.getTimeInMillis();
                    applyReminderToTask(localEvent, entityTask);
                }
                // initTaskDefaultTitle runs last, after all fields above are set.
                GroupedTaskListLoader.initTaskDefaultTitle(entityTask);
            }

            // A plain event keeps the important-account calendar set earlier and takes the exact
            // start and end.
            default -> {
                localEvent.setEventTemplate(0);
                localEvent.mStart = calendarTime.toMillis();
                localEvent.mEnd = endTimeInfo.toMillis();
                if (analyzeData != null) {
                    String originalLocation = analyzeData.getLocation();
                    if(!TextUtils.isEmpty(originalLocation)) {
                        String[] temp = originalLocation.split("[,，、]");
                        originalLocation = temp[0];
                    }
                    localEvent.mOriginalLocation = originalLocation;
                    localEvent.mOriginalLocationSource = "ocr";
                    localEvent.mBehaviorClass = analyzeData.getBehaviorClass();
                    LocationEditEventItem locationEditView = scanData.getLocationItem();
                    // The saved location is the one chosen in the editor, or the full scanned
                    // string when none was chosen. mOriginalLocation keeps only the part before
                    // the first comma.
                    localEvent.mLocation = locationEditView.getLocationOrDefault(analyzeData.getLocation());
                    localEvent.mLatitude = locationEditView.getLatitude();
                    localEvent.mLongitude = locationEditView.getLongitude();
                    // Any latitude other than -10000.0 marks the location as set by the user;
                    // otherwise the source stays "ocr".
                    if (localEvent.mLatitude != -10000.0D) {
                        localEvent.mLocationSource = "user";
                    } else {
                        localEvent.mLocationSource = localEvent.mOriginalLocationSource;
                    }
                }
                localEvent.mDescription = TextUtils.isEmpty(htmlText) ? scanText : htmlText;
            }
        }
        // The notice wrapping runs for every branch that reaches this point. In case 3 it wraps
        // whatever description the shared event already had, since that case sets none.
        String notice = analyzeData == null ? null : analyzeData.getNotice();
        if (!TextUtils.isEmpty(notice)) {
            localEvent.mDescription = "注意事项：" + notice + "<div>" + localEvent.mDescription + "</div>";
        }
        int fromView = scanData.getSourceType();
        int reqCode = scanData.getRequestCode();
        // A view-started education request never reaches the main-thread post.
        if (fromView != 0 && reqCode == 4) {
            return;
        }

        // The rest of the save runs on the main thread with the image tag, scan text and filled
        // event, so any UI work in it runs there.
        BackgroundTaskUtils.postMain(new MessageTaskRunnable(this, htmlText, scanText, appContext, scanData, localEvent));
    }

    /**
     * A null scanData is ignored; otherwise ScanData is stopped.
     */
    public void startCheckAndStartImage(ScanData scanData) {
        if (scanData != null) {
            scanData.stop();
        }
    }
}
