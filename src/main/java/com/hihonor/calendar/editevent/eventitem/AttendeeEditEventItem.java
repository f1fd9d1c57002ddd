/*
 * Edits the attendee list of an event through a chip-style recipients field and a contacts picker
 * button. Text typed or appended in the field is parsed back into the presenter's original model
 * on every change. setAttendees, bindCursor and updateAttendeesList write attendees into the field
 * from the model, from a query cursor or from picked contacts. The add button, and a touch on the
 * field outside edit mode, run the READ_CONTACTS permission flow with request code 9; a grant for
 * that code opens the picker. onActivityResult keeps the returned intent in lastResultIntent so a
 * later permission result with code 15 can replay it. Methods that touch recipientsView rely on
 * initView having assigned it.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Rfc822Tokenizer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Toast;

import app.eventdata.CommonUtils;
import app.text.filter.CommaInputFilter;
import app.text.filter.EmailValidator;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.CalendarUtils;
import com.android.calendar.DefaultEventChip;
import com.android.calendar.chips.RecipientEditTextView;
import com.android.calendar.event.EventModelUtils;
import com.android.calendar.event.RecipientsEditor;
import com.android.calendar.util.PermissionUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

public class AttendeeEditEventItem extends EditEventItem {
    /**
     * Request code shared by the field's touch handler, the add button and the declaration
     * dialog's agree button; onPermissionsResult answers a grant for it by opening the contacts
     * picker.
     */
    private static final int PERMISSIONS_REQUEST_CLICK_SELECT_EMAIL = 9;

    private static final String TAG = "AttendeeEditEventItem";

    private HwImageView addAttendeeButton;

    private RecipientEditTextView recipientsView;

    private DefaultEventChip attendeeAdapter;

    private EmailValidator emailValidator;

    /**
     * Data intent from the most recent onActivityResult of any request code, kept so
     * onPermissionsResult with code 15 can run updateAttendeesList on it after the grant.
     */
    private Intent lastResultIntent;

    public AttendeeEditEventItem(Context context) {
        this(context, null);
    }

    public AttendeeEditEventItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttendeeEditEventItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);

        // Fixed values written to the inherited fields; the optional-attendee item uses the same
        // category value 7 but sets no itemId.
        category = 7;
        itemId = 10;
    }

    @Override
    public int getSupportEvent() {
        // Returns 2, the same eventType value that onEventChanged acts on.
        return 2;
    }

    @Override
    public final void initView() {
        // Attaching the layout to this view lets the findViewById calls below find its children.
        LayoutInflater.from(context).inflate(R.layout.edit_event_item_attendee, this, true);

        addAttendeeButton = findViewById(R.id.chips_add);
        itemName = context.getString(R.string.hint_attendees);
        itemDrawable = context.getDrawable(R.drawable.ic_public_contacts);
        itemView = findViewById(R.id.add_attendees_row);
        // Row clicks only act while itemStatus is 2; in any other status the click is ignored.
        itemClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemStatus == 2) {
                    updateVisibility();
                }
            }
        };
        // On an external display only the right padding is replaced with the larger dimension;
        // left, top and bottom padding are kept.
        if (DeviceUtils.isExternalDisplay(context)) {
            addAttendeeButton.setPadding(addAttendeeButton.getPaddingLeft(), addAttendeeButton.getPaddingTop(), context.getResources()
                    .getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large), addAttendeeButton.getPaddingBottom());
        }

        addAttendeeButton.setOnClickListener(addContactClickListener);

        // Without a contacts app the picker button is removed from the layout, leaving typed entry
        // as the only way to add attendees.
        if (!com.android.calendar.CalendarUtils.hasContactsApp(context)) {
            addAttendeeButton.setVisibility(View.GONE);
        } else {
            addAttendeeButton.setVisibility(View.VISIBLE);
        }

        recipientsView = findViewById(R.id.attendees);
        // The original background is parked in the tag so onVisibilityChanged can restore it after
        // setting the background to null.
        recipientsView.setTag(recipientsView.getBackground());
        emailValidator = new EmailValidator();
        // Rebuilds the model's attendee map from the whole field text after every edit, including
        // the setText and append calls made by setAttendees and updateAttendeesList.
        recipientsView.addTextChangedListener(new TextWatcher() {
            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void afterTextChanged(Editable editable) {
                if (recipientsView == null) {
                    return;
                }
                // Validation covers only the addAttendees call, which receives this same
                // validator. It is switched off before the layout refresh.
                emailValidator.setSuppressed(true);

                CalendarEventModel model = presenter.getOriginalModel();
                // Clearing before parsing makes the map mirror the text exactly: a deleted address
                // disappears from the model, and an empty field leaves the map empty.
                model.mAttendeesList.clear();

                model.addAttendees(recipientsView.getText()
                        .toString(), emailValidator);

                emailValidator.setSuppressed(false);
                // Runs after the model has been rebuilt, so the layout update sees the new
                // attendee map.
                presenter.updateLayout();
            }
        });
        MultiAutoCompleteTextView auto = recipientsView;
        // The chip adapter is linked back to the field it supplies suggestions to.
        attendeeAdapter = new DefaultEventChip(context);
        attendeeAdapter.setRecipientEditTextView(recipientsView);
        auto.setAdapter(attendeeAdapter);
        // The tokenizer splits the text into comma-separated RFC 822 addresses, so completion
        // works on the address under the cursor.
        auto.setTokenizer(new Rfc822Tokenizer());
        // This is the same validator instance that the text watcher hands to addAttendees,
        // toggling its suppressed flag around that call.
        auto.setValidator(emailValidator);
        auto.setFilters(new InputFilter[] { new CommaInputFilter() });

        // Gaining focus sends onActivityResultData(1, null) to the presenter, the same call the
        // add button makes before its permission checks.
        recipientsView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    presenter.onActivityResultData(1, null);
                }
            }
        });

        recipientsView.setLongClickable(false);
        // Outside edit mode, a press (action 0, ACTION_DOWN) on the field is consumed and
        // redirected into the contacts permission flow instead of focusing the field. In edit mode
        // the event passes through and normal editing happens.
        recipientsView.setOnTouchListener(new OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == 0) {
                    if (!presenter.isEditMode()) {
                        // The preference records that READ_CONTACTS has been requested once; it
                        // starts false and is set right after the first request.
                        boolean isContactsPermissionDenied = CalendarHelper2.getBooleanPreference(getContext(), "isShowContactPermisionDefinedDialog", false);
                        // Requests while a rationale should be shown or before the first request.
                        // Example: on the first press the flag is false, so the permission is
                        // requested and the flag set. After a denial where shouldShowRationale
                        // returns false and the flag is true, the PermissionUtils contact dialog
                        // is shown instead.
                        if (com.hihonor.calendar.common.utils.CalendarUtils.shouldShowRationale(presenter.getActivity(), Manifest.permission.READ_CONTACTS) || !isContactsPermissionDenied) {
                            com.hihonor.calendar.common.utils.CalendarUtils.requestPermissionsIfNeeded(presenter.getActivity(),
                                new String[] { Manifest.permission.READ_CONTACTS }, PERMISSIONS_REQUEST_CLICK_SELECT_EMAIL);
                            CalendarHelper2.putBooleanPreference(getContext(), "isShowContactPermisionDefinedDialog", true);
                        } else {
                            PermissionUtils.showContactPermissionDialog(presenter.getActivity().getFragmentManager(), null);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public final void onItemCreated() {
    }

    @Override
    public final void onEventChanged(int eventType) {
        // Only eventType 2 is handled; other values leave the item untouched.
        if (eventType == 2) {
            CalendarEventModel model = presenter.getOriginalModel();
            // The item is hidden unless the account type differs from the hard-coded phone type
            // (compared ignoring case) and isExchangeAccount returns true for it.
            if ("com.android.hihonor.phone".equalsIgnoreCase(model.mAccountType)
                    || !com.android.calendar.CalendarUtils.isExchangeAccount(model.mAccountType)) {
                // Status 3 is written and the presenter notified only on an actual change, so
                // repeated events do not re-notify.
                if (itemStatus != 3) {
                    itemStatus = 3;
                    presenter.onItemVisibilityStatusChange(this);
                }
                // Attendees are dropped from the model whenever the item is hidden, so none are
                // kept for an account where the row is not shown.
                model.mAttendeesList.clear();
                return;
            } else if (itemStatus != 1) {
                itemStatus = 1;
                presenter.onItemVisibilityStatusChange(this);
            }
            // Model attendees are copied into the field with fromModel true, which also adds them
            // as chips when the presenter is not read-only.
            HashMap<String, CalendarEventModel.Attendee> attendees = model.mAttendeesList;
            if (attendees != null && !attendees.isEmpty()) {
                setAttendees(attendees, true);
            }
        }
    }

    @Override
    public final void onRelease() {
        // Pending handler work is removed and the field reference dropped only when the field is a
        // RecipientsEditor with a handler; afterwards, methods that check recipientsView for null
        // skip their work.
        if (recipientsView instanceof RecipientsEditor) {
            RecipientsEditor recipientsEditor = (RecipientsEditor) recipientsView;
            if (recipientsEditor.getHandler() != null) {
                recipientsEditor.getHandler().removeCallbacksAndMessages(null);
                recipientsView = null;
            }
        }
    }

    @Override
    public final void bindCursor(Cursor cursor, int token) {
        // Only query token 4 is handled; a null cursor leaves the field unchanged.
        if (token == 4) {
            if (cursor == null) {
                return;
            }
            // Rows whose email equals the model's account name are skipped, along with organizer
            // rows and rows without an email.
            String origEmail = presenter.getOriginalModel().mAccountName;
            HashMap<String, CalendarEventModel.Attendee> attendees = new HashMap<String,
                CalendarEventModel.Attendee>();
            try {
                // Reads column 1 as name, 2 as email, 4 as status and 5 as relationship; a
                // relationship of 2 skips the row.
                while (cursor.moveToNext()) {
                    String name = cursor.getString(1);
                    String email = cursor.getString(2);
                    int status = cursor.getInt(4);
                    int relationship = cursor.getInt(5);
                    if (relationship == 2 || email == null || email.equals(origEmail)) {
                        // Don't show organizer or yourself in the attendees list
                        continue;
                    }
                    CalendarEventModel.Attendee attendee =
                        new CalendarEventModel.Attendee(name, email);
                    attendee.mStatus = status;
                    // Keyed by email, so a repeated address keeps the name and status of its last
                    // row.
                    attendees.put(email, attendee);
                }
            } finally {
                // The cursor is closed in finally, so it is released even if a column read throws.
                cursor.close();
            }
            // With fromModel false only the text is rebuilt and no chips are added. If every row
            // was skipped, the empty map makes setAttendees return without touching the field.
            setAttendees(attendees, false);
        }
    }

    @Override
    public final void onPermissionsResult(int requestCodes, String[] permissions, int[] grants) {
        // Dispatches on request code and acts only when CommonUtils.isSuccess accepts the grants;
        // a denial leaves everything as it was.
        if (requestCodes == PERMISSIONS_REQUEST_CLICK_SELECT_EMAIL) {
            if (CommonUtils.isSuccess(grants)) {
                CalendarLog.logInfoDetail(TAG, "read Contact Data");
                startAddContactActivity();
            }
        } else if (requestCodes == 15) {
            if (CommonUtils.isSuccess(grants)) {
                // Replays the intent saved by onActivityResult now that request 15 has been
                // granted.
                updateAttendeesList(lastResultIntent);
            }
        } else if (requestCodes == 6 || requestCodes == 10) {
            if (CommonUtils.isSuccess(grants)) {
                CalendarEventModel model = presenter.getOriginalModel();
                if (model != null) {
                    // Request codes 6 and 10 rebuild the field text from the model's current
                    // attendee map.
                    setAttendees(model.mAttendeesList, false);
                }
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Saved for every request code and result before any check, so a permission result
        // arriving later can still use this data.
        lastResultIntent = data;
        // Only request 7 with RESULT_OK is handled. Outside edit mode the whole view is refreshed;
        // in edit mode, non-null data is merged into the attendee list.
        if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            if (!presenter.isEditMode()) {
                presenter.refreshView();
            } else if (data != null) {
                updateAttendeesList(data);
            }
        }
    }

    @Override
    public final void onVisibilityChanged(int status) {
        if (presenter != null && presenter.getOriginalModel() != null && recipientsView != null) {
            CalendarEventModel originalEventModel = presenter.getOriginalModel();
            // Status 0, or an event that EventModelUtils.canEditEvent rejects, disables the field
            // and removes its background. Otherwise the field is enabled and the background saved
            // in the tag by initView is restored.
            if (status == 0 || !EventModelUtils.canEditEvent(originalEventModel)) {
                recipientsView.setEnabled(false);
                recipientsView.setBackground(null);
            } else {
                recipientsView.setEnabled(true);
                if (recipientsView.getTag() != null) {
                    recipientsView.setBackground((Drawable) recipientsView.getTag());
                }
            }
        }
    }

    @Override
    public void setModel(CalendarEventModel model) {
        DefaultEventChip attendeeAdapter = this.attendeeAdapter;
        if (model == null) {
            return;
        }
        // The model's attendee map reaches the field here only for accounts that differ from the
        // hard-coded phone type (compared case-sensitively) and for which isExchangeAccount
        // returns true.
        if (!"com.android.hihonor.phone".equals(model.mAccountType) && com.android.calendar.CalendarUtils
            .isExchangeAccount(model.mAccountType) && model.mAccountType != null) {
            HashMap<String, CalendarEventModel.Attendee> attendees = model.mAttendeesList;
            if (attendees != null && !attendees.isEmpty()) {
                setAttendees(attendees, true);
            }
        }
        HashMap<String, CalendarEventModel.Attendee> attendees = model.mAttendeesList;
        // For any account type, a non-empty attendee map calls updateVisibility unless the item
        // status is already 1.
        if (attendees != null && !attendees.isEmpty()) {
            if (getItemStatus() != 1) {
                updateVisibility();
            }
        }
    }

    /**
     * Returns at once for null or empty input. Chips are added only when fromModel is true and the
     * presenter is not read-only. After that the text is rebuilt from the attendees and
     * presenter.resetFields runs.
     */
    public final void setAttendees(HashMap<String, CalendarEventModel.Attendee> attendees,
        boolean fromModel) {
        if (attendees == null || attendees.isEmpty()) {
            return;
        }
        if (!presenter.isReadOnly() && fromModel) {
            if (recipientsView != null) {
                recipientsView.addRecipientsFrom(attendees);
            }
        }
        // The copy matters because setText and each append fire the text watcher, which clears and
        // refills the model's attendee map. When attendees is that same map, as it is from
        // onEventChanged, iterating the original would be disturbed by those changes.
        HashMap<String, CalendarEventModel.Attendee> newAttendeesList
            = new HashMap<String, CalendarEventModel.Attendee>(attendees);
        // This updates the attendees such that the information is formatted
        // similarly to how the recipient field does the format
        recipientsView.setText(null);
        // HashMap iteration order is unspecified, so attendees may be appended in a different
        // order than they were added.
        for (CalendarEventModel.Attendee attendee : newAttendeesList.values()) {
            String appendText = attendee.getAppendTextByName();
            recipientsView.append(appendText);
        }
        presenter.resetFields();
    }

    /**
     * Add-button flow: with READ_CONTACTS already held the picker opens at once. Otherwise
     * shouldShowRationale and two stored preferences choose between the declaration dialog, a
     * direct permission request and the PermissionUtils contact dialog.
     */
    private final View.OnClickListener addContactClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View arg0) {
            // Sent before any permission check, matching the call made when the field gains focus.
            presenter.onActivityResultData(1, null);
            CalendarLog.logDebugPrefixed(TAG,
                "select email from contacts!");
            final Activity activity = presenter.getActivity();
            if (!CalendarHelper2.hasPermission(activity, Manifest.permission.READ_CONTACTS)) {
                boolean isContactsPermissionDenied = CalendarHelper2.getBooleanPreference(getContext(),
                        "isShowContactPermisionDefinedDialog", false);
                // Same rule as the touch handler: request while a rationale applies or before the
                // first request, otherwise show the contact permission dialog.
                if (com.hihonor.calendar.common.utils.CalendarUtils.shouldShowRationale(
                    activity, Manifest.permission.READ_CONTACTS) || !isContactsPermissionDenied) {
                    // for Contacts
                    final SharedPreferences prefs = CalendarHelper2.getPreferences(context);
                    // The declaration dialog appears until the user agrees once. Agreeing stores
                    // show_contact_dialog as true; cancelling through CancelContactDialogListener
                    // stores false, so the dialog shows again next time.
                    if (!prefs.getBoolean("show_contact_dialog", false)) {
                        final SharedPreferences.Editor editor = prefs.edit();
                        AlertDialog.Builder contactDialogBuilder = new AlertDialog.Builder(context);
                        contactDialogBuilder.setTitle(R.string.permission_dialog_declaration);
                        View contactDialogContent = LayoutInflater.from(context)
                            .inflate(R.layout.access_contact_dialog, null, false);
                        ((HwTextView) contactDialogContent.findViewById(R.id.content_textview))
                            .setText(R.string.permission_dialog_contact_rationale);
                        contactDialogBuilder.setView(contactDialogContent);
                        contactDialogBuilder.setPositiveButton(R.string.agree,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog,
                                    int which) {
                                    // The flag is saved before the permission request, so a later
                                    // tap skips the declaration even if the permission is then
                                    // denied.
                                    editor.putBoolean("show_contact_dialog",
                                        true);
                                    editor.apply();
                                    com.hihonor.calendar.common.utils.CalendarUtils.requestPermissionsIfNeeded(activity,
                                        new String[]{Manifest.permission.READ_CONTACTS},
                                        PERMISSIONS_REQUEST_CLICK_SELECT_EMAIL);
                                    CalendarHelper2.putBooleanPreference(getContext(),
                                        "isShowContactPermisionDefinedDialog",
                                        true);
                                    // Dismissal goes through DialogUtils with the activity, after
                                    // the request has been issued.
                                    DialogUtils.safeDialogDismiss(activity, dialog);
                                }
                            });

                        contactDialogBuilder.setNegativeButton(android.R.string.cancel,
                            new CancelContactDialogListener(editor,
                                activity));
                        contactDialogBuilder.show();
                    } else {
                        // After an earlier agreement the request goes out directly, and the
                        // first-request flag is set as in the touch handler.
                        com.hihonor.calendar.common.utils.CalendarUtils.requestPermissionsIfNeeded(activity,
                            new String[]{Manifest.permission.READ_CONTACTS},
                            PERMISSIONS_REQUEST_CLICK_SELECT_EMAIL);
                        CalendarHelper2.putBooleanPreference(getContext(),
                            "isShowContactPermisionDefinedDialog", true);
                    }
                } else {
                    // Has permission denied & .Should not show rationale
                    PermissionUtils.showContactPermissionDialog(activity
                        .getFragmentManager(), null);
                }
            } else {
                CalendarLog.logInfoDetail(TAG,
                    "has permission and startAddContactActivity");
                startAddContactActivity();
            }
        }
    };

    private void startAddContactActivity() {
        CalendarLog.logFunctionName("startAddContactActivity");
        // Launches the contacts picker through the helper, then records a report event.
        com.hihonor.calendar.common.utils.CalendarUtils.startContactsActivityForResult(presenter.getActivity());
        CalendarReporter.reportEvent131();
    }

    /**
     * Merges picked contacts into the model and the field. putAll lets a picked entry replace a
     * model entry with the same address. Each picked address is then checked against
     * CalendarUtils.EMAIL_PATTERN and isValidRecipient: valid ones are appended as text, invalid
     * ones only set a flag. Example: three picks with one malformed address append two and show
     * one toast after the loop. A null lookup result changes nothing.
     */
    public void updateAttendeesList(Intent data) {
        HashMap<String, CalendarEventModel.Attendee> pickedAttendees = getEmailAddressFromContacts(data);
        CalendarEventModel model = presenter.getOriginalModel();
        if (model != null) {
            HashMap<String, CalendarEventModel.Attendee> attendeesList = model.mAttendeesList;
            if (attendeesList != null && pickedAttendees != null) {
                attendeesList.putAll(pickedAttendees);
            }
        }

        if (pickedAttendees != null) {
            recipientsView.addRecipientsFrom(pickedAttendees);
            CalendarLog.logInfoDetail(TAG, "contacts size: " + pickedAttendees.size());
            boolean isShowInvalidMsg = false;
            Set<String> keySet = pickedAttendees.keySet();
            for (String key : keySet) {
                CalendarEventModel.Attendee attendee = pickedAttendees.get(key);
                if (CalendarUtils.EMAIL_PATTERN.matcher(attendee.getEmail()).matches()
                    && recipientsView.isValidRecipient(attendee.getEmail())) {
                    recipientsView.append(attendee.getAppendTextByName());
                } else {
                    isShowInvalidMsg = true;
                }
            }
            if (isShowInvalidMsg) {
                Toast.makeText(getContext(), R.string.error_invalid_email_toast, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the picked contacts' e-mail addresses; returns null if nothing could be read.
     */
    private HashMap<String, CalendarEventModel.Attendee> getEmailAddressFromContacts(Intent data) {
        CalendarLog.logDebugPrefixed(TAG,
                "get emails address from contacts!");
        CalendarLog.logDebugPrefixed(TAG,
                "getEmailAddressFromContacts->collecting contacts");
        // The picker's URIs are reduced to a base URI without ids plus an id string; if either is
        // empty there is nothing to query and null is returned.
        ArrayList<Uri> uriList = com.hihonor.calendar.common.utils.CalendarUtils.getUriListFromIntent(data);
        String dataUriString = com.hihonor.calendar.common.utils.CalendarUtils.getUriWithoutId(uriList);
        String ids = com.hihonor.calendar.common.utils.CalendarUtils.getIdsFromUriList(dataUriString, uriList);
        if (TextUtils.isEmpty(dataUriString) || TextUtils.isEmpty(ids)) {
            CalendarLog.logWarnMessage(TAG,
                    "getEmailAddressFromContacts->uri or ids is error,dataUri is "
                            + (TextUtils.isEmpty(dataUriString) ? " empty " : dataUriString) + "ids is "
                            + (TextUtils.isEmpty(ids) ? " empty " : ids));
            return null;
        }

        CalendarLog.logDebugPrefixed(TAG,
                "getEmailAddressFromContacts->dataUri " + dataUriString + " ids:" + ids);
        final Uri dataUri = Uri.parse(dataUriString);
        if (TextUtils.isEmpty(ids)) {
            CalendarLog.logWarnMessage(TAG,
                    "collectContactsAddresses->param is invalid");
            return null;
        }

        // The selection comes from d_2.e with the prefix "_id in " and the id string; an empty
        // result or a null URI stops the lookup with null.
        final String selection = androidx.constraintlayout.motion.widget.d_2.e("_id in ", ids);

        if (dataUri == null || TextUtils.isEmpty(selection)) {
            CalendarLog
                    .logWarnMessage(
                            TAG,
                            "collectContactsAddressesInner->param is invalid");
            return null;
        }

        final LinkedHashMap<String, CalendarEventModel.Attendee> attendeesList =
                new LinkedHashMap<String, CalendarEventModel.Attendee>();
        Cursor cursor = null;

        try {
            // Queries two columns: data1, read below as the address, and display_name, read as the
            // name.
            cursor = presenter.getActivity().getContentResolver().query(
                    dataUri, new String[]{"data1", "display_name"},
                    selection, null, null);
            // Null or empty results return null, and the finally block still closes a non-null
            // cursor.
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Get Data from contacts
                String address = cursor.getString(0);
                String name = cursor.getString(1);
                // Names holding a comma or semicolon are wrapped in double quotes, e.g. Doe, J
                // becomes "Doe, J". This keeps the separator inside the name from being taken as
                // the end of an address when the appended text is tokenized.
                if (name != null && (name.contains(",") || name.contains(";"))) {
                    name = "\"" + name + "\"";
                }
                CalendarEventModel.Attendee attendee = new CalendarEventModel.Attendee(name,
                        address);
                // The LinkedHashMap keeps query order; a repeated address keeps its first position
                // but takes the last row's name.
                attendeesList.put(address, attendee);
                cursor.moveToNext();
            }
        } catch (IllegalArgumentException e) {
            CalendarLog
                    .logErrorDetail(
                            TAG,
                            "get Email address from contacts fail, IllegalArgumentException.");
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        CalendarLog
                .logDebugPrefixed(
                        TAG,
                        "getEmailAddressFromContacts->collecting contacts finished:"
                                + attendeesList.size());
        return attendeesList;
    }
}
