/*
 * Acts as a bare full-screen host for one AlertDialog with a custom title and body. The window is
 * adjusted before and after super.onCreate, and the dialog is built and shown. A
 * SystemUiVisibilityListener then keeps re-applying the dialog window's visibility. Both the OK
 * button and any dismissal finish the activity. onDestroy cancels a dialog that is still showing.
 */
package com.hihonor.calendar.workcenter;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.DialogUtils;

public class WorkCenterPermissionDialogActivity extends CalendarActivity
{
    private AlertDialog dialog;
    private View contentView;
    private View titleView;

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected final void onCreate(Bundle bundle)
    {
        // These window attribute changes come before super.onCreate, so they are made before the
        // superclass creates the activity.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        WindowManagerEx.LayoutParamsEx.setDisplayCutoutModeAlways(layoutParams);
        new WindowManagerEx.LayoutParamsEx(layoutParams).addPrivateFlags(524288);
        super.onCreate(bundle);
        // Passing zero for both animations removes the transition when this activity opens.
        overridePendingTransition(0, 0);
        // Feature 1 is Window.FEATURE_NO_TITLE. It is requested here, before any content exists,
        // and this activity never sets content of its own.
        getWindow().requestFeature(1);
        getWindow().setFlags(1024, 1024);
        Window window = getWindow();
        if (window != null)
        {
            layoutParams = window.getAttributes();
            layoutParams.systemUiVisibility = layoutParams.systemUiVisibility | 0x1602;
            window.setAttributes(layoutParams);
        }
        contentView = LayoutInflater.from(this).inflate(R.layout.work_center_permission_dialog_layout, null);
        titleView = LayoutInflater.from(this).inflate(R.layout.work_center_permission_dialog_title_layout, null);
        // The field is null in every new instance, so the dialog is built on each creation.
        if (dialog == null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(contentView);
            builder.setCustomTitle(titleView);
            // The button listener dismisses the dialog and finishes the activity. The dismiss
            // listener also finishes it, so closing the dialog any other way ends the activity
            // too.
            builder.setNeutralButton(getResources().getString(R.string.icloud_sync_dialog_ok_btn), new PermissionDialogClickListener(this)).setOnDismissListener(dialog -> finish());
            dialog = builder.create();
        }
        dialog.getWindow().setFlags(1024, 1024);
        // The dialog window is made not focusable while it is shown, and flag 8 is cleared again
        // right after, so it can take input once it is visible.
        dialog.getWindow().setFlags(8, 8);
        DialogUtils.safeDialogShow(this, dialog, true, false);
        window = dialog.getWindow();
        window.getDecorView().setSystemUiVisibility(2);
        // Once this listener is attached, every visibility change on the dialog's decor view is
        // answered by re-applying the listener's fixed value.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(window));
        dialog.getWindow().clearFlags(8);
    }

    @Override
    protected final void onDestroy()
    {
        // A dialog that is still showing is cancelled before super.onDestroy runs. The field is
        // then nulled in every case.
        if (dialog != null && dialog.isShowing())
        {
            dialog.cancel();
        }
        dialog = null;
        super.onDestroy();
    }

    /**
     * The home item calls the superclass back handling and returns true. Any other item returns
     * the superclass result. A null item returns true.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem)
    {
        boolean flag = true;
        if (menuItem != null && android.R.id.home == menuItem.getItemId())
        {
            super.onBackPressed();
            return true;
        }
        if (menuItem != null && !super.onOptionsItemSelected(menuItem))
        {
            flag = false;
        }
        return flag;
    }
}
