/*
 * Shows and edits an event's priority through a single-choice dialog built by ImportantType. The
 * stored priority and the dialog position are different numbers: setMode maps position 0 to
 * priority 2, position 2 to priority 1 and any other position to 0, and toSpinnerPosition converts
 * the other way. setModel and setScanAnalyzeData rebuild the dialog and set the label. A tap shows
 * the dialog through the presenter, building it first if needed. A choice writes the priority into
 * the original model and into the scan AnalyzeData when present, updates the label, reports twice,
 * relays out and dismisses. The scan path inflates no layout and expects setScanPriorityView to
 * supply the view.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.event.EventViewUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.editevent.EventEditHost;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;
import com.hihonor.calendar.smartScan.AnalyzeData;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import widget.list.SelectionCallbacks;

import java.util.ArrayList;

public class PriorityEditEventItem extends EditEventItem {
    /**
     * Holds the priority value, not the dialog position.
     */
    private int priority = 0;

    private boolean fromScan;

    private HwTextView priorityText;

    private View priorityView;

    /**
     * setModel and setScanAnalyzeData rebuild this dialog on every call. The click listener builds
     * it only when it is still null.
     */
    private AlertDialog priorityDialog;

    /**
     * Labels are indexed by dialog position, and setMode reads labels.get(which), so the array
     * must cover every position the dialog can return.
     */
    private ArrayList<String> labels;

    private AnalyzeData scanAnalyzeData;

    public PriorityEditEventItem(Context context) {
        this(context, null);
        // Only this constructor and the scan constructor set fromScan.
        this.fromScan = false;
    }

    public PriorityEditEventItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriorityEditEventItem(Context context, AttributeSet attrs, int styleId) {
        super(context, attrs, styleId, 0);
        this.category = 4;
        this.itemId = 12;
    }

    public PriorityEditEventItem(SmartScanActivity context) {
        this(context, null);
        this.fromScan = true;
    }

    public int getPriority() {
        return this.priority;
    }

    @Override
    public int getSupportEvent() {
        return 0;
    }

    @Override
    public final void onVisibilityChanged(int visibility) {
        EventEditHost eventEditLayout = this.presenter;
        if (eventEditLayout == null || eventEditLayout.getOriginalModel() == null) {
            return;
        }
        CalendarEventModel model = this.presenter.getOriginalModel();
        String priorityTag = "";
        // On the scan path, analyzed scan data takes precedence over the model's priority.
        if (this.fromScan && this.scanAnalyzeData != null) {
            priorityTag = ImportantType.getPriorityLabel(this.scanAnalyzeData.getEventPriority());
        } else {
            priorityTag = ImportantType.getPriorityLabel(model.getEventPriority());
        }
        // priorityText comes from the lookup in initView and stays null if no priority view
        // existed at that point.
        this.priorityText.setText(priorityTag);
    }

    @Override
    public final void onEventChanged(int changeType) {
    }

    @Override
    public final void onItemCreated() {
    }

    @Override
    public final void initView() {
        if (!this.fromScan) {
            this.priorityView = LayoutInflater.from(this.context).inflate(R.layout.edit_event_item_priority, this, true);
        }
        this.itemName = this.context.getString(R.string.event_priority);
        this.itemDrawable = this.context.getDrawable(R.drawable.ic_flag_bold);
        View.OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PriorityEditEventItem.this.presenter == null) {
                    return;
                }
                // itemStatus 4 marks the item as shown, so updateVisibility runs only on the first
                // tap.
                if (PriorityEditEventItem.this.itemStatus != 4) {
                    PriorityEditEventItem.this.updateVisibility();
                    PriorityEditEventItem.this.itemStatus = 4;
                }
                CalendarEventModel model = PriorityEditEventItem.this.presenter.getOriginalModel();
                // The dialog is built from the model's current priority only when missing. If the
                // model is null, showDialog receives the still-null dialog.
                if (PriorityEditEventItem.this.priorityDialog == null && model != null) {
                    PriorityEditEventItem.this.priority = model.getEventPriority();
                    PriorityEditEventItem.this.showPriorityDialog(ImportantType.toSpinnerPosition(PriorityEditEventItem.this.priority));
                }
                PriorityEditEventItem.this.presenter.showDialog(PriorityEditEventItem.this.priorityDialog);
            }
        };
        this.itemClickListener = clickListener;
        View view = this.priorityView;
        if (view != null) {
            view.setOnClickListener(clickListener);
            this.priorityText = this.priorityView.findViewById(R.id.priority_edit_default);
        } else {
            CalendarLog.logErrorDetail("PriorityEditEventItem", " mPriorityItem is null");
        }
    }

    @Override
    public void setModel(CalendarEventModel model) {
        if (model == null) {
            return;
        }
        boolean eventEdit = this.presenter != null && this.presenter.isValid();
        // For a valid presenter in any mode other than 0 or 3, both the field and the model are
        // forced to 2, so the readback on the next line also gives 2.
        if (eventEdit && this.presenterMode != 0 && this.presenterMode != 3) {
            this.priority = 2;
            model.setEventPriority(2);
        }
        this.priority = model.getEventPriority();
        int eventPriority = ImportantType.toSpinnerPosition(this.priority);
        showPriorityDialog(eventPriority);
        // Only a presenter that is missing or not valid makes the item visible at this point.
        if (this.itemStatus != 4 && !eventEdit) {
            updateVisibility();
            this.itemStatus = 4;
        }
    }

    private void showPriorityDialog(int eventPriority) {
        // A valid presenter selects event_new_priority_spinner_item. A presenter that is not
        // valid, or no presenter, selects priority_spinner_item.
        int arrayId = R.array.priority_spinner_item;
        if (this.presenter != null) {
            if (this.presenter.isValid()) {
                arrayId = R.array.event_new_priority_spinner_item;
            }
            this.labels = EventViewUtils.loadStringList(this.context.getResources(), arrayId);
        } else {
            this.labels = EventViewUtils.loadStringList(this.context.getResources(), R.array.priority_spinner_item);
        }
        this.priorityDialog = ImportantType.createPriorityDialog(this.context, eventPriority, new SelectionCallbacks() {
            @Override
            public boolean isScrolling() {
                if (PriorityEditEventItem.this.presenter == null) {
                    return false;
                }
                return PriorityEditEventItem.this.presenter.isValid();
            }

            @Override
            public boolean isReady() {
                // On the scan path with data, the result depends on template type 3. Otherwise it
                // depends on the presenter's request code being 3.
                if (PriorityEditEventItem.this.fromScan && PriorityEditEventItem.this.scanAnalyzeData != null) {
                    return PriorityEditEventItem.this.scanAnalyzeData.getTemplateType() == 3;
                } else if (PriorityEditEventItem.this.presenter.getRequestCode() == 3) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void setMode(int which) {
                if (PriorityEditEventItem.this.presenter == null) {
                    return;
                }
                CalendarEventModel model = PriorityEditEventItem.this.presenter.getOriginalModel();
                int oldSpinnerPostion = ImportantType.toSpinnerPosition(model.getEventPriority());
                // Choosing the current position only dismisses the dialog: there is no report and
                // no model change.
                if (which == oldSpinnerPostion) {
                    PriorityEditEventItem.this.presenter.dismissDialog(PriorityEditEventItem.this.priorityDialog);
                    return;
                }
                // For example, position 0 gives priority 2, position 2 gives 1, and position 1
                // gives 0.
                if (which == 0) {
                    PriorityEditEventItem.this.priority = 2;
                } else if (which == 2) {
                    PriorityEditEventItem.this.priority = 1;
                } else {
                    PriorityEditEventItem.this.priority = 0;
                }
                // event_place is 4 for presenterMode 1, 5 for mode 2 and 0 otherwise. The second
                // report uses place 0.
                int event_place = 0;
                if (PriorityEditEventItem.this.presenterMode == 1) {
                    event_place = 4;
                } else if (PriorityEditEventItem.this.presenterMode == 2) {
                    event_place = 5;
                }
                CalendarReporter.reportAgendaImportant(event_place, PriorityEditEventItem.this.priority);
                model.setEventPriority(PriorityEditEventItem.this.priority);
                if (PriorityEditEventItem.this.scanAnalyzeData != null) {
                    PriorityEditEventItem.this.scanAnalyzeData.setEventPriority(PriorityEditEventItem.this.priority);
                } else {
                    CalendarLog.logInfoDetail("PriorityEditEventItem", "mScanAnalyzeData == null ");
                }
                PriorityEditEventItem.this.priorityText.setText((CharSequence) PriorityEditEventItem.this.labels.get(which));
                CalendarReporter.reportAgendaImportant(0, PriorityEditEventItem.this.priority);
                PriorityEditEventItem.this.presenter.updateLayout();
                // Code 128 tells the host that the priority changed.
                PriorityEditEventItem.this.presenter.onActivityResultData(128, null);
                PriorityEditEventItem.this.presenter.dismissDialog(PriorityEditEventItem.this.priorityDialog);
            }
        });
    }

    public void setScanAnalyzeData(AnalyzeData scanAnalyzeData) {
        this.scanAnalyzeData = scanAnalyzeData;
        if (scanAnalyzeData == null) {
            CalendarLog.logErrorDetail("PriorityEditEventItem", " mScanAnalyzeData is null in ");
            return;
        }
        // The scan priority replaces the field, sets the label and rebuilds the dialog at the
        // matching position.
        this.priority = scanAnalyzeData.getEventPriority();
        int eventPriority = ImportantType.toSpinnerPosition(this.priority);
        String priorityTag = ImportantType.getPriorityLabel(this.priority);
        this.priorityText.setText(priorityTag);
        showPriorityDialog(eventPriority);
    }

    public void setScanPriorityView(View scanPriorityView) {
        this.priorityView = scanPriorityView;
    }
}
