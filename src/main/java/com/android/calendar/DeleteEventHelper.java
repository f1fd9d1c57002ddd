package com.android.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.hihonor.calendar.R;

/**
 * Asks before an event is deleted and then deletes it through DataController. A repeating event
 * offers: only this instance (0), this and the following ones (1), or all of them (2); any other
 * event is deleted whole after one confirmation. The confirm listener hears of the choice before
 * the rows change.
 */
public class DeleteEventHelper {
    /**
     * Told when the user has confirmed the deletion.
     */
    public interface DeleteConfirmListener {
        void onDeleteConfirm();
    }

    private final Context mContext;
    private final Activity mParent;
    private final boolean mExitWhenDone;
    private DeleteConfirmListener mConfirmListener;
    private DialogInterface.OnDismissListener mDismissListener;
    private AlertDialog mAlertDialog;

    public DeleteEventHelper(Context context, Activity parentActivity, boolean exitWhenDone) {
        mContext = context;
        mParent = parentActivity;
        mExitWhenDone = exitWhenDone;
    }

    public void setEventDeleteConfirmListener(DeleteConfirmListener listener) {
        mConfirmListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDismissListener = listener;
    }

    /**
     * which is the preselected choice for a repeating event (-1: none, the first is taken).
     */
    public void delete(long begin, long end, long eventId, int which) {
        CalendarEventModel model = loadModel(eventId);
        if (model == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(R.string.delete_this_event_title)
                .setNegativeButton(R.string.cancel, null);
        if (TextUtils.isEmpty(model.mRrule)) {
            builder.setPositiveButton(R.string.delete_label, (dialog, button) -> confirm(begin, end, model, 2));
        } else {
            int[] choice = {which < 0 ? 0 : which};
            builder.setSingleChoiceItems(R.array.delete_repeating_labels, choice[0], (dialog, item) -> choice[0] = item)
                    .setPositiveButton(R.string.delete_label, (dialog, button) -> confirm(begin, end, model, choice[0]));
        }
        mAlertDialog = builder.create();
        mAlertDialog.setOnDismissListener(mDismissListener);
        mAlertDialog.show();
    }

    public void dismissAlertDialog(Activity activity) {
        if (mAlertDialog != null && activity != null && !activity.isFinishing()) {
            mAlertDialog.dismiss();
        }
        mAlertDialog = null;
    }

    private void confirm(long begin, long end, CalendarEventModel model, int which) {
        if (mConfirmListener != null) {
            mConfirmListener.onDeleteConfirm();
        }
        new DataController(mContext, mParent, mExitWhenDone).updateData(begin, end, model, which);
    }

    private CalendarEventModel loadModel(long eventId) {
        String[] projection = {CalendarContract.Events.RRULE, CalendarContract.Events.DTSTART};
        try (Cursor cursor = mContext.getContentResolver().query(
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), projection, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            CalendarEventModel model = new CalendarEventModel();
            model.mId = eventId;
            model.mRrule = cursor.getString(0);
            model.mStart = cursor.getLong(1);
            return model;
        }
    }
}
