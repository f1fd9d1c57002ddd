package com.hihonor.calendar.vip;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import hoststubs.CalendarProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP contacts kept by the calendar provider are listed on the VIP screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VipAttendeesActivityTest {
    @Test
    public void listsTheStoredVipContact() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        ContentValues vip = new ContentValues();
        vip.put("vipAttendeeName", "Carol");
        vip.put("vipAttendeeEmail", "carol@example.com");
        app.getContentResolver().insert(VipAttendeesHelper.VIP_ATTENDEES_URI, vip);

        VipAttendeesActivity activity = Robolectric.buildActivity(VipAttendeesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.vip_list);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            collectTexts(row.itemView, texts);
        }
        assertTrue(texts.toString(), texts.contains("Carol"));
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
