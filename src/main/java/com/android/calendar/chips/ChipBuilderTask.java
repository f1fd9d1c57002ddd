/*
 * Turns a list of pending contacts into recipient chips and appends them to an editable. The
 * background step walks each pending contact, reaches the edit text's context through the import
 * state's owning state machine and input handler, queries contacts for a matching row, and builds
 * a chip from the first row or falls back to an address-only chip. The UI-thread step renders each
 * chip to styled text, appends it to the editable, then finishes the import on the shared state
 * and clears its pending contacts.
 */
package com.android.calendar.chips;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.SpannableString;

import com.hihonor.calendar.common.utils.CalendarLog;

import app.chip.RecipientChip;

import java.util.ArrayList;

final class ChipBuilderTask extends AsyncTask {

    /**
     * Import state shared with the state machine: its owner() leads to the input handler and edit
     * text, and onPostExecute completes the import and clears the pending contacts through it.
     */
    final RecipientChipUtils.RecipientInputHandler.ChipsStateMachine.ImportNewChipState importNewChipState;
    /**
     * Target text that receives the rendered chips, appended after any text it already holds.
     */
    final Editable editable;

    // 构造函数
    ChipBuilderTask(
            RecipientChipUtils.RecipientInputHandler.ChipsStateMachine.ImportNewChipState state,
            Editable editable) {
        this.importNewChipState = state;
        this.editable = editable;
    }

    // doInBackground
    protected final Object doInBackground(Object paramVarArgs[]) {
        // The caller must pass an ArrayList of PendingContact as the first argument, and chips are
        // produced in the same order.
        ArrayList pendingContacts = ((ArrayList[]) paramVarArgs)[0];

        // The capacity of 10 is only a starting size; the list grows to one entry per pending
        // contact.
        ArrayList chips = new ArrayList(10);

        // for循环处理联系人
        int size = pendingContacts.size();
        for (int i = 0; i < size; i++) {
            RecipientChipUtils.PendingContact pendingContact = (RecipientChipUtils.PendingContact) pendingContacts.get(i);

            long contactId = pendingContact.getContactId();
            String displayName = pendingContact.getDisplayName();
            int dataType = pendingContact.getDataType();

            // 通过外层状态机取得输入框
            RecipientChipUtils.RecipientInputHandler.ChipsStateMachine stateMachine = this.importNewChipState.owner();
            RecipientChipUtils.RecipientInputHandler inputHandler = stateMachine.getInputHandler();
            RecipientEditTextView editText = inputHandler.getEditText();
            Context context = editText.getContext();


            Cursor cursor = null;
            try {
                // A data type of 0 matches both the contact id (projection column 4) and the
                // display name (column 1) in the destination query. Any other type matches only
                // the contact id in the contact query. For example, id 42 and name "Ann" give the
                // arguments {"42", "Ann"}.
                if(dataType == 0)  {
                    ContentResolver contentResolver = context.getContentResolver();
                    RecipientQuery.RecipientQueryColumns columns = RecipientQuery.DESTINATION_QUERY;

                    String[] columnsSelection = columns.getProjection();
                    String selection = columnsSelection[4] + " =? and " + columnsSelection[1] + " =?";
                    String[] selectionArgs = new String[]{String.valueOf(contactId), String.valueOf(displayName)};

                    cursor = contentResolver.query(
                            columns.getContentUri(),
                            columns.getProjection(),
                            selection,
                            selectionArgs,
                            null);
                } else {
                    ContentResolver contentResolver = context.getContentResolver();

                    RecipientQuery.RecipientQueryColumns columns = RecipientQuery.CONTACT_QUERY;
                    String[] arrayOfColumns = columns.getProjection();

                    String selection = arrayOfColumns[4] + " =?";
                    String[] selectionArgs = new String[]{String.valueOf(contactId)};

                    cursor = contentResolver.query(
                            columns.getContentUri(),
                            columns.getProjection(),
                            selection,
                            selectionArgs,
                            null);
                }
            } catch (SQLException localSQLException) {
                // The error is logged and swallowed, so cursor stays null and this contact falls
                // through to the address-only chip below.
                CalendarLog.logErrorDetail("ChipsUtils", "getCursor Call:_query error!");
            }


            RecipientChip chip = null;
            if (cursor != null) {
                try {
                    // Only the first matching row is used; an empty cursor leaves chip null.
                    if (cursor.moveToFirst()) {
                        chip = RecipientChipUtils.findRecipientEntry(
                                displayName,
                                dataType,
                                cursor,
                                inputHandler.getEditText().getValidator());

                    }
                } finally {
                    // Closing in finally releases the cursor even if findRecipientEntry throws.
                    cursor.close();
                }
            }

            // With this fallback every pending contact yields exactly one chip, so the result size
            // equals the input size.
            if (chip == null) {
                // 占坑
                chip = RecipientChip.createFromAddress(displayName);
            }
            // add到列表中
            chips.add(chip);
        }
        return chips;
    }


    // onPostExecute
    protected final void onPostExecute(Object paramObject) {
        // Runs on the UI thread with the list built in doInBackground, so editing the text here is
        // allowed.
        ArrayList chips = (ArrayList)paramObject;

        RecipientChipUtils.RecipientInputHandler.ChipsStateMachine.ImportNewChipState state = this.importNewChipState;

        int size = chips.size();
        for (int i = 0; i < size; i++) {
            RecipientChip chip = (RecipientChip) chips.get(i);

            if (chip != null) {
                RecipientChipUtils.RecipientInputHandler.ChipsStateMachine stateMachine = state.owner();
                RecipientChipUtils.RecipientInputHandler inputHandler = stateMachine.getInputHandler();
                RecipientEditTextView rev = inputHandler.getEditText();

                // Each chip is turned into a span-bearing string by the edit text and appended in
                // list order.
                SpannableString string = rev.buildChipText(chip);

                // append
                this.editable.append(string);
            }
        }

        // Import completion, the event 12 sent to the state machine and the clearing of pending
        // contacts run in this order after all chips have been appended.
        RecipientChipUtils.RecipientInputHandler.ChipsStateMachine.ImportNewChipState.completeImport(state);
        chips.clear();
        RecipientChipUtils.RecipientInputHandler.ChipsStateMachine stateMachine = state.owner();
        stateMachine.handleEvent(12);
        RecipientChipUtils.RecipientInputHandler.ChipsStateMachine.ImportNewChipState.getPendingContacts(state).clear();
    }
}
