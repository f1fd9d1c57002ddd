/*
 * Edits a task's description in a single text field and keeps it in step with the presenter's
 * model. setModel and the description event write the model text into the field, while the text
 * watcher and focus listener objects, both given this item, handle input. onVisibilityChanged
 * enables the field only for an editable model and a non-zero status; otherwise it disables the
 * field, drops its background and hides the row when the text is empty.
 */
package com.hihonor.calendar.editevent.taskitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.event.EventModelUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.view.CustomAutoCompleteTextView;
import com.hihonor.calendar.editevent.eventitem.EditEventItem;

/**
 * 输入任务描述信息
 */
public class DescribeEditTaskItem extends EditEventItem {
    /**
     * Set by initView; every other method assumes initView ran first.
     */
    CustomAutoCompleteTextView descriptionView;

    /**
     * create description item
     *
     * @param context Is the context
     */
    public DescribeEditTaskItem(Context context) {
        this(context, null);
    }

    public DescribeEditTaskItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DescribeEditTaskItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);
        category = 8;
        itemId = 18;
    }

    @Override
    public void clearInputFocus(InputMethodManager inputManager) {
        // The input manager is not used; only the field's focus is cleared.
        descriptionView.clearFocus();
    }

    @Override
    public void initView() {
        LayoutInflater.from(context).inflate(R.layout.edit_task_item_describe, this, true);
        itemView = findViewById(R.id.description_row);
        descriptionView = (CustomAutoCompleteTextView) findViewById(R.id.description);
        itemName = context.getString(R.string.hint_description);
        itemDrawable = context.getDrawable(R.drawable.ic_calendar_new_event_description_2);
        //处理备注的单击事件
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status 2 gets focus on click so the user can type right away; the visibility
                // update runs for every status.
                if (itemStatus == 2) {
                    descriptionView.requestFocus();
                }
                updateVisibility();
            }
        };
        // On devices with keyboard support Enter is consumed by returning true, so the key never
        // reaches the field.
        if (HnUtils.isSupportKeyBoard(context)) {
            descriptionView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    return HnUtils.isSupportKeyBoard(context)
                        && keyCode == KeyEvent.KEYCODE_ENTER;
                }
            });
        }
        // The original background is kept in the tag so onVisibilityChanged can put it back after
        // removing it in read-only mode.
        descriptionView.setTag(descriptionView.getBackground());
        descriptionView.addTextChangedListener(new DescribeTextWatcher(this));
        descriptionView.setOnFocusChangeListener(new DescribeFocusListener(this));
    }

    @Override
    public void onItemCreated() {
    }

    @Override
    public void onVisibilityChanged(int status) {
        if (presenter == null || presenter.getOriginalModel() == null) {
            return;
        }
        CalendarEventModel model = presenter.getOriginalModel();
        // A status of 0 or a non-editable model both lead to read-only mode.
        if (status != 0 && EventModelUtils.isEditable(model)) {
            descriptionView.setEnabled(true);
            if (descriptionView.getTag() != null) {
                descriptionView.setBackground((Drawable) descriptionView.getTag());
            }
            itemView.setVisibility(View.VISIBLE);
        } else {
            descriptionView.setEnabled(false);
            descriptionView.setBackground(null);
            CharSequence text = descriptionView.getText();
            // Non-empty read-only text stays visible; only an empty field hides the row.
            if (TextUtils.isEmpty(text)) {
                itemView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onEventChanged(int event) {
        // Event 8 matches getSupportEvent; a null description leaves the current text, and
        // setTextKeepState keeps the cursor and selection.
        if (event == 8 && presenter != null) {
            CalendarEventModel model = presenter.getOriginalModel();
            if (model != null) {
                String desciption = model.mDescription;
                if (desciption != null) {
                    descriptionView.setTextKeepState(desciption);
                }
            }
        }
    }

    @Override
    public void setModel(CalendarEventModel model) {
        if (model == null) {
            return;
        }
        String desc = model.mDescription;
        if (desc != null) {
            // Surrounding whitespace is removed when loading, and visibility is refreshed unless
            // the status is 1.
            desc = desc.trim();
            descriptionView.setTextKeepState(desc);
            if (getItemStatus() != 1) {
                updateVisibility();
            }
        }
    }

    @Override
    public int getSupportEvent() {
        return 8;
    }
}
