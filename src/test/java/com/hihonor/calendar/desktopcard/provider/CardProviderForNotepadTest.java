package com.hihonor.calendar.desktopcard.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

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
    /** Notepad's to-do changes, called in a burst, give one to-do change broadcast 5 s after the last. */
    @Test
    public void burstOfCallsAnnouncesOneTodoChange() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CardProviderForNotepad.class,
                "com.hihonor.calendar.desktopcard.provider.cardproviderfornotepad");
        Uri uri = Uri.parse("content://com.hihonor.calendar.desktopcard.provider.cardproviderfornotepad");
        app.getContentResolver().call(uri, "notifyTodoChanged", null, null);
        // 3 s pass without running the main looper; other tests' background threads may move the shared clock
        // further at any time, so the broadcast's delay is measured from the second call, and only a forward jump
        // can make it longer.
        SystemClock.sleep(3000);
        long secondCall = SystemClock.uptimeMillis();
        app.getContentResolver().call(uri, "notifyTodoChanged", null, null);
        for (int step = 0; step < 100 && changes(app).isEmpty(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(SystemClock.uptimeMillis() - secondCall >= 5000);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, changes(app).size());
    }

    private static List<Intent> changes(Application app) {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> "com.android.intent.todo.changed".equals(intent.getAction())
                        && app.getPackageName().equals(intent.getPackage()))
                .collect(Collectors.toList());
    }
}
