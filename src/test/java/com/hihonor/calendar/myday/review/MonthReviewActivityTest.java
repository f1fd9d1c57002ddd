package com.hihonor.calendar.myday.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.calendar.MainScreenTests;
import com.android.calendar.R;
import com.hihonor.calendar.PrivacyUtil;

import hoststubs.CollectCenterBackupProviderInstaller;
import hoststubs.NotePadProviderInstaller;
import hoststubs.UserProfileProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.ZoneId;

/**
 * The monthly review counts the items saved, the notes written, the money spent and the cities stayed in during the
 * month, as its settings allow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MonthReviewActivityTest {

    @Test
    public void reviewCountsTheMonthsSavedItemsNotesSpendingAndCities() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        NotePadProviderInstaller.install();
        UserProfileProviderInstaller.install();
        CollectCenterBackupProviderInstaller.install();
        long written = LocalDateTime.of(2025, 3, 12, 9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        for (int i = 0; i < 3; i++) {
            ContentValues saved = new ContentValues();
            saved.put("uuid", "saved-" + i);
            saved.put("position", written + i * 60000L);
            saved.put("item_type", 1);
            app.getContentResolver().insert(
                    Uri.parse("content://com.hihonor.collectcenter.clone.BackupProvider/workspace_item"), saved);
        }
        for (String amount : new String[] {"120.50", "79.5"}) {
            ContentValues repayment = new ContentValues();
            repayment.put("amount", amount);
            repayment.put("time", written);
            app.getContentResolver().insert(
                    Uri.parse("content://com.hihonor.brain.provider.UserProfileProvider/repayReminderList"), repayment);
        }
        for (String text : new String[] {"Seeds to buy", "Trip plan"}) {
            ContentValues note = new ContentValues();
            note.put("summary", text);
            note.put("create_time", written);
            note.put("modify_time", written);
            app.getContentResolver().insert(Uri.parse("content://com.hihonor.provider.NotePad/notes"), note);
        }
        String[] cities = {"Hangzhou", "Suzhou", "Hangzhou"};
        for (int i = 0; i < cities.length; i++) {
            ContentValues stay = new ContentValues();
            stay.put("startTime", written + i * 86400000L);
            stay.put("endTime", written + i * 86400000L + 3600000L);
            stay.put("city", cities[i]);
            app.getContentResolver().insert(
                    Uri.parse("content://com.hihonor.brain.provider.UserProfileProvider/TrajectoryStayPoint"), stay);
        }

        Intent intent = new Intent(app, MonthReviewActivity.class).putExtra("time_range", "2025.03.01 - 2025.03.31");
        MonthReviewActivity activity = Robolectric.buildActivity(MonthReviewActivity.class, intent).setup().visible().get();
        String notes = app.getResources().getQuantityString(R.plurals.month_review_notepad_count, 2, 2);
        String twoCities = app.getResources().getQuantityString(R.plurals.month_review_city_count, 2, 2);
        String saved = app.getResources().getQuantityString(R.plurals.month_review_collection_count, 3, 3);
        String spent = app.getString(R.string.month_review_spend_count, 200.0);
        MainScreenTests.waitFor(() -> {
            TextView summary = activity.findViewById(R.id.month_review_summary);
            String text = summary == null ? "" : summary.getText().toString();
            return text.contains(saved) && text.contains(notes) && text.contains(spent) && text.contains(twoCities)
                    && findTitle(activity.findViewById(R.id.month_review_recyclerView), "Cities") != null;
        });
        shadowOf(Looper.getMainLooper()).idle();
        String text = ((TextView) activity.findViewById(R.id.month_review_summary)).getText().toString();
        assertTrue(text, text.contains(saved) && text.contains(notes) && text.contains(spent) && text.contains(twoCities));
        // Two cards share a row, so a card's title stays on one line.
        TextView cityTitle = findTitle(activity.findViewById(R.id.month_review_recyclerView), "Cities");
        assertEquals(1, cityTitle.getLineCount());
    }

    /** With ten or more saved items and notes, the review's comment counts the notes written and the items saved. */
    @Test
    public void commentCountsTheNotesWrittenAndTheItemsSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        NotePadProviderInstaller.install();
        UserProfileProviderInstaller.install();
        CollectCenterBackupProviderInstaller.install();
        long written = LocalDateTime.of(2025, 3, 12, 9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        for (int i = 0; i < 7; i++) {
            ContentValues saved = new ContentValues();
            saved.put("uuid", "saved-" + i);
            saved.put("position", written + i * 60000L);
            saved.put("item_type", 1);
            app.getContentResolver().insert(
                    Uri.parse("content://com.hihonor.collectcenter.clone.BackupProvider/workspace_item"), saved);
        }
        for (String text : new String[] {"Seeds to buy", "Trip plan", "Recipes"}) {
            ContentValues note = new ContentValues();
            note.put("summary", text);
            note.put("create_time", written);
            note.put("modify_time", written);
            app.getContentResolver().insert(Uri.parse("content://com.hihonor.provider.NotePad/notes"), note);
        }

        Intent intent = new Intent(app, MonthReviewActivity.class).putExtra("time_range", "2025.03.01 - 2025.03.31");
        MonthReviewActivity activity = Robolectric.buildActivity(MonthReviewActivity.class, intent).setup().visible().get();
        String notes = app.getResources().getQuantityString(R.plurals.month_review_Comments_4, 3, 3);
        String saved = app.getResources().getQuantityString(R.plurals.month_review_Comments_4_extra, 7, 7);
        MainScreenTests.waitFor(() -> {
            TextView comment = activity.findViewById(R.id.month_review_comment);
            return comment != null && comment.getText().length() > 0;
        });
        shadowOf(Looper.getMainLooper()).idle();
        String text = ((TextView) activity.findViewById(R.id.month_review_comment)).getText().toString();
        assertTrue(text, text.contains(notes) && text.contains(saved));
    }

    /** Turning cities off in the review settings, once confirmed, leaves them out of the review. */
    @Test
    public void citiesTurnedOffInSettingsLeaveTheReview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        ReviewSettingActivity settings = Robolectric.buildActivity(ReviewSettingActivity.class).setup().visible().get();
        View cityRow = settings.findViewById(R.id.setting_city);
        assertTrue(findTitle(cityRow, "Cities").isShown());
        settings.findViewById(R.id.month_review_setting_city_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = new Intent(app, MonthReviewActivity.class).putExtra("time_range", "2025.03.01 - 2025.03.31");
        MonthReviewActivity review = Robolectric.buildActivity(MonthReviewActivity.class, intent).setup().visible().get();
        MainScreenTests.waitFor(() -> review.findViewById(R.id.month_review_summary) != null);
        TextView summary = review.findViewById(R.id.month_review_summary);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(summary.getText().toString(), !summary.getText().toString().contains("cities"));
        assertEquals(null, findTitle(review.findViewById(R.id.month_review_recyclerView), "Cities"));
    }

    private static TextView findTitle(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findTitle(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
