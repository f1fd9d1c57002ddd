package com.android.calendar.chips;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.MultiAutoCompleteTextView;

import app.span.BoundedToken;
import app.span.ImageTokenSpan;

import com.android.calendar.CalendarEventModel;
import com.hihonor.calendar.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Pattern;

import app.chip.RecipientChip;

/**
 * The attendee field: typed addresses become chips when a comma, a semicolon or Enter ends them,
 * when a suggestion is picked, and when the field loses focus. Under each chip stays the
 * address text ("Name <addr>, "), so getText() still reads as an address list. Gestures and
 * text changes go to RecipientChipUtils.RecipientInputHandler, whose state machine selects,
 * deletes and moves chips.
 */
public class RecipientEditTextView extends MultiAutoCompleteTextView
        implements AdapterView.OnItemClickListener, GestureDetector.OnGestureListener {
    /** Addresses the alternates popup accepts. */
    public static final Pattern ADDRESS_PATTERN = Patterns.EMAIL_ADDRESS;

    private static final int DISMISS_POPUP = "dismiss".hashCode();
    private static final int APPEND_FINISH = "APPEND_FINISH".hashCode();

    private final Handler handler = new DismissHandler();
    private final GestureDetector gestureDetector;
    private final RecipientChipUtils.RecipientInputHandler inputHandler;
    private final Runnable addTextWatcher = () -> {
        if (getTextWatcher() == null) {
            setTextWatcher(new RecipientTextWatcher());
            addTextChangedListener(getTextWatcher());
        }
    };
    private final HashMap<String, String> knownNames = new HashMap<>();
    private final Drawable chipDelete;
    private final int chipHeight;
    private final int chipPadding;
    private final float chipFontSize;
    private final TextPaint chipPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private Tokenizer tokenizer;
    private TextWatcher textWatcher;
    private boolean existChips = true;
    private boolean cancelTask;
    private boolean alternatesShown;
    private int checkedAlternatePosition = -1;
    private RecipientChipUtils.ChipsCallback chipsCallback;

    public RecipientEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public RecipientEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        chipHeight = (int) (32 * density);
        chipPadding = (int) (12 * density);
        chipFontSize = 14 * getResources().getDisplayMetrics().scaledDensity;
        chipDelete = context.getDrawable(R.drawable.ic_public_cancel);
        setTokenizer(new Rfc822Tokenizer());
        setOnItemClickListener(this);
        textWatcher = new RecipientTextWatcher();
        addTextChangedListener(textWatcher);
        gestureDetector = new GestureDetector(context, this);
        inputHandler = new RecipientChipUtils.RecipientInputHandler(context, this);
    }

    // ---------------------------------------------------------------- API for the event editor

    /** Remembers the attendees' names, so their addresses become chips with the name shown. */
    public void addRecipientsFrom(HashMap<String, CalendarEventModel.Attendee> attendees) {
        if (attendees == null) {
            return;
        }
        for (CalendarEventModel.Attendee attendee : attendees.values()) {
            if (attendee != null && !TextUtils.isEmpty(attendee.getEmail())) {
                knownNames.put(attendee.getEmail(), attendee.mName);
            }
        }
    }

    public boolean isValidRecipient(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        Validator validator = getValidator();
        return validator == null ? ADDRESS_PATTERN.matcher(address).matches() : validator.isValid(address);
    }

    /**
     * Whether the chips shrink to one line when the field loses focus; this field keeps all of them
     * shown either way.
     */
    public void setOnFocusListShrinkRecipients(boolean shrink) {
    }

    public void setRemoveDuplicateChip(RecipientChipUtils.ChipsCallback callback) {
        chipsCallback = callback;
    }

    @Override
    public void setTokenizer(Tokenizer t) {
        tokenizer = t;
        super.setTokenizer(t);
    }

    public Tokenizer getTokenizer() {
        return tokenizer;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    // ---------------------------------------------------------------- chips

    /** The address text of entry with a chip over it (the comma included, the space not). */
    public SpannableString buildChipText(RecipientChip entry) {
        String name = entry.getDisplayName();
        String address = entry.getDestination();
        if (TextUtils.equals(name, address)) {
            name = null;
        }
        String text = new Rfc822Token(name, address, null).toString() + ", ";
        SpannableString chipText = new SpannableString(text);
        BoundedToken chip = createChip(entry, false);
        if (chip != null) {
            chipText.setSpan(chip, 0, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return chipText;
    }

    /** A chip image for entry; a pressed chip shows the delete icon at its end. */
    public BoundedToken createChip(RecipientChip entry, boolean pressed) {
        if (entry == null) {
            return null;
        }
        chipPaint.setTextSize(chipFontSize);
        float available = getWidth() - getPaddingLeft() - getPaddingRight() - chipPadding * 2f
                - (pressed ? chipHeight : 0);
        String display = RecipientChipUtils.getDisplayText(entry);
        CharSequence shown = available > 0
                ? TextUtils.ellipsize(display, chipPaint, available, TextUtils.TruncateAt.END) : display;
        int textWidth = (int) Math.ceil(chipPaint.measureText(shown, 0, shown.length()));
        int iconSize = chipHeight / 2;
        int width = textWidth + chipPadding * 2 + (pressed ? iconSize + chipPadding / 2 : 0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), chipHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(getResources().getColor(R.color.color_foreground_05, getContext().getTheme()));
        if (!entry.isValid()) {
            background.setAlpha(0x80);
        }
        canvas.drawRoundRect(new RectF(0, 0, width, chipHeight), chipHeight / 2f, chipHeight / 2f, background);
        chipPaint.setColor(getResources().getColor(R.color.color_foreground, getContext().getTheme()));
        canvas.drawText(shown, 0, shown.length(), chipPadding,
                RecipientChipUtils.getTextBaseline(shown.toString(), chipPaint, chipHeight), chipPaint);
        if (pressed && chipDelete != null) {
            int left = width - chipPadding / 2 - iconSize;
            int top = (chipHeight - iconSize) / 2;
            // The bounds stay in chip coordinates: the click state compares taps with them.
            chipDelete.setBounds(left, top, left + iconSize, top + iconSize);
            chipDelete.draw(canvas);
        }
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        drawable.setBounds(0, 0, width, chipHeight);
        return new ImageTokenSpan(drawable, entry);
    }

    /** Turns the typed text after the last chip into a chip, when it is a valid address. */
    public void commitPendingText() {
        commitPendingText(false);
    }

    private void commitPendingText(boolean reportInvalid) {
        Editable text = getText();
        int start = pendingTextStart();
        int end = text.length();
        if (start >= end) {
            return;
        }
        String token = text.subSequence(start, end).toString().trim();
        while (token.endsWith(",") || token.endsWith(";")) {
            token = token.substring(0, token.length() - 1).trim();
        }
        if (token.isEmpty()) {
            return;
        }
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(token);
        if (tokens.length == 0) {
            tokens = new Rfc822Token[] {new Rfc822Token(null, token, null)};
        }
        for (Rfc822Token t : tokens) {
            if (!isValidRecipient(t.getAddress())) {
                if (reportInvalid && chipsCallback != null) {
                    chipsCallback.showInvalidEmailError();
                }
                return;
            }
        }
        SpannableStringBuilder chips = new SpannableStringBuilder();
        HashSet<String> added = new HashSet<>();
        for (Rfc822Token t : tokens) {
            String address = t.getAddress();
            String name = t.getName();
            if (isDuplicate(address) || !added.add(address)) {
                continue;
            }
            if (TextUtils.isEmpty(name)) {
                name = knownNames.get(address);
            }
            chips.append(buildChipText(RecipientChip.createEntry(name, address, null, null, true)));
        }
        replaceWithoutWatcher(start, end, chips);
    }

    private boolean isDuplicate(String address) {
        for (BoundedToken chip : getAllRecipientChips()) {
            String existing = chip.getEntry() == null ? null : chip.getEntry().getDestination();
            if (chipsCallback != null ? chipsCallback.checkDuplicate(existing, address, true)
                    : TextUtils.equals(existing, address)) {
                return true;
            }
        }
        return false;
    }

    private void replaceWithoutWatcher(int start, int end, CharSequence replacement) {
        TextWatcher watcher = getTextWatcher();
        if (watcher != null) {
            removeTextChangedListener(watcher);
        }
        getText().replace(start, end, replacement);
        setSelection(getText().length());
        if (watcher != null) {
            addTextChangedListener(watcher);
        }
    }

    /** Where the typed text starts: after the last chip and the spaces behind it. */
    private int pendingTextStart() {
        Editable text = getText();
        BoundedToken last = getLastChip();
        int start = last == null ? 0 : getChipEnd(last);
        while (start < text.length() && (text.charAt(start) == ' ' || text.charAt(start) == ',')) {
            start++;
        }
        return start;
    }

    public BoundedToken[] getAllRecipientChips() {
        Spannable text = getSpannable();
        BoundedToken[] chips = text.getSpans(0, text.length(), BoundedToken.class);
        Arrays.sort(chips, (a, b) -> Integer.compare(text.getSpanStart(a), text.getSpanStart(b)));
        return chips;
    }

    public BoundedToken getLastChip() {
        BoundedToken[] chips = getAllRecipientChips();
        return chips.length == 0 ? null : chips[chips.length - 1];
    }

    /** The highlighted chip (state 1), if any. */
    public BoundedToken getSelectedChip() {
        for (BoundedToken chip : getAllRecipientChips()) {
            if (chip.getState() == 1) {
                return chip;
            }
        }
        return null;
    }

    /** Only chips of addresses that failed validation can be typed into. */
    public boolean isChipEditable(BoundedToken chip) {
        return chip != null && !chip.isValid();
    }

    public boolean hasInputText(CharSequence text) {
        if (text == null) {
            return false;
        }
        int start = Math.min(pendingTextStart(), text.length());
        return text.subSequence(start, text.length()).toString().trim().length() > 0;
    }

    /** Typing into a selected editable chip turns the chip back into plain text. */
    public void handleSelectedChipInput() {
        BoundedToken chip = getSelectedChip();
        if (chip != null) {
            getSpannable().removeSpan(chip);
        }
    }

    public void removeChip(BoundedToken chip) {
        Spannable text = getSpannable();
        int start = text.getSpanStart(chip);
        int end = text.getSpanEnd(chip);
        if (start < 0 || end < 0) {
            return;
        }
        Editable editable = getText();
        while (end < editable.length() && editable.charAt(end) == ' ') {
            end++;
        }
        text.removeSpan(chip);
        editable.delete(start, end);
    }

    public int getChipStart(BoundedToken chip) {
        return getSpannable().getSpanStart(chip);
    }

    public int getChipEnd(BoundedToken chip) {
        return getSpannable().getSpanEnd(chip);
    }

    /** The text offset to look for a chip at: trailing spaces count as the last character. */
    public int getChipOffset(int offset) {
        Editable text = getText();
        int result = Math.min(offset, text.length() - 1);
        while (result > 0 && text.charAt(result) == ' ') {
            result--;
        }
        return Math.max(result, 0);
    }

    public Spannable getSpannable() {
        return getText();
    }

    public int getViewWidth() {
        return getWidth();
    }

    public int getChipHeight() {
        return chipHeight;
    }

    public Drawable getChipDelete() {
        return chipDelete;
    }

    public boolean getCancelTask() {
        return cancelTask;
    }

    public boolean getIsExistChips() {
        return existChips;
    }

    public void setIsExistChips(boolean exist) {
        existChips = exist;
    }

    public TextWatcher getTextWatcher() {
        return textWatcher;
    }

    public void setTextWatcher(TextWatcher watcher) {
        textWatcher = watcher;
    }

    public Runnable getAddTextWatcher() {
        return addTextWatcher;
    }

    public void handleFocusLost() {
        commitPendingText();
        inputHandler.reset();
        setCursorVisible(false);
    }

    public void handleFocusGained() {
        setCursorVisible(true);
        setSelection(getText().length());
    }

    // ---------------------------------------------------------------- alternates popup

    static int getDismissPopupWhat() {
        return DISMISS_POPUP;
    }

    static int getIgnoredMessageWhat() {
        return APPEND_FINISH;
    }

    static boolean canShowPopup(RecipientEditTextView view) {
        return view.isAttachedToWindow() && !view.cancelTask;
    }

    static float getChipLineHeight(RecipientEditTextView view) {
        return view.getLineHeight();
    }

    static int getCheckedAlternatePosition(RecipientEditTextView view) {
        return view.checkedAlternatePosition;
    }

    static void setCheckedAlternatePosition(RecipientEditTextView view, int position) {
        view.checkedAlternatePosition = position;
    }

    static void onAlternatesPopupChanged(RecipientEditTextView view) {
        view.alternatesShown = true;
    }

    /** Picking another address of the contact replaces the selected chip with it. */
    static AdapterView.OnItemClickListener getAlternatesClickListener(RecipientEditTextView view) {
        return (parent, itemView, position, id) -> {
            ListAdapter adapter = (ListAdapter) parent.getAdapter();
            BoundedToken selected = view.getSelectedChip();
            if (adapter instanceof RecipientAlternatesAdapter && selected != null) {
                RecipientChip entry = ((RecipientAlternatesAdapter) adapter).getRecipientEntry(position);
                int start = view.getChipStart(selected);
                int end = view.getChipEnd(selected);
                if (entry != null && start >= 0) {
                    view.getSpannable().removeSpan(selected);
                    view.getText().replace(start, Math.min(end + 1, view.getText().length()),
                            view.buildChipText(entry));
                }
            }
            view.checkedAlternatePosition = -1;
            view.alternatesShown = false;
        };
    }

    // ---------------------------------------------------------------- suggestions

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListAdapter adapter = getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        Object item = adapter.getItem(position);
        if (!(item instanceof RecipientChip)) {
            return;
        }
        RecipientChip entry = (RecipientChip) item;
        Editable text = getText();
        int end = getSelectionEnd();
        int start = tokenizer == null ? pendingTextStart() : tokenizer.findTokenStart(text, end);
        start = Math.max(start, pendingTextStart());
        if (isDuplicate(entry.getDestination())) {
            replaceWithoutWatcher(start, end, "");
        } else {
            replaceWithoutWatcher(start, end, buildChipText(entry));
        }
    }

    /** Picking a suggestion is handled in onItemClick. */
    @Override
    protected void replaceText(CharSequence text) {
    }

    /** Invalid text stays as typed; it is not rewritten by the validator. */
    @Override
    public void performValidation() {
    }

    // ---------------------------------------------------------------- input to the state machine

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        inputHandler.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (inputHandler.onDeleteKey(keyCode)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            commitPendingText(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        inputHandler.onKeyUp(keyCode, event);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (inputHandler != null) {
            inputHandler.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (inputHandler != null) {
            inputHandler.onSelectionChanged();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        cancelTask = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelTask = true;
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        inputHandler.onDown(e);
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        inputHandler.onScroll(e1, e2, distanceX, distanceY);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        inputHandler.onLongPress(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /** Forwards text changes; a typed comma or semicolon ends the address before it. */
    private final class RecipientTextWatcher implements TextWatcher {
        private boolean commitCharTyped;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            inputHandler.onBeforeTextChanged(s, start, count, after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            inputHandler.onTextChanged(s, start, before, count);
            commitCharTyped = count - before == 1 && start + count == s.length()
                    && (s.charAt(s.length() - 1) == ',' || s.charAt(s.length() - 1) == ';');
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (commitCharTyped) {
                commitCharTyped = false;
                commitPendingText(true);
            }
        }
    }
}
