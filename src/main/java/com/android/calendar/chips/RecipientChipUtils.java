/*
 * Turns the touch, key, focus and text-watcher callbacks of a recipient edit field into numbered
 * messages for a two-level state machine. It also holds helpers that build recipient entries from
 * contact cursor rows, find chip spans and measure text. RecipientInputHandler packs each
 * callback's arguments into an Object array and sends it with a code that getMessageName names.
 * ChipsStateMachine starts in DefaultState, which is the parent of every other state and picks a
 * child state by message code. The states share the machine's currentChip field and the editor's
 * text, spans and handler. The append and import paths detach the text watcher before editing the
 * text and post its re-adding afterwards.
 */
package com.android.calendar.chips;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import app.span.BoundedToken;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import app.chip.RecipientChip;
import statemachine.ChipState;
import statemachine.ChipStateBase;

import java.util.ArrayList;
import java.util.Locale;

public final class RecipientChipUtils {

    /**
     * Picks the cursor row to turn into a recipient entry. With contactId 0 the current row is
     * used as is. Otherwise an empty cursor yields null and a single row is used directly. With
     * several rows, the phone column (index 1) of each row, starting at the current one, is
     * compared with number by PhoneNumberUtils.compare, and the first match wins. Null is returned
     * when no row matches. The cursor must already sit on a row, because the current row is read
     * before any move.
     */
    static RecipientChip findRecipientEntry(
            final String number, final int contactId, final Cursor cursor,
            AutoCompleteTextView.Validator validator) {
        RecipientChip entry = null;
        if (contactId == 0) {
            entry = buildRecipientEntry(cursor, validator);
        } else {
            final int cursorCount = cursor.getCount();
            if (cursorCount <= 0) {
                CalendarLog.logInfoDetail("ChipsUtils", "getRecipientEntry, cursor count is 0");
            } else if (cursorCount == 1) {
                entry = buildRecipientEntry(cursor, validator);
            } else {
                // A do-while loop, so the row the cursor is on now is checked before moveToNext;
                // the loop ends when moveToNext returns false after the last row.
                do {
                    final String phoneNumber = cursor.getString(1);
                    if (PhoneNumberUtils.compare(phoneNumber, number)) {
                        entry = buildRecipientEntry(cursor, validator);
                        break;
                    }
                } while (cursor.moveToNext());
            }
        }
        return entry;
    }

    /**
     * Passes text to the prefixed debug log only when the RecipientEditTextView tag is loggable at
     * DEBUG level; otherwise it is dropped.
     */
    static void logDebug(String text) {
        if (Log.isLoggable("RecipientEditTextView", Log.DEBUG)) {
            CalendarLog.logDebugPrefixed("RecipientEditTextView", text);
        }
    }

    /**
     * Maps the message codes used by the state machine (the what values sent by
     * RecipientInputHandler) to readable names for log lines. Any code without a case gives
     * "unknown" and writes a debug line.
     */
    static String getMessageName(int message) {
        String printMessage;
        switch (message) {
            case 2:
                printMessage = "ON_DOWN";
                break;
            case 5:
                printMessage = "ON_TOUCH";
                break;
            case 0:
                printMessage = "ON_SCROLL";
                break;
            case 9:
                printMessage = "ON_SELECTION_CHANGE";
                break;
            case 7:
                printMessage = "ON_TEXT_CHANGE";
                break;
            case 6:
                printMessage = "BEFORE_TEXT_CHANGE";
                break;
            case 8:
                printMessage = "AFTER_TEXT_CHANGE";
                break;
            case 10:
                printMessage = "ON_FOCUS_CHANGE";
                break;
            case 13:
                printMessage = "ON_CLICK";
                break;
            case 14:
                printMessage = "ON_CLICK_TIME_OUT";
                break;
            case 3:
                printMessage = "ON_KEY_UP";
                break;
            case 4:
                printMessage = "ON_KEY_DOWN";
                break;
            case 1:
                printMessage = "ON_LONG_PRESS";
                break;
            case 11:
                printMessage = "ON_IMPORT_FROM_CONTACT";
                break;
            case 12:
                printMessage = "ON_IMPORT_FROM_CONTACT_COMPLETE";
                break;
            case 15:
                printMessage = "ON_APPEND";
                break;
            default:
                printMessage = "unknown";
                CalendarLog.logDebugPrefixed("ChipsUtils", "is unknown printMessage, do nothing");
                break;
        }
        return printMessage;
    }

    /**
     * create state machine and working with @see RecipientEditTextView.
     * 1.handle and judge TextWatcher.
     * 2.Judge starting and finish of import from contact.
     */
    public static final class RecipientInputHandler {

        /**
         * Receives every forwarded callback as a message. It is built on the context's main looper
         * and started in the constructor.
         */
        private final ChipsStateMachine stateMachine;

        private final RecipientEditTextView editText;

        /**
         * construction
         *
         * @param context  context
         * @param editText RecipientEditTextView
         */
        public RecipientInputHandler(Context context, RecipientEditTextView editText) {
            this.editText = editText;
            stateMachine = new ChipsStateMachine(context.getMainLooper());
            // Started only after construction, where all states were added and the initial state
            // set, so it is ready before the first callback arrives.
            stateMachine.start();
        }

        /**
         * Sends BEFORE_TEXT_CHANGE (6) with text, start, count and after. When exactly one
         * character is being removed (count - after == 1), that character is added as a fifth
         * element, otherwise an empty string; the removal state keeps it as deletedChar to put
         * back later. Example: deleting one character at start 4 gives count 1 and after 0, so the
         * fifth element is text.subSequence(4, 5).
         */
        public void onBeforeTextChanged(CharSequence text, int start, int count,
                                        int after) {
            logDebug(String.format("beforeTextChanged triggered. s:%s start:%d count:%d after:%d",
                    text, start, count, after));
            if (null == text) {
                return;
            }
            // A change at offset 0 is only reported. The exception is created to put a stack trace
            // into the warning log and is never thrown, and the message is still sent below.
            if (start == 0) {
                IllegalArgumentException exception = new IllegalArgumentException(
                        "beforeTextChanged and start == 0");
                exception.fillInStackTrace();
                CalendarLog.logWarnDetailWithException("HnRecipientEditTextView", "Called: "
                        + this, exception);
            }
            stateMachine.sendMessageWithArgs(6, new Object[]{text, start, count, after,
                    count - after == 1 ? text.subSequence(start, start + 1) : ""});
        }

        public void onDown(MotionEvent ev) {
            if (null == ev) {
                return;
            }
            // Sends ON_DOWN (2) with the event, its x and its y; DefaultState reads indexes 1 and
            // 2 to find the chip under the finger.
            stateMachine.sendMessageWithArgs(2, new Object[]{ev, ev.getX(), ev.getY(), null});
            logDebug("onDown event " + ev.getAction());
        }

        /**
         * Sends ON_TOUCH (5) with the event, x, y and a null fourth slot. DefaultState reads the
         * position only for ACTION_DOWN, while ScrollState and SingleClickState act on ACTION_UP.
         */
        public void onTouchEvent(MotionEvent ev) {
            if (null == ev) {
                return;
            }
            Object[] args = new Object[]{ev, ev.getX(), ev.getY(), null};
            logDebug(String.format("onTouchEvent: x: %f, y: %f", ev.getX(),
                    ev.getY()) + " action:" + ev.getAction());
            stateMachine.sendMessageWithArgs(5, args);
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            logDebug(String.format(
                    "onTextChanged: charSequence: %s start: %d, before:%d, count:%d", s, start,
                    before, count));
            // The elements keep the watcher's order: text, start, before, count. The states read
            // index 2 as the removed length and index 3 as the inserted length.
            stateMachine.sendMessageWithArgs(7, new Object[]{s, start, before, count});
        }

        public void onKeyUp(int keyCode, KeyEvent event) {
            // Sends ON_KEY_UP (3); DefaultState accepts it without doing anything.
            stateMachine.sendMessageWithArgs(3, new Object[]{keyCode, event, null, null});
        }

        public void onFocusChanged(boolean hasFocus, int direction, Rect previous) {
            logDebug(String.format("onFocusChanged triggered. isFocus:%b direction:%d", hasFocus,
                    direction));
            // Sends ON_FOCUS_CHANGE (10); DefaultState reads element 0 as the focus flag.
            stateMachine.sendMessageWithArgs(10, new Object[]{hasFocus, direction, previous, null});
        }

        /**
         * Handles backspace over a separator. When the character just before the cursor is a
         * comma, only that comma is deleted and true is returned so the caller can treat the key
         * as consumed. Any other key, a cursor at 0, or any other character gives false. Example:
         * text "Ann," with the cursor at 4 checks index 3, finds ',' and deletes range 3..4.
         */
        public boolean onDeleteKey(int keycode) {
            if (keycode == KeyEvent.KEYCODE_DEL) {
                Editable text = editText.getText();
                final int end = editText.getSelectionStart();
                final int start = end - 1;
                if (start >= 0 && start < text.length() && ',' == text.charAt(start)) {
                    text.delete(start, end);
                    return true;
                }

            }
            return false;
        }

        /**
         * Selection changes are not forwarded, so ON_SELECTION_CHANGE (9) is never sent from this
         * handler.
         */
        public void onSelectionChanged() {
        }

        public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            logDebug("Scroll triggered. eventBefore:" + e1 + " eventAfter:" + e2);
            // Sends ON_SCROLL (0) with both events and both distances; from DefaultState it
            // switches to ScrollState.
            stateMachine.sendMessageWithArgs(0, new Object[]{e1, e2, distanceX, distanceY});
        }

        public void onLongPress(MotionEvent event) {
            // Long presses are only logged here; this method sends no ON_LONG_PRESS (1) message.
            logDebug("LongPress triggered. " + event);
        }

        RecipientEditTextView getEditText() {
            return editText;
        }

        /**
         * Returns true when the machine sits in DefaultState or SingleClickState. It returns false
         * when there is no current state or the machine is in any other child state.
         */
        public boolean isChipSelected() {
            if (!stateMachine.getCurrentState().isPresent()) {
                return false;
            }
            ChipState chipdefault = stateMachine.getCurrentState().get();
            return chipdefault instanceof ChipsStateMachine.DefaultState
                    || chipdefault instanceof ChipsStateMachine.SingleClickState;
        }

        /**
         * Removes the highlighted chip of the single click state.
         */
        public void reset() {
            // Called directly rather than through a message, so the highlight is removed at once
            // on the caller's thread.
            ChipsStateMachine.resetSingleClick(stateMachine);
        }

        /**
         * Removes the editor's current text watcher, if any.
         */
        public void removeTextChangedListener() {
            // The stored watcher reference is cleared after removal, so a second call does nothing
            // until a watcher is set again.
            if (editText.getTextWatcher() != null) {
                editText.removeTextChangedListener(editText.getTextWatcher());
                editText.setTextWatcher(null);
            }
        }

        /**
         * Posts the editor's runnable that adds the text watcher again.
         */
        public void addTextChangedListener() {
            // The runnable runs later from the handler queue. Edits made in the same pass before
            // it runs are therefore not reported to the watcher.
            editText.getHandler().post(editText.getAddTextWatcher());
        }


        /**
         * Sends message 0 (ON_SCROLL) to the state machine.
         */
        public void transitionToDefault() {
            // In DefaultState code 0 moves to ScrollState, which stays until a touch ACTION_UP
            // returns it to DefaultState.
            stateMachine.sendMessage(0);
        }

        /**
         * State machine for text changed task or import contact from contacts.
         */
        final class ChipsStateMachine extends DiscardPactListener {

            private final SingleClickState singleClickState;
            private final DefaultState defaultState;
            private final RemoveChipByTextChangeState removeChipState;
            private final AppendNewChipState appendChipState;
            private final EditExistingChipState editExistingChipState;
            private final ScrollState scrollState;
            private final ImportNewChipState importNewChipState;
            /**
             * The chip under the latest down or touch-down position, shared by all states.
             * DefaultState sets it, SingleClickState swaps it for a highlighted copy and back, and
             * the delete runnable clears it when that chip is removed.
             */
            private BoundedToken currentChip;

            public RecipientInputHandler getInputHandler() {
                return RecipientInputHandler.this;
            }

            /**
             * Builds the hierarchy: defaultState is the root and the initial state, and all six
             * other states are added as its children.
             */
            ChipsStateMachine(Looper looper) {
                super(looper);
                singleClickState = new SingleClickState();
                defaultState = new DefaultState();
                removeChipState = new RemoveChipByTextChangeState();
                appendChipState = new AppendNewChipState();
                editExistingChipState = new EditExistingChipState();
                scrollState = new ScrollState();
                importNewChipState = new ImportNewChipState();
                addState(defaultState);
                addChildState(scrollState, defaultState);
                addChildState(removeChipState, defaultState);
                addChildState(editExistingChipState, defaultState);
                addChildState(appendChipState, defaultState);
                addChildState(singleClickState, defaultState);
                addChildState(importNewChipState, defaultState);
                setInitialState(defaultState);
            }

            /**
             * Lets the outer handler clear the single-click highlight directly, without going
             * through the message queue.
             */
            static void resetSingleClick(ChipsStateMachine chipsStateMachine) {
                chipsStateMachine.singleClickState.removeHighlight();
            }

            // Defers the message and switches to chip removal when a single character before a chip is deleted.
            private static void handleTextDelete(ChipsStateMachine chipsStateMachine, Message msg) {
                Object[] obj = (Object[]) msg.obj;
                // obj[2] and obj[3] are count and after from beforeTextChanged, so a difference of
                // 1 means one character removed. The chip check uses the cursor position at the
                // time the message is handled.
                if (obj != null && obj.length > 3 && (int) obj[2] - (int) obj[3] == 1) {
                    RecipientEditTextView editText = chipsStateMachine.getInputHandler().getEditText();
                    int selectionStart = editText.getSelectionStart();
                    if (editText.getSpannable().getSpans(selectionStart, selectionStart,
                            BoundedToken.class).length > 0) {
                        chipsStateMachine.deferMessage(msg);
                        chipsStateMachine.transitionTo(chipsStateMachine.removeChipState);
                    }
                }
            }

            private final class DefaultState extends ChipStateBase {
                @Override
                public void enter() {
                    // Only logs the state name; entering the default state changes nothing in the
                    // editor.
                    logDebug(getName());
                }

                @Override
                public void exit() {
                    // do nothing
                }

                @Override
                public boolean processMessage(Message msg) {
                    // Chooses the next state from the message code. Codes not listed return false.
                    logDebug("DefaultState processMessage: " + getMessageName(msg.what));
                    boolean isHandled = true;
                    Object[] obj;
                    switch (msg.what) {
                        case 0: // ON_SCROLL
                            transitionTo(scrollState);
                            break;
                        case 10: // ON_FOCUS_CHANGE
                            // Element 0 is hasFocus. Focus handling is skipped entirely while the
                            // editor reports its cancel-task flag.
                            obj = (Object[]) msg.obj;
                            boolean result = (Boolean) obj[0];
                            if (!getEditText().getCancelTask()) {
                                if (!result) {
                                    getEditText().handleFocusLost();
                                } else {
                                    getEditText().handleFocusGained();
                                }
                            }
                            break;
                        case 2: // ON_DOWN
                            // The touch offset is mapped to a chip offset by the editor, and then
                            // to the chip that contains it. A hit starts the single-click
                            // highlight, and a miss drops any leftover highlight.
                            obj = (Object[]) msg.obj;
                            if (obj != null && obj.length > 2) {
                                final float rawX = (float) obj[1];
                                final float rawY = (float) obj[2];
                                currentChip = findChipAt(getEditText().getChipOffset(
                                        getEditText().getOffsetForPosition(rawX, rawY)), getEditText());
                                if (currentChip != null) {
                                    transitionTo(singleClickState);
                                } else {
                                    singleClickState.removeHighlight();
                                }
                            }
                            break;
                        case 3: // ON_KEY_UP
                            break;
                        case 5: // ON_TOUCH
                            // Only ACTION_DOWN updates currentChip here, so a later long press
                            // refers to the chip under the finger-down point. The cursor is shown
                            // again whenever the selection end is at the very end of the text.
                            obj = (Object[]) msg.obj;
                            if (obj != null && obj.length > 0) {
                                if (((MotionEvent) obj[0]).getAction() == MotionEvent.ACTION_DOWN
                                        && obj.length > 2) {
                                    final float rawX = (float) obj[1];
                                    final float rawY = (float) obj[2];
                                    final int offset = getEditText().getOffsetForPosition(rawX, rawY);
                                    final int contactStart = getEditText().getChipOffset(offset);
                                    currentChip = findChipAt(contactStart, getEditText());
                                }
                                final int editContentLen = getEditText().getText().length();
                                final int selectionEnd = getEditText().getSelectionEnd();
                                if (editContentLen == selectionEnd) {
                                    getEditText().setCursorVisible(true);
                                }
                            }
                            break;
                        case 7: // ON_TEXT_CHANGE
                            obj = (Object[]) msg.obj;
                            // The text grew when the inserted count is larger than the removed
                            // count. In that case, input typed while an editable chip is selected
                            // goes to handleSelectedChipInput, and any single-click highlight is
                            // dropped.
                            if (obj != null && obj.length > 3) {
                                final CharSequence charSequence = (CharSequence) obj[0];
                                final int before = (int) obj[2];
                                final int after = (int) obj[3];
                                if (after > before) {
                                    if (getEditText().getSelectedChip() != null
                                            && getEditText().isChipEditable(getEditText().getSelectedChip())
                                            && getEditText().hasInputText(charSequence)) {
                                        getEditText().handleSelectedChipInput();
                                    }
                                    singleClickState.removeHighlight();
                                }
                            }
                            break;
                        case 6: // BEFORE_TEXT_CHANGE
                            // Here obj[2] holds the removed count and obj[3] the inserted count,
                            // so len is the net growth. Example: typing one character gives 0 and
                            // 1, so len is 1 and the append state takes over. Deleting one
                            // character gives -1; if a chip span touches the cursor, the message
                            // is deferred and the removal state takes over.
                            obj = (Object[]) msg.obj;
                            if (obj == null || obj.length <= 3) {
                                break;
                            }
                            final int start = (int) obj[2];
                            final int after = (int) obj[3];
                            final int len = after - start;
                            if (len == 1) {
                                transitionTo(appendChipState);
                            } else if (after - start == -1) {
                                int selectionStart = getEditText().getSelectionStart();
                                if (getEditText().getSpannable().getSpans(selectionStart,
                                        selectionStart, BoundedToken.class).length > 0) {
                                    deferMessage(msg);
                                    transitionTo(removeChipState);
                                }
                            }
                            break;
                        case 15: // ON_APPEND
                            // ON_APPEND moves to the append state without any check.
                            transitionTo(appendChipState);
                            break;
                        case 1: // ON_LONG_PRESS
                            // A long press enters the edit state only when the last down or
                            // touch-down recorded a chip.
                            if (currentChip != null) {
                                transitionTo(editExistingChipState);
                            }
                            break;
                        case 11: // ON_IMPORT_FROM_CONTACT
                            // The state is switched first and the message is deferred, so the
                            // import state also handles this first contact.
                            transitionTo(importNewChipState);
                            deferMessage(msg);
                            break;
                        default:
                            logDebug("DefaultState Unhandled message " + msg);
                            isHandled = false;
                    }
                    return isHandled;
                }
            }

            final class ImportNewChipState extends ChipStateBase {

                /**
                 * Queue of contacts received since the import began. Adds are made under its own
                 * monitor, and the pending runnable reads it under the same monitor.
                 */
                private final ArrayList<PendingContact> pendingContacts = new ArrayList<>(10);
                /**
                 * Number of contacts not yet turned into text. Each import message increments it,
                 * insertPendingChips decrements it once per appended contact, and finishImport
                 * sets it back to 0.
                 */
                private int pendingContactsCount = 0;

                ChipsStateMachine owner() {
                    return ChipsStateMachine.this;
                }

                /**
                 * Static accessors that give code holding this state the queue and the finishing
                 * step.
                 */
                static ArrayList<PendingContact> getPendingContacts(ImportNewChipState state) {
                    return state.pendingContacts;
                }

                static void completeImport(ImportNewChipState state) {
                    state.finishImport();
                }

                @Override
                public void enter() {
                    logDebug(getName());
                    // Commits the editor's pending text before any imported contact is added after
                    // it.
                    getEditText().commitPendingText();
                }

                @Override
                public void exit() {
                    // do nothing
                }

                @Override
                public boolean processMessage(Message msg) {
                    logDebug("ImportNewChipState processMessage: " + getMessageName(msg.what));
                    boolean isHandled = true;
                    Object[] info;
                    switch (msg.what) {
                        case 11: // ON_IMPORT_FROM_CONTACT
                            info = (Object[]) msg.obj;
                            // info holds contact id, name and row index. The row index is passed
                            // as PendingContact's first constructor argument, which it stores as
                            // dataType.
                            if (info != null && info.length > 2) {
                                final long id = (long) info[0];
                                final String name = (String) info[1];
                                final int rowIndex = (int) info[2];
                                pendingContactsCount++;
                                synchronized (pendingContacts) {
                                    pendingContacts.add(new PendingContact(rowIndex, name, id));
                                }
                            }
                            logDebug("current mPendingContactsCount is " + pendingContactsCount);
                            if (pendingContactsCount > 0) {
                                // Removing before posting keeps at most one queued run, however
                                // many import messages arrive in a burst.
                                getEditText().getHandler().removeCallbacks(handlePendingRunnable);
                                getEditText().getHandler().post(handlePendingRunnable);
                            }
                            break;
                        case 12: // ON_IMPORT_FROM_CONTACT_COMPLETE
                            transitionTo(defaultState);
                            break;
                        default:
                            logDebug("deferMessage" + msg);
                            // Other codes are deferred and reported handled, so they wait until
                            // the import completes and the machine returns to default.
                            deferMessage(msg);
                            break;
                    }
                    return isHandled;
                }

                /**
                 * Falls back to plain text: all chip spans are removed while their text stays, the
                 * existing-chips flag is cleared, and "name, " is appended for each queued
                 * contact. Example: queued "Ann" and "Bob" append "Ann, Bob, " and lower
                 * pendingContactsCount by 2.
                 */
                private void insertPendingChips() {
                    getEditText().setIsExistChips(false);
                    final BoundedToken[] allChips = getEditText()
                            .getAllRecipientChips();
                    for (BoundedToken readyChip : allChips) {
                        getEditText().getText().removeSpan(readyChip);
                    }
                    final Editable editable = getEditText().getText();
                    final int size = pendingContacts.size();
                    final StringBuilder sb = new StringBuilder(size);
                    for (int i = 0; i < size; i++) {
                        sb.append(pendingContacts.get(i).getDisplayName());
                        sb.append(", ");
                        pendingContactsCount--;
                    }
                    editable.append(sb);
                }

                /**
                 * With a non-empty queue and a non-null result from the helper check over it,
                 * sends an empty message with a fixed code to the editor's handler. It then posts
                 * the watcher's re-adding and sets the pending count back to 0; the queue itself
                 * is cleared by the caller.
                 */
                private void finishImport() {
                    final int pendingSize = pendingContacts.size();
                    if (pendingSize > 0 && null != androidx.appcompat.widget.a_2.e(1, pendingContacts)) {
                        RecipientEditTextView editText = getEditText();
                        editText.getHandler().sendEmptyMessage(935455064);
                    }

                    addTextChangedListener();

                    pendingContactsCount = 0;
                }


                private final Runnable handlePendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final int viewWidth = getEditText().getViewWidth();
                            // A width of 0 or less stops this run. The queue and count stay as
                            // they are, and the next import message posts the runnable again.
                            if (viewWidth <= 0) {
                                return;
                            }
                            final ArrayList<PendingContact> pendingContacts2;
                            // Locks the same list that import messages add to, so no contact is
                            // added while this pass reads it.
                            synchronized ((pendingContacts2 = ImportNewChipState.this.pendingContacts)) {
                                if (pendingContactsCount > 0) {
                                    logDebug("handlePendingContacts started");
                                    removeTextChangedListener();
                                    // The batch path runs ChipBuilderTask on SERIAL_EXECUTOR with
                                    // this state and the queue. It is taken only when the editor
                                    // still reports existing chips and at most 100 contacts are
                                    // pending; otherwise the contacts become plain text.
                                    if (getEditText().getIsExistChips()
                                            && pendingContactsCount <= 100) {
                                        logDebug(String.format(
                                                "handle %d contacts in batch", pendingContactsCount));
                                        final Editable editable = getEditText().getText();
                                        new ChipBuilderTask(ImportNewChipState.this, editable)
                                                .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                                        pendingContacts);
                                    } else {
                                        logDebug("exceeding MAX_CHIPS_PARSED");
                                        insertPendingChips();
                                    }
                                    // insertPendingChips clears the existing-chips flag, so the
                                    // plain-text path always finishes here: the watcher returns,
                                    // the queue is emptied and code 12 sends the machine back to
                                    // default. When the flag is still set, nothing is finished
                                    // here.
                                    if (!getEditText().getIsExistChips()) {
                                        finishImport();
                                        pendingContacts.clear();
                                        sendMessage(12);
                                    }
                                    logDebug("handlePendingContacts ended");
                                }
                            }
                        } finally {
                            CalendarLog.logWarnMessage("ChipsStateMachine", "nothing to do. this method is running finished");
                        }
                    }

                };
            }

            private final class RemoveChipByTextChangeState extends ChipStateBase {

                /**
                 * Length of the text deleted together with the last removed chip. It lets the
                 * following text-change callback from that deletion be recognised, and stays -1
                 * until the first removal.
                 */
                private int removedChipLength = -1;
                /**
                 * Set on every entry and cleared once the deleted character has been put back.
                 * Until then each text change runs the restore-and-remove step.
                 */
                private boolean restoreChipPending = false;
                private CharSequence deletedChar = "";

                @Override
                public void enter() {
                    logDebug(getName());
                    restoreChipPending = true;
                }

                @Override
                public void exit() {
                    // do nothing
                }

                @Override
                public boolean processMessage(Message msg) {
                    logDebug("RemoveChipByTextChangeState processMessage: "
                            + getMessageName(msg.what));
                    Editable editable = getEditText().getText();

                    switch (msg.what) {
                        case 6: // BEFORE_TEXT_CHANGE
                            final Object[] array = (Object[]) msg.obj;
                            if (array != null && array.length > 4) {
                                // Keeps the character captured by onBeforeTextChanged; an empty
                                // string when the change was not a single-character deletion.
                                deletedChar = (CharSequence) array[4];
                                logDebug(String.format("deletedChar is: %s", deletedChar));
                            }
                            break;
                        case 7: // ON_TEXT_CHANGE
                            // After the restore, a text change whose removed count minus inserted
                            // count equals removedChipLength is the callback from the chip
                            // deletion below. The machine then returns to default with the cursor
                            // shown at the end.
                            if (!restoreChipPending) {
                                final Object[] info = (Object[]) msg.obj;
                                if (info != null && info.length > 3) {
                                    final int start = (int) info[2];
                                    final int after = (int) info[3];
                                    if ((start - after == removedChipLength)) {
                                        transitionTo(defaultState);
                                        getInputHandler().getEditText().setSelection(
                                                getEditText().getText().length());
                                        getInputHandler().getEditText().setCursorVisible(true);
                                    }
                                }
                            } else {
                                // Bounds of the last token, found by the editor's tokenizer from
                                // the end of the text.
                                int lastChipStart = getEditText().getTokenizer().findTokenStart(editable,
                                        editable.length());
                                int lastChipEnd = getEditText().getTokenizer().findTokenEnd(editable,
                                        lastChipStart);
                                int selStart = getEditText().getSelectionStart();
                                logDebug(String.format(
                                        "lastChipStart is %d, lastChipEnd is %d, selStart is %d",
                                        lastChipStart, lastChipEnd, selStart));
                                // The restore runs when the cursor is inside the last token, or at
                                // or before its start while that token ends after 0. Otherwise
                                // lastChipEnd becomes the cursor position for the span lookup and
                                // nothing is re-inserted.
                                if (!((selStart > lastChipStart && selStart < lastChipEnd)
                                        || (lastChipEnd > 0 && selStart <= lastChipStart))) {
                                    lastChipEnd = selStart;
                                } else {
                                    if (lastChipEnd < editable.length()) {
                                        // One character at lastChipEnd is deleted, and then the
                                        // captured character is inserted at the cursor.
                                        editable.delete(lastChipEnd, lastChipEnd + 1);
                                    }
                                    editable.insert(selStart, deletedChar);
                                    // When the restored character is a comma, the chip span at the
                                    // cursor is set again from the chip's start to selStart + 1 so
                                    // that it covers the comma.
                                    if (deletedChar.charAt(0) == ',' && selStart + 1 <= editable.length()) {
                                        final BoundedToken chip = findChipAt(selStart, getEditText());
                                        if (chip != null) {
                                            final int chipStart = getEditText().getChipStart(chip);
                                            final int chipEnd = getEditText().getChipEnd(chip);
                                            editable.setSpan(chip, chipStart, selStart + 1,
                                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            logDebug(String.format("re-setspan. chipStart:%d, chipEnd:%d, selStart:%d", chipStart, chipEnd, selStart));
                                        }
                                    }
                                    restoreChipPending = false;
                                }

                                // remove the chip found at the resulting position
                                final BoundedToken[] chips = getEditText().getSpannable().getSpans(lastChipEnd,
                                        lastChipEnd, BoundedToken.class);

                                // The whole token plus one following character and any run of
                                // spaces is deleted. Example: token start 5 and end 8 give
                                // lastChipEnd 9; a space at 9 moves it to 10; range 5..10 is
                                // deleted and removedChipLength becomes 5.
                                if (chips.length > 0) {
                                    lastChipStart = getEditText().getTokenizer().findTokenStart(editable,
                                            lastChipEnd);
                                    lastChipEnd = getEditText().getTokenizer().findTokenEnd(editable,
                                            lastChipStart) + 1;
                                    if (lastChipEnd >= editable.length()) {
                                        lastChipEnd = editable.length();
                                    }
                                    while (lastChipEnd >= 0 && lastChipEnd < editable.length()
                                            && editable.charAt(lastChipEnd) == ' ') {
                                        lastChipEnd++;
                                    }
                                    editable.delete(lastChipStart, lastChipEnd);
                                    removedChipLength = lastChipEnd - lastChipStart;
                                    getEditText().getSpannable().removeSpan(chips[0]);
                                } else {
                                    // With no chip at that position there is nothing to remove,
                                    // and the machine goes back to default.
                                    transitionTo(defaultState);
                                }
                            }
                            break;
                        default:
                            logDebug("ignore message " + msg);
                            break;
                    }
                    return true;
                }
            }

            private final class AppendNewChipState extends ChipStateBase {
                /**
                 * Cursor offset saved on entry before the cursor is moved to the end. Text typed
                 * before the last chip is moved only when this offset lies inside the changed
                 * text.
                 */
                private int savedSelectionStart = 0;

                @Override
                public void enter() {
                    logDebug(getName());
                    final RecipientEditTextView editText = getEditText();
                    editText.setCursorVisible(true);
                    // The cursor is moved to the end after saving it, so following input lands
                    // after the existing chips.
                    savedSelectionStart = editText.getSelectionStart();
                    editText.setSelection(editText.getText().length());
                }

                @Override
                public void exit() {
                    // Leaving this state commits whatever text was typed while in it.
                    getEditText().commitPendingText();
                }

                @Override
                public boolean processMessage(Message msg) {
                    logDebug("AppendNewChipState processMessage: " + getMessageName(msg.what));
                    switch (msg.what) {
                        case 7: // ON_TEXT_CHANGE
                            final Object[] info = (Object[]) msg.obj;
                            if (info != null && info.length > 3) {
                                // Reads start, before and count from ON_TEXT_CHANGE. textLen is
                                // the end of the inserted range. Example: start 5, before 0, count
                                // 1 give textLen 6, so subSequence(5, 6) is the typed character.
                                final int onTextChangedStart = (int) info[1];
                                final int start = (int) info[2];
                                final int len = (int) info[3];

                                final BoundedToken chip = getEditText().getLastChip();
                                if (chip == null) {
                                    // Without any chip there is nothing to keep text behind, and
                                    // the message is reported unhandled.
                                    return false;
                                }
                                final int chipStart = getEditText().getChipStart(chip);
                                final int chipEnd = getEditText().getChipEnd(chip);
                                final int textLen = len + onTextChangedStart - start;

                                CharSequence charSequence = (CharSequence) info[0];
                                // Acts only when more was inserted than removed and the text is
                                // long enough to hold the inserted range.
                                if (start < len
                                        && charSequence.length() >= textLen) {
                                    // Text typed before the last chip's start is cut out and
                                    // appended at the end. The watcher is detached around the edit
                                    // so that the move does not come back as a message.
                                    if (onTextChangedStart < chipStart) {
                                        if (savedSelectionStart < charSequence.length()) {
                                            removeTextChangedListener();
                                            Editable editable = getEditText().getText();
                                            CharSequence insertedChars = charSequence.subSequence(
                                                    onTextChangedStart, textLen);
                                            editable.delete(onTextChangedStart, textLen);
                                            editable.append(insertedChars);
                                            getEditText().setSelection(getEditText().getText().length());
                                            addTextChangedListener();
                                        }
                                    } else if (onTextChangedStart == chipEnd) {
                                        removeTextChangedListener();
                                        Editable editable = getEditText().getText();
                                        CharSequence insertion = charSequence.subSequence(onTextChangedStart, textLen);
                                        logDebug(String.format(
                                                "insertion is %s, length is %d, start:%d, after:%d, before:%d",
                                                insertion, textLen, onTextChangedStart, len, start));
                                        editable.delete(onTextChangedStart, textLen);
                                        editable.append(insertion);
                                        logDebug(String.format("after append: %s ", editable));
                                        getEditText().setSelection(getEditText().getText().length());
                                        addTextChangedListener();
                                    }
                                }
                            }
                            break;
                        case 6: // BEFORE_TEXT_CHANGE
                            // A single-character deletion next to a chip can switch to the removal
                            // state from here; every BEFORE_TEXT_CHANGE is reported handled.
                            handleTextDelete(ChipsStateMachine.this, msg);
                            return true;
                        default:
                            logDebug("default branch: Unhandled message " + msg);
                            break;
                    }
                    // Every other path returns false, including a handled ON_TEXT_CHANGE.
                    return false;
                }
            }

            private final class ScrollState extends ChipStateBase {

                @Override
                public void enter() {
                    logDebug(getName());
                    // Hides the cursor while the view scrolls; the default state shows it again on
                    // later touches at the end of the text.
                    getEditText().setCursorVisible(false);
                }

                @Override
                public void exit() {
                    // do nothing
                }

                @Override
                public boolean processMessage(Message msg) {
                    logDebug("ScrollState processMessage: " + getMessageName(msg.what));
                    boolean isHandled = true;
                    Object[] objects;
                    switch (msg.what) {
                        case 5: // ON_TOUCH
                            objects = (Object[]) msg.obj;
                            MotionEvent event = (MotionEvent) objects[0];
                            // Only a touch ACTION_UP ends the scroll; every other code returns
                            // false.
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                transitionTo(defaultState);
                            }
                            break;
                        default:
                            logDebug("Unhandled message " + msg);
                            isHandled = false;
                            break;
                    }
                    return isHandled;
                }
            }

            private final class SingleClickState extends ChipStateBase {
                /**
                 * Copy created on entry and placed over the original chip's range.
                 */
                private BoundedToken highlightedChip;
                /**
                 * The original chip that the highlighted copy replaced; removeHighlightSpan puts
                 * it back into currentChip.
                 */
                private BoundedToken pendingChip;

                /**
                 * Posted 300 ms after each entry. It sends ON_CLICK_TIME_OUT (14), which returns
                 * to default unless the highlighted chip reports state value 1.
                 */
                private Runnable timeoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        logDebug("Timeout to get back to default state");
                        sendMessage(14);
                    }
                };

                /**
                 * Runs 100 ms after a touch over the chip's delete area. It removes the
                 * highlighted chip, reports the event, and clears currentChip if it was that chip.
                 * If the cursor was left at 0, it moves the cursor to the end and shows it, then
                 * sends ON_CLICK_TIME_OUT.
                 */
                private Runnable deleteRunnable = new Runnable() {
                    @Override
                    public void run() {
                        logDebug("Time to mHandleDelete");
                        getStateMachine().getInputHandler().getEditText().removeChip(highlightedChip);
                        CalendarReporter.reportEvent151();
                        if (currentChip == highlightedChip) {
                            currentChip = null;
                        }
                        if (getStateMachine().getInputHandler().getEditText().getSelectionStart() == 0) {
                            getStateMachine().getInputHandler().getEditText().setSelection(getStateMachine().getInputHandler().getEditText().getText().length());
                            getStateMachine().getInputHandler().getEditText().setCursorVisible(true);
                        }
                        sendMessage(14);
                    }
                };

                /**
                 * Runs 100 ms after a touch inside the chip but outside its delete area. When the
                 * highlighted chip reports state value 1 and currentChip does not, it first
                 * removes the copy and restores the original chip as currentChip. It then clears
                 * any remaining highlight.
                 */
                private Runnable resetRunnable = new Runnable() {
                    @Override
                    public void run() {
                        logDebug("Time to mHandleReset");
                        if ((highlightedChip != null) && (highlightedChip.getState() == 1)
                                && (getStateMachine().currentChip != null)
                                && (getStateMachine().currentChip.getState() != 1)) {
                            removeHighlightSpan(getStateMachine().getInputHandler().getEditText().getChipStart(highlightedChip),
                                    getStateMachine().getInputHandler().getEditText().getChipEnd(highlightedChip));
                        }
                        removeHighlight();

                    }
                };

                private ChipsStateMachine getStateMachine() {
                    return ChipsStateMachine.this;
                }

                /**
                 * Removes the highlighted copy's span and forgets it. If the editor gives -1 for
                 * either bound, both the span and the reference stay in place.
                 */
                public void removeHighlight() {
                    if (highlightedChip == null) {
                        return;
                    }
                    int start = getStateMachine().getInputHandler().getEditText().getChipStart(highlightedChip);
                    int end = getStateMachine().getInputHandler().getEditText().getChipEnd(highlightedChip);
                    if (start == -1 || end == -1) {
                        return;
                    }
                    getStateMachine().getInputHandler().getEditText().getSpannable().removeSpan(highlightedChip);
                    highlightedChip = null;
                }

                /**
                 * Like removeHighlight, but it also puts the original chip back into currentChip.
                 */
                private void removeHighlightSpan(int start, int end) {
                    if (start == -1 || end == -1) {
                        return;
                    }
                    getStateMachine().getInputHandler().getEditText().getSpannable().removeSpan(highlightedChip);
                    getStateMachine().currentChip = pendingChip;
                    highlightedChip = null;
                }

                @Override
                public void enter() {
                    logDebug(getName());
                    getStateMachine().getInputHandler().getEditText().setCursorVisible(false);
                    logDebug("SingleClickState enter mHighlightedChip:" + highlightedChip);
                    removeHighlight();
                    int start = getStateMachine().getInputHandler().getEditText().getChipStart(
                            getStateMachine().currentChip);
                    int end = getStateMachine().getInputHandler().getEditText().getChipEnd(
                            getStateMachine().currentChip);
                    if (start != -1 && end != -1) {
                        pendingChip = getStateMachine().currentChip;
                        getStateMachine().currentChip = getStateMachine().getInputHandler().getEditText().createChip(
                                getStateMachine().currentChip.getEntry(), true);
                        if (null != getStateMachine().currentChip) {
                            getStateMachine().getInputHandler().getEditText().getSpannable().setSpan(getStateMachine().currentChip, start, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            highlightedChip = getStateMachine().currentChip;
                            highlightedChip.markDone();
                            getInputHandler().getEditText().setSelection(
                                    getInputHandler().getEditText().getSpannable().length());
                        }
                    }

                    // Any earlier timeout is removed first, so only one 300 ms timeout is queued
                    // per entry.
                    getStateMachine().getInputHandler().getEditText().getHandler().removeCallbacks(timeoutRunnable);
                    getStateMachine().getInputHandler().getEditText().getHandler().postDelayed(timeoutRunnable, 300L);
                }

                @Override
                public void exit() {
                    // Leaving with no highlight, or with a highlight in state value 1, keeps
                    // everything as it is. Otherwise the queued delete is cancelled and the
                    // original chip is restored.
                    if (highlightedChip == null || highlightedChip.getState() == 1) {
                        return;
                    }
                    getStateMachine().getInputHandler().getEditText().getHandler().removeCallbacks(deleteRunnable);
                    removeHighlightSpan(getStateMachine().getInputHandler().getEditText().getChipStart(highlightedChip),
                            getStateMachine().getInputHandler().getEditText().getChipEnd(highlightedChip));
                }

                @Override
                public boolean processMessage(Message msg) {
                    logDebug("SingleClickState processMessage: " + getMessageName(msg.what));

                    switch (msg.what) {
                        case 14: // ON_CLICK_TIME_OUT
                            // The timeout is consumed in every case, and the machine returns to
                            // default only when a highlight exists whose state value is not 1.
                            getStateMachine().getInputHandler().getEditText().getHandler().removeCallbacks(timeoutRunnable);
                            if (highlightedChip != null && highlightedChip.getState() != 1) {
                                logDebug("SingleClickState ON_CLICK_TIME_OUT: " + this.highlightedChip + " getState:" + highlightedChip.getState());
                                getStateMachine().transitionTo(defaultState);
                            }
                            return false;
                        case 5: // ON_TOUCH
                            logDebug(" SingleClickState ON_TOUCH:" + highlightedChip);
                            // Only a touch ACTION_UP with a highlight is acted on. A release over
                            // no chip cancels the timeout and returns to default.
                            if (highlightedChip != null) {
                                Object[] objects = (Object[]) msg.obj;
                                if (objects != null && objects.length > 0) {
                                    MotionEvent event = (MotionEvent) objects[0];
                                    if (event.getAction() == MotionEvent.ACTION_UP && objects.length > 2) {
                                        final float rawX = (float) objects[1];
                                        final float rawY = (float) objects[2];
                                        final int pos = getStateMachine().getInputHandler().getEditText().getOffsetForPosition(rawX, rawY);
                                        final BoundedToken chip = findChipAt(pos, getInputHandler().getEditText());
                                        if (chip == null) {
                                            getStateMachine().getInputHandler().getEditText().getHandler().removeCallbacks(timeoutRunnable);
                                            getStateMachine().transitionTo(defaultState);
                                            break;
                                        }
                                        int deleteX = (int) rawX;
                                        int contactStart = getStateMachine().getInputHandler().getEditText().getChipStart(chip);
                                        // contactEnd first holds the x position of the chip's
                                        // first character, and contactWidth is the right edge of
                                        // the chip's bounds.
                                        int contactEnd = (int) getStateMachine().getInputHandler().getEditText().getLayout().getPrimaryHorizontal(contactStart);
                                        int contactWidth = chip.getBounds2().right;
                                        if (CalendarHelper2.isRtlLanguage()) {
                                            int oldStart = contactEnd;
                                            contactEnd = oldStart - contactWidth;

                                            // In right-to-left layouts the chip spans from start x
                                            // - width to start x, and chipHeight extends the
                                            // accepted area to the left. A release outside that
                                            // area, or on a chip other than the highlighted copy
                                            // or its original, returns to default. Inside it, a
                                            // release right of the chip's left edge plus half the
                                            // delete drawable's right bound schedules a reset; any
                                            // other release schedules a delete.
                                            boolean isDelete = (deleteX > oldStart || deleteX < contactEnd - getStateMachine().getInputHandler().getEditText().getChipHeight());
                                            if (isDelete || ((chip != pendingChip) && (chip != highlightedChip))) {
                                                getStateMachine().getInputHandler().getEditText().getHandler().removeCallbacks(timeoutRunnable);
                                                getStateMachine().transitionTo(defaultState);
                                            } else {
                                                int byClickCross = contactEnd + getStateMachine().getInputHandler().
                                                        getEditText().getChipDelete().getDirtyBounds().right / 2;
                                                if ((getStateMachine().getInputHandler().getEditText().getChipDelete() != null) &&
                                                        (deleteX > byClickCross)) {
                                                    // do not delete,just to get back to default
                                                    getStateMachine().getInputHandler().getEditText().getHandler().removeCallbacks(timeoutRunnable);
                                                    getStateMachine().getInputHandler().getEditText().getHandler().postDelayed(resetRunnable, 100L);
                                                } else {
                                                    CalendarLog.logDebugPrefixed("ChipsStateMachine", "deleteChip!");
                                                    getStateMachine().getInputHandler().getEditText().getHandler().removeCallbacks(timeoutRunnable);
                                                    getStateMachine().getInputHandler().getEditText().getHandler().postDelayed(deleteRunnable, 100L);
                                                }
                                            }

                                        } else {
                                            // In left-to-right layouts the accepted area is start
                                            // x up to start x + width + chipHeight. Example: x
                                            // 100, width 200 and chip height 40 accept 100..340.
                                            // With a delete drawable whose left is 150, the
                                            // threshold is 250, so a release at 200 schedules a
                                            // reset and one at 300 schedules a delete.
                                            boolean isDelete = (deleteX < contactEnd || deleteX > contactEnd + contactWidth + getStateMachine().getInputHandler().getEditText().getChipHeight());
                                            if (isDelete || ((chip != pendingChip) && (chip != highlightedChip))) {
                                                getStateMachine().getInputHandler().getEditText().getHandler().removeCallbacks(timeoutRunnable);
                                                getStateMachine().transitionTo(defaultState);
                                            } else {
                                                int byClickCross = contactEnd + getStateMachine().getInputHandler().
                                                        getEditText().getChipDelete().getDirtyBounds().left;
                                                if ((getStateMachine().getInputHandler().getEditText().getChipDelete() != null) &&
                                                        (deleteX < byClickCross)) {
                                                    // do not delete,just to get back to default
                                                    getStateMachine().getInputHandler().getEditText().getHandler().removeCallbacks(timeoutRunnable);
                                                    getStateMachine().getInputHandler().getEditText().getHandler().postDelayed(resetRunnable, 100L);
                                                } else {
                                                    CalendarLog.logDebugPrefixed("ChipsStateMachine", "deleteChip!");
                                                    getStateMachine().getInputHandler().getEditText().getHandler().removeCallbacks(timeoutRunnable);
                                                    getStateMachine().getInputHandler().getEditText().getHandler().postDelayed(deleteRunnable, 100L);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        default:
                            // Codes other than timeout and touch return false.
                            logDebug("Unhandled message " + msg);
                            return false;
                    }
                    return true;
                }
            }
        }
    }

    /**
     * Reads the columns at fixed indexes: 0 name, 1 phone, 3 label, 4 contact id, 5 data id, 6
     * lookup key and 7 type. The entry is valid when no validator is given or the validator
     * accepts column 1. The entry is returned unselected.
     */
    private static RecipientChip buildRecipientEntry(Cursor cursor,
                                                     AutoCompleteTextView.Validator validator) {
        final String phone =  cursor.getString(1);
        TextUtils.isEmpty(phone);
        // get type
        int type = cursor.getInt(7);

        String name = cursor.getString(0);
        // Types above 20 use the name as the entry's value and all others use the phone. Example:
        // type 21 gives the name, and type 2 gives the phone.
        String value = (type > 20) ? name : phone;


        String label = cursor.getString(3);
        String lookupKey = cursor.getString(6);
        String target = cursor.getString(1);
        RecipientChip entry = RecipientChip.createEntry(value, phone, label, lookupKey,
                validator == null || validator.isValid(target));
        entry.setContactId(cursor.getLong(4));
        entry.setDataId(cursor.getLong(5));
        entry.setSelected(false);
        return entry;
    }

    /**
     * Returns the first chip span, in getSpans order, whose start..end range contains the offset
     * with both ends inclusive. At a boundary shared by two chips, the one listed first wins. It
     * returns null for a null editor or when no chip matches.
     */
    public static BoundedToken findChipAt(int start, RecipientEditTextView editText) {
        if (editText == null) {
            return null;
        }
        final Spannable spannable = editText.getSpannable();
        final int end = editText.getText().length();
        int chipStart;
        int chipEnd;
        final BoundedToken[] chips = spannable.getSpans(0, end, BoundedToken.class);
        for (final BoundedToken chip : chips) {
            chipStart = editText.getChipStart(chip);
            chipEnd = editText.getChipEnd(chip);
            if (start >= chipStart && start <= chipEnd) {
                return chip;
            }
        }
        return null;
    }

    /**
     * Computes the text baseline inside a line of the given height.
     *
     * @param text            text to measure
     * @param sourceTextpaint paint used for the text
     * @param lineHeight      height of the line
     * @return  baseline
     */
    public static float getTextBaseline(String text, TextPaint sourceTextpaint, int lineHeight) {
        float baseline = 0;
        if (TextUtils.isEmpty(text)) {
            return baseline;
        }
        Rect bounds = new Rect();
        sourceTextpaint.getTextBounds(text, 0, text.length(), bounds);
        int spareSpace = lineHeight - bounds.height();
        baseline = lineHeight - spareSpace / 2 - (int) sourceTextpaint.descent() / 2;
        return baseline;
    }

    /**
     * Whether the view lays out right to left or the default language is Arabic, Persian or Hebrew.
     */
    public static boolean isLayoutRtl(RecipientEditTextView editText) {
        String language = Locale.getDefault().getLanguage();
        // A substring test on the default language code, so any code containing "ar", "fa" or "iw"
        // counts as right-to-left.
        boolean isRtlLanguage = language.contains("ar") || language.contains("fa") || language.contains("iw");
        return editText.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL || isRtlLanguage;
    }

    /**
     * Immutable record of one imported contact, queued by the import state. Its first constructor
     * argument is stored as dataType, and the import state passes a row index there.
     */
    static final class PendingContact {
        private final long contactId;
        private final String displayName;
        private final int dataType;

        PendingContact(int dataType, String displayName, long contactId) {
            this.contactId = contactId;
            this.displayName = displayName;
            this.dataType = dataType;
        }

        long getContactId() {
            return contactId;
        }

        String getDisplayName() {
            return displayName;
        }

        int getDataType() {
            return dataType;
        }
    }

    /**
     * Returns the name when it is set and differs from the destination, otherwise the destination.
     * When both are empty, the Rfc822Token form of an empty name and address is used. Example:
     * name "Ann" with address "a@x" gives "Ann", and name "a@x" with address "a@x" gives "a@x". A
     * null recipient gives "".
     */
    public static String getDisplayText(RecipientChip recipient) {
        if (null == recipient) {
            return "";
        } else {
            String name = recipient.getDisplayName();
            String addr = recipient.getDestination();
            if (TextUtils.isEmpty(name) || TextUtils.equals(name, addr)) {
                name = null;
            }
            return !TextUtils.isEmpty(name) ? name : (!TextUtils.isEmpty(addr) ? addr : (new Rfc822Token(name, addr,
                    null)).toString());
        }
    }

    /**
     * Told about a duplicate or invalid address when one is committed (RecipientsEditor).
     */
    public interface ChipsCallback {
        /**
         * Returns the duplicate result for an attendee address and the chip text; showToast says
         * whether the implementation should show a message for it.
         */
        boolean checkDuplicate(String attendeeEmail, CharSequence chipText, boolean showToast);

        void showInvalidEmailError();
    }

    /**
     * State used for long-pressed chips. It only logs on entry and reports every message as
     * handled, and it makes no transition itself.
     */
    private static final class EditExistingChipState extends ChipStateBase {
        @Override
        public void enter() {
            logDebug(getName());
        }

        @Override
        public void exit() {
            // do nothing
        }

        @Override
        public boolean processMessage(Message msg) {
            logDebug("EditExsitingChipState processMessage: " + getMessageName(msg.what));
            return true;
        }
    }

}
