package com.hihonor.calendar.task.taskfolderedit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import hoststubs.TaskProviderInstaller;
import taskcontract.FoldersContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FolderCreateActivityTest {
    /** Naming a new folder and saving stores it for the phone's default account. */
    @Test
    public void saveStoresTheNewFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        TaskProviderInstaller.install();
        Intent intent = new Intent(app, FolderCreateActivity.class)
                .putExtra("edit_type", "newTag").putExtra("FOLDER_PARENTID", "presetFolder");
        Robolectric.buildActivity(FolderCreateActivity.class, intent).setup();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tag_name)).setText("Garden");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        int count = 0;
        for (int i = 0; i < 50 && count == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            try (Cursor cursor = app.getContentResolver().query(FoldersContract.FOLDERS_URI, null,
                    "display_name = ? AND account_uuid = ?", new String[] {"Garden", "default_account_uuid"}, null)) {
                count = cursor.getCount();
            }
        }
        assertEquals(1, count);
    }
}
