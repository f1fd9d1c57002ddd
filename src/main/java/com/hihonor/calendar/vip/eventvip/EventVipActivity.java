/*
 * Shows which of an event's attendees are VIP contacts, either full screen or as a floating
 * window. onCreate builds the toolbar, the list and its adapter over vipItems, and a handler bound
 * to the main thread. It then queues a c_2 task when the event has attendees. Background steps
 * fill and edit vipItems, then post message 1 or 2 so the adapter work runs on the main thread.
 * loadVipEmails matches attendees to stored VIP emails and ends with message 1. refreshContactInfo
 * copies contact data into the rows and ends with message 2, which loads photos row by row.
 */
package com.hihonor.calendar.vip.eventvip;

import android.app.ActionBar;
import android.content.ContentUris;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.room.c_2;
import androidx.room.ScreenActionRunnable;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.SystemBarUtils;
import com.android.calendar.event.EventViewUtils;
import com.android.calendar.util.LetterTileDrawable;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CurvedScreenUtils;
import com.hihonor.calendar.common.utils.FloatWindowUtil;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.NotchUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.floatingview.FloatViewActivity;
import com.hihonor.calendar.vip.VipAttendeeItem;
import com.hihonor.calendar.vip.VipAttendeesHelper;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;


import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

public class EventVipActivity extends FloatViewActivity {
    /**
     * Each instance has its own handler, created in onCreate. Messages go to that activity only
     * through its weak reference; once it is collected, messages are logged and dropped.
     */
    private EventVipHandler handler = null;

    /**
     * Replaced in onCreate by the event's attendees and then scanned by loadVipEmails; it becomes
     * null if getReminderMethods returns null, in which case no loading task is queued.
     */
    private ArrayList<CalendarEventModel.Attendee> eventAttendees = new ArrayList<>();

    /**
     * The same instance is given to the adapter, so rows added or edited by the background steps
     * show once the handler pushes them.
     */
    private final ArrayList<VipAttendeeItem> vipItems = new ArrayList<>();

    private EventVipListAdapter adapter;

    private static final class EventVipHandler extends Handler {
        private final WeakReference<EventVipActivity> activityRef;

        public EventVipHandler(WeakReference<EventVipActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void handleMessage(Message msg) {
            EventVipActivity vipActivity = activityRef.get();
            if (vipActivity == null) {
                CalendarLog.logErrorDetail("EventVipActivity", "vipActivity is null");
                return;
            }

            // Message 1 comes from the end of loadVipEmails and message 2 from the end of
            // refreshContactInfo; other codes are ignored, and both run on the thread that built
            // this handler in onCreate.
            switch (msg.what) {
                case 1:
                    refreshAdapterAndQueryContacts(vipActivity);
                    break;
                case 2:
                    loadContactPhotos(vipActivity);
                    break;
            }
        }
    }

    private View enterFullScreenView;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalendarHelper2.setTransparentStatusBar(this, getWindow());
        // The floating layout is used only when the intent asks for it and FloatWindowUtil agrees;
        // otherwise the screen uses the plain themed layout.
        if (IntentUtils.getBooleanExtra(getIntent(), "isFloatView", false)
                && FloatWindowUtil.isFloatLayoutNeeded(this, true)) {
            initFloatView(R.layout.event_vip_layout, false);
        } else {
            // The theme is looked up by name at run time and set before setContentView so the
            // inflated views pick it up; the floating branch skips this.
            int themeId = getResources().getIdentifier("androidhnext:style/Theme.Magic.NoActionBar", null, null);
            setTheme(themeId);
            setContentView(R.layout.event_vip_layout);
            findViewById(android.R.id.content).setBackgroundColor(
                    getResources().getColor(R.color.magic_color_bg_cardview));
        }

        toolbar = findViewById(R.id.hntoolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview, this.getTheme()));
        toolbar.setTitle(getString(R.string.event_vip_service));
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(
                    ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        }

        HwScrollbarView scrollbar = findViewById(R.id.scrollbar);
        HwRecyclerView recyclerView = findViewById(R.id.vip_list);
        HwScrollbarHelper.bindRecyclerView(recyclerView, scrollbar);
        adapter = new EventVipListAdapter(vipItems, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        if (isFloatView()) {
            enterFullScreenView = findViewById(R.id.enter_full_screen);
            setupFullScreenButton(enterFullScreenView);
        }
        View listContainer = findViewById(R.id.list_container);
        // Window insets go to applyInsets, which adjusts padding only when the activity is not
        // floating.
        listContainer.setOnApplyWindowInsetsListener(this::applyInsets);
        CurvedScreenUtils.setCurvedWindowFlags(this, getWindow());

        // The handler must exist before the loading task is queued below, because loadVipEmails
        // and refreshContactInfo post to it.
        handler = new EventVipHandler(new WeakReference<>(this));
        ArrayList<CalendarEventModel.Attendee> reminders = EventViewUtils.getReminderMethods();
        eventAttendees = reminders;
        // With null or empty attendees, nothing is queued and the list stays empty.
        if (reminders != null && reminders.size() != 0) {
            ThreadPoolManager.getInstance().execute(new c_2(this, 16));
        }
        if (!isFloatView) {
            NotchUtils.applyNotchInsets(this, findViewById(R.id.sub_root_layout));
            NotchUtils.disableCutoutMode(this);
            CalendarHelper2.setToolbarPadding(this);
        }
        SystemBarUtils.setupSystemBars(this, null,
                false, !FloatWindowUtil.isFloatLayoutNeeded(this, true));
    }

    public static void loadVipEmails(EventVipActivity activity) {
        Uri vipUri = VipAttendeesHelper.VIP_ATTENDEES_URI;
        HashSet<String> vipEmails = new HashSet<>();
        Cursor cursor = null;
        try {
            if (vipUri != null) {
                cursor = activity.getContentResolver()
                        .query(vipUri, VipAttendeesHelper.VIP_EMAIL_PROJECTION, null, null, null);
            }
            // moveToFirst only tests that a row exists, and rewinding to -1 lets the loop read the
            // first row as well; column 0 of VIP_EMAIL_PROJECTION is taken as the email.
            if (cursor != null && cursor.moveToFirst()) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    vipEmails.add(cursor.getString(0));
                }
            } else {
                CalendarLog.logWarning("VipAttendeesHelper", "getVipAttendeesEmail, cursor is null.");
            }
        } catch (SQLException | IllegalArgumentException e) {
            CalendarLog.logWarning("VipAttendeesHelper", "getVipAttendeesEmail has Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Matching is an exact, case-sensitive set lookup; for example, attendees a@x and b@x with
        // the VIP set {b@x} give one row. Rows are appended without clearing vipItems, so an email
        // listed twice among the attendees gives two rows.
        for (CalendarEventModel.Attendee attendee : activity.eventAttendees) {
            if (vipEmails.contains(attendee.getEmail())) {
                LetterTileDrawable icon = VipAttendeesHelper.createContactIcon(activity, 0L,
                        attendee.getDisplayName());
                // Rows start as type 1 and not added, with a letter-tile icon built from the
                // display name and contact id 0, and are marked as coming from the event.
                VipAttendeeItem item = new VipAttendeeItem(1, attendee.getDisplayName(), attendee.getEmail(),
                        false, icon);
                item.setFromEvent(true);
                activity.vipItems.add(item);
            }
        }
        // The adapter is not touched here; message 1 runs the update on the handler's thread.
        activity.handler.sendEmptyMessage(1);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem aboutItem) {
        if (aboutItem == null) {
            return false;
        } else if (aboutItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(aboutItem);
    }

    public static void updateItem(EventVipActivity activity, int position) {
        // Does nothing until onCreate has built the adapter; otherwise it rebinds only the given
        // row.
        EventVipListAdapter currentAdapter = activity.adapter;
        if (currentAdapter != null) {
            currentAdapter.notifyItemChanged(position);
        }
    }

    public static void refreshContactInfo(EventVipActivity activity) {
        // Looks up each VIP email in contacts. A null result leaves that row's name and icon as
        // they were, while a match copies the name, icon, lookup URI, contact id and photo id.
        for (VipAttendeeItem aVip : activity.vipItems) {
            VipAttendeeItem newAttendeeItem = VipAttendeesHelper.loadContactAttendee(activity, aVip.getEmail());
            if (newAttendeeItem != null) {
                aVip.setName(newAttendeeItem.getName());
                aVip.setIcon(newAttendeeItem.getIcon());
                aVip.setContactLookupUri(newAttendeeItem.getContactLookupUri());
                aVip.setContactId(newAttendeeItem.getContactId());
                aVip.setPhotoId(newAttendeeItem.getPhotoId());
            }
        }
        activity.handler.sendEmptyMessage(2);
    }

    static void refreshAdapterAndQueryContacts(EventVipActivity activity) {
        EventVipListAdapter adapter = activity.adapter;
        if (adapter != null) {
            // Matched rows are shown before any contact lookup. The next step is queued only when
            // READ_CONTACTS is granted; without it, rows keep the names and icons set in
            // loadVipEmails.
            adapter.updateListData(activity.vipItems);
        }
        if (CalendarHelper2.hasPermission(activity, "android.permission.READ_CONTACTS")) {
            ThreadPoolManager.getInstance().execute(new ScreenActionRunnable(activity, 10));
        }
    }

    static void loadContactPhotos(EventVipActivity activity) {
        EventVipListAdapter adapter = activity.adapter;
        ArrayList<VipAttendeeItem> vipItems = activity.vipItems;
        if (adapter != null) {
            adapter.updateListData(vipItems);
        }
        for (int i = 0; i < vipItems.size(); i++) {
            VipAttendeeItem item = vipItems.get(i);
            if (item == null) {
                continue;
            }
            if (item.getType() == 1 && item.getPhotoId() > 0) {
                Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                        item.getContactId());
                // Copied into a final local so the callback captures this row's index.
                final int position = i;
                VipAttendeesHelper.loadContactPhoto(activity, item, () -> updateItem(activity, position),
                        contactUri);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Redoes the toolbar padding for the new configuration unless floating, then reinstalls
        // the insets listener and curved-window flags as onCreate did.
        if (!isFloatView) {
            CalendarHelper2.setToolbarPadding(this);
        }
        super.onConfigurationChanged(newConfig);
        View listContainer = findViewById(R.id.list_container);
        listContainer.setOnApplyWindowInsetsListener(
                this::applyInsets);
        CurvedScreenUtils.setCurvedWindowFlags(this, getWindow());
    }

    private WindowInsets applyInsets(View v, WindowInsets insets) {
        onApplyInsets(this, v, insets);
        // The insets are returned unchanged after the padding update.
        return insets;
    }

    public static void onApplyInsets(EventVipActivity activity, View v, WindowInsets insets) {
        // Floating windows skip the side-width and padding updates; only the full-screen layout
        // follows the curved edges and the cutout.
        if (!activity.isFloatView) {
            CurvedScreenUtils.updateSideWidths(insets);
            NotchUtils.applyPadding(activity, v);
        }
    }

}
