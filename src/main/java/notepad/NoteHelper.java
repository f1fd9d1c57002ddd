/*
 * Opens the notepad editor for a calendar event and tracks which note URI belongs to the event.
 * openNoteEditor needs the callback to be a Fragment with a view; it builds a NoteEventTime,
 * serializes it to JSON and starts the edit activity with the event's begin and end times.
 * checkNotePadUuid hands a non-empty uuid to NoteUuidResolver on a pool thread. That resolver
 * writes noteUri through setNoteUri and then posts to the main looper for the callback.
 * clearCallback nulls the callback, so a resolver that finishes later skips that post.
 */
package notepad;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.R;

import com.android.calendar.CalendarUtils;
import com.android.calendar.ColorChipView;
import com.android.calendar.hap.vcalendar.EventInfo;
import com.google.gson.Gson;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import com.android.calendar.month.data.TaskDataHelper;

/**
 * @Description 创建Notepad Event
 */
public class NoteHelper {

    /**
     * Also used as the Fragment that supplies the view and the activity, and nulled by
     * clearCallback.
     */
    private NotePadCallback callback;
    // 记录上次最新的NotePad uri
    private Uri noteUri;
    private String noteUuid;

    public NoteHelper(NotePadCallback callback) {
        this.callback = callback;
    }

    /**
     * A null helper is ignored, so callers need not check before setting.
     */
    public static void setNoteUuid(NoteHelper noteHelper, String str) {
        if (noteHelper != null) {
            noteHelper.noteUuid = str;
        }
    }

    /**
     * @param event 事件内容
     * @Description 创建notepad的编辑fragment
     */
    public final void openNoteEditor(EventInfo event) {
        // instanceof is false for null, so a cleared callback returns here.
        if (!(this.callback instanceof Fragment)) {
            CalendarLog.logErrorDetail("INoteHelper", "fragment or eventInfo is null");
            return;
        }
        NoteEventTime noteEventTime = null;
        if (!(this.callback instanceof Fragment)) {
            CalendarLog.logErrorDetail("INoteHelper", "fragment is released");
        } else {
            event.getDescription();
            View view = ((Fragment) this.callback).getView();
            // The time holder is created only when the fragment has a view; otherwise it stays
            // null and the method returns with a warning below.
            if (view != null) {
                noteEventTime = new NoteEventTime();
                noteEventTime.setBegin(event.getEventDtstart());
                noteEventTime.setEnd(event.getEventDtend());
                event.getSyncId();
                HwTextView titleTv = (HwTextView) view.findViewById(R.id.title);
                if (titleTv != null && !TextUtils.isEmpty(titleTv.getText())) {
                    titleTv.getText().toString();
                }
                HwTextView whereTv = (HwTextView) view.findViewById(com.hihonor.calendar.R.id.where);
                if (whereTv != null && !TextUtils.isEmpty(whereTv.getText())) {
                    whereTv.getText().toString();
                }
                CalendarUtils.getDateRangeText(((Fragment) this.callback).getContext(), event.getEventDtstart(), event.getEventDtend(), 17);
                TextUtils.isEmpty(this.noteUuid);
                HwTextView descriptionTv = (HwTextView) view.findViewById(com.hihonor.calendar.R.id.expandable_text);
                if (descriptionTv != null && !TextUtils.isEmpty(descriptionTv.getText())) {
                    descriptionTv.getText().toString();
                }
                ColorChipView colorChipView = (ColorChipView) view.findViewById(com.hihonor.calendar.R.id.color);
                if (colorChipView != null) {
                    colorChipView.getColor();
                }
                TextUtils.isEmpty(this.callback.getUuid());
            }
        }
        if (noteEventTime == null) {
            CalendarLog.logWarnMessage("INoteHelper", "parse event is empty");
            return;
        }
        String json = new Gson().toJson(noteEventTime);
        long beginTime = event.getEventDtstart();
        long endTime = event.getEventDtend();
        Activity activity = ((Fragment) this.callback).getActivity();
        Intent intent = new Intent("android.hihonor.intent.action.note.edit");
        // The extras bundle is built from the extra-text key and the JSON, and then gains the
        // caller's package name.
        Bundle extras = androidx.appcompat.graphics.drawable.a_2.g("android.intent.extra.TEXT", json);
        extras.putString("android.intent.extra.COMPONENT_NAME", activity.getPackageName());
        intent.putExtra("beginTime", beginTime);
        intent.putExtra("endTime", endTime);
        // Newer notepad installs also receive iswebnote true and mode 0.
        if (TaskDataHelper.isNewVersionNotepad(CalendarUtils.getAppContext())) {
            intent.putExtra("iswebnote", true);
            intent.putExtra("mode", 0);
        }
        intent.putExtras(extras);
        CalendarLog.logInfoDetail("INoteHelper", " startNotePadEditFragment");
        // The result comes back to the activity's onActivityResult under request code 22.
        activity.startActivityForResult(intent, 22);
    }

    /**
     * Package-private so NoteUuidResolver can set the URI from its worker thread.
     */
    static void setNoteUri(NoteHelper noteHelper, Uri uri) {
        noteHelper.noteUri = uri;
    }

    public final Uri getNoteUri() {
        return this.noteUri;
    }

    /**
     * Lets the resolver read the current callback, which is null after clearCallback.
     */
    static NotePadCallback getCallback(NoteHelper noteHelper) {
        return noteHelper.callback;
    }

    public final void clearCallback() {
        this.callback = null;
    }

    /**
     * 根据UUID进行查询,区分是否是新笔记
     */
    public final void checkNotePadUuid(String str) {
        CalendarLog.logInfoDetail("INoteHelper", "set notePad uuid empty " + TextUtils.isEmpty(str));
        // An empty uuid clears noteUri at once with no callback post; a non-empty one is resolved
        // off the UI thread, with a main-looper handler for the follow-up.
        if (!TextUtils.isEmpty(str)) {
            ThreadPoolManager.getInstance().execute(new NoteUuidResolver(this, str, new Handler(Looper.getMainLooper())));
        } else {
            this.noteUri = null;
        }
    }
}
