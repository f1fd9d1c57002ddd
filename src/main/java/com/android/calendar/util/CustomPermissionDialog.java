package com.android.calendar.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;

/**
 * Tells the user that a permission was denied for good and offers to open this app's page in the
 * system settings. The type is one of PermissionUtils.PERMISSION_TYPE_*.
 */
public class CustomPermissionDialog extends DialogFragment {
    private static final String TAG = "CustomPermissionDialog";

    private Handler handler;

    private int buttonCount = 2;

    private int permissionType;

    /**
     * init
     *
     * @param handler        the owner's handler, may be null
     * @param buttonCount    2 shows cancel beside go-to-settings, else only go-to-settings
     * @param permissionType PermissionUtils.PERMISSION_TYPE_*
     */
    public void init(Handler handler, int buttonCount, int permissionType) {
        this.handler = handler;
        this.buttonCount = buttonCount;
        this.permissionType = permissionType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated by the framework without init: its owner shows a fresh one when needed.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = getResources().getStringArray(R.array.permission_names);
        String name = names[permissionType >= 0 && permissionType < names.length ? permissionType : 0];
        DialogClickDispatcher listener = new DialogClickDispatcher(this, 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.permission_settings_message, name))
                .setPositiveButton(R.string.permission_dialog_go_to_settings, listener);
        if (buttonCount >= 2) {
            builder.setNegativeButton(android.R.string.cancel, listener);
        }
        return builder.create();
    }

    /**
     * A button of the dialog was clicked: the positive one opens this app's settings page.
     *
     * @param dialog the dialog fragment
     * @param dialogInterface the clicked dialog
     * @param which the button
     */
    public static void onDialogButtonClick(CustomPermissionDialog dialog, DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE && dialog.getActivity() != null) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", dialog.getActivity().getPackageName(), null));
            CalendarHelper2.startActivitySafely(dialog.getActivity(), TAG, intent);
        }
        dialogInterface.dismiss();
    }
}
