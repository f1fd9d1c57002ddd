/*
 * Connects an event-detail screen to the note app. It builds a note from the shown event and
 * launches the editor, resolves which note URI an event links to, and passes the editor's result
 * back to the event fragment. The callback is expected to be an android.app.Fragment;
 * addEventToNote and parseEvent read its activity and view and do nothing otherwise. setNotePadUri
 * resolves the URI on CalendarThreadPool, stores it in mNotePadUri, then posts updateNotePadView
 * to the main thread, so getNotePadUri returns the previous value until that refresh runs.
 * onDestroy drops the callback so that pending work skips the refresh.
 */
package com.hihonor.attachment.note;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.loader.R;

import com.android.calendar.ColorChipView;
import com.android.calendar.EventInfoActivity;
import com.android.calendar.EventInfoFragment;
import com.android.calendar.Utils;
import com.android.calendar.hap.vcalendar.EventInfo;
import com.android.calendar.month.data.TaskDataHelper;
import com.google.gson.Gson;
import com.hihonor.attachment.mode.NotePad;
import com.hihonor.calendar.common.utils.CalendarThreadPool;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * note helper getter and setter.
 */
public class NoteHelperImpl implements INoteHelper {
    /**
     * Preformatted time text; when non-empty it replaces the range that getTimeWithDate formats.
     */
    private String mDisplayedTime;

    /**
     * Null with the no-arg constructor or after onDestroy; each use goes through an instanceof or
     * null check first.
     */
    private INoteCallback mCallback;

    /**
     * Written from a pool thread in checkInNewNotePad; null means no note is linked.
     */
    private Uri mNotePadUri;

    public NoteHelperImpl(INoteCallback callback) {
        mCallback = callback;
    }

    public NoteHelperImpl() {
    }

    /**
     * Null-safe static wrapper around the instance setter.
     */
    public static void setDisplayTime(INoteHelper noteHelper, String displayedTime) {
        if (noteHelper != null) {
            noteHelper.setDisplayTime(displayedTime);
        }
    }

    @Override
    public void setDisplayTime(String displayTime) {
        mDisplayedTime = displayTime;
    }

    @Override
    public void onDestroy() {
        mCallback = null;
    }

    @Override
    public void addEventToNote(EventInfo event) {
        // Only a Fragment callback supplies the activity and view the note is built from.
        if (!(mCallback instanceof Fragment) || event == null) {
            Log.error(TAG, "fragment or eventInfo is null");
            return;
        }
        NoteEventBean eventData = parseEvent(event);
        if (eventData == null) {
            Log.warning(TAG, "parse event is empty");
            return;
        }
        Activity activity = ((Fragment) mCallback).getActivity();
        // The bean is serialized with Gson and becomes the EXTRA_TEXT payload of the editor
        // intent.
        String eventJson = new Gson().toJson(eventData);
        startNotePadEditFragment(eventJson, event.getEventDtstart(), event.getEventDtend(), activity);
    }

    /**
     * 启动笔记编辑界面
     *
     * @param eventJson 日程信息json
     * @param startTime long
     * @param endTime long
     * @param activity Activity
     */
    private void startNotePadEditFragment(String eventJson, long startTime, long endTime, Activity activity) {
        // Unlike NotePad.startNotePadEditFragment, the bundle here is merged into the intent's own
        // extras with putExtras instead of being nested under a key.
        Intent intent = new Intent(NoteConstant.ACTION_NOTE_EDITOR);
        Bundle bundle = new Bundle();
        bundle.putString(Intent.EXTRA_TEXT, eventJson);
        bundle.putString("android.intent.extra.COMPONENT_NAME", activity.getPackageName());
        intent.putExtra("beginTime", startTime);
        intent.putExtra("endTime", endTime);
        // The new app opens in insert mode (0) as a web note; the old app gets only the action,
        // the times and the bundle.
        if (TaskDataHelper.isNewVersionNotepad(Utils.getAppContext())) {
            intent.putExtra(NotePad.INTENT_EXTRA_IS_WEB_NOTE, true);
            intent.putExtra(NoteConstant.INTENT_EXTRA_KEY_MODE, NoteConstant.EDITOR_MODE_INSERT);
        }
        intent.putExtras(bundle);
        Log.info(TAG, " startNotePadEditFragment");
        // Same request code that addAttachmentResult filters on.
        activity.startActivityForResult(intent, REQ_ADD_OR_SHOW_NOTEPAD);
    }

    /**
     * 解析日程.
     * @param event EventInfo
     */
    private NoteEventBean parseEvent(EventInfo event) {
        if (!(mCallback instanceof Fragment)) {
            Log.error(TAG, "fragment is released");
            return null;
        }

        // The event's description field is used as its uuid.
        String eventUuid = event.getDescription();
        View view = ((Fragment) mCallback).getView();
        // A fragment without a view yields null, which makes addEventToNote stop.
        if (view == null) {
            return null;
        }
        NoteEventBean eventData = new NoteEventBean();
        eventData.setBegin(event.getEventDtstart());
        eventData.setEnd(event.getEventDtend());
        eventData.setEventUuid(eventUuid);
        eventData.setSyncId(event.getSyncId());

        // Title, place and description come from the displayed text views, so the note matches
        // what the user sees; an empty view leaves its field unset.
        HwTextView title = (HwTextView) view.findViewById(R.id.title);
        if (isTextViewNotEmpty(title)) {
            eventData.setTitle(title.getText().toString());
        }

        HwTextView where = (HwTextView) view.findViewById(com.android.calendar.R.id.where);
        if (isTextViewNotEmpty(where)) {
            eventData.setAddress(where.getText().toString());
        }

        String schedulerDate = getTimeWithDate(event.getEventDtstart(), event.getEventDtend());
        eventData.setTime(schedulerDate);

        HwTextView description = (HwTextView) view.findViewById(com.android.calendar.R.id.expandable_text);
        if (isTextViewNotEmpty(description)) {
            eventData.setDesc(description.getText().toString());
        }

        ColorChipView colorChipView = (ColorChipView) view.findViewById(com.android.calendar.R.id.color);
        if (colorChipView != null) {
            eventData.setColor(colorChipView.getColor());
        }

        // Attendees are joined with ';'; an empty result leaves the field unset.
        String attendees = mCallback.getAttendees(';');
        if (!TextUtils.isEmpty(attendees)) {
            eventData.setAttendees(attendees);
        }
        return eventData;
    }

    private boolean isTextViewNotEmpty(HwTextView textView) {
        return textView != null && !TextUtils.isEmpty(textView.getText());
    }

    /**
     * 获得日期，已设置显示时间时优先使用显示时间
     *
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return 日期时间文本
     */
    private String getTimeWithDate(long startTime, long endTime) {
        // The range is formatted with the fragment's context and then overridden by mDisplayedTime
        // when that is set.
        String schedulerDate = Utils
                .formatDateRange(((Fragment) mCallback).getContext(), startTime, endTime, 17);
        if (!TextUtils.isEmpty(mDisplayedTime)) {
            schedulerDate = mDisplayedTime;
        }
        return schedulerDate;
    }

    /**
     * 根据笔记uuid 设置备忘录的URI
     *
     * @param noteUri 笔记的uuid
     */
    public void setNotePadUri(String noteUri) {
        // Empty input clears the URI at once; otherwise it is resolved asynchronously.
        Log.info(TAG, "set notePad uuid empty " + TextUtils.isEmpty(noteUri));
        if (!TextUtils.isEmpty(noteUri)) {
            checkInNewNotePad(noteUri);
        } else {
            mNotePadUri = null;
        }
    }

    /**
     * 获取备忘录的URI
     *
     * @return 备忘录的URI， null 没有备忘录
     */
    public Uri getNotePadUri() {
        return mNotePadUri;
    }

    /**
     * With the new app, a plain uuid is converted through getNewNotePadUuid, falling back to the
     * plain uuid, and an N- uuid is used as is. With the old app, a plain uuid is kept only if
     * hasOldNotePadUuid finds it, and an N- uuid gives null.
     */
    private void checkInNewNotePad(String noteUuid) {
        Handler handlerUpdateUi = new Handler(Looper.getMainLooper());
        CalendarThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String newUuid = "";
                // 新版本笔记处理
                if (TaskDataHelper.isNewVersionNotepad(Utils.getAppContext())) {
                    if (!noteUuid.startsWith(NotePad.CATEGORY_UUID_PREFIX)) {
                        newUuid = NotePad.getNewNotePadUuid(noteUuid);
                        mNotePadUri = !TextUtils.isEmpty(newUuid) ? NotePad.builderNotePadUri(newUuid)
                                : NotePad.builderNotePadUri(noteUuid);
                    } else {
                        mNotePadUri = NotePad.builderNotePadUri(noteUuid);
                    }
                } else {
                    if (!noteUuid.startsWith(NotePad.CATEGORY_UUID_PREFIX)) {
                        // 判断旧UUID 有没有备忘录
                        boolean hasNotePad = NotePad.hasOldNotePadUuid(noteUuid);
                        if (hasNotePad) {
                            mNotePadUri = NotePad.builderNotePadUri(noteUuid);
                        } else {
                            mNotePadUri = null;
                        }
                    } else {
                        mNotePadUri = null;
                    }
                }

                Log.info(TAG, "checkInNewNotePad noteUuid:" + noteUuid + " newUuid " + newUuid);

                // Copied to a local so that an onDestroy between the check and the post can't null
                // it.
                INoteCallback fragment = mCallback;
                if (fragment != null) {
                    // updateNotePadView runs on the main looper because the views can't be touched
                    // from the pool thread.
                    handlerUpdateUi.post(fragment::updateNotePadView);
                }
            }
        });
    }

    /**
     * add attachment Result
     *
     * @param activity activity
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data data
     */
    public void addAttachmentResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.info(TAG, " addAttachmentResult requestCode:" + requestCode + " resultCode " + resultCode);
        EventInfoFragment fragment = null;
        // Only an EventInfoActivity whose main_frame holds an EventInfoFragment can take the
        // result.
        if (activity instanceof EventInfoActivity
                && activity.getFragmentManager().findFragmentById(com.android.calendar.R.id.main_frame)
                instanceof EventInfoFragment) {
            fragment = (EventInfoFragment) activity.getFragmentManager()
                    .findFragmentById(com.android.calendar.R.id.main_frame);
        }

        // Passes on only successful results of request 22.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_ADD_OR_SHOW_NOTEPAD && fragment != null) {
            fragment.updateNotePadResult(data);
        }
    }
}
