package com.hihonor.calendar.widget.task;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import hoststubs.TaskProviderInstaller;
import taskcontract.TasksContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskWidgetProviderTest {
    /** The to-do list widget and the to-do card list an open to-do by its title. */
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
        int card = widgets.createWidget(TaskMidCardProvider.class, R.layout.card_todo_widget_layout);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(titles(app, Robolectric.setupService(TaskWidgetService.class).onGetViewFactory(
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))).contains("Water plants"));
        assertTrue(titles(app, Robolectric.setupService(CardTodosWidgetService.class).onGetViewFactory(
                new Intent().putExtra("appWidgetId", card).putExtra("detail_come_from", 2))).contains("Water plants"));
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
