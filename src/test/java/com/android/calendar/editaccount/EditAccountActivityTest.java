package com.android.calendar.editaccount;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.calendar.AppContext;
import com.android.calendar.ColorChipView;

import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import hoststubs.CalendarProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The accounts list shows the calendars; tapping one hides it, a new one can be added, and an account's menu
 * acts on it.
 */
@RunWith(RobolectricTestRunner.class)
public class EditAccountActivityTest {
    private EditAccountActivity activity;

    private ListView list;

    private EditAccountAdapter openList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        activity = Robolectric.buildActivity(EditAccountActivity.class).setup().get();
        list = activity.findViewById(R.id.phoneinfo_list);
        EditAccountAdapter adapter = (EditAccountAdapter) list.getAdapter();
        MainScreenTests.waitFor(() -> adapter.getCount() != 0);
        return adapter;
    }

    /** An Exchange account's menu names its actions; Sync now asks for a sync, Hide all hides its calendars. */
    @Test
    public void accountMenuSyncsAndHidesTheAccount() throws Exception {
        Account work = new Account("work@example.com", "com.android.email.exchange");
        long id = addAccountCalendar(work);
        PopupMenu menu = openAccountMenu(work);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            if (menu.getMenu().getItem(i).isVisible()) {
                titles.add(menu.getMenu().getItem(i).getTitle().toString());
            }
        }
        assertEquals(Arrays.asList("Accounts", "Sync now", "Hide all", "Delete account"), titles);

        menu.getMenu().performIdentifierAction(R.id.sync_now, 0);
        assertTrue(ContentResolver.getSyncAutomatically(work, "com.android.calendar"));
        openAccountMenu(work).getMenu().performIdentifierAction(R.id.hide_all, 0);
        assertEquals(0, waitForVisible(id, 0));
    }

    /** Delete account, confirmed, removes a CalDAV account from the device, and its calendars with it. */
    @Test
    public void deletedAccountLosesItsCalendars() throws Exception {
        Account work = new Account("work@example.com", "com.dorbebex.calendar.caldav");
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(work);
        long id = addAccountCalendar(work);
        openAccountMenu(work).getMenu().performIdentifierAction(R.id.delete_account, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(-1, waitForVisible(id, -1));
        assertEquals(0, AccountManager.get(RuntimeEnvironment.getApplication()).getAccounts().length);
        // The delete task's list refresh, posted after the removal, runs here, not in the next test's set-up.
        MainScreenTests.settle();
    }

    /** On a fresh install, Import to local on the classic phone account asks first, with its Don't show again box. */
    @Test
    public void classicImportAsksBeforeImporting() throws Exception {
        Account classic = new Account("Phone", AppContext.TAG);
        addAccountCalendar(classic);
        openAccountMenu(classic).getMenu().performIdentifierAction(R.id.sync_now, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.import_check_box).isShown());
    }

    /** A calendar of the given account, as its sync adapter adds it. */
    private static long addAccountCalendar(Account account) {
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, account.name);
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, account.type);
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, account.name);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work");
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        CalendarProviderInstaller.install();
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(
                CalendarContract.Calendars.CONTENT_URI.buildUpon()
                        .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true").build(), calendar));
    }

    /** Opens the list and taps the menu icon on the account's title row. */
    private PopupMenu openAccountMenu(Account account) throws Exception {
        EditAccountAdapter adapter = activity == null ? openList() : (EditAccountAdapter) list.getAdapter();
        int position = 0;
        while (adapter.getItemViewType(position) != EditAccountAdapter.TYPE_TITLE
                || !account.name.equals(((EditAccountAdapter.CalendarRow) adapter.getItem(position)).getAccountName())
                || !account.type.equals(((EditAccountAdapter.CalendarRow) adapter.getItem(position)).getAccountType())) {
            position++;
        }
        adapter.getView(position, null, list).findViewById(R.id.calendars_imageView_title).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    /** The check box as drawn now: the pixel at its circle's centre and one on its ring. */
    private static int[] drawnCentreAndRing(CompoundButton checkBox) {
        checkBox.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        checkBox.layout(0, 0, checkBox.getMeasuredWidth(), checkBox.getMeasuredHeight());
        Bitmap drawn = Bitmap.createBitmap(checkBox.getWidth(), checkBox.getHeight(), Bitmap.Config.ARGB_8888);
        checkBox.draw(new Canvas(drawn));
        int size = checkBox.getButtonDrawable().getIntrinsicWidth();
        return new int[] {drawn.getPixel(size / 2, drawn.getHeight() / 2), drawn.getPixel(size / 24, drawn.getHeight() / 2)};
    }

    /** Waits for the calendar's visible flag to become the expected one (-1: the calendar is gone). */
    private static int waitForVisible(long id, int expected) throws Exception {
        int[] visible = new int[1];
        MainScreenTests.waitFor(() -> {
            try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                    CalendarContract.Calendars.CONTENT_URI, new String[] {CalendarContract.Calendars.VISIBLE},
                    "_id = ?", new String[] {String.valueOf(id)}, null)) {
                visible[0] = cursor.moveToFirst() ? cursor.getInt(0) : -1;
            }
            return visible[0] == expected;
        });
        return visible[0];
    }

    /** Tapping a shown calendar empties its check box's circle (its ring keeps the calendar's colour) and stores it hidden. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappingCalendarStoresItHidden() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EditAccountAdapter adapter = openList();
        int position = 0;
        // The Phone calendar's own row (view type 1), not its account's title row
        while (adapter.getItemViewType(position) != 1 || adapter.getItemId(position) != 1L) {
            position++;
        }
        View row = adapter.getView(position, null, list);
        CompoundButton checkBox = row.findViewById(R.id.account_checkbox);
        int colour = ((EditAccountAdapter.CalendarRow) adapter.getItem(position)).getColor();
        assertArrayEquals(new int[] {colour, colour}, drawnCentreAndRing(checkBox));
        list.performItemClick(row, position, 1L);
        int[] drawn = drawnCentreAndRing(checkBox);
        assertNotEquals(colour, drawn[0]);
        assertEquals(colour, drawn[1]);
        assertEquals(0, waitForVisible(1L, 0));
    }

    @Test
    public void newCalendarIsAddedWithTheTypedNameAndPickedColour() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EditAccountAdapter adapter = openList();
        int position = 0;
        // The add row (view type 2) under the phone's own account
        while (adapter.getItemViewType(position) != 2) {
            position++;
        }
        View addRow = adapter.getView(position, null, list);
        assertEquals("Add", ((TextView) addRow.findViewById(R.id.primary_title)).getText().toString());
        addRow.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("OK", ok.getText().toString());
        assertFalse(ok.isEnabled());

        ((EditText) dialog.findViewById(R.id.account_displayName)).setText("Work");
        assertTrue(ok.isEnabled());
        ColorChipView green = dialog.findViewById(R.id.change_color3);
        green.performClick();
        assertTrue(green.isSelected());
        ok.performClick();

        String[] name = new String[1];
        int[] color = new int[1];
        MainScreenTests.waitFor(() -> {
            try (Cursor cursor = app.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[] {CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CalendarContract.Calendars.CALENDAR_COLOR},
                    CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + " = ?", new String[] {"Work"}, null)) {
                if (cursor.moveToFirst()) {
                    name[0] = cursor.getString(0);
                    color[0] = cursor.getInt(1);
                }
            }
            return name[0] != null;
        });
        assertEquals("Work", name[0]);
        assertEquals(green.getColor(), color[0]);
    }

    /** Hide all on the classic phone account hides its calendars. */
    @Test
    public void classicAccountHideAllHidesItsCalendars() throws Exception {
        Account classic = new Account("Phone", AppContext.TAG);
        long id = addAccountCalendar(classic);
        openAccountMenu(classic).getMenu().performIdentifierAction(R.id.hide_all, 0);
        assertEquals(0, waitForVisible(id, 0));
    }
}
