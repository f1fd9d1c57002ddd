/*
 * Fills the event detail view with an education card, but only when the event's calendar is an
 * education calendar. bindCard hides the priority UI and parses the cloudData5 JSON with Gson into
 * an EduCloudDataEvent. It then shows the subject, attachment count and homework status. The
 * check-more button calls jumpToEduCalendar with the same cursor and instance times. That method
 * opens either a task detail activity in the package named by calCloudData3 or a deep link,
 * depending on which package is installed. The cursor is read at its current row and never moved
 * here.
 */
package com.android.calendar;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.android.calendar.util.EduCalendarUtils;
import com.google.gson.Gson;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ResourceUtils;
import com.hihonor.calendar.event.EduCloudDataEvent;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 教育日历事件详情卡片逻辑实现
 */
public final class EduEventInfoCard {
    private final Activity activity;

    private final View view;

    /**
     * Either argument may be null; bindCard then returns early without touching any view.
     */
    public EduEventInfoCard(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * 绑定教育日历事件卡片
     *
     * @param calendarDisplayName 日历名称
     * @param cursor              本地日历查询结果
     * @param eventRowId          本地日历事件 id
     * @param startMillis         重复事件对应的本次实例对应的开始时间
     * @param endMillis           重复事件对应的本次实例对应的结束时间
     */
    public void bindCard(String calendarDisplayName, MatrixCursor cursor, long eventRowId, long startMillis, long endMillis) {
        // The calendar check comes first, so non-education events return before any argument check
        // or view change.
        if (!EduCalendarUtils.isEduCalendarByName(calendarDisplayName)) {
            CalendarLog.logWarnMessage("EduEventInfoModuleCard", "not edu calendar,return");
            return;
        }
        if (activity == null || view == null || cursor == null) {
            CalendarLog.logWarnMessage("EduEventInfoModuleCard", "parameter error,return");
            return;
        }
        // These priority views are changed before cloudData5 is checked, so they stay hidden or
        // disabled even when a later check returns early.
        view.findViewById(R.id.important_card_container).setVisibility(View.GONE);
        view.findViewById(R.id.priority_row_info_container).setEnabled(false);
        view.findViewById(R.id.priority_info_arrow).setVisibility(View.GONE);
        view.findViewById(R.id.priority_info_icon).setBackgroundResource(R.drawable.ic_task_category);
        View subjectAttachmentItemLayout = view.findViewById(R.id.subject_attachment_item_layout); // 精灵日历事件卡
        //科目 描述
        View studyHomeWorkItemLayout = view.findViewById(R.id.study_home_work_item_layout); // 精灵作业卡
        //作业状态，描述
        View bottomMoreLayout = view.findViewById(R.id.bottom_more_layout); // 精灵作业跳转更多
        //查看详情
        int cloudData5Index = cursor.getColumnIndex("cloudData5");
        // A cursor without a cloudData5 column leaves the three card layouts at whatever
        // visibility they already had.
        if (cloudData5Index == -1) {
            CalendarLog.logWarnMessage("EduEventInfoModuleCard", "cloudDataIndex error,return");
            return;
        }
        String cloudData5 = cursor.getString(cloudData5Index);
        // Gson returns null when cloudData5 is null or empty, and the next check catches that
        // case.
        EduCloudDataEvent cloudDataEvent = new Gson().fromJson(cloudData5, EduCloudDataEvent.class);
        if (cloudDataEvent == null) {
            CalendarLog.logWarnMessage("EduEventInfoModuleCard", "cloudDataEvent is null,return");
            return;
        }
        subjectAttachmentItemLayout.setVisibility(View.VISIBLE);
        studyHomeWorkItemLayout.setVisibility(View.VISIBLE);
        bottomMoreLayout.setVisibility(View.VISIBLE);
        //科目名
        HwTextView subjectContent = view.findViewById(R.id.subject_first_content);
        subjectContent.setText(EduCalendarUtils.getSubjectName(activity, cloudDataEvent.getSubject()));
        //附件个数
        HwTextView attachmentContent = view.findViewById(R.id.attachment_first_content);
        int attachmentCnt = cloudDataEvent.getAttachmentCnt();
        // The count both picks the plural form and fills the format argument, so 3 selects the
        // plural branch and shows 3.
        attachmentContent.setText(activity.getResources().
                getQuantityString(R.plurals.edu_attachment_count, attachmentCnt, attachmentCnt));

        View checkMoreButton = view.findViewById(R.id.button_check_more);

        // The lambda captures the cursor, so it must still be open and on the same row when the
        // button is clicked.
        checkMoreButton.setOnClickListener(v ->
                jumpToEduCalendar(this, cursor, eventRowId, startMillis, endMillis)
        );
        //作业状态 1：完成；0：未完成
        HwTextView homeWorkLabel = view.findViewById(R.id.home_work_first_label);
        HwTextView homeWorkContent = view.findViewById(R.id.home_work_first_content);
        //作业状态：0，未完成；1完成；2未批阅；3已批阅
        int homeWorkStatus = cloudDataEvent.getTaskStatus();
        // Statuses 0 and 1 clear the content line. Statuses 2 and 3 share the submitted label and
        // differ only in content. Any other value leaves both views unchanged.
        switch (homeWorkStatus) {
            case 0:
                homeWorkLabel.setText(ResourceUtils.getStringById(R.string.home_work_status_uncompleted, activity));
                homeWorkContent.setText("");
                break;
            case 1:
                homeWorkLabel.setText(ResourceUtils.getStringById(R.string.home_work_status_done, activity));
                homeWorkContent.setText("");
                break;
            case 2:
                homeWorkLabel.setText(ResourceUtils.getStringById(R.string.home_work_status_submitted, activity));
                homeWorkContent.setText(ResourceUtils.getStringById(R.string.edu_home_work_unchecked, activity));
                break;
            case 3:
                homeWorkLabel.setText(ResourceUtils.getStringById(R.string.home_work_status_submitted, activity));
                homeWorkContent.setText(ResourceUtils.getStringById(R.string.edu_home_work_checked, activity));
                break;
            default:
                break;
        }

    }


    /**
     * 跳转至精灵日历
     *
     * @param card      卡片实例
     * @param cursor    本地日历查询结果
     * @param rowId     本地日历事件 id
     * @param beginTime 重复事件对应的本次实例对应的开始时间
     * @param endTime   重复事件对应的本次实例对应的结束时间
     */
    public static void jumpToEduCalendar(EduEventInfoCard card, MatrixCursor cursor, long rowId, long beginTime, long endTime) {
        try {
            if (cursor == null) {
                CalendarLog.logWarnMessage("EduEventInfoModuleCard", "cursor is null,return");
                return;
            }
            int calCloudData3Index = cursor.getColumnIndex("calCloudData3");
            // A missing calCloudData3 column yields an empty string, which fails the package
            // comparison, so only the deep-link branch or the log branch can run.
            String calCloudData3 = calCloudData3Index != -1 ? cursor.getString(calCloudData3Index) : "";
            // getColumnIndexOrThrow throws IllegalArgumentException when cloudData4 is missing;
            // the catch below logs it and no activity starts.
            String childId = cursor.getString(cursor.getColumnIndexOrThrow("cloudData4"));
            boolean isEduLauncherEvent = TextUtils.equals("com.hihonor.edulauncher", calCloudData3);
            Activity activity = card.activity;
            // The direct route needs the matching calCloudData3 value and that package installed.
            // Otherwise the second package is tried, and if neither applies only a warning is
            // logged.
            if (isEduLauncherEvent && EduCalendarUtils.checkApkExist(activity, "com.hihonor.edulauncher")) {
                Intent intent = new Intent();
                intent.setClassName("com.hihonor.edulauncher", "com.hihonor.calendar.taskdetail.ui.TaskDetailActivity");
                intent.putExtra("event_id", rowId);
                intent.putExtra("instance_begin", beginTime);
                intent.putExtra("instance_end", endTime);
                CalendarHelper2.startActivitySafely(activity, "EduEventInfoModuleCard", intent);
            } else if (EduCalendarUtils.checkApkExist(activity, "com.hihonor.magichome")) {
                //前往家庭空间
                HashMap<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("childId", childId);
                paramsMap.put("taskId", rowId);
                paramsMap.put("startTime", beginTime);
                paramsMap.put("endTime", endTime);
                // The JSON is URL-encoded as UTF-8 before it becomes the deeplink_data query
                // value, so braces and quotes survive inside the URI.
                String deepLinkDataJson = new Gson().toJson(paramsMap);
                Uri deeplinkIntentUri =
                        Uri.parse("hihonor://com.hihonor.magichome/deep_link?page_type=third_app&route_path=/family_app/eud_study_task_detail&deeplink_data="
                                + URLEncoder.encode(deepLinkDataJson, "UTF-8"));
                Intent intent = new Intent();
                // CLEAR_TASK only takes effect together with NEW_TASK; combined, they clear any
                // existing task of the target before the deep-link activity starts.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setData(deeplinkIntentUri);
                CalendarHelper2.startActivitySafely(activity, "EduEventInfoModuleCard", intent);
            } else {
                CalendarLog.logWarnMessage("EduEventInfoModuleCard", "jumpToEduCalendar else");
            }
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            CalendarLog.logErrorDetail("EduEventInfoModuleCard", "jumpToEduCalendar IllegalArgumentException");
        }
    }

}
