package com.hihonor.calendar.editevent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.editevent.template.ConflictBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The conflicting events handed over by the edit screen are listed with their title and
 * location.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeConflictActivityTest {
    @Test
    public void listsTheConflictingEvent() {
        PrivacyUtil.setUserAgreed(true);
        ConflictBean bean = new ConflictBean();
        bean.setTitle("Budget review");
        bean.setLocation("Room 4");
        bean.setStartTime(1_900_000_000_000L);
        bean.setEndTime(1_900_003_600_000L);
        ArrayList<ConflictBean> conflicts = new ArrayList<>();
        conflicts.add(bean);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeConflictActivity.class)
                .putExtra("dataList", conflicts);
        TimeConflictActivity activity = Robolectric.buildActivity(TimeConflictActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(R.id.conflict_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Budget review", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        assertEquals("Room 4", ((TextView) row.findViewById(R.id.item_location)).getText().toString());
    }
}
