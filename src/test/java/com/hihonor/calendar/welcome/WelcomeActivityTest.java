package com.hihonor.calendar.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The intro pages page through their titles, and the start button ends the first run. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Test
    public void pagesShowTheirTitlesAndStartEndsTheFirstRun() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setAllAgreed(app, true);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        FlexibleViewPager images = activity.findViewById(R.id.viewPager);
        FlexibleViewPager texts = activity.findViewById(R.id.viewPagerTextview);

        assertEquals(3, texts.getAdapter().getCount());
        images.setCurrentItem(1, false);
        texts.setCurrentItem(1, false);
        TextView title = texts.getChildAt(1).findViewById(R.id.tvGesture);
        assertEquals(app.getString(R.string.welcome_share_title), title.getText().toString());

        activity.findViewById(R.id.rectify_recover_button).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(app.getSharedPreferences("com.android.calendar_preferences", 0).getBoolean("key_first_open", true));
    }
}
