/*
 * Show-more/show-less row. It displays the item's name and picks the arrow icon by comparing that
 * name with the show_more string. A stored context is needed to load that string and the
 * drawables. getFoldContainer exposes the container view, and no listener is attached in this
 * class.
 */
package com.hihonor.calendar.vip.holder;

import android.content.Context;
import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.vip.VipAttendeeItem;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * VipFoldHolder class
 *
 */
public class VipFoldHolder extends VipAttendeesBaseHolder {
    private static final String TAG = "VipFoldHolder";

    private HwTextView textView;
    private View foldContainer;
    private Context context;
    private HwImageView foldArrow;

    public VipFoldHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        foldContainer = itemView.findViewById(R.id.vip_fold_container);
        textView = itemView.findViewById(R.id.vip_fold);
        foldArrow = itemView.findViewById(R.id.fold_arrow);
    }

    @Override
    public void bindView(VipAttendeeItem item) {
        textView.setText(item.getName());
        // The label is set before this check, so it still appears when there is no context; only
        // the arrow update is skipped and it keeps its previous image.
        if (context == null) {
            Log.error(TAG, "bindView context is null");
            return;
        }
        // An item named exactly like the show_more text gets the down arrow. Any other name gets
        // the up arrow.
        if (context.getString(R.string.show_more).equals(item.getName())) {
            foldArrow.setImageDrawable(context.getDrawable(R.drawable.icsvg_public_arrowdown_filled12));
        } else {
            foldArrow.setImageDrawable(context.getDrawable(R.drawable.icsvg_public_arrowup_filled12));
        }
    }


    public HwTextView getTextView() {
        return textView;
    }

    /**
     * The setters only swap references, and bindView writes to the current textView on its next
     * call.
     */
    public void setTextView(HwTextView textView) {
        this.textView = textView;
    }

    public View getFoldContainer() {
        return foldContainer;
    }

    public void setFoldContainer(View foldContainer) {
        this.foldContainer = foldContainer;
    }
}
