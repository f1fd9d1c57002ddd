/*
 * Edit-screen row for event privacy. The model's access level is an index into a string array of
 * labels, shown in the row and in a single-choice dialog. setAccessLevel keeps the level and the
 * label in step, setModel and event 8 feed it from the model, and a dialog built on first use lets
 * the user pick a new level. Whether the row shows depends on the account type, and whether it can
 * be tapped depends on whether the event is editable.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.CalendarUtils;
import com.android.calendar.event.EventModelUtils;
import com.android.calendar.event.EventViewUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.event.SingleChoiceAdapter;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;

public class VisibilityEditEventItem extends EditEventItem {
    HwTextView mVisibilityView;

    /**
     * Built on the first row click and reused on later clicks.
     */
    AlertDialog mDialog;

    /**
     * Index into mVisibilityLabels and the dialog's checked position; it can hold out-of-range
     * values, which setAccessLevel shows as an empty label.
     */
    int mAccessLevel;

    private ArrayList<String> mVisibilityLabels;

    public VisibilityEditEventItem(Context context) {
        this(context, null);
    }

    public VisibilityEditEventItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisibilityEditEventItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        this.mVisibilityLabels = EventViewUtils.loadStringList(context.getResources(), R.array.visibility);
        // The row starts in status 3; an account change or setModel may switch it.
        this.itemStatus = 3;
        this.category = 7;
        this.itemId = 15;
    }

    /**
     * Static accessor through which the row's click listener reaches the labels.
     */
    static ArrayList getVisibilityLabels(VisibilityEditEventItem item) {
        return item.mVisibilityLabels;
    }

    @Override
    public final void onEventChanged(int event) {
        // Event 2 shows the row (status 1) only for an Exchange account whose type is not
        // com.android.hihonor.phone and hides it (status 3) otherwise, telling the presenter only
        // when the status actually changes. Event 8 re-reads the model's access level.
        if (event != 2) {
            if (event == 8 && this.presenter != null) {
                CalendarEventModel originalModel = this.presenter.getOriginalModel();
                if (originalModel != null) {
                    setAccessLevel(originalModel.mAccessLevel);
                }
            }
        } else if ("com.android.hihonor.phone".equalsIgnoreCase(this.presenter.getOriginalModel().mAccountType) || !CalendarUtils.isExchangeAccount(this.presenter.getOriginalModel().mAccountType)) {
            if (this.itemStatus != 3) {
                this.itemStatus = 3;
                this.presenter.onItemVisibilityStatusChange(this);
            }
        } else if (this.itemStatus != 1) {
            this.itemStatus = 1;
            this.presenter.onItemVisibilityStatusChange(this);
        }
    }

    @Override
    public final void onItemCreated() {
    }

    @Override
    public final void initView() {
        LayoutInflater.from(this.mContext).inflate(R.layout.edit_event_item_visibility, this, true);
        this.itemName = this.mContext.getString(R.string.privacy_label);
        this.itemDrawable = this.mContext.getDrawable(R.drawable.ic_public_new_event_privacy_2);
        this.itemView = findViewById(R.id.visibility_row);
        this.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VisibilityEditEventItem.this.presenter.onActivityResultData(1, null);
                // A reused dialog is dismissed if it is still showing, and its list is re-checked
                // and scrolled to the current level, which may have changed since the dialog was
                // built.
                if (VisibilityEditEventItem.this.mDialog != null) {
                    if (VisibilityEditEventItem.this.mDialog.isShowing()) {
                        VisibilityEditEventItem.this.mDialog.dismiss();
                    }
                    if (VisibilityEditEventItem.this.mDialog.getListView() != null) {
                        VisibilityEditEventItem.this.mDialog.getListView().setItemChecked(VisibilityEditEventItem.this.mAccessLevel, true);
                        VisibilityEditEventItem.this.mDialog.getListView().setSelection(VisibilityEditEventItem.this.mAccessLevel);
                    }
                } else {
                    // The first click builds the dialog with the current level preselected.
                    // Choices go to VisibilityDialogClickListener, and the positive button has no
                    // listener, so it only closes the dialog.
                    SingleChoiceAdapter singleChoiceAdapter = new SingleChoiceAdapter(VisibilityEditEventItem.this.mContext, getVisibilityLabels(VisibilityEditEventItem.this), VisibilityEditEventItem.this.mAccessLevel);
                    singleChoiceAdapter.setDropDownViewResource(17367049);
                    VisibilityEditEventItem visibilityEditEventItem = VisibilityEditEventItem.this;
                    visibilityEditEventItem.mDialog = new AlertDialog.Builder(visibilityEditEventItem.mContext).setTitle(R.string.privacy_label).setPositiveButton(17039360, (DialogInterface.OnClickListener) null).setSingleChoiceItems(singleChoiceAdapter, VisibilityEditEventItem.this.mAccessLevel, new VisibilityDialogClickListener(VisibilityEditEventItem.this)).create();
                }
                CalendarReporter.reportEvent134();
                VisibilityEditEventItem.this.presenter.showDialog(VisibilityEditEventItem.this.mDialog);
            }
        };
        setOnClickListener(this.itemClickListener);
        this.mVisibilityView = (HwTextView) findViewById(R.id.visibility);
        this.mVisibilityView.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable editable) {
                // Any label change, including one made by setAccessLevel, makes the presenter
                // refresh its layout.
                VisibilityEditEventItem.this.presenter.updateLayout();
            }
        });
    }

    @Override
    public int getSupportEvent() {
        // 10 is 2 + 8, the two codes onEventChanged acts on.
        return 10;
    }

    @Override
    public final void onVisibilityChanged(int mode) {
        if (!(this.presenter == null || this.presenter.getOriginalModel() == null)) {
            CalendarEventModel originalModel = this.presenter.getOriginalModel();
            // In read-only mode 0, or for an event that cannot be edited, the row is disabled and
            // loses its background. When editable, the row is enabled and gets back the background
            // kept as a Drawable in the view tag, if there is one.
            if (mode == 0 || !EventModelUtils.canEditEvent(originalModel)) {
                setEnabled(false);
                setBackground(null);
                return;
            }
            setEnabled(true);
            if (getTag() != null) {
                setBackground((Drawable) getTag());
            }
        }
    }

    public void setAccessLevel(int accessLevel) {
        this.mAccessLevel = accessLevel;
        // An out-of-range level blanks the label instead of throwing, but the level is still
        // stored. For example, with three labels, level 3 or -1 gives empty text.
        if (this.mAccessLevel < 0 || this.mVisibilityLabels.size() <= this.mAccessLevel) {
            this.mVisibilityView.setText("");
            CalendarLog.logErrorDetail("VisibilityEditEventItem", "mVisibilityLabels get text is empty");
            return;
        }
        this.mVisibilityView.setText(this.mVisibilityLabels.get(this.mAccessLevel));
    }

    @Override
    public void setModel(CalendarEventModel model) {
        if (model == null) {
            return;
        }
        setAccessLevel(model.mAccessLevel);
        // A non-zero level calls updateVisibility unless the row is already in status 1.
        if (this.mAccessLevel != 0 && this.itemStatus != 1) {
            updateVisibility();
        }
    }
}
