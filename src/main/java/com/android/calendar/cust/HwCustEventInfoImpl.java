/*
 * Adds an explanation step when the organizer deletes an event. isExplainDialogEnable must run
 * first: it clears the listeners, keeps the model and activity, and sets the two flags from a
 * system setting and the organizer state. Callers then register delete listeners with addListener,
 * and reBuildDialog replaces one button of the delete AlertDialog with a red-labelled one that
 * opens DeleteEventExplain, which runs the chosen listener. The typed explanation becomes the
 * event's description, either in the caller's ContentValues through updateValues or by a direct
 * update of the Events row through updateDB.
 */
package com.android.calendar.cust;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.dialogfragment.DeleteEventExplain;
import com.hihonor.calendar.R;

import java.util.HashMap;

public class HwCustEventInfoImpl extends HwCustEventInfo {
    private static final String EXPLAIN_DIALOG_SWITCH = "delete_event_explain";
    private static final String SELECTION = "_id=?";
    private static final String TAG = "HwCustEventInfoFragmentImpl";
    private Activity mActivity = null;
    /**
     * Installed by reBuildDialog on the delete dialog's button, so pressing it opens the
     * explanation dialog rather than running a delete listener directly.
     */
    private DialogInterface.OnClickListener mExplainListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            HwCustEventInfoImpl.this.showExplainDialog();
        }
    };
    private DeleteEventExplain mExplainDialog = null;
    private boolean mIsEventExplainOpen = false;
    private boolean mIsShowExplainView = false;
    private HashMap<String, DialogInterface.OnClickListener> mListenerMap = new HashMap<>();
    private CalendarEventModel mModel = null;

    /**
     * Both flags are set only by the public isExplainDialogEnable; a call that fails its null
     * check leaves earlier values in place.
     */
    private boolean isExplainDialogEnable() {
        return this.mIsEventExplainOpen && this.mIsShowExplainView;
    }

    private void showExplainDialog() {
        if (this.mModel == null || this.mActivity == null || this.mListenerMap == null) {
            Log.e(TAG, "showExplainDialog, mModel = " + this.mModel + ", mActivity = " + this.mActivity + ", mListenerMap = " + this.mListenerMap);
            return;
        }
        // A new dialog each time, and it is the one updateDB and updateValues later read the
        // explanation from.
        this.mExplainDialog = new DeleteEventExplain();
        // A registered repeat listener always wins. Otherwise a null mOriginalSyncId picks the
        // normal listener and any other value the exception listener. Example: only
        // "normal_listener" registered and mOriginalSyncId set, so the lookup yields null and no
        // dialog is shown.
        DialogInterface.OnClickListener listener = this.mListenerMap.get("repeate_listener");
        if (listener == null) {
            listener = this.mModel.mOriginalSyncId == null ? this.mListenerMap.get("normal_listener") : this.mListenerMap.get("exception_listener");
        }
        if (listener == null) {
            Log.e(TAG, "showExplainDialog, repeateListener = null");
            return;
        }
        this.mExplainDialog.setOnclickListener(listener);
        this.mExplainDialog.show(this.mActivity.getFragmentManager(), "explain_of_delete_initiator's_event");
    }

    @Override
    public void addListener(String key, DialogInterface.OnClickListener listener) {
        if (this.mListenerMap != null) {
            this.mListenerMap.put(key, listener);
        }
    }

    @Override
    public boolean isExplainDialogEnable(CalendarEventModel model, Activity activity) {
        if (model == null || activity == null || this.mListenerMap == null) {
            Log.e(TAG, "isShowExplainDialog, model = " + model + ", activity = " + activity + ", mListenerMap = " + this.mListenerMap);
            return false;
        }
        // Clearing drops listeners registered for a previously shown event, so addListener calls
        // must come after this method.
        this.mListenerMap.clear();
        this.mModel = model;
        this.mActivity = activity;
        boolean explainOpen = false;
        // A missing setting reads as the default 0, so only an explicit value of 1 turns the
        // explanation on.
        if (1 == Settings.System.getInt(this.mActivity.getContentResolver(), EXPLAIN_DIALOG_SWITCH, 0)) {
            explainOpen = true;
        }
        this.mIsEventExplainOpen = explainOpen;
        CalendarEventModel calendarEventModel = this.mModel;
        // equalsIgnoreCase on a null owner account returns false, so an organizer with no owner
        // account still gets the explanation view.
        this.mIsShowExplainView = calendarEventModel.mIsOrganizer && !"Phone".equalsIgnoreCase(calendarEventModel.mOwnerAccount);
        return isExplainDialogEnable();
    }

    @Override
    public void reBuildDialog(Dialog dialog) {
        if (this.mActivity == null || dialog == null) {
            Log.e(TAG, "reBuildDialog, mActivity = " + this.mActivity + ", dialog = " + dialog);
        } else if (isExplainDialogEnable() && (dialog instanceof AlertDialog)) {
            AlertDialog deleteEventDialog = (AlertDialog) dialog;
            CharSequence deleteButtonString = this.mActivity.getText(R.string.delete_label);
            ForegroundColorSpan span = new ForegroundColorSpan(-65536);
            SpannableString spannableString = new SpannableString(deleteButtonString);
            // The span covers the whole label, from 0 to its length.
            spannableString.setSpan(span, 0, deleteButtonString.length(), 33);
            // Replacing this button's listener means the delete only happens through the listener
            // picked in showExplainDialog.
            deleteEventDialog.setButton(-1, spannableString, this.mExplainListener);
        }
    }

    @Override
    public void updateDB() {
        // Skips the write when the explanation is empty. The row is matched by _id equal to the
        // model's id, and any exception from reading the explanation or from the update is only
        // logged.
        if (isExplainDialogEnable()) {
            try {
                String description = this.mExplainDialog.getExplanation();
                if (!TextUtils.isEmpty(description)) {
                    ContentValues values = new ContentValues();
                    values.put("description", description);
                    this.mActivity.getContentResolver().update(CalendarContract.Events.CONTENT_URI, values, SELECTION, new String[]{String.valueOf(this.mModel.mId)});
                }
            } catch (Exception e) {
                Log.e(TAG, "updateDB exception!");
            }
        }
    }

    @Override
    public void updateValues(ContentValues values) {
        if (values == null) {
            Log.e(TAG, "updateValues, values = null");
        } else if (isExplainDialogEnable() && this.mExplainDialog != null) {
            values.put("description", this.mExplainDialog.getExplanation());
        }
    }
}
