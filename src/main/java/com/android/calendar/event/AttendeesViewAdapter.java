/*
 * RecyclerView card adapter for the attendee list. Each AttendeeItem's getType value doubles as
 * its view type: type 1 is drawn as a section title and types 3 to 7 as attendee rows. Binding
 * wires each row's VIP button to toggleSelection and the row itself to handleItemClick.
 * handleItemClick either starts the contacts permission flow or opens the contact. The selection
 * mode decides whether the VIP button shows. toggleSelection casts the checked-changed listener to
 * AttendeesActivity, and handleItemClick casts the item-click listener to
 * AttendeesListenerAdapter, so the activity must register those exact types.
 */
package com.android.calendar.event;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.CalendarUtils;
import com.android.calendar.util.PermissionUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class AttendeesViewAdapter extends HnAbsCardAdapter {
    private HashSet selected;
    /**
     * The caller's list is kept by reference, so later edits to it appear on the next bind;
     * setItems swaps in another list with no change notification.
     */
    private ArrayList items;
    private OnItemClickListener onItemClickListener;
    /**
     * Mode 0 hides the VIP button on every row and any other value shows it; handleItemClick
     * ignores row taps while the mode is 1.
     */
    private int selectionMode;
    private int dividerEnd;
    private int dividerStart;
    private LayoutInflater inflater;
    private OnItemCheckedChangedListener checkedChangedListener;

    public AttendeesViewAdapter(AttendeesActivity activity, ArrayList items) {
        selected = new HashSet();
        this.items = new ArrayList(10);
        Object service = activity.getSystemService("layout_inflater");
        inflater = (LayoutInflater) service;
        // Replaces the empty list from just above with the caller's own list, so the adapter and
        // the activity share one list.
        this.items = items;
        Resources resources = activity.getResources();
        // The divider insets are resolved once, as pixel sizes, and returned for every position.
        dividerStart = resources.getDimensionPixelSize(R.dimen.toolbar_height);
        Resources resources2 = activity.getResources();
        dividerEnd = resources2.getDimensionPixelSize(R.dimen.magic_dimens_max_end);
    }

    /**
     * Static so the button listener can call it. The VIP flag is set to the new selection state,
     * so selecting an item also marks it VIP. For example, an unselected item becomes selected and
     * VIP, and its button switches to the remove label with the icon shown. The whole item list,
     * not just this item, is then passed to AttendeesActivity.updateVipAttendees.
     */
    public static void toggleSelection(AttendeesViewAdapter adapter, EventModelUtils.AttendeeItem item,
                                       AttendeeItemViewHolder holder) {
        item.setSelected(!item.isSelected());
        item.setIsVip(item.isSelected());
        updateVipButton(holder, item.isSelected());
        ((AttendeesActivity) adapter.checkedChangedListener).updateVipAttendees(adapter.items);
    }

    /**
     * Handles a row tap. It ignores positions outside the current list, a null view, and selection
     * mode 1. The position is checked again here because the list may have changed since the row
     * was bound.
     */
    public static void handleItemClick(AttendeesViewAdapter adapter, int position,
                                       EventModelUtils.AttendeeItem item, View view) {
        if (position >= 0) {
            if (adapter.items.size() > position) {
                AttendeesListenerAdapter listenerAdapter =
                    (AttendeesListenerAdapter) adapter.onItemClickListener;
                listenerAdapter.getClass();
                if (view != null) {
                    AttendeesActivity activity = listenerAdapter.activity;
                    if (AttendeesActivity.getAdapter(activity).getSelectionMode() != 1) {
                        if (!CalendarHelper2.hasPermission(activity,
                            "android.permission.READ_CONTACTS")) {
                            // Stores the tapped item on the activity before the permission flow
                            // starts.
                            AttendeesActivity.setSelectedItem(activity, item);
                            boolean isShowDefined = CalendarHelper2.getBooleanPreference(
                                    activity, "isShowContactPermisionDefinedDialog", false);
                            boolean shouldShowRationale = com.hihonor.calendar.common.utils.CalendarUtils.shouldShowRationale(activity,
                                "android.permission.READ_CONTACTS");
                            // The first tap without permission requests it (request code 5) and
                            // sets the preference. After that, once the system stops offering a
                            // rationale, the app's own contact permission dialog is shown instead.
                            // Every other combination requests the permission again.
                            if (!shouldShowRationale && isShowDefined) {
                                PermissionUtils.showContactPermissionDialog(
                                    activity.getFragmentManager(), null);
                            } else {
                                String[] permissions = {"android.permission.READ_CONTACTS"};
                                com.hihonor.calendar.common.utils.CalendarUtils.requestPermissionsIfNeeded(activity, permissions, 5);
                                CalendarHelper2.putBooleanPreference(activity,
                                    "isShowContactPermisionDefinedDialog", true);
                            }
                        } else {
                            int itemType = item.getType();
                            // Type 3 rows report one event and all other attendee types another,
                            // before the contact detail opens.
                            if (itemType == 3) {
                                CalendarReporter.reportEvent295();
                            } else {
                                CalendarReporter.reportEvent211();
                            }
                            CalendarUtils.jumpToContactDetail(activity, item.getContactLookupUri(), item.getEmail());
                            // Stores the item's column on the activity as the pending refresh
                            // position after the contact screen is opened.
                            AttendeesActivity.setPendingRefreshPosition(activity, item.getColumn());
                        }
                    }
                }
            }
        }
    }

    /**
     * A VIP row shows the remove label and the icon. Otherwise the row shows the add label, and
     * the icon is set to GONE so it takes no space.
     */
    private static void updateVipButton(AttendeeItemViewHolder holder, boolean isVip) {
        if (isVip) {
            holder.vipButton.setText(R.string.remove_item);
            holder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.vipButton.setText(R.string.add_item);
            holder.vipIcon.setVisibility(View.GONE);
        }
    }

    public final int getSelectionMode() {
        return selectionMode;
    }

    public final void setItems(List<EventModelUtils.AttendeeItem> items) {
        this.items = (ArrayList) items;
    }

    public final void setSelectionMode(int mode) {
        selectionMode = mode;
    }

    @Override
    public final int getDividerPaddingEnd(int position) {
        return dividerEnd;
    }

    @Override
    public final int getDividerPaddingStart(int position) {
        return dividerStart;
    }

    @Override
    protected final int getGroupId(int position) {
        // Title rows (type 1) return -1 and every other row returns group 1.
        int i = 1;
        if (getItemViewType(position) == 1) {
            return -1;
        }
        return i;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Positions outside the list fall back to type 4, which onCreateViewHolder inflates as an
        // attendee row.
        if (position >= 0) {
            if (items.size() > position) {
                return ((EventModelUtils.AttendeeItem) items.get(position)).getType();
            }
        }
        return 4;
    }

    public final void setSelectedItems(HashSet items) {
        // Replaces the earlier contents with the given entries; the adapter keeps its own set, not
        // the caller's.
        selected.clear();
        selected.addAll(items);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Runs the card adapter's own binding first, then stops early for positions outside the
        // list.
        super.onBindViewHolder(holder, position);
        if (position < 0 || items.size() <= position) {
            return;
        }
        EventModelUtils.AttendeeItem item = (EventModelUtils.AttendeeItem) items.get(position);
        int itemType = getItemViewType(position);
        int i = 1;
        if (itemType == i) {
            ((AttendeeTitleViewHolder) holder).titleView.setText(item.getText());
        } else {
            // Only types 3 to 7 are attendee rows; any other type, such as 2, is logged and left
            // unbound.
            if (itemType != 3 && itemType != 4 && itemType != 5 && itemType != 6 && itemType != 7) {
                CalendarLog.logInfoDetail("AttendeesViewAdapter", "onCreateViewHolder : default case!");
                return;
            }
            // Fields are filled only when the holder is an AttendeeItemViewHolder; otherwise
            // nothing is set.
            if ((holder instanceof AttendeeItemViewHolder)) {
                AttendeeItemViewHolder viewHolder = (AttendeeItemViewHolder) holder;
                viewHolder.nameView.setText(item.getAttendee().getDisplayName());
                viewHolder.emailView.setText(item.getEmail());
                viewHolder.avatarView.setImageDrawable(item.getBadge());
                // The icon here follows isVip, while the button label set below follows
                // isSelected.
                if (item.isVip()) {
                    viewHolder.vipIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.vipIcon.setVisibility(View.GONE);
                }
                // The listener is cleared too, so a recycled view cannot keep toggling the item it
                // showed before.
                if (selectionMode == 0) {
                    viewHolder.vipButton.setVisibility(View.GONE);
                    viewHolder.vipButton.setOnClickListener(null);
                } else {
                    viewHolder.vipButton.setVisibility(View.VISIBLE);
                    // A new listener on each bind ties the button to the item and holder for this
                    // position.
                    AttendeeButtonClickListener clickListener =
                            new AttendeeButtonClickListener(this, item, viewHolder);
                    viewHolder.vipButton.setOnClickListener(clickListener);
                    AttendeesViewAdapter.updateVipButton(viewHolder, item.isSelected());
                }
                if (onItemClickListener != null) {
                    // The lambda captures the position and item from bind time.
                    View.OnClickListener clickListener =
                        view -> handleItemClick(this, position, item, view);
                    viewHolder.attendeeItem.setOnClickListener(clickListener);
                }
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = this.inflater;
        RecyclerView.ViewHolder viewHolder;
        View view;
        int i = 1;
        // Type 1 inflates the title layout. Every other type, including the fallback 4, inflates
        // the attendee row layout.
        if (viewType == i) {
            view = inflater.inflate(R.layout.attendees_item_title, parent, false);
            AttendeeTitleViewHolder titleHolder = new AttendeeTitleViewHolder(view);
            viewHolder = titleHolder;
            titleHolder.titleView = (HwTextView) view.findViewById(R.id.attendees_title);
        } else {
            view = inflater.inflate(R.layout.attendees_item, parent, false);
            AttendeeItemViewHolder itemHolder = new AttendeeItemViewHolder(view);
            viewHolder = itemHolder;
            itemHolder.attendeeItem = view.findViewById(R.id.attendees_item);
            itemHolder.nameView = (HighlightTextView) view.findViewById(R.id.attendees_name);
            itemHolder.vipIcon = (HwImageView) view.findViewById(R.id.vip_icon);
            itemHolder.emailView = (HighlightTextView) view.findViewById(R.id.attendees_email);
            itemHolder.avatarView = (HwImageView) view.findViewById(R.id.attendees_image);
            itemHolder.vipButton = (HwButton) view.findViewById(R.id.btn_vip);
        }
        return viewHolder;
    }

    public void setItemCheckedChangedListener(OnItemCheckedChangedListener listener) {
        checkedChangedListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemCheckedChangedListener {
    }

    public interface OnItemClickListener {
    }

    /**
     * Holds the view references looked up once in onCreateViewHolder and reused on every bind.
     */
    static final class AttendeeItemViewHolder extends RecyclerView.ViewHolder {
        HighlightTextView emailView;
        HighlightTextView nameView;
        HwImageView vipIcon;
        HwImageView avatarView;
        HwButton vipButton;
        View attendeeItem;

        public AttendeeItemViewHolder(View view) {
            super(view);
        }
    }

    private static final class AttendeeTitleViewHolder extends RecyclerView.ViewHolder {
        HwTextView titleView;

        public AttendeeTitleViewHolder(View view) {
            super(view);
        }
    }
}
