package com.hihonor.calendar.task.taskfolderedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import hoststubs.TaskProviderInstaller;
import taskcontract.FoldersContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** To-do folders are created under a free name and listed for editing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = hoststubs.ShadowVendorResources.class)
public class FolderCreateActivityTest {
    /** Naming a new folder and saving stores it for the phone's default account. */
    @Test
    public void saveStoresTheNewFolder() throws Exception {
        AlertDialog dialog = openNewFolderDialog();
        assertEquals("Save", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        ((EditText) dialog.findViewById(R.id.tag_name)).setText("Garden");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreenTests.waitFor(() -> folders("Garden") > 0);
        assertEquals(1, folders("Garden"));
    }

    /** A list made in red shows its tag in red in the editor, on the lists page and in the drawer. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = hoststubs.ShadowVendorAnimationUtils.class)
    public void newListShowsItsColourWhereverItIsListed() throws Exception {
        AlertDialog dialog = openNewFolderDialog();
        ((EditText) dialog.findViewById(R.id.tag_name)).setText("Garden");
        View red = dialog.findViewById(R.id.tag_color_1);
        red.performClick();
        assertEquals(Integer.toHexString(0xFFFA2A2D), drawnColour(dialog.findViewById(R.id.tag_view)));
        assertEquals("the chosen red is a ringed red dot", 2, bands(red, 0xFFFA2A2D));
        View orange = dialog.findViewById(R.id.tag_color_2);
        assertEquals("the orange not chosen is a plain orange dot", 1, bands(orange, 0xFFFF7500));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreenTests.waitFor(() -> folders("Garden") > 0);

        FoldersEditActivity lists = Robolectric.buildActivity(FoldersEditActivity.class).setup().visible().get();
        assertEquals(Integer.toHexString(0xFFFA2A2D), tagColour(lists.findViewById(R.id.edittags_drag_list), "Garden"));

        AllInOneActivity main = MainScreenTests.launch(new Intent());
        main.findViewById(R.id.tab_todo).performClick();
        MainScreenTests.settle();
        main.findViewById(R.id.expend_imageView).performClick();
        assertEquals(Integer.toHexString(0xFFFA2A2D), tagColour(main.findViewById(R.id.app_slide_layout), "Garden"));
        MainScreenTests.settle();
    }

    /** A name the to-do tab's own lists use is refused with a hint, and nothing is saved. */
    @Test
    public void smartListNameIsRefusedWithAHint() throws Exception {
        AlertDialog dialog = openNewFolderDialog();
        ((EditText) dialog.findViewById(R.id.tag_name)).setText("Today");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView hint = dialog.findViewById(R.id.tag_exist_text);
        MainScreenTests.waitFor(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals("A list with this name already exists", hint.getText().toString());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        assertEquals(0, folders("Today"));
    }

    /** The folder editor lists the user's folders; a tap opens the folder for editing. */
    @Test
    public void editorListsFoldersAndOpensOne() throws Exception {
        Application app = setUp();
        ContentValues folder = new ContentValues();
        folder.put("uuid", "garden");
        folder.put("account_uuid", "default_account_uuid");
        folder.put("display_name", "Garden");
        folder.put("type", 2);
        folder.put("parent_uuid", "presetFolder");
        app.getContentResolver().insert(FoldersContract.FOLDERS_URI, folder);
        FoldersEditActivity activity = Robolectric.buildActivity(FoldersEditActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.edittags_drag_list);
        MainScreenTests.waitFor(() -> list.getChildCount() != 0);
        View row = list.getChildAt(0);
        assertEquals("Garden", ((TextView) row.findViewById(R.id.tag_name)).getText().toString());
        row.performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(FolderCreateActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Garden", edit.getStringExtra("KEY_FOLDER_NAME"));
        assertTrue("editTag".equals(edit.getStringExtra("edit_type")));
    }

    private static AlertDialog openNewFolderDialog() {
        Application app = setUp();
        Intent intent = new Intent(app, FolderCreateActivity.class)
                .putExtra("edit_type", "newTag").putExtra("FOLDER_PARENTID", "presetFolder");
        Robolectric.buildActivity(FolderCreateActivity.class, intent).setup();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static Application setUp() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        TaskProviderInstaller.install();
        return app;
    }

    /** The colour drawn at the centre of the tag on the row under root that shows name. */
    private static String tagColour(View root, String name) throws Exception {
        MainScreenTests.waitFor(() -> MainScreenTests.shownText(root, name) != null);
        View row = MainScreenTests.shownText(root, name);
        while (row.findViewById(R.id.tag_color_view) == null) {
            row = (View) row.getParent();
        }
        return drawnColour(row.findViewById(R.id.tag_color_view));
    }

    /** The colour drawn at the centre of view. */
    private static String drawnColour(View view) {
        return Integer.toHexString(drawn(view).getPixel(view.getWidth() / 2, view.getHeight() / 2));
    }

    /** How often colour starts anew down view's centre column to its middle: 1 for a dot, 2 for a ringed dot. */
    private static int bands(View view, int colour) {
        Bitmap drawn = drawn(view);
        int bands = 0;
        boolean inBand = false;
        for (int y = 0; y <= view.getHeight() / 2; y++) {
            boolean on = drawn.getPixel(view.getWidth() / 2, y) == colour;
            bands += on && !inBand ? 1 : 0;
            inBand = on;
        }
        return bands;
    }

    private static Bitmap drawn(View view) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn;
    }

    private static int folders(String name) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(FoldersContract.FOLDERS_URI,
                null, "display_name = ? AND account_uuid = ?", new String[] {name, "default_account_uuid"}, null)) {
            return cursor.getCount();
        }
    }
}
