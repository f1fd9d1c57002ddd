package com.hihonor.calendar.boom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan's words page (opened with the intent the scan builds from its segmented text) shows
 * the words on screen; a tapped word joins the title, and done returns the title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {hoststubs.ShadowVendorResources.class, hoststubs.ShadowVendorTheme.class})
public class BoomActivityTest {
    @Test
    public void segmentedWordsAreShownAndAPickedWordIsReturnedInTheTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoomActivity.class)
                .putExtra("eventTitle", "评审").putExtra("ocrText", "明天下午开项目评审会")
                .putExtra("ocrResults", new int[] {0, 2, 4, 5, 7, 9}).putExtra("rowResults", new int[] {1, 1, 1, 1, 1, 1});
        BoomActivity page = Robolectric.buildActivity(BoomActivity.class, intent).setup().visible().get();

        List<TextView> words = new ArrayList<>();
        collectText(page.findViewById(R.id.boom_word_rows), words);
        assertEquals(6, words.size());
        TextView project = words.get(3);
        assertEquals("项目", project.getText().toString());
        int[] where = new int[2];
        project.getLocationInWindow(where);
        assertTrue(project.isShown() && where[1] + project.getHeight() <= page.getWindow().getDecorView().getHeight());

        assertTrue(project.performClick());
        page.findViewById(R.id.hwtoolbar).findViewById(android.R.id.icon2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("评审项目", shadowOf(page).getResultIntent().getStringExtra("key_title_text"));
    }

    private static void collectText(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
