/*
 * Drives the task title field and its clear and smart-scan buttons. A text watcher stores the
 * trimmed title in the presenter's original model and passes it to setTimeZone. It also requests a
 * relayout, shows a toast at 1000 characters, and shows the scan button in place of the clear
 * button when the field is empty. The scan button opens the gallery with request 104, and
 * onActivityResult hands the chosen image to SmartScanActivity. The initial text comes from the
 * presenter's title, then an intent "subject" extra, later setModel, and each of these passes
 * through the watcher.
 */
package com.hihonor.calendar.editevent.taskitem;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import attachment.AttachmentUtils;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.editevent.eventitem.EditEventItem;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

import style.ButtonStyleHelper;

public class TitleEditTaskItem extends EditEventItem {
    private View cancelButton;
    private HwImageView smartScanButton;
    private View titleRow;
    private AutoCompleteTextView titleTextView;
    private View viewTitle;

    public TitleEditTaskItem(Activity activity) {
        super(activity, null, 0, 0);
        this.category = 1;
        this.itemId = 16;
    }

    /**
     * Static so TitleFocusListener can call it. It shows a toast only when the event comes from
     * the title field, that field holds focus, and the text is exactly 1000 characters long.
     */
    public static void onTitleFocus(TitleEditTaskItem item, View view) {
        AutoCompleteTextView textView = item.titleTextView;
        if (view == textView && textView.isFocused() && item.titleTextView.getText().length() == 1000) {
            Toast.makeText(item.context, R.string.str_desc_max_toast, 1).show();
        }
    }

    @Override
    public final void clearInputFocus(InputMethodManager imm) {
        // The keyboard is hidden only when a manager is passed, but focus is cleared either way.
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.titleTextView.getWindowToken(), 0);
        }
        this.titleTextView.clearFocus();
    }

    @Override
    public final void onEventChanged(int eventId) {
        // Only event 1024 reloads the text from the presenter; other ids are ignored.
        if (eventId == 1024) {
            this.titleTextView.setText(this.presenter.getTitleText());
        }
    }

    @Override
    public final void onItemCreated() {
    }

    @Override
    public final void initView() {
        LayoutInflater.from(this.context).inflate(R.layout.edit_task_item_title, this, true);
        this.titleRow = findViewById(R.id.title_row);
        this.viewTitle = findViewById(R.id.event_title);
        this.context.getColor(R.color.magic_color_tertiary);
        this.context.getColor(R.color.magic_color_10);
        this.cancelButton = findViewById(R.id.event_title_cancel);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text also fires the watcher, which hides this button again and
                // decides whether the scan button comes back.
                TitleEditTaskItem.this.cancelButton.setVisibility(8);
                if (TitleEditTaskItem.this.titleTextView != null) {
                    TitleEditTaskItem.this.titleTextView.setText("");
                }
            }
        });
        this.smartScanButton = (HwImageView) findViewById(R.id.smart_scan_btn);
        this.smartScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TitleEditTaskItem.this.presenter != null) {
                    AttachmentUtils.openGallery(TitleEditTaskItem.this.presenter.getActivity(), 104);
                }
            }
        });
        // The scan button shows only when both the region check and OCR availability pass. The
        // watcher repeats the same test whenever the text becomes empty.
        if (CalendarHelper2.isInChina() && HnUtils.isOcrAbilityAvailable()) {
            this.smartScanButton.setVisibility(0);
        } else {
            this.smartScanButton.setVisibility(8);
        }
        this.titleTextView = (AutoCompleteTextView) findViewById(R.id.header_title);
        ButtonStyleHelper.applyStyle(this.titleTextView);
        if (HnUtils.isSupportKeyBoard(this.context)) {
            // The Done listener is added only where isSupportKeyBoard returns true.
            this.titleTextView.setOnEditorActionListener(new DoneActionListener());
        }
        // Text wraps instead of scrolling sideways, with at most three lines.
        this.titleTextView.setHorizontallyScrolling(false);
        this.titleTextView.setMaxLines(3);
        this.titleTextView.setTag(this.titleTextView.getBackground());
        // Attached before the initial text is set below, so that text also reaches the model and
        // updates the button states.
        this.titleTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // Equality means the toast fires on the edit that reaches exactly 1000. Text set
                // while the field is unfocused shows no toast.
                if (s.length() == 1000 && TitleEditTaskItem.this.titleTextView.isFocused()) {
                    Toast.makeText(TitleEditTaskItem.this.context, R.string.str_desc_max_toast, 1).show();
                }
                // Non-empty text shows the clear button, hides the scan button and returns early.
                if (!TextUtils.isEmpty(s.toString())) {
                    TitleEditTaskItem.this.cancelButton.setVisibility(0);
                    TitleEditTaskItem.this.smartScanButton.setVisibility(8);
                    return;
                }
                TitleEditTaskItem.this.cancelButton.setVisibility(8);
                if (CalendarHelper2.isInChina() && HnUtils.isOcrAbilityAvailable()) {
                    TitleEditTaskItem.this.smartScanButton.setVisibility(0);
                } else {
                    TitleEditTaskItem.this.smartScanButton.setVisibility(8);
                }
            }

            @Override
            public final void afterTextChanged(Editable s) {
                // The title is trimmed, so "  Lunch " is stored as "Lunch", and the same string
                // goes to setTimeZone.
                String title = TitleEditTaskItem.this.getTitle();
                TitleEditTaskItem.this.presenter.getOriginalModel().mTitle = title;
                TitleEditTaskItem.this.presenter.setTimeZone(title);
                if (TitleEditTaskItem.this.presenter != null) {
                    TitleEditTaskItem.this.presenter.updateLayout();
                }
            }
        });
        this.titleTextView.setOnFocusChangeListener(new TitleFocusListener(this));
        // presenter must be set before initView, because it is read here without a null check.
        String title = this.presenter.getTitleText();
        if (!TextUtils.isEmpty(title)) {
            this.titleTextView.setText(title);
            this.cancelButton.setVisibility(0);
        }
        Intent intent = this.presenter.getIntent();
        if (intent != null) {
            // Reading extras can throw a RuntimeException; it is logged, and the presenter's title
            // stays.
            try {
                String subject = IntentUtils.getStringExtra(intent, "subject");
                if (!TextUtils.isEmpty(subject)) {
                    // A non-empty subject extra replaces the title taken from the presenter.
                    setTitle(subject);
                }
            } catch (RuntimeException e) {
                CalendarLog.logErrorDetail("TitleEditEventItem", "mIntent.getStringExtra happened RuntimeException!");
            }
        }
        this.itemDrawable = this.context.getDrawable(R.drawable.ic_calendar_new_event_location);
    }

    public AutoCompleteTextView getEditText() {
        return this.titleTextView;
    }

    @Override
    public int getSupportEvent() {
        return 1025;
    }

    /**
     * Returns the trimmed text, or logs and returns "" when the field has not been inflated yet.
     */
    public String getTitle() {
        AutoCompleteTextView autoCompleteTextView = this.titleTextView;
        if (autoCompleteTextView != null) {
            return autoCompleteTextView.getText().toString().trim();
        }
        CalendarLog.logErrorDetail("TitleEditEventItem", "getTitle error mTitleTextView == null");
        return "";
    }

    @Override
    public final void onRelease() {
    }

    @Override
    public final void bindCursor(Cursor cursor, int queryToken) {
    }

    @Override
    public final void onHostPause() {
        // For all-day tasks on the built-in display, pausing the host puts focus back on the
        // title.
        if (this.presenter.isAllDay() && this.titleTextView != null && !DeviceUtils.isExternalDisplay(this.context)) {
            this.titleTextView.requestFocus();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, and 104 matches the gallery request from the scan button.
        if (resultCode == -1 && requestCode == 104) {
            if (data == null || data.getData() == null) {
                CalendarLog.logErrorDetail("TitleEditEventItem", "open gallery return data is null");
                return;
            }
            Uri source = data.getData();
            if (source != null && this.presenter != null) {
                Intent intent = new Intent(this.context, SmartScanActivity.class);
                // The image URI is sent both as an extra and as the intent data, along with the
                // presenter's request code as template_type.
                intent.putExtra("source_img_uri", source);
                intent.putExtra("template_type", this.presenter.getRequestCode());
                intent.setData(source);
                CalendarHelper2.startActivitySafely(this.context, "TitleEditEventItem", intent);
            }
        }
    }

    @Override
    public final void onVisibilityChanged(int visibility) {
    }

    public void setTitle(String title) {
        this.titleTextView.setText(title);
        // The cursor goes to the end of the text but never past 1000. For example, a 20-character
        // title puts it at 20 and a 1200-character one at 1000.
        this.titleTextView.setSelection(Math.min(title.length(), 1000));
    }

    @Override
    public void setModel(CalendarEventModel model) {
        if (model != null) {
            if (model.mTitle != null) {
                setTitle(model.mTitle);
            }
            // The hint is set for any non-null model, even one without a title.
            this.titleTextView.setHint(R.string.task_title_hint);
        }
    }

    private static final class DoneActionListener implements TextView.OnEditorActionListener {
        @Override
        public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // 6 is EditorInfo.IME_ACTION_DONE. Returning true marks Done as handled, so TextView
            // skips its default Done handling, while every other action falls through.
            return actionId == 6;
        }

        public DoneActionListener() {
        }
    }
}
