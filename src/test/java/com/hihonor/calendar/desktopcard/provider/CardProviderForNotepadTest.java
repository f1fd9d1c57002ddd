package com.hihonor.calendar.desktopcard.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class CardProviderForNotepadTest {
    /** Notepad's to-do changes, called in a burst, give one to-do change broadcast 5 s later. */
    @Test
    public void burstOfCallsAnnouncesOneTodoChange() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CardProviderForNotepad.class,
                "com.hihonor.calendar.desktopcard.provider.cardproviderfornotepad");
        Uri uri = Uri.parse("content://com.hihonor.calendar.desktopcard.provider.cardproviderfornotepad");
        app.getContentResolver().call(uri, "notifyTodoChanged", null, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        app.getContentResolver().call(uri, "notifyTodoChanged", null, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, changes(app).size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, changes(app).size());
    }

    private static List<Intent> changes(Application app) {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> "com.android.intent.todo.changed".equals(intent.getAction())
                        && app.getPackageName().equals(intent.getPackage()))
                .collect(Collectors.toList());
    }
}
