/*
 * Binds one attendee row: avatar, name, email, an add/remove button and a small marker icon, all
 * from a VipAttendeeItem. The visibility of the button and the marker follows the item's event and
 * added flags. No click handling is set here; the button is exposed through getButton and can be
 * replaced through setButton.
 */
package com.hihonor.calendar.vip.holder;

import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.calendar.vip.VipAttendeeItem;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * VipAttendItemHolder class
 *
 */
public class VipAttendItemHolder extends VipAttendeesBaseHolder {
    private static final String TAG = "VipAttendItemHolder";
    private HwImageView icon;
    private HwImageView smallIcon;
    private HwTextView name;
    private HwTextView email;
    private HwButton button;

    public VipAttendItemHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.icon);
        name = itemView.findViewById(R.id.name);
        email = itemView.findViewById(R.id.email);
        button = itemView.findViewById(R.id.button);
        smallIcon = itemView.findViewById(R.id.vip_icon);
    }


    @Override
    public void bindView(VipAttendeeItem item) {
        icon.setImageDrawable(item.getIcon());
        name.setText(item.getName());
        email.setText(item.getEmail());
        // There are three cases. An attendee from the event hides the button and shows the marker.
        // An added attendee shows "remove" and the marker. Any other attendee shows "add" with the
        // marker hidden. Each branch sets the state again because recycled rows keep whatever an
        // earlier item left.
        if (item.isFromEvent()) {
            button.setVisibility(View.GONE);
            smallIcon.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.VISIBLE);
            if (item.isAdded()) {
                button.setText(R.string.remove_item);
                smallIcon.setVisibility(View.VISIBLE);
            } else {
                button.setText(R.string.add_item);
                smallIcon.setVisibility(View.GONE);
            }
        }
    }

    public HwButton getButton() {
        return button;
    }

    /**
     * Only the reference changes; the new button is used from the next bindView on.
     */
    public void setButton(HwButton button) {
        this.button = button;
    }


}
