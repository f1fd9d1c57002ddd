package com.android.calendar.editaccount;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.room.TargetActionRunnable;

import com.android.calendar.AsyncQueryService;
import com.android.calendar.editaccount.EditAccountAdapter.CalendarRow;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.DialogUtils;

/**
 * One calendar of the accounts list: its colour, name and account. The name can be changed, and
 * the calendar deleted (an Exchange calendar is marked for the next sync to delete).
 */
public class AccountInfoActivity extends Activity {
    /** The kind of TargetActionRunnable that shows the soft keyboard for the rename field. */
    public static final int FLAG = 11;

    private static final String TAG = "AccountInfoActivity";

    private static final long SHOW_KEYBOARD_DELAY = 200L;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private CalendarRow mAccountInfo;

    private AsyncQueryService mQueryHandler;

    private AlertDialog mDialog;

    private TextView mNameView;

    static CalendarRow getAccountInfo(AccountInfoActivity activity) {
        return activity.mAccountInfo;
    }

    static AsyncQueryService getQueryHandler(AccountInfoActivity activity) {
        return activity.mQueryHandler;
    }

    static AlertDialog getDialog(AccountInfoActivity activity) {
        return activity.mDialog;
    }

    /**
     * Asks for a new name; an empty name can't be confirmed.
     */
    static void showRenameDialog(AccountInfoActivity activity) {
        EditText editText = new EditText(activity);
        editText.setText(activity.mAccountInfo.getDisplayName());
        editText.addTextChangedListener(new AccountNameWatcher(activity));
        activity.mDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.account_info_rename)
                .setView(editText)
                .setPositiveButton(R.string.dialog_ok,
                        (dialog, which) -> activity.rename(String.valueOf(editText.getText())))
                .setNegativeButton(R.string.cancel, null)
                .create();
        DialogUtils.safeDialogShow(activity, activity.mDialog, true, false);
        activity.mHandler.postDelayed(new TargetActionRunnable(activity, FLAG), SHOW_KEYBOARD_DELAY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccountInfo = getIntent().getParcelableExtra("selected_calendar_row");
        if (mAccountInfo == null) {
            CalendarHelper2.finishActivitySafely(this, TAG);
            return;
        }
        mQueryHandler = new AsyncQueryService(this);
        setContentView(R.layout.account_info);
        HwToolbar toolbar = (HwToolbar) findViewById(R.id.hntoolbar);
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        findViewById(R.id.account_info_color).setBackgroundColor(mAccountInfo.getColor());
        mNameView = (TextView) findViewById(R.id.account_info_name);
        mNameView.setText(mAccountInfo.getDisplayName());
        ((TextView) findViewById(R.id.account_info_account)).setText(mAccountInfo.getAccountName());
        findViewById(R.id.account_info_rename).setOnClickListener(new AccountInfoClickListener(this));
        View deleteView = findViewById(R.id.account_info_delete);
        boolean isLocalAccount = "com.android.hihonor.phone".equals(mAccountInfo.getAccountType())
                && "Phone".equals(mAccountInfo.getAccountName());
        deleteView.setVisibility(isLocalAccount ? View.GONE : View.VISIBLE);
        deleteView.setOnClickListener(view -> {
            mDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.account_info_delete_message)
                    .setPositiveButton(R.string.delete_label, new AccountDeleteListener(this))
                    .setNegativeButton(R.string.cancel, null)
                    .create();
            DialogUtils.safeDialogShow(this, mDialog, true, false);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        DialogUtils.safeDialogDismiss(this, mDialog);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            CalendarHelper2.finishActivitySafely(this, TAG);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void rename(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        mQueryHandler.startUpdate(mQueryHandler.getNextToken(), null,
                ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, mAccountInfo.getId()), values,
                null, null, 0L);
        mNameView.setText(name);
    }
}
