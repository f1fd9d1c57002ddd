/*
 * Shows and fills an optional-attendees field for the event editor, handing most of the work to
 * custEditView, which HwCustUtils.createObj may leave null; every use checks for that. As with the
 * attendee item, the field is hidden and the model's optional list cleared unless
 * isExchangeAccount returns true for an account that is not the hard-coded phone type. setModel
 * also hides the field when the model reports no attendee data. The field's original background is
 * kept in its tag so onVisibilityChanged can restore it.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.CalendarUtils;
import com.android.calendar.chips.RecipientEditTextView;
import com.android.calendar.event.EventModelUtils;
import com.android.calendar.event.HwCustEditEventView;
import com.android.calendar.event.RecipientsEditor;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.calendar.R;

public class AttendeeOptionalEditEventItem extends EditEventItem {
    public AttendeeOptionalEditEventItem(Context context) {
        this(context, null);
    }

    public AttendeeOptionalEditEventItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttendeeOptionalEditEventItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);

        category = 7;
    }

    /**
     * Created through HwCustUtils.createObj with no constructor arguments; a null result switches
     * off the field's setup, its visibility changes and its model updates.
     */
    private HwCustEditEventView custEditView = (HwCustEditEventView) HwCustUtils.createObj(
            HwCustEditEventView.class, new Object[0]);

    MultiAutoCompleteTextView optionalAttendeesView;

    @Override
    public int getSupportEvent() {
        return 2;
    }

    @Override
    public final void initView() {
        LayoutInflater.from(context).inflate(R.layout.edit_event_item_attendee_optional, this, true);

        itemName = context.getString(R.string.optionalattendees_label);

        optionalAttendeesView = findViewById(R.id.optionalattendees);
        optionalAttendeesView.setTag(optionalAttendeesView.getBackground());
        if (custEditView != null) {
            // The field is cast to RecipientEditTextView for this setup, so the layout has to
            // provide that type.
            custEditView.initMultiAutoCompleteOptionalTextView(presenter.getActivity(), (RecipientEditTextView)
                    optionalAttendeesView);
        }
    }

    @Override
    public final void onItemCreated() {
    }

    @Override
    public final void onEventChanged(int eventType) {
        if (eventType == 2) {
            CalendarEventModel model = presenter.getOriginalModel();

            // Same hide rule as the attendee item: the hard-coded phone type, compared ignoring
            // case, or an account that isExchangeAccount rejects.
            if ("com.android.hihonor.phone".equalsIgnoreCase(model.mAccountType)
                    || !CalendarUtils.isExchangeAccount(model.mAccountType)) {
                if (custEditView != null) {
                    custEditView.custChangeOptionalAttendeeVisibility(View.GONE);
                }
                // Clearing keeps optional attendees out of the model for accounts where the field
                // is hidden.
                model.mOptionalAttendeesList.clear();
                return;
            }
            if (custEditView != null) {
                custEditView.custChangeOptionalAttendeeVisibility(View.VISIBLE);
            }

            if (custEditView != null) {
                custEditView.updateOptionalAttendees(model.mOptionalAttendeesList);
            }
        }
    }

    @Override
    public final void onRelease() {
        // Pending handler work is removed only for a RecipientsEditor with a handler, and then the
        // reference is dropped.
        if (optionalAttendeesView instanceof RecipientsEditor) {
            RecipientsEditor recipientsEditor = (RecipientsEditor) optionalAttendeesView;
            if (recipientsEditor.getHandler() != null) {
                recipientsEditor.getHandler().removeCallbacksAndMessages(null);
                optionalAttendeesView = null;
            }
        }
    }

    @Override
    public final void onVisibilityChanged(int status) {
        if (presenter != null && presenter.getOriginalModel() != null) {
            CalendarEventModel originalEventModel = presenter.getOriginalModel();
            // Status 0 or a non-editable event disables the field and removes its background;
            // otherwise the background saved in the tag is restored.
            if (status == 0 || !EventModelUtils.canEditEvent(originalEventModel)) {
                optionalAttendeesView.setEnabled(false);
                optionalAttendeesView.setBackground(null);
            } else {
                optionalAttendeesView.setEnabled(true);
                if (optionalAttendeesView.getTag() != null) {
                    optionalAttendeesView.setBackground((Drawable)
                            optionalAttendeesView.getTag());
                }
            }
        }
    }

    @Override
    public void setModel(CalendarEventModel model) {
        HwCustEditEventView custEditEventView = this.custEditView;
        if (custEditEventView == null || model == null) {
            return;
        }
        // The adapter is closed first for every non-null model. Without attendee data the field is
        // hidden; for an account passing the phone-type and isExchangeAccount checks it is shown
        // and refreshed; otherwise its visibility is left as it was.
        custEditEventView.custCloseOptionalAddressAdapter();
        if (!model.mHasAttendeeData) {
            custEditEventView.custChangeOptionalAttendeeVisibility(View.GONE);
        } else if (!"com.android.hihonor.phone".equals(model.mAccountType)
                && CalendarUtils.isExchangeAccount(model.mAccountType)
                && model.mAccountType != null) {
            custEditEventView.custChangeOptionalAttendeeVisibility(View.VISIBLE);
            custEditEventView.updateOptionalAttendees(model.mOptionalAttendeesList);
        }
    }
}
