/*
 * Shows an event's attendees grouped by response status, fills them in with data looked up in the
 * contacts provider, and lets the user pick which attendees are VIP contacts. onCreate reads the
 * attendee list from AttendeesHolder, treats element 0 as the convener, sorts the rest into status
 * buckets and flattens them into allItems with header rows; displayItems mirrors allItems and
 * backs the adapter. AttendeeQueryHandler runs two kinds of async query: token 0 looks up one
 * attendee by email, with the row's index in allItems as the cookie, and token 1 loads the stored
 * VIP contacts, which marks matching rows and fills selectedEmails and vipAttendees. enterEditMode
 * snapshots vipAttendees into originalVipAttendees; the toolbar end icon and confirmExit compare
 * the two, and saveVipAttendees hands the changes to a background task and finishes the activity.
 */
package com.android.calendar.event;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.android.calendar.CalendarApplication;
import com.android.calendar.CalendarEventModel;
import com.android.calendar.ClickDispatcher;
import com.android.calendar.CalendarUtils;
import com.android.calendar.ContactPhotoLoader;
import com.android.calendar.SwitchClickListener;
import com.android.calendar.SystemBarUtils;
import com.android.calendar.util.LetterTileDrawable;
import com.android.calendar.util.PermissionUtils;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CurvedScreenUtils;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.FloatWindowUtil;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.NotchUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.floatingview.FloatViewActivity;
import com.hihonor.calendar.subscription.TaskRunnable;
import com.hihonor.calendar.vip.VipAttendeeItem;
import com.hihonor.calendar.vip.VipAttendeesHelper;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AttendeesActivity extends FloatViewActivity implements AttendeesViewAdapter.OnItemCheckedChangedListener {
    public static final int DEFAULT_POSITION = 0;
    /**
     * Column order matters: handleContactQueryResult reads the contact id at index 0, the lookup
     * key at 1, the photo id at 2 and the display name at 3.
     */
    private static final String[] CONTACT_PROJECTION = {"contact_id", "lookup", "photo_id", "display_name", "data1"};

    private View bottomLayout;
    private View toolbarView;
    private ImageView toolbarIcon;
    private HwToolbar toolbar2;
    private RelativeLayout rootLayout;
    private HwRecyclerView recyclerView;
    private HwScrollbarView scrollbarView;
    private View fullScreenButton;
    private AttendeesViewAdapter adapter;
    private AttendeeQueryHandler queryHandler;
    /**
     * After onCreate this holds the list from AttendeesHolder, whose first element is taken as the
     * convener.
     */
    ArrayList attendeeList;
    private ArrayList originalItems;
    private AlertDialog dialog3;
    private CalendarApplication application;
    private CalendarEventModel.Attendee convener;
    private EventModelUtils.AttendeeItem selectedItem;
    /**
     * Flat row list in display order, mixing header rows (type 1) and attendee rows; positions
     * here are the cookies of contact queries and line up with originalItems.
     */
    ArrayList allItems = new ArrayList(10);
    /**
     * The copy handed to the adapter; refreshList only recopies allItems into it while both lists
     * have the same size.
     */
    ArrayList displayItems = new ArrayList(10);
    /**
     * This and the next three buckets are filled in onCreate by attendee status: 1 accepted, 2
     * declined, 4 tentative, any other value no response.
     */
    ArrayList acceptedAttendees = new ArrayList(10);
    ArrayList declinedAttendees = new ArrayList(10);
    ArrayList tentativeAttendees = new ArrayList(10);
    ArrayList noResponseAttendees = new ArrayList(10);
    /**
     * Emails of the rows currently checked as VIP; seeded by the VIP query, given to the adapter
     * in edit mode, and narrowed to newly added emails inside saveVipAttendees.
     */
    private HashSet selectedEmails = new HashSet();

    // vip联系人列表，原始的列表原始VIP以及被编辑过之后的VIP列表，最终需要确认提交的VIP列表
    private ArrayList<VipAttendeeItem> vipAttendees = new ArrayList(10);
    /**
     * Snapshot of vipAttendees taken in enterEditMode; List.equals against vipAttendees decides
     * whether there are unsaved changes.
     */
    private ArrayList<VipAttendeeItem> originalVipAttendees = new ArrayList(10);

    /**
     * Set to false when the contacts permission request with code 8 is denied; onCreate reads it
     * before prompting.
     */
    private boolean permissionPromptEnabled = true;

    /**
     * Replaced in onCreate by a resource array; index 1 heads accepted, 2 tentative, 3 declined
     * and 0 no-response sections.
     */
    private CharSequence[] responseLabels = new CharSequence[4];

    /**
     * 记录需要更新相应Item的position
     */
    private int pendingRefreshPosition = -1;

    /**
     * Rows appear in the order of these calls, so the call order in onCreate fixes every row's
     * position and query cookie.
     */
    private void addItem(EventModelUtils.AttendeeItem item) {
        allItems.add(item);
    }

    /**
     * Each attendee becomes one row of the given type with a letter-tile icon built for contact id
     * 0 from the display name; a contact-query hit later replaces this badge. The types used are 4
     * accepted, 5 tentative, 6 declined and 7 no response.
     */
    private void addAttendeesToList(int itemType, List attendees) {
        CalendarLog.logInfoDetail("AttendeesActivity", "add participants to the list");
        int size = attendees.size();
        for (int i = 0; i < size; i++) {
            final CalendarEventModel.Attendee attendee = (CalendarEventModel.Attendee) attendees.get(i);
            LetterTileDrawable iconForName = VipAttendeesHelper.createContactIcon(this, 0L, attendee.getDisplayName());
            addItem(new EventModelUtils.AttendeeItem(attendee, iconForName, itemType, ""));
        }
    }

    /**
     * 界面进入编辑状态
     */
    public static void enterEditMode(AttendeesActivity activity) {
        // Does nothing until the adapter exists, which needs at least one row. Switches the
        // adapter to selection mode 1 with selectedEmails checked, hides the bottom bar, pads the
        // list by the fixed bottom height and snapshots the current VIP list before any edit.
        if (activity.adapter != null) {
            activity.adapter.setSelectionMode(1);
            activity.adapter.setSelectedItems(activity.selectedEmails);
            activity.adapter.notifyDataSetChanged();
            activity.bottomLayout.setVisibility(View.GONE);
            int paddingBottom = (int) activity.getResources()
                .getDimension(R.dimen.magic_dimens_default_bottom_fixed);
            activity.recyclerView.setPadding(0, 0, 0, paddingBottom);
            activity.originalVipAttendees.clear();
            activity.originalVipAttendees.addAll(activity.vipAttendees);
            if (activity.getActionBar() != null) {
                activity.getActionBar().setDisplayHomeAsUpEnabled(true);
                ActionBarEx.setEndIcon(activity.getActionBar(), activity.toolbar2, true, null,
                    activity.endIconListener);
                // The end icon view is looked up by its framework resource name inside toolbar2
                // and stays disabled until updateEditState sees a change.
                final int id = activity.getResources().getIdentifier("icon2", "id", "android");
                activity.toolbarIcon = activity.toolbar2.findViewById(id);
                CalendarUtils.setAccessibilityRole(activity.toolbarIcon,
                    activity.getString(R.string.accessibility_button) + ","
                        + activity.getString(R.string.accessibility_not_selectable));
                activity.toolbarIcon.setEnabled(false);
            }
            activity.updateEditState();
        }
    }

    /**
     * Given to the toolbar as the end-icon listener in enterEditMode.
     */
    private final ClickDispatcher endIconListener = new ClickDispatcher(this, 2);

    /**
     * 提交VIP联系人列表
     */
    public static void submitVipAttendees(AttendeesActivity activity) {
        // Same effect as confirmVipAttendees; both delegate to saveVipAttendees.
        activity.saveVipAttendees();
    }

    /**
     * 在编辑界面保存设置的VIP联系人
     */
    public static void confirmVipAttendees(AttendeesActivity activity) {
        activity.saveVipAttendees();
    }

    /**
     * 保存设置的VIP联系人,在编辑态保存VIP联系人
     */
    private void saveVipAttendees() {
        // The first loop splits the work: VIPs whose email is no longer in selectedEmails go to
        // vipContacts, and each VIP email still found is removed, leaving only emails that were
        // not VIP. Example: vipAttendees {a, b} and selectedEmails {b, c} give vipContacts [a] and
        // the set {c}.
        ArrayList<VipAttendeeItem> vipContacts = new ArrayList<>();
        ArrayList<VipAttendeeItem> vipAttendeeItems = vipAttendees;
        for (VipAttendeeItem vipAttendee : vipAttendeeItems) {
            if (!selectedEmails.contains(vipAttendee.getEmail())) {
                vipContacts.add(vipAttendee);
                continue;
            }
            selectedEmails.remove(vipAttendee.getEmail());
        }
        // A separate set is handed to the task, so clearing and refilling selectedEmails below
        // does not change what the task receives.
        HashSet<String> emails = new HashSet<>();
        emails.addAll(selectedEmails);
        ThreadPoolManager.getInstance().execute(new TaskRunnable(this, 1, vipContacts, emails));
        selectedEmails.clear();
        // selectedEmails is rebuilt as the full email list of vipAttendees before it is returned
        // to the caller.
        for (VipAttendeeItem vipAttendee : vipAttendeeItems) {
            if (vipAttendee == null) {
                CalendarLog.logErrorDetail("AttendeesActivity", "addVipAttendees item is null.");
                return;
            }
            selectedEmails.add(vipAttendee.getEmail());
        }
        // Leaves selection mode and returns the emails under the "selectItems" extra with
        // RESULT_CANCELED before finishing.
        adapter.setSelectionMode(0);
        ArrayList<String> list = new ArrayList<>();
        list.addAll(selectedEmails);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("selectItems", list);
        intent.putExtras(bundle);
        this.setResult(Activity.RESULT_CANCELED, intent);
        this.finish();
    }

    /**
     * 更新编辑界面状态
     */
    private void updateEditState() {
        // Nothing happens without an action bar. The edit title is set in every mode, but the end
        // icon is only touched in selection mode 1, where toolbarIcon was assigned by
        // enterEditMode.
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        // 设置Edit Mode下的项目标题
        actionBar.setTitle(getResources().getString(R.string.edit_vip_attendees));
        if (adapter.getSelectionMode() == 1) {
            // 判断VIP联系人是否有改变
            if (!originalVipAttendees.equals(vipAttendees)) {
                CalendarUtils.setAccessibilityRole(toolbarIcon,
                    getResources().getString(R.string.accessibility_button));
                toolbarIcon.setEnabled(true);
                toolbarIcon.setClickable(true);
            } else {
                toolbarIcon.setEnabled(false);
                toolbarIcon.setClickable(false);
            }
        }
    }

    /**
     * 更新VIP联系人列表
     *
     * @param attendeeList 联系人列表
     */
    public final void updateVipAttendees(ArrayList attendeeList) {
        // Rebuilds vipAttendees from the given rows, skipping rows with no contact, unchecked rows
        // and type-1 header rows; each kept row becomes a VipAttendeeItem with code 1 from its
        // name and email. A null list leaves everything unchanged.
        if (attendeeList == null) {
            return;
        }
        vipAttendees.clear();
        for (Object object : attendeeList) {
            EventModelUtils.AttendeeItem attendeeItem = (EventModelUtils.AttendeeItem) object;
            if (attendeeItem.getContact() == null) {
                continue;
            }
            if (!attendeeItem.isSelected() || attendeeItem.getType() == 1) {
                continue;
            }
            vipAttendees.add(new VipAttendeeItem(1, attendeeItem.getContactName(), attendeeItem.getEmail(),
                false, null));
        }
        updateEditState();
    }

    /**
     * The size check means only same-size changes are pushed, such as a row replaced in place: 8
     * rows in both lists trigger a refresh, while an empty allItems or a size mismatch does
     * nothing.
     */
    private void refreshList() {
        ArrayList arrayList = allItems;
        if (arrayList == null
            || arrayList.size() == 0
            || displayItems == null
            || displayItems.size() != arrayList.size()) {
            return;
        }
        displayItems.clear();
        displayItems.addAll(arrayList);
        if (adapter != null) {
            adapter.setItems(displayItems);
            adapter.notifyDataSetChanged();
        } else {
            CalendarLog.logWarnMessage("AttendeesActivity", "refreshList -> adapter is not init");
        }
    }

    /**
     * 刷某一项
     *
     * @param position position
     */
    public static void refreshItem(AttendeesActivity activity, int position) {
        // Notifies a single position, and only while displayItems and allItems have the same size;
        // without an adapter the call is ignored.
        if (activity.adapter != null) {
            if (activity.displayItems == null || activity.allItems == null) {
                return;
            }
            if (activity.displayItems.size() == activity.allItems.size()) {
                activity.adapter.notifyItemChanged(position);
            }
        }
    }

    // Accessors used by the helper classes of this package.
    static AttendeesViewAdapter getAdapter(AttendeesActivity activity) {
        return activity.adapter;
    }

    static RelativeLayout getRootLayout(AttendeesActivity activity) {
        return activity.rootLayout;
    }

    static AttendeeQueryHandler getQueryHandler(AttendeesActivity activity) {
        return activity.queryHandler;
    }

    static HwScrollbarView getScrollbarView(AttendeesActivity activity) {
        return activity.scrollbarView;
    }

    static HwRecyclerView getRecyclerView(AttendeesActivity activity) {
        return activity.recyclerView;
    }

    static View getToolbarView(AttendeesActivity activity) {
        return activity.toolbarView;
    }

    static void setSelectedItem(AttendeesActivity activity, EventModelUtils.AttendeeItem item) {
        activity.selectedItem = item;
    }

    static void setPendingRefreshPosition(AttendeesActivity activity, int position) {
        activity.pendingRefreshPosition = position;
    }

    static String[] getContactProjection() {
        return CONTACT_PROJECTION;
    }

    /**
     * Starts one token-0 query per row that has a contact, passing the row index i as the cookie
     * so the reply can be matched to its row; header rows have no contact and are skipped.
     */
    public final void queryContactsForAttendees() {
        ArrayList arrayList = allItems;
        int count = arrayList.size();
        for (int i = 0; i < count; i++) {
            if (((EventModelUtils.AttendeeItem) arrayList.get(i)).getContact() == null) {
                continue;
            }
            String email = ((EventModelUtils.AttendeeItem) arrayList.get(i)).getEmail();
            Uri emailUri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_LOOKUP_URI, email);
            if (emailUri != null) {
                queryHandler.startQuery(0, i, emailUri, CONTACT_PROJECTION, null, null, null);
            }
        }
    }

    /**
     * Created in onCreate, so its onQueryComplete callbacks arrive on the main thread and can
     * touch the lists and adapter directly.
     */
    final class AttendeeQueryHandler extends AsyncQueryHandler {
        AttendeeQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // A null cursor is dropped without refreshing the list.
            if (cursor == null) {
                CalendarLog.logDebugPrefixed("AttendeesActivity", "onQueryComplete: cursor = null");
                return;
            }
            switch (token) {
                case 0:
                    AttendeesActivity.handleContactQueryResult(AttendeesActivity.this, cookie, cursor);
                    break;
                case 1:
                    AttendeesActivity.handleVipQueryResult(AttendeesActivity.this, cursor);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the main thread when a token-0 lookup returns.
     */
    static void handleContactQueryResult(AttendeesActivity outerClass, Object cookie, Cursor cursor) {
        ArrayList attendeeAllItems = outerClass.allItems;
        if (attendeeAllItems == null) {
            outerClass.refreshList();
            cursor.close();
            return;
        }
        try {
            // On a hit, the first row's contact id and lookup key build the lookup URI, the
            // contact's display name replaces the attendee name, and a circular letter tile keyed
            // by the contact id replaces the badge. A photo id above 0 starts an async photo load
            // that refreshes row itemIndex with code 1.
            if (cookie instanceof Integer) {
                int itemIndex = (int) cookie;
                if (cursor.moveToNext()) {
                    // An out-of-range index returns early, but the finally block still refreshes
                    // the list and closes the cursor.
                    if (itemIndex < 0 || itemIndex >= attendeeAllItems.size()) {
                        return;
                    }
                    EventModelUtils.AttendeeItem attendeeItem = (EventModelUtils.AttendeeItem) attendeeAllItems.get(
                        itemIndex);
                    long contactId = cursor.getLong(0);
                    String lookupKey = cursor.getString(1);
                    Uri lookupUri = ContactsContract.Contacts.getLookupUri(contactId, lookupKey);
                    attendeeItem.setContactLookupUri(lookupUri);
                    attendeeItem.getContact().mName = cursor.getString(3);
                    LetterTileDrawable iconForName = new LetterTileDrawable(outerClass.getResources(),
                        false, 1, null);
                    iconForName.setContactDetails(attendeeItem.getContact().getDisplayName(), String.valueOf(contactId));
                    iconForName.setIsCircular(true);
                    attendeeItem.setBadge(iconForName);

                    long photoId = cursor.getLong(2);
                    if (photoId > 0) {
                        Uri contactPhotoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                            contactId);
                        ContactPhotoLoader.loadContactPhoto(outerClass, attendeeItem, null,
                            new androidx.core.content.res.RefreshAttendeeRowRunnable(itemIndex, 1, outerClass), contactPhotoUri);
                    }
                } else if (itemIndex >= 0 && itemIndex < attendeeAllItems.size() && itemIndex < outerClass.originalItems.size()) {
                    attendeeAllItems.set(itemIndex, ((EventModelUtils.AttendeeItem) outerClass.originalItems.get(itemIndex)).clone());
                }
            }
        } finally {
            outerClass.refreshList();
            cursor.close();
        }
    }

    /**
     * Handles the token-1 reply; columns are read as 0 = name and 1 = email. An empty cursor is
     * closed and ignored.
     */
    static void handleVipQueryResult(AttendeesActivity outerClass, Cursor cursor) {
        if (!cursor.moveToFirst()) {
            CalendarLog.logWarnMessage("AttendeesActivity", "Cursor/mAttendeeAllItems is null.");
            cursor.close();
            return;
        }

        ArrayList attendeeAllItems = outerClass.allItems;
        if (attendeeAllItems == null) {
            CalendarLog.logWarnMessage("AttendeesActivity", "Cursor/mAttendeeAllItems is null.");
            return;
        }
        outerClass.selectedEmails.clear();

        try {
            // Rewinds before the loop because moveToFirst above already consumed the first row's
            // position.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // Each VIP row is compared with every attendee row; each match marks the row VIP
                // and selected, adds the email, and appends one VipAttendeeItem per matching row,
                // so an email on two rows is added twice to vipAttendees.
                for (Object object : attendeeAllItems) {
                    EventModelUtils.AttendeeItem attendeeItem = (EventModelUtils.AttendeeItem) object;
                    if (attendeeItem.getContact() == null) {
                        continue;
                    }
                    if (TextUtils.equals(attendeeItem.getEmail(), cursor.getString(1))) {
                        attendeeItem.setIsVip(true);
                        attendeeItem.setSelected(true);
                        outerClass.selectedEmails.add(cursor.getString(1));
                        outerClass.vipAttendees.add(
                            new VipAttendeeItem(1, cursor.getString(0),
                                cursor.getString(1), false, null));
                    }
                }
            }
            if (outerClass.adapter != null) {
                outerClass.adapter.notifyDataSetChanged();
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    protected final boolean isAllInOneActivity() {
        return true;
    }

    /**
     * Checked in order: a showing dialog is dismissed; without an adapter the activity finishes;
     * in edit mode with unsaved VIP changes a save/discard dialog is built once, reused and shown;
     * otherwise the activity finishes. Every branch returns true.
     */
    public final boolean confirmExit() {
        if (dialog3 != null && dialog3.isShowing()) {
            dialog3.dismiss();
            return true;
        }
        if (adapter == null) {
            finish();
            return true;
        }
        if (adapter.getSelectionMode() == 1 && !originalVipAttendees.equals(vipAttendees)) {
            if (dialog3 == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.eu3_calendar_title_issaveevent)
                    .setPositiveButton(R.string.save_label, new AttendeesDismissListener(this))
                    .setNegativeButton(R.string.eu3_calendar_commandbutton_discard,
                        new DialogActionListener(this, 0));
                dialog3 = builder.create();
            }
            DialogUtils.safeDialogShow(this, dialog3, true, false);
            // In float view the dialog is registered with the base class and sized against
            // rootLayout.
            if (isFloatView()) {
                setDialog(dialog3);
                FloatWindowUtil.setDialogWidthForFloatActivity(dialog3, rootLayout, this);
            }
            return true;
        }
        finish();
        return true;
    }

    @Override
    public final void onBackPressed() {
        if (!confirmExit()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        invalidateOptionsMenu();
        CalendarHelper2.setToolbarPadding(this);
        if (!IntentUtils.getBooleanExtra(getIntent(), "isFloatView", false)) {
            CurvedScreenUtils.setCurvedWindowFlags(this, getWindow());
            CurvedScreenUtils.applySinglePadding(this, rootLayout);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        CalendarHelper2.setTransparentStatusBar(this, getWindow());
        super.onCreate(savedInstanceState);
        application = (CalendarApplication) this.getApplication();
        // The float layout is used only when the intent asks for it and the window helper agrees;
        // otherwise a no-action-bar theme is set by resource name and the plain layout is used.
        if (IntentUtils.getBooleanExtra(getIntent(), "isFloatView", false)
            && FloatWindowUtil.isFloatLayoutNeeded(this, true)) {
            initFloatView(R.layout.attendees_activity, false);
        } else {
            isFloatView = false;
            setTheme(getResources().getIdentifier("androidhnext:style/Theme.Magic.NoActionBar", null, null));
            setContentView(R.layout.attendees_activity);
            findViewById(android.R.id.content)
                .setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview));
        }
        CalendarReporter.reportEvent210();
        toolbarView = findViewById(R.id.toolbar_view);
        toolbar2 = findViewById(R.id.hntoolbar);
        toolbar2.setBackgroundColor(ContextCompat.getColor(this, R.color.magic_color_bg_cardview));
        toolbar2.setTitle(getResources().getString(R.string.attendee_participant));
        setActionBar(toolbar2);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        rootLayout = findViewById(R.id.attendees_activity_layout);
        recyclerView = findViewById(R.id.attendees_activity_list);
        scrollbarView = findViewById(R.id.attendees_activity_list_scrollbar);
        // Created before any query is started; both the contact lookups and the VIP query below go
        // through it.
        queryHandler = new AttendeeQueryHandler(getContentResolver());
        responseLabels = getResources().getTextArray(R.array.response_labels5);
        bottomLayout = findViewById(R.id.edit_vip_bottom_layout);
        findViewById(R.id.edit_vip_layout).setOnClickListener(new SwitchClickListener(this, 1));
        TypedValue colorAccent = new TypedValue();
        getTheme().resolveAttribute(33620170, colorAccent, true);
        attendeeList = EventViewUtils.getReminderMethods();
        NotchUtils.disableCutoutMode(this);
        CalendarHelper2.setToolbarPadding(this);
        FrameLayout rootView = findViewById(R.id.attendees_layout);
        if (!IntentUtils.getBooleanExtra(getIntent(), "isFloatView", false)) {
            NotchUtils.applyNotchPadding(this, rootView);
            NotchUtils.applyNotchPadding(this, toolbarView);
        }
        rootLayout.setOnApplyWindowInsetsListener(new AttendeesInsetsListener(this, rootView));
        if (!IntentUtils.getBooleanExtra(getIntent(), "isFloatView", false)) {
            CurvedScreenUtils.setCurvedWindowFlags(this, getWindow());
            CurvedScreenUtils.applySinglePadding(this, rootLayout);
        }
        // Lists are cleared before rebuilding so the rows start empty.
        attendeeList = AttendeesHolder.getAttendees();
        allItems.clear();
        acceptedAttendees.clear();
        declinedAttendees.clear();
        tentativeAttendees.clear();
        noResponseAttendees.clear();
        if (attendeeList != null && !attendeeList.isEmpty()) {
            convener = (CalendarEventModel.Attendee) attendeeList.get(0);
            int count = attendeeList.size();
            // Starts at 1 because element 0 is the convener; a null entry ends the scan, leaving
            // later attendees out of every bucket.
            for (int i = 1; i < count; i++) {
                CalendarEventModel.Attendee attendee = (CalendarEventModel.Attendee) attendeeList.get(i);
                if (attendee == null) {
                    break;
                }
                switch (attendee.mStatus) {
                    case 1:
                        acceptedAttendees.add(attendee);
                        continue;
                    case 2:
                        declinedAttendees.add(attendee);
                        continue;
                    case 4:
                        tentativeAttendees.add(attendee);
                        continue;
                    default:
                        noResponseAttendees.add(attendee);
                        continue;
                }
            }

            // Row order is convener header, convener (type 3), then accepted, tentative, declined
            // and no-response sections, each with a header only when non-empty. Example: a
            // convener, 2 accepted and 1 declined give 7 rows: header, convener, header, 2 rows,
            // header, 1 row.
            String conveners = getResources().getString(R.string.attendee_convener);
            addItem(new EventModelUtils.AttendeeItem(null, null, 1, conveners));
            LetterTileDrawable iconForName = VipAttendeesHelper.createContactIcon(this, 0L, convener.getDisplayName());
            addItem(new EventModelUtils.AttendeeItem(convener, iconForName, 3, ""));
            if (acceptedAttendees.size() > 0) {
                addItem(new EventModelUtils.AttendeeItem(null, null, 1, responseLabels[1].toString()));
                addAttendeesToList(4, acceptedAttendees);
            }
            if (tentativeAttendees.size() > 0) {
                addItem(new EventModelUtils.AttendeeItem(null, null, 1, responseLabels[2].toString()));
                addAttendeesToList(5, tentativeAttendees);
            }
            if (declinedAttendees.size() > 0) {
                addItem(new EventModelUtils.AttendeeItem(null, null, 1, responseLabels[3].toString()));
                addAttendeesToList(6, declinedAttendees);
            }
            CalendarLog.logInfoDetail("AttendeesActivity", "the noresponse item size:" + noResponseAttendees.size());
            if (noResponseAttendees.size() > 0) {
                addItem(new EventModelUtils.AttendeeItem(null, null, 1, responseLabels[0].toString()));
                addAttendeesToList(7, noResponseAttendees);
            }
        }
        // Each row gets its position as its column before cloning, so the copies in originalItems
        // carry the same column and can be restored by index after a contact-query miss.
        originalItems = new ArrayList(10);
        int count = 0;
        for (Object object : allItems) {
            EventModelUtils.AttendeeItem clone = (EventModelUtils.AttendeeItem) object;
            clone.setColumn(count);
            originalItems.add(clone.clone());
            count += 1;
        }
        // The adapter is only created when there are rows, so with no attendees it stays null and
        // enterEditMode, refreshList and confirmExit skip their adapter work.
        if (!allItems.isEmpty()) {
            ArrayList arrayList = displayItems;
            ArrayList arrayList2 = allItems;
            if (arrayList2 != null) {
                arrayList.clear();
                arrayList.addAll(arrayList2);
            }
            adapter = new AttendeesViewAdapter(this, arrayList);
            adapter.setItemCheckedChangedListener(this);
            adapter.setOnItemClickListener(new AttendeesListenerAdapter(this));
            // One span, vertical orientation, not reversed: a plain vertical list.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 1, 1, false));
            recyclerView.setAdapter(adapter);
            HwScrollbarHelper.bindRecyclerView(recyclerView, scrollbarView);
        }
        // Without READ_CONTACTS: if the system rationale is not needed and the preference shows a
        // request was already made, the custom permission dialog is shown; otherwise permission is
        // requested with code 8 and the preference is set. With the permission, contacts are
        // queried at once.
        if (!CalendarHelper2.hasPermission(this, "android.permission.READ_CONTACTS")) {
            if (permissionPromptEnabled) {
                boolean isShouldShow = CalendarHelper2.getBooleanPreference(this, "isShowContactPermisionDefinedDialog", false);
                if (!com.hihonor.calendar.common.utils.CalendarUtils.shouldShowRationale(this, "android.permission.READ_CONTACTS")
                    && isShouldShow) {
                    PermissionUtils.showContactPermissionDialog(getFragmentManager(), null);
                } else {
                    com.hihonor.calendar.common.utils.CalendarUtils.requestPermissionsIfNeeded(this,
                        new String[]{"android.permission.READ_CONTACTS"}, 8);
                    CalendarHelper2.putBooleanPreference(this, "isShowContactPermisionDefinedDialog", true);
                }
            }
        } else {
            queryContactsForAttendees();
        }
        // In float view the toolbar gets an 8dp top padding and the full-screen button is hidden
        // but still wired.
        if (isFloatView()) {
            int padding = (int) getResources().getDimension(R.dimen.dimen_8dp);
            if (toolbar2 != null) {
                toolbar2.setPadding(toolbar2.getPaddingLeft(), padding,
                    toolbar2.getPaddingLeft(), toolbar2.getPaddingBottom());
            }
            fullScreenButton = findViewById(R.id.item_full_screen);
            fullScreenButton.setVisibility(View.GONE);
            fullScreenButton.setOnClickListener(new DispatchClickListener(this, 0));
        }

        // 查询已经设置的VIP联系人
        queryHandler.startQuery(1, "vip", VipAttendeesHelper.VIP_ATTENDEES_URI, VipAttendeesHelper.VIP_PROJECTION,
            null, null, null);
        SystemBarUtils.setupSystemBars(this, null, true, !FloatWindowUtil.isFloatLayoutNeeded(this, true));
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (queryHandler != null) {
            queryHandler.cancelOperation(0);
            queryHandler = null;
        }

        if (dialog3 != null) {
            dialog3.dismiss();
            dialog3 = null;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home button goes through the same exit check as back.
        if (item.getItemId() == android.R.id.home) {
            confirmExit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 5:
                if (grantResults != null && grantResults.length > 0 && PackageManager.PERMISSION_GRANTED == grantResults[0]) {
                    CalendarHelper2.putBooleanPreference(this, "key_contact_agree_new", true);
                    application.syncContactsBirthday();
                    if (selectedItem != null) {
                        CalendarUtils.jumpToContactDetail(this, selectedItem.getContactLookupUri(), selectedItem.getEmail());
                    }
                } else {
                    CalendarLog.logErrorDetail("AttendeesActivity",
                        "onRequestPermissionsResult() no granted permissions "
                            + "PERMISSIONS_REQUEST_CONTACTS.");
                }
                return;
            case 6:
            case 7:
            default:
                CalendarLog.logInfoDetail("AttendeesActivity", "onRequestPermissionsResult(): default case");
                return;
            case 8:
                if (grantResults != null && grantResults.length > 0 && PackageManager.PERMISSION_GRANTED == grantResults[0]) {
                    queryContactsForAttendees();
                } else {
                    permissionPromptEnabled = false;
                    refreshList();
                    CalendarLog.logErrorDetail("AttendeesActivity",
                        "onRequestPermissionsResult() no granted permissions "
                            + "PERMISSIONS_REQUEST_EVENTINFO_UPDATE_ATTENDEES_LIST.");
                }
                return;
        }
    }

    @Override
    protected final void onStart() {
        super.onStart();
        if (pendingRefreshPosition != -1) {
            ArrayList arrayList = allItems;
            if (((EventModelUtils.AttendeeItem) arrayList.get(pendingRefreshPosition)).getContact() != null) {
                String email = ((EventModelUtils.AttendeeItem) arrayList.get(pendingRefreshPosition)).getEmail();
                Uri emailUri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_LOOKUP_URI, email);
                if (emailUri == null) {
                    CalendarLog.logErrorDetail("AttendeesActivity", "refreshItemData uri is null.");
                } else {
                    int position = pendingRefreshPosition;
                    new Handler().postDelayed(new AttendeesQueryRunnable(this, position, emailUri), 300);
                }
            }
            pendingRefreshPosition = -1;
        }
    }

    @Override
    public void startFullScreenAnime(View view) {
        CalendarLog.logInfoDetail("AttendeesActivity", "startFullScreenAnime");
        fullScreenButton.setVisibility(View.GONE);
        super.startFullScreenAnime(view);
    }
}
