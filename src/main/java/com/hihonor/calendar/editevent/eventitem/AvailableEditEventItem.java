package com.hihonor.calendar.editevent.eventitem;

import android.app.AlertDialog;
import android.content.Context;
import android.provider.CalendarContract;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.event.EventModelUtils;
import com.android.calendar.event.EventViewUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.event.SingleChoiceAdapter;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;

/**
 * Edit-screen row for how the event shows in free/busy: busy, free or tentative, in the order of
 * R.array.edit_event_availability.
 */
public class AvailableEditEventItem extends EditEventItem {
    private static final int[] AVAILABILITY_VALUES = {CalendarContract.Events.AVAILABILITY_BUSY,
            CalendarContract.Events.AVAILABILITY_FREE, CalendarContract.Events.AVAILABILITY_TENTATIVE};

    public int selectedIndex;

    private HwTextView displayView;

    private AlertDialog dialog;

    private ArrayList<String> labels;

    public AvailableEditEventItem(Context context) {
        this(context, null);
    }

    public AvailableEditEventItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvailableEditEventItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        this.labels = EventViewUtils.loadStringList(context.getResources(), R.array.edit_event_availability);
        // Hidden until the event is not busy; choosing busy again hides it.
        this.itemStatus = 3;
        this.category = 7;
        this.itemId = 14;
    }

    static ArrayList getLabels(AvailableEditEventItem item) {
        return item.labels;
    }

    static HwTextView getDisplayView(AvailableEditEventItem item) {
        return item.displayView;
    }

    static int getAvailabilityValue(AvailableEditEventItem item) {
        int index = item.selectedIndex;
        return index >= 0 && index < AVAILABILITY_VALUES.length ? AVAILABILITY_VALUES[index]
                : CalendarContract.Events.AVAILABILITY_BUSY;
    }

    @Override
    public final void onItemCreated() {
    }

    @Override
    public final void initView() {
        LayoutInflater.from(context).inflate(R.layout.edit_event_item_available, this, true);
        this.itemName = context.getString(R.string.edit_event_availability_label);
        this.itemView = findViewById(R.id.available_row);
        this.displayView = findViewById(R.id.available);
        this.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog == null) {
                    SingleChoiceAdapter adapter = new SingleChoiceAdapter(context, labels, selectedIndex);
                    dialog = new AlertDialog.Builder(context)
                            .setTitle(R.string.edit_event_availability_label)
                            .setSingleChoiceItems(adapter, selectedIndex, new AvailableDialogClickListener(
                                    AvailableEditEventItem.this))
                            .setPositiveButton(android.R.string.cancel, null)
                            .create();
                } else if (dialog.getListView() != null) {
                    dialog.getListView().setItemChecked(selectedIndex, true);
                }
                presenter.showDialog(dialog);
            }
        };
        setOnClickListener(this.itemClickListener);
    }

    @Override
    public void setModel(CalendarEventModel model) {
        if (model == null) {
            return;
        }
        selectedIndex = 0;
        for (int i = 0; i < AVAILABILITY_VALUES.length; i++) {
            if (AVAILABILITY_VALUES[i] == model.mAvailability) {
                selectedIndex = i;
            }
        }
        if (selectedIndex < labels.size()) {
            displayView.setText(labels.get(selectedIndex));
        }
        // A non-busy event shows the row.
        if (selectedIndex != 0 && itemStatus != 1) {
            itemStatus = 2;
            updateVisibility();
        }
    }

    @Override
    public int getSupportEvent() {
        return 0;
    }

    @Override
    public final void onVisibilityChanged(int mode) {
        CalendarEventModel model = presenter == null ? null : presenter.getOriginalModel();
        setEnabled(mode != 0 && model != null && EventModelUtils.canEditEvent(model));
    }

    @Override
    public final void onEventChanged(int event) {
    }
}
