/*
 * Adds custom behaviour to the event editor. Buttons open a contact picker to fill the required or
 * optional guest fields. A status row, shown when a system setting is 1, asks a bound exchange
 * service for each guest's status. Optional-guest handling is switched by a system property, and
 * an alert appears when the end time falls before the start time. initCustView finds the views,
 * wires the clicks and, with the setting on, binds the service; finalizeCustView unbinds it. A
 * status check fills mRecipients and mGuestsCounts before calling the service, and the reply reads
 * those same fields to sort each status into the required or optional group of the dialog.
 */
package com.android.calendar.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.util.Rfc822Tokenizer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Toast;

import adapter.AddressAdapter;
import com.android.calendar.CalendarEventModel;
import com.android.calendar.DefaultEventChip;
import com.android.calendar.EmailAutoCompleteAdapter;
import com.android.calendar.aidlclient.RecipientsExpandableListAdapter;
import com.android.calendar.chips.RecipientAdapter;
import com.android.calendar.chips.RecipientEditTextView;
import com.android.exchange.service.IResolveRecipientService;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.widget.ExpandableListView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.editevent.EditEventFragment;
import app.text.filter.EmailValidator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class HwCustEditEventViewImpl extends HwCustEditEventView implements View.OnClickListener {
    /**
     * Used as an extra key set to true on the pick intent, not as its action.
     */
    private static final String CONTACT_INTENT_EXTRA = "com.hihonor.community.action.MULTIPLE_PICK";

    private static final String CONTACT_INTENT_TYPE = "vnd.android.cursor.dir/email_v2";

    /**
     * Doubles as the only resultCode onActivityResultCust processes, the same value as
     * Activity.RESULT_OK, and as the not-found result of lastIndexOf in getUriWithoutId.
     */
    private static final int FAILURE_DEFAULT = -1;

    /**
     * Passed as the request code to startActivityForResult; setEmailAddressFromContacts routes it
     * back to the required guests field.
     */
    public static final int LAUNCH_CONTACT_FOR_GUESTS = 50;

    /**
     * Request code that setEmailAddressFromContacts routes to the optional guests field.
     */
    public static final int LAUNCH_CONTACT_FOR_OPTIONAL_GUESTS = 51;

    /**
     * Above this count addAddresses first tries to append every address in one reflective call; at
     * or below it, each address is appended on its own.
     */
    private static final int MAX_CHIPS_NUM = 50;

    /**
     * Zero meaning success for the service result code and for the handler message. It is also
     * reused as a plain zero: Toast duration (LENGTH_SHORT), parcel flags and position, and the
     * size of empty arrays.
     */
    private static final int RESPOND_SUCCESS = 0;

    /**
     * Together with SERVICE_NAME, this is the explicit component the status intent binds to in
     * initService.
     */
    private static final String SERVICE_CLASS_NAME = "com.android.exchange.service.ResolveRecipientService";

    private static final String SERVICE_NAME = "com.android.exchange";

    /**
     * Intent extra key under which the parcel-copied ResultReceiver travels with the bind intent.
     */
    private static final String SERVICE_RECEIVER = "receiver";

    private static final String TAG = "HwCustEditEventViewImpl";

    /**
     * The trailing 'Z' is a literal, so the text is correct UTC only because convertToUtc sets the
     * formatter's zone to UTC.
     */
    private static final String UTC_Y_M_D_T_H_M_S_SSS_Z = "yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'";

    /**
     * Read once when the class loads; false when the property is absent, which disables every
     * optional-guest branch below.
     */
    private static final boolean IS_SUPPORT_OPTIONAL_GUEST = SystemPropertiesEx.getBoolean(
            "ro.config.enable_optnl_gst", false);

    private View addGuest;

    private View addOptional;

    private EditEventFragment editFragment;

    private Activity mActivity;

    private MultiAutoCompleteTextView mAttendeesList;

    /**
     * Maps each group label to its rows, each row a map holding "address" and "status". Insertion
     * order is kept, and the adapter receives this same map object.
     */
    private Map<String, List<Map<String, String>>> mChildrenMap = new LinkedHashMap<>();

    private AddressAdapter mOptionalAddressAdapter;

    private MultiAutoCompleteTextView mOptionalAttendeesList;

    private List<Map<String, String>> mOptionalGuestsList = new ArrayList<>();

    private View mGuestsAvailableView = null;

    private List<String> mGroupList = new ArrayList<>();

    private List<Map<String, String>> mGuestsList = new ArrayList<>();

    /**
     * Number of required guests at the front of mRecipients; saveRequestStatus sends indices below
     * it to the required group and the rest to the optional group.
     */
    private int mGuestsCounts;

    private ProgressDialog mProgressDialog;

    /**
     * Required addresses followed by optional ones, from the latest getAvailableRecipients call;
     * the status reply is matched against this array.
     */
    private String[] mRecipients;

    private ExpandableListView mRecipientStatusListview;

    private View mRecipientStatusView;

    private AlertDialog mRecipientsStatusDialog;

    /**
     * Built once in saveRequestStatus around mGroupList and mChildrenMap. Later replies refill
     * those same objects, and the open dialog refreshes through notifyDataSetChanged.
     */
    private RecipientsExpandableListAdapter mRecipientsExpandableListAdapter;

    private IResolveRecipientService mService;

    private Toast mToast;

    private ResolveRecipientConnection mResolveRecipientConnection;

    /**
     * new Handler() binds to the Looper of the thread that builds this object. Status replies and
     * the dialog therefore run there.
     */
    private Handler resultHandler = new Handler() {
        public void handleMessage(Message message) {
            // Only the success message sent by RecipientStatusReceiver after saving the statuses
            // opens the dialog.
            if (message.what == HwCustEditEventViewImpl.RESPOND_SUCCESS) {
                showRecipientsStatusDialog();
            }
        }
    };

    /**
     * mService is non-null only while the service is connected. invokeService tests it for that
     * reason.
     */
    class ResolveRecipientConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.i(TAG, "Service for getting recipients status was bound");
            // Wraps the binder in the AIDL proxy; from here on invokeService can call
            // getRecipientStatus.
            mService = IResolveRecipientService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.i(HwCustEditEventViewImpl.TAG, "Service for getting recipients status was unbound");
            // Cleared so a later click only logs instead of calling a binder whose service is
            // gone.
            mService = null;
        }
    }

    /**
     * Static, so the dialog's OK button keeps no reference to the outer object; it just dismisses
     * the dialog.
     */
    private static class DialogOnClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        private DialogOnClickListener() {
        }
    }

    /**
     * Receives the service's reply. Its Handler is resultHandler, so onReceiveResult runs on that
     * handler's thread.
     */
    private class RecipientStatusReceiver extends ResultReceiver {
        private static final String RECIPIENT_STATUS = "status";

        public RecipientStatusReceiver(Handler handler) {
            super(handler);
        }

        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Dismissed before the result code is checked, so the spinner also closes on failure.
            dismissProgressDialog();
            if (resultCode != HwCustEditEventViewImpl.RESPOND_SUCCESS) {
                showToast(R.string.loading_failed);
                return;
            }
            if (resultData != null) {
                // Expects a HashMap from address to status under "status". If resultData is null
                // nothing is saved, but the message below is still sent, so the dialog shows
                // whatever the adapter already holds, or only logs if no adapter exists.
                saveRequestStatus((HashMap) resultData.getSerializable(RECIPIENT_STATUS));
            }
            resultHandler.sendEmptyMessage(HwCustEditEventViewImpl.RESPOND_SUCCESS);
        }
    }

    @Override
    public void initCustView(Activity activity, View parent) {
        if (activity == null || parent == null) {
            Log.e(TAG, "activity = " + activity + ", view = " + parent);
            return;
        }
        // Must run first: it sets mActivity, which inflateCheckRecipientsView needs when
        // initService binds the service.
        initEditEventFragment(activity);
        this.mAttendeesList = (MultiAutoCompleteTextView) parent.findViewById(R.id.attendees);
        this.mOptionalAttendeesList = (MultiAutoCompleteTextView) parent
                .findViewById(R.id.optionalattendees);
        // Needs mAttendeesList found just above, since it resizes that field's layout params.
        inflateAddRecipientsButton(activity, parent);
        this.addGuest = parent.findViewById(R.id.addGuest);
        this.addOptional = parent.findViewById(R.id.addOptional);
        // A missing setting reads as 0, so the status row and service binding appear only when the
        // value is exactly 1.
        if (1 == Settings.System.getInt(activity.getContentResolver(),
                "hn_show_recipient_status", 0)) {
            inflateCheckRecipientsView(activity, parent);
            this.mGuestsAvailableView = parent.findViewById(R.id.guests_availability_row);
        }
        // Runs last so every view found above gets the listener; views that were not found are
        // skipped.
        setOnClickListener();
    }

    @Override
    public void updateOptionalAttendees(HashMap<String, CalendarEventModel.Attendee> opAttendees) {
        // Returns with no change when the feature is off or the map is null or empty, so an empty
        // map leaves the old text in the field.
        if (IS_SUPPORT_OPTIONAL_GUEST && opAttendees != null && !opAttendees.isEmpty()) {
            this.mOptionalAttendeesList.setText(null);
            for (CalendarEventModel.Attendee optionalAttendee2 : opAttendees.values()) {
                if (optionalAttendee2 != null) {
                    this.mOptionalAttendeesList.append(optionalAttendee2.getEmail());
                }
            }
        }
    }

    public void custAddAttendeesList(ArrayList<View> attendeesViews,
            MultiAutoCompleteTextView optionalAttendeesView) {
        // Adds the optional field to the caller's list only with the feature on; otherwise the
        // list is untouched.
        if (IS_SUPPORT_OPTIONAL_GUEST && attendeesViews != null && optionalAttendeesView != null) {
            attendeesViews.add(optionalAttendeesView);
        }
    }

    @Override
    public void finalizeCustView() {
        releaseService();
    }

    @Override
    public void custFillModelFromUiForOptionalGuest(EmailValidator validator,
            MultiAutoCompleteTextView view, CalendarEventModel model) {
        // Validation is switched on only while the field is validated and parsed. The model's
        // optional list is cleared first, so addresses removed from the text do not survive.
        if (IS_SUPPORT_OPTIONAL_GUEST && validator != null && view != null && model != null) {
            validator.setValidating(true);
            view.performValidation();
            model.mOptionalAttendeesList.clear();
            model.addOptionalAttendees(view.getText().toString(), validator);
            validator.setValidating(false);
        }
    }

    public void initMultiAutoCompleteOptionalTextView(Activity activity,
            RecipientEditTextView view, EmailValidator validator, InputFilter[] filter) {
        if (IS_SUPPORT_OPTIONAL_GUEST && view != null) {
            // Any missing argument leaves the view unconfigured.
            if (activity == null || validator == null || filter == null) {
                return;
            }
            // The chip adapter is cast to RecipientAdapter for the view and kept so
            // custCloseOptionalAddressAdapter can release it later.
            this.mOptionalAddressAdapter = new DefaultEventChip(activity);
            view.setAdapter((RecipientAdapter) this.mOptionalAddressAdapter);
            view.setOnFocusListShrinkRecipients(false);
            // Rfc822Tokenizer splits the text into RFC 822 address tokens, so each entry becomes
            // its own chip.
            view.setTokenizer(new Rfc822Tokenizer());
            view.setValidator(validator);
            view.setFilters(filter);
        }
    }

    @Override
    public void custCloseOptionalAddressAdapter() {
        // Only an EmailAutoCompleteAdapter is closed and cleared; an adapter of any other type
        // stays referenced.
        if (IS_SUPPORT_OPTIONAL_GUEST && this.mOptionalAddressAdapter != null
                && (this.mOptionalAddressAdapter instanceof EmailAutoCompleteAdapter)) {
            ((EmailAutoCompleteAdapter) this.mOptionalAddressAdapter).close();
            this.mOptionalAddressAdapter = null;
        }
    }

    protected void inflateAddRecipientsButton(Activity activity, View parent) {
        if (activity == null || parent == null) {
            return;
        }
        // Any exception here, including a missing dimension or a null mAttendeesList, is logged
        // and swallowed, and the field keeps its width.
        try {
            int addRecipientsWidth = activity.getResources().getDimensionPixelSize(
                    R.dimen.edit_event_add_recipients_width);
            LayoutInflater.from(activity);
            ViewGroup.LayoutParams attendeesParams = this.mAttendeesList.getLayoutParams();
            attendeesParams.width = addRecipientsWidth;
            this.mAttendeesList.setLayoutParams(attendeesParams);
        } catch (Exception e) {
            Log.e(TAG, "inflate need resources not found");
        }
    }

    protected void setOnClickListener() {
        if (this.addGuest != null) {
            // All three views share this object as listener; onClick tells them apart by view id.
            this.addGuest.setOnClickListener(this);
        }
        if (this.addOptional != null) {
            this.addOptional.setOnClickListener(this);
        }
        if (this.mGuestsAvailableView != null) {
            this.mGuestsAvailableView.setOnClickListener(this);
        }
    }

    @Override
    public void onActivityResultCust(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activity == null) {
            return;
        }
        // Re-finds the fragment and sets mActivity when this instance has none yet, before the
        // result is handled.
        if (this.editFragment == null) {
            initEditEventFragment(activity);
        }
        // Proceeds only on -1 (Activity.RESULT_OK); a cancelled pick (0) adds nothing.
        if (resultCode != FAILURE_DEFAULT) {
            return;
        }
        // Falls back to looking the fields up in the activity window when initCustView has not set
        // them.
        if (this.mAttendeesList == null) {
            this.mAttendeesList = (MultiAutoCompleteTextView) activity
                    .findViewById(R.id.attendees);
        }
        if (this.mOptionalAttendeesList == null) {
            this.mOptionalAttendeesList = (MultiAutoCompleteTextView) activity
                    .findViewById(R.id.optionalattendees);
        }
        setEmailAddressFromContacts(requestCode, data);
    }

    protected void onAddRecipientFromContacts(int requestCode) {
        // Asks for a pick over email data rows with the multiple-pick extra; the chosen URIs come
        // back in onActivityResultCust with requestCode. mActivity must already be set.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.PICK");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setType("vnd.android.cursor.dir/email_v2");
        intent.putExtra(CONTACT_INTENT_EXTRA, true);
        try {
            this.mActivity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ex) {
            Log.e(TAG, "Email address not found!");
            Log.e(TAG, "e.getMessage(): ");
        }
    }

    protected void setEmailAddressFromContacts(int requestCode, Intent data) {
        switch (requestCode) {
            case LAUNCH_CONTACT_FOR_GUESTS /*50*/:
                if (this.mAttendeesList != null) {
                    String[] members = getEmailAddressFromContacts(data);
                    addAddresses(this.mAttendeesList, members);
                    // Focus is moved into the field that just received the addresses.
                    this.mAttendeesList.setFocusable(true);
                    this.mAttendeesList.requestFocus();
                }
                break;
            case LAUNCH_CONTACT_FOR_OPTIONAL_GUESTS /*51*/:
                if (this.mOptionalAttendeesList != null) {
                    String[] optionalMembers = getEmailAddressFromContacts(data);
                    addAddresses(this.mOptionalAttendeesList, optionalMembers);
                    this.mOptionalAttendeesList.setFocusable(true);
                    this.mOptionalAttendeesList.requestFocus();
                }
                break;
            default:
                break;
        }
    }

    protected void initEditEventFragment(Activity activity) {
        this.mActivity = activity;
        // Gives null when no fragment sits in main_frame; callers then re-run this method before
        // use.
        this.editFragment = (EditEventFragment) this.mActivity.getFragmentManager().findFragmentById(
                R.id.main_frame);
    }

    private static void addAddresses(MultiAutoCompleteTextView view, String[] addresses) {
        if (addresses == null) {
            return;
        }
        // Example: 60 addresses build "a, b, …, " with 60 entries and try a single reflective
        // append. With 50 or fewer, or if that call fails, each address is appended one by one
        // below.
        if (addresses.length > MAX_CHIPS_NUM) {
            StringBuilder sb = new StringBuilder();
            int count = addresses.length;
            for (int i = 0; i < count; i++) {
                String address = addresses[i];
                sb.append(address);
                sb.append(", ");
            }
            if (appendAddresses(view, sb.toString())) {
                return;
            }
        }
        int count = addresses.length;
        for (int i = 0; i < count; i++) {
            addAddress(view, addresses[i]);
        }
    }

    private static void addAddress(MultiAutoCompleteTextView view, String address) {
        // The trailing ", " ends each entry so the tokenizer sees separate addresses.
        view.append(new StringBuilder(String.valueOf(address)).append(", ").toString());
    }

    // Appends all addresses in one call through RecipientEditTextView's method looked up by reflection.
    private static boolean appendAddresses(MultiAutoCompleteTextView view, CharSequence text) {
        Class<RecipientEditTextView> clazz = RecipientEditTextView.class;
        try {
            // The cast throws ClassCastException when the view is not a RecipientEditTextView.
            // Like a failed lookup or invoke, it lands in the catch and returns false, so the
            // caller falls back to per-address appends.
            clazz.getMethod("G", new Class[] {CharSequence.class})
                    .invoke((RecipientEditTextView) view, new Object[] {text});
            return true;
        } catch (Exception e) {
            Log.e(TAG, "appendAdd occur Exception");
            return false;
        }
    }

    public void onClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.addGuest:
                onAddRecipientFromContacts(LAUNCH_CONTACT_FOR_GUESTS);
                return;
            case R.id.addOptional:
                onAddRecipientFromContacts(LAUNCH_CONTACT_FOR_OPTIONAL_GUESTS);
                return;
            case R.id.guests_availability_row:
                invokeService();
                return;
            default:
                return;
        }
    }

    protected void inflateCheckRecipientsView(Activity activity, View parent) {
        if (activity == null || parent == null) {
            return;
        }
        // The status row is built with no parent and placed by hand just below.
        View child = View.inflate(activity, R.layout.check_recipients_status, null);
        LinearLayout linearLayout;
        // With optional guests on, the row goes right after the optional-attendees row; otherwise
        // after the required attendees container. If the anchor is not a child, indexOfChild
        // returns -1, so the row lands at index 0.
        if (IS_SUPPORT_OPTIONAL_GUEST) {
            linearLayout = (LinearLayout) parent.findViewById(R.id.add_optionalattendees_row);
            linearLayout.addView(child, linearLayout.indexOfChild(
                    parent.findViewById(R.id.add_optional_attendees_row)) + 1);
        } else {
            linearLayout = (LinearLayout) parent.findViewById(R.id.add_attendees_row);
            linearLayout.addView(child, linearLayout.indexOfChild(
                    parent.findViewById(R.id.add_attendees_container)) + 1);
        }
        // Binding starts only when this row exists, so invokeService can have a service only with
        // the setting on.
        initService();
    }

    private void invokeService() {
        if (this.mActivity == null) {
            Log.e(TAG, "invokeService, mActivity = null");
            return;
        }
        if (this.editFragment == null) {
            initEditEventFragment(this.mActivity);
        }
        String[] recipientAddress = getAvailableRecipients();
        // No addresses in either field shows a reminder toast and makes no call.
        if (recipientAddress.length == 0) {
            showToast(R.string.check_status_remind);
        } else if (this.mService == null) {
            Log.e(TAG, "invokeService, mService = null");
        } else {
            // Shown before the remote call; RecipientStatusReceiver dismisses it on a reply, and
            // the paths below dismiss it on failure.
            showProgressDialog();
            try {
                String organizer = this.editFragment.getEventModel().mOwnerAccount;
                // Without an owner account the request is dropped silently after closing the
                // spinner.
                if (organizer == null) {
                    dismissProgressDialog();
                    return;
                }
                Time startTime = new Time();
                startTime.set(this.editFragment.getEventModel().mStart);
                Time endTime = new Time();
                endTime.set(this.editFragment.getEventModel().mEnd);
                // Start and end go out as UTC text. Nothing returned by this call is used; the
                // dialog opens only from RecipientStatusReceiver.
                this.mService.getRecipientStatus(organizer, recipientAddress, convertToUtc(startTime),
                        convertToUtc(endTime));
            } catch (RemoteException ex) {
                Log.e(TAG, "getRecipientStatus RemoteException");
                dismissProgressDialog();
                showToast(R.string.loading_failed);
            }
        }
    }

    private String[] getAvailableRecipients() {
        if (this.editFragment == null) {
            initEditEventFragment(this.mActivity);
        }
        EmailValidator emailValidator = new EmailValidator();
        // Either field missing, or no model or attendee maps below, returns an empty array, which
        // invokeService turns into the reminder toast.
        if (this.mAttendeesList == null || this.mOptionalAttendeesList == null) {
            Log.e(TAG, "getAvailableRecipients, mAttendeesList = " + this.mAttendeesList
                    + ", mOptionalAttendeesList = " + this.mOptionalAttendeesList);
            return new String[0];
        }
        CalendarEventModel model = this.editFragment.getEventModel();
        if (model == null) {
            Log.e(TAG, "getAvailableRecipients, model = null");
            return new String[0];
        }
        LinkedHashMap<String, CalendarEventModel.Attendee> attendeesList = model.mAttendeesList;
        LinkedHashMap<String, CalendarEventModel.Attendee> optionalAttendeesList = model.mOptionalAttendeesList;
        if (attendeesList == null || optionalAttendeesList == null) {
            Log.e(TAG, "getAvailableRecipients, attendeesList = " + attendeesList
                    + ", optionalAttendeesList = " + optionalAttendeesList);
            return new String[0];
        }
        // Overwrites the model's required and optional attendee maps from the current field text,
        // so the check uses unsaved edits too.
        emailValidator.setValidating(true);
        this.mAttendeesList.performValidation();
        attendeesList.clear();
        model.addAttendees(this.mAttendeesList.getText().toString(), emailValidator);
        this.mOptionalAttendeesList.performValidation();
        optionalAttendeesList.clear();
        model.addOptionalAttendees(this.mOptionalAttendeesList.getText().toString(), emailValidator);
        emailValidator.setValidating(false);
        // Example: two required keys and one optional give mGuestsCounts 2 and mRecipients [r1,
        // r2, o1]. A key repeated within one map appears only once.
        this.mGuestsCounts = attendeesList.size();
        this.mRecipients = new String[(this.mGuestsCounts + optionalAttendeesList.size())];
        int j = 0;
        for (String guest : attendeesList.keySet()) {
            int next = j + 1;
            this.mRecipients[j] = guest;
            j = next;
        }
        for (String optionalGuest : optionalAttendeesList.keySet()) {
            this.mRecipients[j] = optionalGuest;
            j += 1;
        }
        return this.mRecipients;
    }

    private boolean isShowDialog(CalendarTime startTime, CalendarTime endTime, boolean allDay) {
        if (this.mActivity == null || startTime == null || endTime == null) {
            Log.e(TAG, "get flag error, this.mActivity == " + this.mActivity + " :: startTime == "
                    + startTime + " :: endTime == " + endTime);
            return false;
        }
        // Shows only when setting hn_show_dialog_set_time is 1 (missing reads as 0) and end is
        // strictly before start; equal times do not trigger it.
        return 1 == Settings.System.getInt(this.mActivity.getContentResolver(),
                "hn_show_dialog_set_time", RESPOND_SUCCESS) && endTime.isBefore(startTime);
    }

    private boolean isShowDialog(Time startTime, Time endTime, boolean allDay) {
        if (this.mActivity == null || startTime == null || endTime == null) {
            Log.e(TAG, "get flag error, this.mActivity == " + this.mActivity + " :: startTime == "
                    + startTime + " :: endTime == " + endTime);
            return false;
        }
        // Same rule as the CalendarTime overload, using Time.before.
        return 1 == Settings.System.getInt(this.mActivity.getContentResolver(),
                "hn_show_dialog_set_time", RESPOND_SUCCESS) && endTime.before(startTime);
    }

    @Override
    public void checkTimeValid(Activity activity, CalendarTime startTime, CalendarTime endTime,
            boolean allDay) {
        // Stored first so isShowDialog and showAlert have a context for the settings read and the
        // dialog.
        this.mActivity = activity;
        if (isShowDialog(startTime, endTime, allDay)) {
            showAlert(R.string.endtime_before_starttime_dialog, android.R.string.ok);
        }
    }

    @Override
    public void checkTimeValid(Activity activity, Time startTime, Time endTime, boolean allDay) {
        this.mActivity = activity;
        if (isShowDialog(startTime, endTime, allDay)) {
            showAlert(R.string.endtime_before_starttime_dialog, android.R.string.ok);
        }
    }

    private void showAlert(int textId, int textButtonId) {
        if (this.mActivity == null) {
            Log.e(TAG, "show Alert error, this.mActivity == null");
        } else {
            // A null button listener still closes the dialog on tap, as AlertDialog buttons
            // dismiss by default.
            new AlertDialog.Builder(this.mActivity).setMessage(textId).setPositiveButton(textButtonId, null)
                    .create().show();
        }
    }

    private void initService() {
        this.mResolveRecipientConnection = new ResolveRecipientConnection();
        // The receiver uses resultHandler, so onReceiveResult runs on that handler's thread.
        // Showing the dialog is also posted through resultHandler.
        RecipientStatusReceiver mRecipientStatusReceiver = new RecipientStatusReceiver(resultHandler);
        ResultReceiver rev = getReceiver(mRecipientStatusReceiver);
        // Both an explicit component and an action are set on the bind intent.
        Intent service = new Intent();
        service.setClassName(SERVICE_NAME, SERVICE_CLASS_NAME);
        service.setAction("com.android.exchange.service.ResolveRecipientService");
        service.putExtra(SERVICE_RECEIVER, rev);
        if (this.mActivity == null) {
            Log.e(TAG, "mActivity = null");
        } else {
            // BIND_AUTO_CREATE starts the service if needed. mService is filled later in
            // onServiceConnected, not here.
            this.mActivity.bindService(service, this.mResolveRecipientConnection, Context.BIND_AUTO_CREATE);
        }
    }

    // Round-trips the receiver through a Parcel so a plain ResultReceiver is handed to the service.
    private ResultReceiver getReceiver(ResultReceiver receiver) {
        Parcel oos = Parcel.obtain();
        receiver.writeToParcel(oos, RESPOND_SUCCESS);
        // The read position must go back to 0 before the receiver is rebuilt from the same parcel,
        // which is then recycled.
        oos.setDataPosition(RESPOND_SUCCESS);
        ResultReceiver rev = (ResultReceiver) ResultReceiver.CREATOR.createFromParcel(oos);
        oos.recycle();
        return rev;
    }

    private String convertToUtc(Time time) {
        // Example: a Time of 09:30 in a UTC+2 zone formats as "…T07:30:00.000Z" on the same day.
        long startTime = time.toMillis(true);
        SimpleDateFormat sdf = new SimpleDateFormat(UTC_Y_M_D_T_H_M_S_SSS_Z);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(startTime));
    }

    /**
     * The service is unbound whether or not it is connected. After that, the connection is cleared
     * so a repeat call only logs.
     */
    private void releaseService() {
        if (this.mActivity == null || this.mResolveRecipientConnection == null) {
            Log.e(TAG, "releaseService, mActivity = " + this.mActivity
                    + ", mResolveRecipientConnection = " + this.mResolveRecipientConnection);
        } else {
            this.mActivity.unbindService(this.mResolveRecipientConnection);
            this.mResolveRecipientConnection = null;
        }
    }

    private void saveRequestStatus(HashMap<String, String> statusResult) {
        // A null or empty status map only toasts; the lists and any adapter keep the previous
        // results.
        if (statusResult == null || statusResult.size() == 0) {
            showToast(R.string.loading_failed);
            return;
        }
        if (this.mGroupList == null) {
            this.mGroupList = new ArrayList();
        }
        if (this.mGuestsList == null) {
            this.mGuestsList = new ArrayList();
        }
        if (this.mOptionalGuestsList == null) {
            this.mOptionalGuestsList = new ArrayList();
        }
        this.mGroupList.clear();
        this.mGuestsList.clear();
        this.mOptionalGuestsList.clear();
        String attendees;
        String opAttendees;
        // Group labels come from the fields' hints, or from string resources when the fields are
        // missing; without an activity nothing is rebuilt.
        if (this.mAttendeesList == null || this.mOptionalAttendeesList == null) {
            if (this.mActivity == null) {
                Log.e(TAG, "saveRequestStatus, mActivity = null");
                return;
            }
            attendees = this.mActivity.getResources().getString(R.string.hint_attendees);
            opAttendees = this.mActivity.getResources()
                    .getString(R.string.optionalattendees_label);
        } else {
            attendees = this.mAttendeesList.getHint().toString();
            opAttendees = this.mOptionalAttendeesList.getHint().toString();
        }
        this.mGroupList.add(attendees);
        // The optional label becomes a group only with the feature on, yet both labels are put in
        // mChildrenMap below.
        if (IS_SUPPORT_OPTIONAL_GUEST) {
            this.mGroupList.add(opAttendees);
        }
        int guestCounts = this.mRecipients == null ? 0 : this.mRecipients.length;
        for (int i = 0; i < guestCounts; i++) {
            HashMap<String, String> status = new HashMap();
            // Example: mRecipients [a, b, c] with mGuestsCounts 2 puts a and b in the required
            // rows and c in the optional rows. An address missing from statusResult gets a null
            // status.
            if (i < this.mGuestsCounts) {
                status.put("address", this.mRecipients[i]);
                status.put("status", (String) statusResult.get(this.mRecipients[i]));
                this.mGuestsList.add(status);
            } else {
                status.put("address", this.mRecipients[i]);
                status.put("status", (String) statusResult.get(this.mRecipients[i]));
                this.mOptionalGuestsList.add(status);
            }
        }
        this.mChildrenMap.put(attendees, this.mGuestsList);
        this.mChildrenMap.put(opAttendees, this.mOptionalGuestsList);
        // The adapter is built only on the first successful reply; later replies refill the same
        // list objects it already holds.
        if (this.mRecipientsExpandableListAdapter == null) {
            this.mRecipientsExpandableListAdapter = new RecipientsExpandableListAdapter(
                    this.mGroupList, this.mChildrenMap, this.mActivity);
        }
    }

    private void showRecipientsStatusDialog() {
        if (this.mActivity == null || this.mRecipientsExpandableListAdapter == null) {
            Log.e(TAG, "showRecipientsStatusDialog, mActivity = " + this.mActivity
                    + "mRecipientsExpandableListAdapter = " + this.mRecipientsExpandableListAdapter);
            return;
        }
        int i;
        // The view, list and dialog are built once and reused on every later check.
        if (this.mRecipientStatusView == null) {
            this.mRecipientStatusView = View.inflate(this.mActivity,
                    R.layout.recipients_status_dialog, null);
        }
        if (this.mRecipientStatusListview == null) {
            this.mRecipientStatusListview = (ExpandableListView) this.mRecipientStatusView
                    .findViewById(R.id.recipients_status_dialog_list);
            this.mRecipientStatusListview.setGroupIndicator(null);
            this.mRecipientStatusListview.setAdapter(this.mRecipientsExpandableListAdapter);
            // Expands each position from 0 up to getCount() taken right after setAdapter, so the
            // groups open on first display.
            int groupCounts = this.mRecipientStatusListview.getCount();
            for (i = 0; i < groupCounts; i++) {
                this.mRecipientStatusListview.expandGroup(i);
            }
        } else {
            // On later checks only the data is refreshed; groups keep their current expanded
            // state.
            this.mRecipientsExpandableListAdapter.notifyDataSetChanged();
        }
        if (this.mRecipientsStatusDialog == null) {
            this.mRecipientsStatusDialog = new AlertDialog.Builder(this.mActivity).setView(
                    this.mRecipientStatusView).setTitle(R.string.guests_availability_title).setPositiveButton(
                    android.R.string.ok, new DialogOnClickListener()).create();
        }
        this.mRecipientsStatusDialog.show();
    }

    private void showProgressDialog() {
        if (this.mActivity == null) {
            Log.e(TAG, "showProgressDialog, mActivity = null");
            return;
        }
        // Created once and reused, with the loading text set at creation.
        if (this.mProgressDialog == null) {
            this.mProgressDialog = new ProgressDialog(this.mActivity);
            this.mProgressDialog.setMessage(this.mActivity.getString(R.string.loading));
        }
        this.mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
            this.mProgressDialog.dismiss();
        }
    }

    private void showToast(int id) {
        if (this.mToast != null) {
            // Cancels the previous toast so rapid messages replace each other instead of queueing.
            this.mToast.cancel();
        }
        this.mToast = Toast.makeText(this.mActivity, id, RESPOND_SUCCESS);
        this.mToast.show();
    }

    public static String getUriWithoutId(Uri uri) {
        if (uri == null) {
            return null;
        }
        String resultWithId = uri.toString();
        String validateId = getValidateIdFromUri(uri);
        if (TextUtils.isEmpty(validateId)) {
            return uri.toString();
        }
        int targetIndex = resultWithId.lastIndexOf("/" + validateId);
        if (targetIndex == FAILURE_DEFAULT) {
            return uri.toString();
        }
        return resultWithId.substring(RESPOND_SUCCESS, targetIndex);
    }

    public static String getIdsFromUriList(String uriWithOutId, ArrayList<Uri> uris) {
        if (uriWithOutId == null || uris == null || uris.size() == 0) {
            return null;
        }
        // List.remove(Object) drops only the first null and changes the caller's list.
        // getEmailAddressFromContacts strips all nulls before calling.
        uris.remove(null);
        if (uris.size() == 0) {
            return null;
        }
        int size = uris.size();
        boolean hasValidateId = false;
        StringBuilder resultBuilder = new StringBuilder("(");
        for (int i = 0; i < size; i++) {
            Uri uri = (Uri) uris.get(i);
            // Only URIs containing the prefix contribute ids; others are logged and skipped, as
            // are those without a numeric last segment.
            if (uri.toString().contains(uriWithOutId)) {
                String validateId = getValidateIdFromUri(uri);
                if (!TextUtils.isEmpty(validateId)) {
                    resultBuilder.append(validateId).append(",");
                    hasValidateId = true;
                }
            } else {
                Log.e(TAG, "getPathWithoutId->has different path ");
            }
        }
        if (!hasValidateId) {
            return null;
        }
        // Example: ids 42 and 57 build "(42,57," and end as "(42,57)", ready for an SQL IN clause.
        // If no id was valid, null is returned instead.
        resultBuilder.deleteCharAt(resultBuilder.length() - 1);
        return resultBuilder.append(")").toString();
    }

    private static String getValidateIdFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        String lastSegment = uri.getLastPathSegment();
        try {
            // Only text that Long.parseLong accepts, digits with an optional sign, is returned. A
            // null segment also throws NumberFormatException and yields null.
            Long.parseLong(lastSegment);
            return lastSegment;
        } catch (NumberFormatException ex) {
            Log.e(TAG, "getValidateIdFromUri->ex: id is invalidate in " + uri.toString(), ex);
            return null;
        } catch (RuntimeException ex2) {
            Log.e(TAG, "getValidateIdFromUri->ex: id is invalidate " + uri.toString(), ex2);
            return null;
        }
    }

    private String[] getEmailAddressFromContacts(Intent data) {
        ArrayList<Uri> uriList = null;
        try {
            // Multi-pick results come as a URI list under this key; a bad parcel is logged and
            // treated as no list.
            uriList = data.getParcelableArrayListExtra("SelItemData_KeyValue");
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "uriList ArrayIndexOutOfBoundsException");
        }
        if (uriList == null) {
            // Without a list, the single URI from getData is used.
            uriList = new ArrayList();
            uriList.add(data.getData());
        }
        while (uriList.contains(null)) {
            uriList.remove(null);
        }
        if (uriList.size() == 0) {
            return new String[RESPOND_SUCCESS];
        }
        // The first URI's prefix becomes the query URI, and every other URI must contain it to
        // contribute its id.
        String pathNoId = getUriWithoutId((Uri) uriList.get(RESPOND_SUCCESS));
        String ids = getIdsFromUriList(pathNoId, uriList);
        if (TextUtils.isEmpty(pathNoId) || TextUtils.isEmpty(ids)) {
            return new String[RESPOND_SUCCESS];
        }
        return collectContactsAddresses(Uri.parse(pathNoId), ids);
    }

    private String[] collectContactsAddresses(Uri uri, String ids) {
        List<String> temp = new ArrayList();
        Cursor cursor = null;
        try {
            // Queries columns data1 and display_name for the collected ids; the rows' order is
            // whatever the provider returns.
            cursor = this.mActivity.getContentResolver().query(uri,
                    new String[] {"data1", "display_name"}, "_id in " + ids, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return new String[RESPOND_SUCCESS];
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String address = cursor.getString(0);
                String name = cursor.getString(1);
                // Names holding a comma or semicolon are quoted so the tokenizer keeps them as one
                // entry. Example: Smith, J with x@y becomes "\"Smith, J\"<x@y>".
                if (name != null && (name.contains(",") || name.contains(";"))) {
                    name = '\"' + name + '\"';
                }
                temp.add(new StringBuilder(String.valueOf(name)).append('<').append(address).append(
                        '>').toString());
                cursor.moveToNext();
            }
            cursor.close();
            return (String[]) temp.toArray(new String[temp.size()]);
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, "getEmailAddressFromContacts->ex:", ex);
            if (cursor != null) {
                cursor.close();
            }
            return new String[RESPOND_SUCCESS];
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }
}
