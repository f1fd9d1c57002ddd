/*
 * Holder for one selectable row in the attendee picker. The constructor looks up the name and
 * email highlight views, the checkbox, the divider and the icon once. VipSelectAdapter reads them
 * through the getters when it binds a row. Unlike the other holders, it extends
 * RecyclerView.ViewHolder directly and has no bindView, so all filling and listener wiring happens
 * in the adapter.
 */
package com.hihonor.calendar.vip.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * VipSelectAdapter Holder class
 *
 */
public class VipSelectItemHolder extends RecyclerView.ViewHolder {

    private HighlightTextView name;
    private HighlightTextView email;
    private HwCheckBox checkBox;
    private View divider;
    private HwImageView icon;

    public VipSelectItemHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.name);
        email = itemView.findViewById(R.id.email);
        checkBox = itemView.findViewById(R.id.check_box);
        // Whether this divider is visible is decided per position by the adapter.
        divider = itemView.findViewById(R.id.list_division);
        icon = itemView.findViewById(R.id.icon);

    }

    public HighlightTextView getName() {
        return name;
    }

    /**
     * The setters replace references only; the adapter reads through the getters at each bind, so
     * a replacement takes effect on the next bind.
     */
    public void setName(HighlightTextView name) {
        this.name = name;
    }

    public HighlightTextView getEmail() {
        return email;
    }

    public void setEmail(HighlightTextView email) {
        this.email = email;
    }

    public HwCheckBox getCheckBox() {
        return checkBox;
    }

    public void setCheckBox(HwCheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public View getDivider() {
        return divider;
    }

    public void setDivider(View divider) {
        this.divider = divider;
    }

    public HwImageView getIcon() {
        return icon;
    }

    public void setIcon(HwImageView icon) {
        this.icon = icon;
    }
}
