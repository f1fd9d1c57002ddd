package com.hihonor.calendar.subscription;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.R;
import com.hihonor.calendar.PrivacyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 58: the subscription list shows the weather card, and switching it off and on stores the choice. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsActivityTest {

    @Test
    public void switchingTheWeatherCardOffAndOnStoresIt() throws Exception {
        PrivacyUtil.setUserAgreed(true);
        SubscriptionsActivity activity = Robolectric.buildActivity(SubscriptionsActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        SubscriptionHelper settings = SubscriptionHelper.getInstance(activity);

        RecyclerView list = activity.findViewById(R.id.subscription_recyclerView);
        View weatherRow = null;
        for (int i = 0; i < list.getChildCount() && weatherRow == null; i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            if (title != null && "\u5929\u6c14".contentEquals(title.getText())) {
                weatherRow = list.getChildAt(i);
            }
        }
        assertNotNull(weatherRow);
        // Weather is subscribed by default; switching it off asks first.
        weatherRow.findViewById(R.id.book).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.getSettingBoolean("weather", true));

        Thread.sleep(450);
        weatherRow.findViewById(R.id.book).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.getSettingBoolean("weather", false));
    }
}
