/*
 * Builds the note card for the month review from a note cursor. With no notes it makes an
 * empty-state card; otherwise the card shows the row count and the summary column of the first
 * row. The card is built once, in the constructor, and any exception is logged and leaves getCard
 * returning null.
 */
package com.hihonor.calendar.myday.review;

import android.database.Cursor;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

public final class MonthReviewNoteCard {
    private CardItem card;
    /**
     * Holds the cursor passed in; nothing in this class closes it.
     */
    Cursor cursor;

    public MonthReviewNoteCard(MonthReviewActivity context, Cursor noteCursor) {
        cursor = noteCursor;
        try {
            if (context == null) {
                CalendarLog.logError("MonthReviewNoteCard", "error context.");
            }
            if (noteCursor == null || noteCursor.getCount() == 0) {
                card = new CardItem(1,
                        context.getResources().getString(R.string.month_review_no_note_title),
                        String.valueOf(0),
                        context.getString(R.string.month_review_no_note_description),
                        HnUtils.drawableToBitmap(context.getDrawable(R.drawable.month_review_item_note_icon))
                );
                return;
            }

            // The loader sorts notes by modify_time descending, so the first row's summary belongs
            // to the most recently modified note.
            if (noteCursor.moveToFirst()) {
                int noteCount = noteCursor.getCount();
                String summary = noteCursor.getString(noteCursor.getColumnIndex("summary"));
                card = new CardItem(1,
                        context.getResources().getString(R.string.month_review_card_item_note),
                        String.valueOf(noteCount),
                        summary,
                        HnUtils.drawableToBitmap(context.getDrawable(R.drawable.month_review_item_note_icon))
                );
            }
        } catch (Exception e) {
            CalendarLog.logError("MonthReviewNoteCard", "error in buildCard.");
        }
    }

    public CardItem getCard() {
        return card;
    }
}
