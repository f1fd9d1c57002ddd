/*
 * Lists the user's VIP attendees followed by recommended frequent attendees, with title, toggle
 * and add rows mixed in. Loading runs on ThreadPoolManager workers (refreshData,
 * reloadRecommendations, refreshContactInfo, hideAddButtonIfEmpty), and each ends by sending a
 * message code to ActivityHandler so views, adapter and photos change on the main thread. Data
 * loads only after privacy agreement and both calendar permissions. Picking contacts or toggling a
 * row edits userAttendees, then re-queries recommendations and rebuilds displayedItems. Worker and
 * main threads share these lists, and several paths lock the activity object around them.
 */
package com.hihonor.calendar.vip;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.calendar.CalendarUtils;
import com.android.calendar.SystemBarUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.common.utils.NotchUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

public class VipAttendeesActivity extends CalendarActivity
        implements VipListAdapter.ItemStateListener {
    private static final String TAG = "VipAttendeesActivity";

    /**
     * Codes handled by ActivityHandler: 1 and 2 refresh list visibility, and 1 then also fetches
     * contact info; 3 loads contact photos; 4 hides both add buttons.
     */
    private static final int MSG_UPDATE_UI = 1;

    private static final int MSG_UPDATE_UI_WITHOUT_CONTACT_ICON = 2;

    private static final int MSG_REFRESH_CONTACTS_INFO = 3;

    private static final int MSG_REFRESH_ADD_BUTTON = 4;

    public static final int defaultZero = 0;

    /**
     * Each instance has its own handler, assigned in onCreate. The static helpers below post to
     * the handler of the activity they are given, so they must not run before its onCreate.
     */
    private ActivityHandler mHandler;

    /**
     * Built in onCreate around displayedItems; the static helpers check it for null before use.
     */
    private VipListAdapter adapter;

    /**
     * Built on the first description menu tap and reused until its button or onDestroy clears it.
     */
    private AlertDialog descriptionDialog = null;

    /**
     * First item of the inflated menu; it is null until onCreateOptionsMenu runs, so
     * updateListVisibility checks it before syncing its visibility.
     */
    private MenuItem addMenuItem = null;

    /**
     * Rows the adapter shows, rebuilt in place by buildDisplayList; onCreate hands this same list
     * object to the adapter.
     */
    private ArrayList<VipAttendeeItem> displayedItems = new ArrayList<>();

    /**
     * VIPs the user chose; new entries go in at index 0, so the latest additions list first.
     */
    private ArrayList<VipAttendeeItem> userAttendees = new ArrayList<>();

    /**
     * Latest queryFrequentAttendees result, replaced on each reload; buildDisplayList sorts it in
     * place by most recent mail time.
     */
    private ArrayList<VipAttendeeItem> recommendedAttendees = new ArrayList<>();

    /**
     * Calendar account emails from getCalendarAccountEmails, passed to each recommendation query
     * here; empty until refreshData fills it.
     */
    private HashSet<String> vipEmailSet = new HashSet<>();

    /**
     * True collapses more than five user VIPs to five rows plus a show-more row; false lists all
     * of them with a show-less row.
     */
    private boolean showAll = true;

    /**
     * Privacy dialog shown from onCreate when the user has not agreed; dismissed in onDestroy.
     */
    private AlertDialog permissionDialog;

    /**
     * Portrait and landscape empty-state layouts; updateListVisibility shows one of them when
     * displayedItems is empty and hides both otherwise.
     */
    private View serviceEmptyView;

    private View serviceEmptyViewLand;

    private View listContainer;

    /**
     * Worker-thread load started by requestCalendarPermissions. Account emails are read first
     * because the recommendation query needs them; after the rebuild, message 1 updates the views
     * and then fetches contact info.
     */
    public static void refreshData(VipAttendeesActivity vipActivity) {
        vipActivity.vipEmailSet =
                VipAttendeesHelper.getCalendarAccountEmails(vipActivity);
        vipActivity.userAttendees = VipAttendeesHelper.getVipAttendees(vipActivity);
        vipActivity.recommendedAttendees =
                VipAttendeesHelper.queryFrequentAttendees(vipActivity, vipActivity.vipEmailSet);
        vipActivity.buildDisplayList(vipActivity.userAttendees, vipActivity.recommendedAttendees);
        vipActivity.mHandler.sendEmptyMessage(MSG_UPDATE_UI);
    }

    /**
     * Photo-load callback; addItemPos is the row index captured when loadContactPhotos started
     * that load.
     */
    public static void notifyItemChangedAt(VipAttendeesActivity vipActivity, int addItemPos) {
        if (vipActivity.adapter != null) {
            vipActivity.adapter.notifyItemChanged(addItemPos);
        }
    }

    /**
     * Passed to the privacy dialog in onCreate as a callback, so the permission check skipped
     * there can run later.
     */
    public static void retryPermissionCheck(VipAttendeesActivity vipActivity) {
        vipActivity.requestCalendarPermissions();
    }

    /**
     * Runs on a worker from updateListVisibility when the list is empty; if
     * getNormalAttendeesWithCount finds none, message 4 hides both add buttons on the main thread.
     */
    public static void hideAddButtonIfEmpty(VipAttendeesActivity vipActivity) {
        ArrayList<VipAttendeeItem> normalAttendees =
                VipAttendeesHelper.getNormalAttendeesWithCount(vipActivity);
        if (normalAttendees.size() == 0) {
            vipActivity.mHandler.sendEmptyMessage(MSG_REFRESH_ADD_BUTTON);
        }
    }

    /**
     * Clearing the field makes the next description tap build a new dialog.
     */
    public static void onDescriptionDialogDismiss(VipAttendeesActivity vipActivity, DialogInterface dialog) {
        DialogUtils.safeDialogDismiss(vipActivity, dialog);
        vipActivity.descriptionDialog = null;
    }

    /**
     * The fold flag becomes showAll, so true collapses a long VIP list; the adapter gets the same
     * rebuilt list.
     */
    @Override
    public final void onFoldChanged(boolean isFoldStatus) {
        showAll = isFoldStatus;
        buildDisplayList(userAttendees, recommendedAttendees);
        if (adapter != null) {
            adapter.setAttendees(displayedItems);
        }
    }

    /**
     * Receives rows picked in VipContactSelectActivity under the selectItems extra; a missing
     * intent, extras bundle or list returns with no change.
     */
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null || data.getExtras() == null) {
            return;
        }
        ArrayList<VipAttendeeItem> contactList = data.getExtras().getParcelableArrayList("selectItems");
        if (contactList == null) {
            return;
        }
        for (VipAttendeeItem item : contactList) {
            String name = item.getName();
            // Icons are built before the lock is taken, keeping the locked section to the list
            // insert.
            item.setIcon(VipAttendeesHelper.createContactIcon(this, item.getContactId(), name));
        }
        synchronized (this) {
            // The picked block goes to the front in picked order; the lock matches the one
            // refreshContactInfo and reloadRecommendations take.
            userAttendees.addAll(0, contactList);
        }
        // Passing true selects message 1, so the new rows then get contact info and photos.
        ThreadPoolManager.getInstance().execute(() -> reloadRecommendations(this, true));
    }

    /**
     * Adapter callback for a row toggled on or off; an added item goes to the front, and a removed
     * one is matched by the list's equals-based remove.
     */
    @Override
    public void onChange(VipAttendeeItem vipAttendeeItem) {
        synchronized (this) {
            if (vipAttendeeItem.isAdded()) {
                userAttendees.add(0, vipAttendeeItem);
            } else {
                userAttendees.remove(vipAttendeeItem);
            }
        }
        // Passing false selects message 2, so the rebuild keeps current icons and skips the
        // contact lookup.
        ThreadPoolManager.getInstance().execute(() -> reloadRecommendations(this, false));
    }

    /**
     * An empty state is swapped for the new orientation only while one is shown: landscape outside
     * freeform uses the land layout, except in PC display mode, which keeps the portrait one.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CalendarHelper2.setToolbarPadding(this);
        SystemBarUtils.applyEdgeToEdge(this, null);
        if (serviceEmptyView.getVisibility() == View.VISIBLE
                || serviceEmptyViewLand.getVisibility() == View.VISIBLE) {
            int displayMode = getResources().getConfiguration().orientation;
            if (displayMode == Configuration.ORIENTATION_LANDSCAPE
                    && !MultiWindowUtil.isFreeformWindow(this)) {//横屏
                serviceEmptyView.setVisibility(DeviceUtils.isPcDisplayMode() ? View.VISIBLE : View.GONE);
                serviceEmptyViewLand.setVisibility(DeviceUtils.isPcDisplayMode() ? View.GONE : View.VISIBLE);
            } else {
                serviceEmptyView.setVisibility(View.VISIBLE);
                serviceEmptyViewLand.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Order matters: the list and adapter exist before loading starts, and mHandler is set before
     * requestCalendarPermissions, whose worker task ends by sending to it.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        CalendarLog.logInfoDetail("VipAttendeesActivity", "onCreate");
        super.onCreate(savedInstanceState);
        CalendarHelper2.setTransparentStatusBar(this, getWindow());
        CalendarUtils.setNavigationBarColor(this, getWindow(), false, R.color.magic_color_bg_cardview);
        setContentView(R.layout.vip_service_layout);
        HwToolbar toolbar = findViewById(R.id.hntoolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview));
        toolbar.setTitle(getString(R.string.vip_service));
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(
                    ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        }

        serviceEmptyView = findViewById(R.id.list_empty_layout);
        serviceEmptyViewLand = findViewById(R.id.list_empty_layout_land);
        // 点击添加开启其它vip模式
        findViewById(R.id.add_button).setOnClickListener(v -> {
            // Both add buttons open the contact picker with request code 1; picks come back
            // through onActivityResult.
            Intent intent = new Intent(this, VipContactSelectActivity.class);
            this.startActivityForResult(intent, 1);
        });
        findViewById(R.id.add_button_land).setOnClickListener(v -> {
            Intent intent = new Intent(this, VipContactSelectActivity.class);
            this.startActivityForResult(intent, 1);
        });
        listContainer = findViewById(R.id.list_container);

        // Both lists are still empty here, so displayedItems stays empty until data loads.
        buildDisplayList(userAttendees, recommendedAttendees);

        HwScrollbarView srollbarView = findViewById(R.id.scrollbar);
        HwRecyclerView listView = findViewById(R.id.vip_list);
        HwScrollbarHelper.bindRecyclerView(listView, srollbarView);
        adapter = new VipListAdapter(displayedItems, this);
        adapter.setItemStateChangeListener(this);

        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);

        CalendarHelper2.setToolbarPadding(this);
        NotchUtils.disableCutoutMode(this);
        // Built on the main thread, so the handler uses that thread's looper; the weak reference
        // keeps queued messages from holding the activity.
        mHandler = new ActivityHandler(new WeakReference<>(this));
        if (PrivacyUtil.isUserAgreed()) {
            requestCalendarPermissions();
        } else {
            permissionDialog = PrivacyUtil.buildAgendaSummaryDialog(this, () -> retryPermissionCheck(this), null);
            DialogUtils.safeDialogShow(this, permissionDialog, true, false);
        }
        SystemBarUtils.applyEdgeToEdge(this, null);
    }

    /**
     * Item 0 is taken as the add item; it starts hidden when no rows exist, and
     * updateListVisibility syncs it again after loads.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.vip_activity_menu, menu);
        addMenuItem = menu.getItem(0);
        if (displayedItems.size() <= 0) {
            addMenuItem.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Closes the adapter's delete dialog and both dialogs of this activity so none stay up after
     * it is destroyed.
     */
    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.dismissDeleteDialog();
        }

        if (descriptionDialog != null) {
            descriptionDialog.dismiss();
            descriptionDialog = null;
        }
        DialogUtils.safeDialogDismiss(this, permissionDialog);
    }

    /**
     * Home finishes the screen; the description item reuses its dialog while the field is set.
     * Every item is still passed to super.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            this.finish();
            return true;
        } else if (itemId == R.id.vip_description) {
            View view = View.inflate(this, R.layout.dialog_vip_description, null);
            if (descriptionDialog == null) {
                descriptionDialog =
                        new AlertDialog.Builder(this)
                                .setView(view)
                                .setNegativeButton(getResources().getText(R.string.icloud_sync_dialog_ok_btn),
                                        (dialog, which) -> onDescriptionDialogDismiss(this, dialog))
                                .create();
            }
            CalendarHelper2.setDialogFullscreenFlag(TAG, descriptionDialog);
            if (!isFinishing()) {
                DialogUtils.safeDialogShow(this, descriptionDialog, true, false);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onResume() {
        super.onResume();
    }

    /**
     * WRITE_CALENDAR is checked only when READ_CALENDAR is granted; if either is missing, an error
     * is logged and no data loads.
     */
    private void requestCalendarPermissions() {
        boolean hasRead = CalendarHelper2.hasPermission(this, android.Manifest.permission.READ_CALENDAR);
        boolean hasWrite = hasRead
                && CalendarHelper2.hasPermission(this, android.Manifest.permission.WRITE_CALENDAR);
        if (hasRead && hasWrite) {
            ThreadPoolManager.getInstance().execute(() -> refreshData(this));
        } else {
            CalendarLog.logError(TAG, "has no read calendar permission");
        }
    }

    /**
     * Flattens both lists into displayedItems, using row type 0 for the two title rows, 2 for the
     * toggle and 3 for the add row. Example: 7 VIPs, showAll true and 8 recommendations give a
     * title, 5 VIPs, show-more, a title, the 5 newest recommendations and the add row, 14 rows in
     * all. Empty or null inputs leave the list empty.
     */
    private void buildDisplayList(ArrayList<VipAttendeeItem> attendees,
                                  ArrayList<VipAttendeeItem> recommend) {
        displayedItems.clear();
        // 添加自定义vip
        if (attendees != null && attendees.size() > 0) {
            displayedItems.add(new VipAttendeeItem(0, getString(R.string.vip_service), "", false, null));
            if (attendees.size() > 5 && showAll) {
                for (int i = 0; i < 5; i++) {
                    displayedItems.add(attendees.get(i));
                }
                displayedItems.add(new VipAttendeeItem(2, getString(R.string.show_more), "", false, null));
            } else if (attendees.size() > 5) {
                displayedItems.addAll(attendees);
                displayedItems.add(new VipAttendeeItem(2, getString(R.string.show_less), "", false, null));
            } else {
                displayedItems.addAll(attendees);
                // With five or fewer there is no toggle, so showAll resets and a list that later
                // grows past five starts collapsed.
                showAll = true;
            }
        }
        // 添加推荐项
        if (recommend != null && recommend.size() > 0) {
            // 按时间逆序排序
            recommend.sort((o1, o2) -> Long.compare(o2.getRecentlyMailTime(), o1.getRecentlyMailTime()));
            // The sort above reorders the caller's list, recommendedAttendees, not a copy.
            displayedItems.add(new VipAttendeeItem(0,
                    getString(R.string.vip_recommend), "", false, null));
            for (int i = 0; i < Math.min(recommend.size(), 5); i++) {
                displayedItems.add(recommend.get(i));
            }
        }
        // 添加“添加其它VIP信息”项
        if (displayedItems.size() > 0) {
            // The add row is added only when other rows exist, so an empty result stays empty and
            // shows the empty state.
            displayedItems.add(new VipAttendeeItem(3,
                    getString(R.string.add_other_vip), "", false, null));
        }
    }

    /**
     * Main-thread view update for messages 1 and 2. A non-empty list hides the empty states and
     * feeds the adapter; with isNeedLoadContactPhoto and READ_CONTACTS it also starts
     * refreshContactInfo on a worker. An empty list picks its empty layout by the
     * onConfigurationChanged rule and, after privacy agreement, checks the add buttons on a
     * worker.
     */
    static void updateListVisibility(VipAttendeesActivity vipActivity,
                                     boolean isNeedLoadContactPhoto) {
        ArrayList<VipAttendeeItem> displayItems = vipActivity.displayedItems;
        if (displayItems.size() > 0) {
            vipActivity.serviceEmptyView.setVisibility(View.GONE);
            vipActivity.serviceEmptyViewLand.setVisibility(View.GONE);
            vipActivity.listContainer.setVisibility(View.VISIBLE);
            if (vipActivity.adapter != null) {
                vipActivity.adapter.setAttendees(displayItems);
            }
            if (isNeedLoadContactPhoto &&
                    CalendarHelper2.hasPermission(vipActivity, android.Manifest.permission.READ_CONTACTS)) {
                ThreadPoolManager.getInstance().execute(() -> refreshContactInfo(vipActivity));
            }

        } else {
            if (vipActivity.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE && !MultiWindowUtil.isFreeformWindow(vipActivity)) {//横屏
                vipActivity.serviceEmptyView.setVisibility(DeviceUtils.isPcDisplayMode() ? View.VISIBLE : View.GONE);
                vipActivity.serviceEmptyViewLand.setVisibility(DeviceUtils.isPcDisplayMode() ? View.GONE : View.VISIBLE);
            } else {
                vipActivity.serviceEmptyView.setVisibility(View.VISIBLE);
                vipActivity.serviceEmptyViewLand.setVisibility(View.GONE);
            }
            vipActivity.listContainer.setVisibility(View.GONE);
            if (PrivacyUtil.isUserAgreed()) {
                ThreadPoolManager.getInstance()
                        .execute(() -> hideAddButtonIfEmpty(vipActivity));
            }
        }
        // The menu add item is visible only when rows are listed.
        if (vipActivity.addMenuItem != null) {
            vipActivity.addMenuItem.setVisible(displayItems.size() > 0);
        }
    }

    /**
     * Runs on message 3 after refreshContactInfo; it pushes the updated rows to the adapter, then
     * loads photos for type 1 rows with a positive photo id and refreshes each row when its photo
     * arrives.
     */
    static void loadContactPhotos(VipAttendeesActivity vipActivity) {
        if (vipActivity.adapter != null) {
            vipActivity.adapter.setAttendees(vipActivity.displayedItems);
        }
        ArrayList<VipAttendeeItem> attendees = vipActivity.displayedItems;
        for (int listPos = 0; listPos < attendees.size(); listPos++) {
            VipAttendeeItem contactMessage = attendees.get(listPos);
            if (contactMessage != null &&
                    contactMessage.getType() == 1 &&
                    contactMessage.getPhotoId() > 0) {
                Uri contactUri =
                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                                contactMessage.getContactId());
                // Copied into a final local because the lambda cannot capture the changing loop
                // counter.
                final int position = listPos;
                VipAttendeesHelper.loadContactPhoto(vipActivity, contactMessage,
                        () -> notifyItemChangedAt(vipActivity, position),
                        contactUri);
            }
        }
    }

    /**
     * Worker task: both lists are copied under the lock, then each email is looked up outside it
     * and matching contact fields overwrite the shared item objects. Emails with no contact match
     * keep their values; message 3 then loads photos.
     */
    public static void refreshContactInfo(VipAttendeesActivity vipActivity) {
        // 更新用户VIP信息
        ArrayList<VipAttendeeItem> allVips = new ArrayList<>();
        synchronized (vipActivity) {
            allVips.addAll(vipActivity.userAttendees);
            allVips.addAll(vipActivity.recommendedAttendees);
        }
        for (VipAttendeeItem vipAttendeeInfo : allVips) {
            String email = vipAttendeeInfo.getEmail();
            VipAttendeeItem contactAttendeeInfo =
                    VipAttendeesHelper.loadContactAttendee(vipActivity, email);
            if (contactAttendeeInfo != null) {
                vipAttendeeInfo.setName(contactAttendeeInfo.getName());
                vipAttendeeInfo.setIcon(contactAttendeeInfo.getIcon());
                vipAttendeeInfo.setContactLookupUri(contactAttendeeInfo.getContactLookupUri());
                vipAttendeeInfo.setContactId(contactAttendeeInfo.getContactId());
                vipAttendeeInfo.setPhotoId(contactAttendeeInfo.getPhotoId());
            }
        }
        vipActivity.mHandler.sendEmptyMessage(MSG_REFRESH_CONTACTS_INFO);
    }


    /**
     * Worker task: the query runs outside the lock, then the swap and rebuild happen under it. It
     * uses the vipEmailSet from the last refreshData.
     */
    public static void reloadRecommendations(VipAttendeesActivity vipActivity, boolean isNeedLoadContactPhoto) {
        // 重新查询推荐项
        ArrayList<VipAttendeeItem> recommended =
                VipAttendeesHelper.queryFrequentAttendees(vipActivity, vipActivity.vipEmailSet);
        synchronized (vipActivity) {
            vipActivity.recommendedAttendees = recommended;
            vipActivity.buildDisplayList(vipActivity.userAttendees, vipActivity.recommendedAttendees);
        }
        vipActivity.mHandler.sendEmptyMessage(isNeedLoadContactPhoto
                ? MSG_UPDATE_UI : MSG_UPDATE_UI_WITHOUT_CONTACT_ICON);
    }

    /**
     * Static with a weak reference so pending messages do not hold the activity; once the activity
     * is collected, messages are logged and dropped.
     */
    private static final class ActivityHandler extends Handler {
        private final WeakReference<VipAttendeesActivity> activityRef;

        public ActivityHandler(WeakReference<VipAttendeesActivity> activity) {
            activityRef = activity;
        }

        @Override
        public final void handleMessage(Message msg) {
            VipAttendeesActivity vipActivity = activityRef.get();
            if (vipActivity == null) {
                CalendarLog.logErrorDetail(TAG, "vipActivity is null");
                return;
            }
            switch (msg.what) {
                case MSG_UPDATE_UI:
                    updateListVisibility(vipActivity, true);
                    break;
                case MSG_UPDATE_UI_WITHOUT_CONTACT_ICON:
                    updateListVisibility(vipActivity, false);
                    break;
                case MSG_REFRESH_ADD_BUTTON:
                    HwButton addButton = vipActivity.findViewById(R.id.add_button);
                    HwButton add_no_button = vipActivity.findViewById(R.id.add_button_land);
                    // Both add buttons are hidden together, and only when both views are found.
                    if (addButton != null && add_no_button != null) {
                        addButton.setVisibility(View.GONE);
                        add_no_button.setVisibility(View.GONE);
                    }
                    break;
                case MSG_REFRESH_CONTACTS_INFO:
                    loadContactPhotos(vipActivity);
                    break;
                default:
                    break;
            }
        }
    }
}
