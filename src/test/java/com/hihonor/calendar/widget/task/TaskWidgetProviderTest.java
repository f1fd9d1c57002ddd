package com.hihonor.calendar.widget.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import hoststubs.TaskProviderInstaller;
import taskcontract.AccountsContract;
import taskcontract.FoldersContract;
import taskcontract.TasksContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {hoststubs.ShadowVendorResources.class, hoststubs.ShadowVendorAnimationUtils.class})
public class TaskWidgetProviderTest {
    /** The to-do list widget (on an opaque card) and the to-do card list an open to-do by its title. */
    @Test
    public void listShowsTheOpenTodo() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                "com.hihonor.calendar.permission.WIDGET_CARD_BROADCAST");
        TaskProviderInstaller.install();
        ContentValues task = new ContentValues();
        task.put("title", "Water plants");
        app.getContentResolver().insert(TasksContract.TASKS_URI, task);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(TaskWidgetProvider.class, R.layout.todo_widget_layout);
        shadowOf(Looper.getMainLooper()).idle();
        Drawable background = widgets.getViewFor(id).getBackground();
        assertTrue(String.valueOf(background), background instanceof GradientDrawable
                && Color.alpha(((GradientDrawable) background).getColor().getDefaultColor()) == 255);
        int card = widgets.createWidget(TaskMidCardProvider.class, R.layout.card_todo_widget_layout);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(titles(app, Robolectric.setupService(TaskWidgetService.class).onGetViewFactory(
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))).contains("Water plants"));
        assertTrue(titles(app, Robolectric.setupService(CardTodosWidgetService.class).onGetViewFactory(
                new Intent().putExtra("appWidgetId", card).putExtra("detail_come_from", 2))).contains("Water plants"));
    }

    /**
     * In a to-do card's setup the user taps the card, picks the list "Garden" (the card then names it) and taps beside
     * the card to leave; the big and the small card then list Garden's to-dos only.
     */
    @Test
    public void cardSetupPicksTheListTheCardShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                "com.hihonor.calendar.permission.WIDGET_CARD_BROADCAST");
        TaskProviderInstaller.install();
        insert(app, AccountsContract.ACCOUNTS_URI, "uuid", "default_account_uuid", "account_name", "Phone");
        insert(app, FoldersContract.FOLDERS_URI, "uuid", "garden", "account_uuid", "default_account_uuid",
                "display_name", "Garden", "parent_uuid", "presetFolder");
        insert(app, TasksContract.TASKS_URI, "title", "Water plants", "folder_uuid", "garden");
        insert(app, TasksContract.TASKS_URI, "title", "Call mum");

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int big = widgets.createWidget(TaskBigCardProvider.class, R.layout.card_todo_widget_large_layout);
        int small = widgets.createWidget(TaskSmallCardProvider.class, R.layout.card_todo_widget_layout);
        for (int card : new int[] {big, small}) {
            EditPadgeActivity setup = Robolectric.buildActivity(EditPadgeActivity.class,
                    new Intent(app, EditPadgeActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, card))
                    .setup().visible().get();
            setup.findViewById(R.id.card_info).performClick();
            RecyclerView lists = setup.findViewById(R.id.edittags_drag_list);
            View[] garden = new View[1];
            MainScreenTests.waitFor(() -> {
                for (int j = 0; j < lists.getChildCount(); j++) {
                    TextView name = lists.getChildAt(j).findViewById(R.id.folder_name);
                    garden[0] = name != null && "Garden".contentEquals(name.getText()) ? lists.getChildAt(j) : garden[0];
                }
                return garden[0] != null;
            });
            garden[0].performClick();
            assertEquals("Garden", ((TextView) setup.findViewById(R.id.tag_name)).getText().toString());
            setup.findViewById(R.id.column_bubble_container).performClick();
            assertTrue(setup.isFinishing());
            assertEquals(List.of("Water plants"), titles(app, Robolectric.setupService(CardTodosWidgetService.class)
                    .onGetViewFactory(new Intent().putExtra("appWidgetId", card).putExtra("detail_come_from",
                            card == big ? 6 : 2))));
        }
    }

    /** In the to-do list widget the last to-do of a section shows no divider above the next section's heading. */
    @Test
    public void lastTodoOfASectionShowsNoDivider() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                "com.hihonor.calendar.permission.WIDGET_CARD_BROADCAST");
        TaskProviderInstaller.install();
        insert(app, TasksContract.TASKS_URI, "title", "Call mum");
        insert(app, TasksContract.TASKS_URI, "title", "Pay rent", "reminder_type", "1",
                "due_date", String.valueOf(System.currentTimeMillis() - 3 * 86400000L));

        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(TaskWidgetProvider.class,
                R.layout.todo_widget_layout);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(TaskWidgetService.class)
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        factory.onCreate();
        factory.onDataSetChanged();
        View callMum = null;
        for (int i = 0; i < factory.getCount(); i++) {
            View row = factory.getViewAt(i).apply(app, new FrameLayout(app));
            TextView title = row.findViewById(R.id.item_title);
            callMum = title != null && "Call mum".contentEquals(title.getText()) ? row : callMum;
        }
        // "Call mum" ends the no-date section; the overdue section's heading follows it
        assertEquals(View.GONE, callMum.findViewById(R.id.tag_item_devider).getVisibility());
    }

    private static void insert(Application app, Uri uri, String... columns) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columns.length; i += 2) {
            values.put(columns[i], columns[i + 1]);
        }
        app.getContentResolver().insert(uri, values);
    }

    private static List<String> titles(Application app, RemoteViewsService.RemoteViewsFactory factory) {
        factory.onCreate();
        factory.onDataSetChanged();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            TextView title = factory.getViewAt(i).apply(app, new FrameLayout(app)).findViewById(R.id.item_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }
}
