package app.obbevex;

import static org.junit.Assert.assertEquals;

import com.hihonor.calendar.task.alert.RemindUtils;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The exdate list that skipping a to-do occurrence writes back.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskReminderUtilsTest {

    @Test
    public void exdateListThatHoldsTheBeginAlreadyKeepsItsEarlierDates() {
        EntityTask task = new EntityTask();
        task.setBegin(1767268800000L); // 2026-01-01 12:00 UTC
        task.exdate = "20251225T120000Z";

        String once = TaskReminderUtils.buildExdate(task);
        assertEquals("20251225T120000Z,20260101T120000Z", once);

        task.exdate = once;
        assertEquals(once, TaskReminderUtils.buildExdate(task));
        // Marking the to-do done goes through RemindUtils, which builds the same list.
        assertEquals(once, RemindUtils.getExdate(task));
    }
}
