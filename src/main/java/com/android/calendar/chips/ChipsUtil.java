/*
 * Turns recipient entries into chip bitmaps and display strings, looks up contacts to build
 * RecipientEntry objects, and drives a RecipientEditTextView's input handling through a state
 * machine. HnRecipientEditTextView receives the view's touch, key, scroll, text, focus and import
 * callbacks, packs their arguments into Object arrays and sends them as messages to
 * ChipsStateMachine, which is built on the main looper. DefaultState is the initial state and the
 * parent of the six other states: scrolling, single-tap selection and deletion of a chip,
 * appending typed text, removing a chip after a backspace, editing, and batch import of contacts.
 * Contact lookups for an import batch run on AsyncTask's serial executor, and the chips are
 * appended back in onPostExecute. The states share the chip under the last touch through
 * mCurrentChip and the highlighted chip inside SingleClickState.
 */
package com.android.calendar.chips;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.MultiAutoCompleteTextView;

import com.android.calendar.R;
import com.android.calendar.chips.recipientchip.DrawableRecipientChip;
import com.android.calendar.chips.utils.IState;
import com.android.calendar.chips.utils.State;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.Executor;

/**
 * Helpers for recipient chips and the state machine behind the recipient edit view.
 */

public class ChipsUtil {
    /**
     * Log tag for the static helpers; HnRecipientEditTextView, ChipsStateMachine and their nested
     * code declare their own TAG fields that hide this one.
     */
    private static final String TAG = "ChipsUtils";


    /**
     * sent before the text of the edit view changes
     */
    private static final int BEFORE_TEXT_CHANGE = 6;

    /**
     * indicate the edit view is changed
     */
    private static final int ON_TEXT_CHANGE = 7;

    /**
     * indicate the edit view is user is append operation by user
     */
    private static final int ON_APPEND = 15;

    /**
     * indicate the selection is changed
     */
    private static final int ON_SELECTION_CHANGE = 9;

    /**
     * message sent to the view's handler when appending has finished
     */
    private static final int APPEND_FINISH = "APPEND_FINISH".hashCode();

    /**
     * indicate the edit view is scrolled
     */
    private static final int ON_SCROLL = 0;

    /**
     * indicate a long press on the edit view
     */
    private static final int ON_LONG_PRESS = 1;

    /**
     * indicate a down event on the edit view
     */
    private static final int ON_DOWN = 2;

    /**
     * indicate a key up event
     */
    private static final int ON_KEY_UP = 3;

    /**
     * indicate a key down event
     */
    private static final int ON_KEY_DOWN = 4;

    /**
     * indicate a touch event
     */
    private static final int ON_TOUCH = 5;

    /**
     * indicate the text of the edit view has changed
     */
    private static final int AFTER_TEXT_CHANGE = 8;

    /**
     * indicate the focus is changed
     */
    private static final int ON_FOCUS_CHANGE = 10;

    /**
     * indicate a contact is imported
     */
    private static final int ON_IMPORT_FROM_CONTACT = 11;

    /**
     * indicate the import of contacts is complete
     */
    private static final int ON_IMPORT_FROM_CONTACT_COMPLETE = 12;

    /**
     * indicate a click
     */
    private static final int ON_CLICK = 13;

    /**
     * indicate the click has timed out
     */
    private static final int ON_CLICK_TIME_OUT = 14;

    /**
     * max count of contacts handled as chips in one batch
     */
    private static final int MAX_CHIPS_PARSED = 100;

    /**
     * initial capacity of the lists
     */
    private static final int DEFAULT_ARRAY_LIST_SIZE = 10;

    /**
     * state value of a selected chip
     */
    private static final int STATE_OF_SELECTED = 1;

    /**
     * struct of the contactInfo which will be persistent contacts datas.
     */
    private static class ContactInfo {
        /**
         * Contact row id; getCursor uses it to filter the email or phone query.
         */
        private final long mContactId;
        /**
         * Typed address or number; it is also matched against phone rows in getRecipientEntry and
         * is the text appended when chips are abandoned.
         */
        private final String mDestination;
        /**
         * 0 selects the email query in getCursor; any other value selects the phone query.
         */
        private final int mQueryType;

        private ContactInfo(long contactId, String destination, int queryType) {
            this.mContactId = contactId;
            this.mDestination = destination;

            this.mQueryType = queryType;
        }
    }

    /**
     * Holds static helpers only and is never instantiated.
     */
    private ChipsUtil() {
    }
    /**
     * Logs only when the platform tag "RecipientEditTextView" is loggable at DEBUG, but callers
     * still build their message strings with String.format before calling.
     */
    private static void logDebug(String msg) {
        if (Log.isLoggable("RecipientEditTextView", Log.DEBUG)) {
            com.hihonor.calendar.common.utils.Log.debug("RecipientEditTextView", msg);
        }
    }

    /**
     * Used only to label log lines; codes not in the switch, such as APPEND_FINISH, produce
     * "unknown" plus an extra debug line.
     */
    private static String printMessage(int what) {
        switch (what) {
            case ON_APPEND :
                return "ON_APPEND";
            case ON_SCROLL :
                return "ON_SCROLL";
            case ON_LONG_PRESS:
                return "ON_LONG_PRESS";
            case ON_DOWN:
                return "ON_DOWN";
            case ON_KEY_UP:
                return "ON_KEY_UP";
            case ON_KEY_DOWN :
                return "ON_KEY_DOWN";
            case ON_TOUCH :
                return "ON_TOUCH";
            case BEFORE_TEXT_CHANGE :
                return "BEFORE_TEXT_CHANGE";
            case ON_TEXT_CHANGE :
                return "ON_TEXT_CHANGE";
            case AFTER_TEXT_CHANGE :
                return "AFTER_TEXT_CHANGE";
            case ON_SELECTION_CHANGE :
                return "ON_SELECTION_CHANGE";
            case ON_FOCUS_CHANGE :
                return "ON_FOCUS_CHANGE";
            case ON_IMPORT_FROM_CONTACT :
                return "ON_IMPORT_FROM_CONTACT";
            case ON_IMPORT_FROM_CONTACT_COMPLETE :
                return "ON_IMPORT_FROM_CONTACT_COMPLETE";
            case ON_CLICK:
                return "ON_CLICK";
            case ON_CLICK_TIME_OUT:
                return "ON_CLICK_TIME_OUT";
            default :
                com.hihonor.calendar.common.utils.Log.debug(TAG, "is unknown printMessage, do nothing");
                return "unknown";
        }
    }

    /**
     * Creates the simplest string representation of the recipient. For display in "chips".
     */
    public static String createChipDisplayText(RecipientEntry entry) {
        // A null entry gives an empty string, so callers that draw or measure the result always
        // get non-null text.
        if (entry == null) {
            return "";
        }
        String displayName = entry.getDisplayName();
        String address = entry.getDestination();
        if (TextUtils.isEmpty(displayName) || TextUtils.equals(displayName, address)) {
            displayName = null;
        }
        if (!TextUtils.isEmpty(displayName)) {
            return displayName;
        }
        if (!TextUtils.isEmpty(address)) {
            return address;
        }
        // Reached only when the name was dropped and the address is empty too, so the token is
        // built from a null name and that empty address.
        return new Rfc822Token(displayName, address, null).toString();
    }

    /**
     * use current cursor to find the chip
     *
     * @param curCursor the cursor of the touch
     * @param rev the recipient edit view
     * @return the chip at the cursor, or null
     */
    public static DrawableRecipientChip findChip(int curCursor, RecipientEditTextView rev) {
        // Returns null for a null view as well as when no chip covers the offset.
        if (rev == null) {
            return null;
        }
        final Spannable text = rev.getSpannable();
        final int textLength = rev.getText().length();
        // Collects every chip span in the whole text and returns the first whose range contains
        // curCursor; both ends count, so an offset on the boundary of two adjacent chips matches
        // whichever the span array lists first.
        final DrawableRecipientChip[] chips = text.getSpans(0, textLength,
                DrawableRecipientChip.class);
        for (DrawableRecipientChip chip : chips) {
            int chipStart = rev.getChipStart(chip);
            int chipEnd = rev.getChipEnd(chip);
            if (curCursor >= chipStart && curCursor <= chipEnd) {
                return chip;
            }
        }
        return null;
    }

    /**
     * Tokenize address, include name and email.
     *
     * @param tokenizeString The destination string.
     * @return The destination address.
     */
    public static String tokenizeAddress(String tokenizeString) {
        String tokenizeFinalString = tokenizeString;
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(tokenizeString);
        if (tokens != null && tokens.length > 0) {
            tokenizeFinalString = tokens[0].getAddress();
        }
        return tokenizeFinalString;
    }

    public static boolean isRtlLocaleInner(RecipientEditTextView rev) {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // contains is a substring test on the default locale's language code, and a right-to-left
        // layout direction alone is enough to return true.
        boolean isRtlLanguage = language.contains("ar") || language.contains("fa") || language.contains("iw");
        return isRtlLayout(rev) || isRtlLanguage;
    }

    /**
     * get the RTL layout enable state.
     *
     * @return true is RTL layout is enable
     */
    private static boolean isRtlLayout(RecipientEditTextView rev) {
        int layoutDirection = rev.getLayoutDirection();
        return layoutDirection == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * getExecutor.
     *
     * @return SERIAL_EXECUTOR
     */
    public static Executor getExecutor() {
        // A serial executor runs import batches one after another in the order they were
        // submitted, so their chips come back in order.
        return AsyncTask.SERIAL_EXECUTOR;
    }

    /**
     * Callers must close the returned cursor; it is null when the query throws SQLException.
     */
    private static Cursor getCursor(long contactId, String destination, int queryType,
            Context context) {
        Cursor cursor;
        // The email query filters on projection column 4, which createEntryByCursor reads as the
        // contact id, and on column 1, the address; the phone query filters by contact id alone,
        // so a contact with several numbers yields several rows that getRecipientEntry narrows
        // down.
        try {
            // queryType 0 queries emails, any other value queries phone numbers
            cursor = queryType == 0
                    ? context.getContentResolver()
                            .query(Queries.EMAIL.getContentUri(), Queries.EMAIL.getProjection(),
                                    Queries.EMAIL.getProjection()[4] + " =? and "
                                            + Queries.EMAIL.getProjection()[1] + " =?",
                                    new String[] {String.valueOf(contactId),
                                            String.valueOf(destination)}, null)
                    : context.getContentResolver()
                            .query(Queries.PHONE.getContentUri(), Queries.PHONE.getProjection(),
                                    Queries.PHONE.getProjection()[4]
                                            + " =?",
                                    new String[] {String.valueOf(contactId)}, null);
        } catch (SQLException e) {
            cursor = null;
            com.hihonor.calendar.common.utils.Log.error(TAG, "getCursor Call:_query error!");
        }
        return cursor;
    }

    /**
     * Expects the cursor already moved to its first row. Email queries already matched the
     * address, so the first row is used; for phone queries one row is used as is, several rows are
     * scanned for a number that PhoneNumberUtils.compare treats as equal to destination, and an
     * empty cursor or no match leaves the result null for the caller's fallback.
     */
    private static RecipientEntry getRecipientEntry(String destination, int queryType,
            Cursor cursor, AutoCompleteTextView.Validator validator) {
        RecipientEntry recipientEntry = null;
        if (queryType == 0) {
            recipientEntry = createEntryByCursor(cursor, validator);
        } else {
            int count = cursor.getCount();
            if (count == 1) {
                // we found this entry by a phone number, go with it.
                recipientEntry = createEntryByCursor(cursor, validator);
            } else if (count > 1) {
                // The do-while reads the current row before advancing, which is why
                // constructEntryByContact calls moveToFirst before getting here.
                do {
                    String phoneNumber = cursor.getString(1);
                    // search the contact by the same phone number from the contact list.
                    boolean isEquals = PhoneNumberUtils.compare(phoneNumber, destination);
                    if (isEquals) {
                        return createEntryByCursor(cursor, validator);
                    }
                } while (cursor.moveToNext());
            } else {
                com.hihonor.calendar.common.utils.Log.info(TAG, "getRecipientEntry, cursor count is 0");
            }
        }
        return recipientEntry;
    }

    /**
     * Reads fixed column positions of the Queries projection: 0 name, 1 destination, 3 lookup key,
     * 4 contact id, 5 data id, 6 photo thumbnail URI and 7 the display-name source.
     */
    private static RecipientEntry createEntryByCursor(Cursor cursor,
            AutoCompleteTextView.Validator validator) {
        long contactId = cursor.getLong(4);
        long dataId = cursor.getLong(5);
        String recipientDest = cursor.getString(1);
        if (!TextUtils.isEmpty(recipientDest)) {
            recipientDest = filtSpliteChar(recipientDest);
        }
        int display = cursor.getInt(7);
        String photoUriStr = cursor.getString(6);
        String photoThumbnailUri = photoUriStr;
        String lookUpKey = cursor.getString(3);
        String displayName = cursor.getString(0);
        // pickDisplayName receives the source column together with the name and destination and
        // decides which one labels the chip.
        String displayString = RecipientEntry.pickDisplayName(display, displayName, recipientDest);
        RecipientEntry recipientEntry = RecipientEntry.constructTopLevelEntry(displayString,
                recipientDest, lookUpKey, photoThumbnailUri,
                isValid(cursor.getString(1), validator));
        recipientEntry.setContactId(contactId);
        recipientEntry.setDataId(dataId);
        recipientEntry.setIsGalContact(false);
        return recipientEntry;
    }

    /**
     * A null validator accepts every destination.
     */
    private static boolean isValid(String recipientDest, AutoCompleteTextView.Validator validator) {
        return validator == null || validator.isValid(recipientDest);
    }

    /**
     * Rejects null, the empty string and the single characters " ", "," and ";"; anything else,
     * including "  " or ",,", is legal.
     */
    public static boolean isTextLegal(String contactText) {
        if (TextUtils.isEmpty(contactText)) {
            return false;
        }
        boolean isLegalLen = !contactText.equals(" ") && !contactText.equals(",")
                && !contactText.equals(";");
        return contactText.length() > 0 && isLegalLen;
    }

    /**
     * Null editable or tokenizer gives an empty string; otherwise substring needs start <=
     * tokenEnd or it throws.
     */
    public static String getChipText(int start, Editable editable,
            MultiAutoCompleteTextView.Tokenizer tokenizer) {
        if (editable == null || tokenizer == null) {
            return "";
        }
        int tokenEnd = tokenizer.findTokenEnd(editable, start);
        int length = editable.length();
        // When the character at tokenEnd + 1 is ',' or ';', tokenEnd moves up one so the substring
        // takes one more character, the one at the old tokenEnd: tokenEnd 3 with ',' at index 4
        // yields substring(start, 4).
        if (length > tokenEnd + 1) {
            char c = editable.charAt(tokenEnd + 1);
            if (c == ',' || c == ';') {
                tokenEnd++;
            }
        }
        // trim removes the leading and trailing whitespace that tokens carry after a separator.
        String substring = editable.toString().substring(start, tokenEnd);
        return substring.trim();
    }

    /**
     * Returns the baseline y that centres the text's bounds in a chip of the given height, or 0
     * for a null paint or empty text.
     */
    public static float getTextYOffset(String text, TextPaint paint, int height) {
        if (paint == null || TextUtils.isEmpty(text)) {
            return 0.0f;
        }
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        int textHeight = rect.bottom - rect.top;
        // Integer arithmetic: height 40, text bounds 20 tall and descent 5.6 give 40 - (20 / 2) -
        // (5 / 2) = 40 - 10 - 2 = 28.
        return (height - (height - textHeight) / 2 - (int) paint.descent() / 2);
    }

    /**
     * Draws an unselected chip into a new bitmap: a rounded-rectangle fill, an optional contact
     * photo at the right edge, then the ellipsized name starting at the chip padding; opFlg is not
     * read.
     */
    public static Bitmap createUnselectedChip(RecipientEntry entry, TextPaint paint, boolean opFlg,
            RecipientEditTextView rev) {
        // The chip height also limits the text, since the photo slot and one space width are taken
        // from the usable width before ellipsizing.
        final int height = (int) rev.getChipHeight();
        float defaultPadding = 0.0f;
        float[] values = new float[1];
        paint.getTextWidths(" ", values);
        defaultPadding = values[0];
        final String name = createChipDisplayText(entry);
        float maxChipWidth = calculateAvailableWidth(rev);
        // Worked case: available width 352, chip height 40 and space width 5 give the text at most
        // 307 pixels before it is truncated with an ellipsis.
        final CharSequence ellipsizedText = ellipsizeText(name, paint,
                (maxChipWidth - (float) height - defaultPadding), rev);

        // ellipsizeText has just set the paint's text size to the chip font size, so the
        // measurement in getWidths and the drawing below use that size.
        final boolean isDrawPhotos = getDrawPhotos(entry, rev, entry.getContactId());

        // When a photo is drawn it fills a square slot of the chip's height.
        int photoWidth = height;
        if (!isDrawPhotos) {
            photoWidth = (int) (((float) height) / 1.7f);
        }
        // The bitmap width comes from the text or the minimum chip width plus padding on both
        // sides; see getWidths.
        final int width = getWidths(paint, rev, ellipsizedText);

        Bitmap tmpBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tmpBitmap);
        final Drawable background = getChipBackground(entry, rev);
        // With no background drawable the freshly created ARGB_8888 bitmap is returned still
        // transparent, with no fill, photo or text.
        if (background == null) {
            com.hihonor.calendar.common
                    .utils.Log.warning(ChipsUtil.TAG, "Unable to draw a background for the "+
                         "chips as it was never set");
        } else {
            // The drawable only gates drawing here; the visible fill is the rounded rectangle from
            // drawRoundRect, and getMatrix reads the normal chip background's padding to place the
            // photo.
            drawRoundRect(paint, rev, height, width, canvas);
            if (isDrawPhotos) {
                Bitmap tmpPhoto = getBitmap(rev, entry);
                if (tmpPhoto != null) {
                    canvas.drawBitmap(tmpPhoto,
                            getMatrix(rev, height, photoWidth, width, tmpPhoto), paint);
                }
            }
            // drawRoundRect left the paint set to the faint foreground colour, so the text colour
            // must be reset before drawing.
            paint.setColor(rev.getContext().getResources().getColor(R.color.color_foreground,
                    rev.getContext().getTheme()));
            // Text starts at x equal to the chip padding, matching the padding that getWidths
            // added on the left.
            canvas.drawText(ellipsizedText, 0, ellipsizedText.length(), rev.getChipPadding(),
                    getTextYOffset(ellipsizedText.toString(), paint, height), paint);
        }
        return tmpBitmap;
    }

    /**
     * Maps the whole photo onto a rectangle ending at the chip's right edge, inset by the
     * background padding: width 200, height 40, photoWidth 40 and padding 2 on every side give
     * (162, 2, 198, 38).
     */
    private static Matrix getMatrix(RecipientEditTextView rev, int height, int photoWidth,
            int width, Bitmap tmpPhoto) {
        RectF tmpSrc = new RectF(0, 0, tmpPhoto.getWidth(), tmpPhoto.getHeight());
        Rect padding = new Rect();
        rev.getChipBackground().getPadding(padding);
        RectF tmpDst = new RectF(width - photoWidth + padding.left, padding.top,
                width - padding.right, height - padding.bottom);
        Matrix tmpMatrix = new Matrix();
        // FILL scales each axis on its own, so a photo whose aspect ratio differs from the slot is
        // stretched rather than cropped.
        tmpMatrix.setRectToRect(tmpSrc, tmpDst, Matrix.ScaleToFit.FILL);
        return tmpMatrix;
    }

    /**
     * Prefers the entry's stored photo bytes, then whatever fetchPhoto leaves on the entry, then
     * the view's default contact photo; getPhotoBytes must not return null here.
     */
    private static Bitmap getBitmap(RecipientEditTextView rev, RecipientEntry entry) {
        // Find the bitmap
        byte[] photoBytes = entry.getPhotoBytes();
        if (photoBytes.length <= 0 && entry.getPhotoThumbnailUri() != null) {
            // The adapter must be a BaseRecipientAdapter or the cast throws; the bytes are read
            // again after fetchPhoto so a photo it stored on the entry is used.
            BaseRecipientAdapter tmpAdapter = (BaseRecipientAdapter) rev.getAdapter();
            tmpAdapter.fetchPhoto(entry, entry.getPhotoThumbnailUri());
            photoBytes = entry.getPhotoBytes();
        }
        Bitmap tmpPhoto = null;
        // Still empty bytes means no photo could be obtained, so the default contact picture
        // stands in.
        if (photoBytes.length <= 0) {
            tmpPhoto = rev.getDefaultContactPhoto();
        } else {
            tmpPhoto = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
        }
        return tmpPhoto;
    }

    /**
     * The text width is floored and compared with the minimum width scaled from dp to pixels.
     */
    private static int getWidths(TextPaint paint, RecipientEditTextView rev,
            CharSequence ellipsizedText) {
        Resources res = rev.getContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        int textWidth = (int) Math.floor((double) paint.measureText(ellipsizedText, 0,
                ellipsizedText.length()));
        // Density 3 and a minimum of 40 give 120 px, so a 90 px name still gets a 120 px wide
        // content area.
        int minChipWidth = (int) (dm.density * rev.getChipMinWidth());
        int calWidth = textWidth;
        if (minChipWidth > textWidth) {
            calWidth = minChipWidth;
        }
        // Chip padding is added on both sides: 120 px of content with padding 12 makes a 144 px
        // bitmap.
        int width = calWidth + rev.getChipPadding() * 2;
        return width;
    }

    /**
     * Leaves the paint antialiased and coloured with color_foreground_05, so the caller must
     * change the colour before drawing text; the same radius is used on both axes.
     */
    private static void drawRoundRect(TextPaint paint, RecipientEditTextView rev, int height,
            int width, Canvas canvas) {
        paint.setColor(rev.getResources().getColor(R.color.color_foreground_05,
                rev.getContext().getTheme()));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, width, height), rev.getChipsWidthRadius(),
                rev.getChipsWidthRadius(), paint);
    }

    /**
     * Decides whether createUnselectedChip draws a contact photo for this entry.
     */
    private static boolean getDrawPhotos(RecipientEntry entry, RecipientEditTextView rev,
            long contactId) {
        // Photos are drawn only when getHwDelegate() returns null; a view with a delegate always
        // gets text-only chips.
        final HnRecipientEditTextView hwDelegate = rev.getHwDelegate();
        boolean isDrawPhotos = false;
        if (hwDelegate == null) {
            boolean emptyDisplayName = TextUtils.isEmpty(entry.getDisplayName());
            // From here the flag is true only when contactId is not -2 and the entry has a display
            // name.
            emptyDisplayName = contactId != -2 && !emptyDisplayName;

            // Phone queries draw a photo for any id except -1, so -2 also draws; other queries
            // also need the flag above, so id 7 with name "Ann" draws while id -2 or a nameless
            // entry does not.
            if (rev.isPhoneQuery()) {
                isDrawPhotos = contactId != -1;
            } else if (contactId != -1 && emptyDisplayName) {
                isDrawPhotos = true;
            }
        }
        return isDrawPhotos;
    }

    /**
     * Sets the chip font size on the shared paint as a side effect before truncating at the end
     * with an ellipsis.
     */
    private static CharSequence ellipsizeText(CharSequence text, TextPaint paint, float maxWidth,
            RecipientEditTextView rev) {
        final float chipTextSize = rev.getChipFontSize();
        paint.setTextSize(chipTextSize);
        // A non-positive width is only logged; TextUtils.ellipsize still runs with it.
        if (maxWidth <= 0 && Log.isLoggable(TAG, Log.DEBUG)) {
            com.hihonor.calendar.common.utils.Log.debug(TAG, "Max width is negative: " + maxWidth);
        }
        return TextUtils.ellipsize(text, paint, maxWidth, TextUtils.TruncateAt.END);
    }

    /**
     * The view's width minus its left and right padding and the chip padding on both sides, e.g.
     * 400 - 16 - 16 - 2 * 8 = 352; a null view gives 0.
     */
    public static float calculateAvailableWidth(RecipientEditTextView rev) {
        if (rev == null) {
            return 0;
        } else {
            return rev.getWidth() - rev.getPaddingLeft() - rev.getPaddingRight()
                    - (rev.getChipPadding() * 2);
        }
    }

    /**
     * Invalid entries get the view's invalid-chip background instead of the normal one.
     */
    private static Drawable getChipBackground(RecipientEntry entry, RecipientEditTextView rev) {
        return entry.isValid() ? rev.getChipBackground() : rev.getInvalidChipBackground();
    }

    private static String filtSpliteChar(String recipientDest) {
        return recipientDest;
    }

    public static boolean supportsChipsUi() {
        return true;
    }

    /**
     * Drag shadow that draws the chip itself; with a null chip both callbacks leave the shadow
     * canvas and the size and touch points untouched.
     */
    public static final class RecipientChipShadow extends View.DragShadowBuilder {
        private final DrawableRecipientChip mChip;

        public RecipientChipShadow(DrawableRecipientChip chip) {
            mChip = chip;
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            if (mChip != null) {
                mChip.draw(canvas);
            }
        }

        @Override
        public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
            if (mChip != null) {
                final Rect bounds = mChip.getBounds();
                outShadowSize.set(bounds.width(), bounds.height());
                // The touch point is the centre of the chip's bounds, so the shadow is held by its
                // middle during a drag.
                outShadowTouchPoint.set(bounds.centerX(), bounds.centerY());
            }
        }
    }

    /**
     * Links the edit view's callbacks to ChipsStateMachine: most methods package their arguments
     * and send a message, while key-down and selection queries are answered directly here.
     */
    public static class HnRecipientEditTextView {

        private static final String TAG = "HnRecipientEditTextView";

        private final ChipsStateMachine mChipsStateMachine;

        private final RecipientEditTextView mRecipView;

        /**
         * Builds the machine on the application's main looper and starts it at once, in the
         * DefaultState chosen by its constructor.
         */
        public HnRecipientEditTextView(Context context, RecipientEditTextView rev) {
            mRecipView = rev;
            mChipsStateMachine = new ChipsStateMachine(TAG, context.getMainLooper());
            mChipsStateMachine.start();
        }

        public boolean shouldDisableFilter() {
            return mChipsStateMachine.shouldDisableFilter();
        }

        public void clearSingleChipsState() {
            mChipsStateMachine.clearSinglePressedChips();
        }

        /**
         * disableTextWatcher.
         */
        public void disableTextWatcher() {
            // The null check makes repeated calls harmless; the view's watcher field is cleared so
            // the next enableTextWatcher installs it again.
            if (mRecipView.getTextWatcher() != null) {
                mRecipView.removeTextChangedListener(mRecipView.getTextWatcher());
                mRecipView.setTextWatcher(null);
            }
        }

        /**
         * enableTextWatcher.
         */
        public void enableTextWatcher() {
            // Posts the view's add-watcher runnable instead of running it, so the watcher returns
            // only after the current handler work ends and edits made in between are not seen; the
            // view must be attached for getHandler to return a handler.
            mRecipView.getHandler().post(mRecipView.getAddTextWatcher());
        }

        /**
         * DefaultState answers ON_APPEND by moving to AppendNewChipState.
         */
        public void onAppend() {
            mChipsStateMachine.sendMessage(ON_APPEND);
        }
        /**
         * Payload is {before, after, distanceX, distanceY}; DefaultState moves to ScrollState on
         * any ON_SCROLL, and the scroll is always reported as consumed.
         */
        public boolean onScroll(final MotionEvent before, final MotionEvent after, float distanceX,
                float distanceY) {
            logDebug("Scroll triggered. eventBefore:" + before + " eventAfter:" + after);
            Object objArray[] = {before, after, distanceX, distanceY};
            mChipsStateMachine.sendMessage(ON_SCROLL, objArray);
            return true;
        }

        public void onLongPress(MotionEvent event) {
            logDebug("LongPress triggered. " + event);
        }

        /**
         * Payload is {event, x, y}; a null event sends nothing.
         */
        public void onDown(MotionEvent event) {
            if (event == null) {
                return;
            }
            Object objArray[] = {event, event.getX(), event.getY()};
            mChipsStateMachine.sendMessage(ON_DOWN, objArray);
            logDebug("onDown event " + event.getAction());
        }

        /**
         * The key is forwarded, and Enter, D-pad centre and Tab are reported as consumed;
         * DefaultState takes ON_KEY_UP without doing anything.
         */
        public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
            Object objArray[] = {keyCode, keyEvent};
            mChipsStateMachine.sendMessage(ON_KEY_UP, objArray);
            return keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_TAB;
        }

        public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                // Remove a commit character right before the cursor.
                Editable spannable = mRecipView.getText();
                int start = mRecipView.getSelectionStart() - 1;
                // The bounds test also covers a cursor at 0 or a selection start of -1, where
                // start would be negative.
                if (start >= 0 && start < spannable.length() && spannable.charAt(start) == ',') {
                    spannable.delete(start, start + 1);
                    return true;
                }
            }
            return false;
        }

        /**
         * A null event counts as consumed; otherwise false is returned so the view goes on with
         * its normal touch handling after the message is sent.
         */
        public boolean onTouchEvent(MotionEvent event) {
            if (event == null) {
                return true;
            }
            Object objArray[] = {event, event.getX(), event.getY()};
            String debugTxt = String.format("onTouchEvent: x: %f, y: %f", event.getX(),
                    event.getY());
            logDebug(debugTxt + " action:" + event.getAction());
            mChipsStateMachine.sendMessage(ON_TOUCH, objArray);
            return false;
        }

        /**
         * True only while the machine sits in DefaultState or SingleClickState; false in every
         * other state and when there is no current state.
         */
        public boolean onSelectionChanged(int start, int end) {
            if (!mChipsStateMachine.getState().isPresent()) {
                return false;
            }
            return mChipsStateMachine.getState()
                    .get() instanceof ChipsStateMachine.DefaultState
                    || mChipsStateMachine.getState()
                            .get() instanceof ChipsStateMachine.SingleClickState;
        }

        /**
         * Payload is {charSequence, start, before, count}, the order that processOnTextChange,
         * AppendNewChipState and setOnTextChanges read by index.
         */
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            String debugTxt = String.format(
                    "onTextChanged: charSequence: %s start: %d, before:%d, count:%d", charSequence, start,
                    before, count);
            logDebug(debugTxt);
            Object objArray[] = {charSequence, start, before, count};
            mChipsStateMachine.sendMessage(ON_TEXT_CHANGE, objArray);
        }

        /**
         * Payload is {str, start, count, after, deleted}; a null str sends nothing.
         */
        public void beforeTextChanged(CharSequence str, int start, int count, int after) {
            String debugTxt = String.format(
                    "beforeTextChanged triggered. s:%s start:%d count:%d after:%d", str, start, count, after);
            logDebug(debugTxt);
            if (str == null) {
                return;
            }
            // Start 0 only logs a warning with a stack trace; the message is still sent.
            if (start == 0) {
                IllegalArgumentException stackTrace = new IllegalArgumentException(
                        "beforeTextChanged and start == 0");
                stackTrace.fillInStackTrace();
                com.hihonor.calendar.common.utils.Log.warning(TAG, "Called: " + this, stackTrace);
            }
            // Index 4 holds the single character about to be removed when exactly one character
            // shrinks away, else "": deleting index 5 of "ann@x," gives ",".
            Object objArray[] = {str, start, count, after,
                    ((count - after) == 1 ? str.subSequence(start, start + 1) : "")};
            mChipsStateMachine.sendMessage(BEFORE_TEXT_CHANGE, objArray);
        }

        /**
         * Payload is {isFocus, direction, previouslyFocusedRect}; processMsgOnFocusChange reads
         * index 0 as a boolean.
         */
        public void onFocusChanged(boolean isFocus, int direction, Rect previouslyFocusedRect) {
            String debugTxt = String.format("onFocusChanged triggered. isFocus:%b direction:%d",
                    isFocus, direction);
            logDebug(debugTxt);
            Object objArray[] = {isFocus, direction, previouslyFocusedRect};
            mChipsStateMachine.sendMessage(ON_FOCUS_CHANGE, objArray);
        }

        // =============================private class=================================//
        private class ChipsStateMachine extends StateMachine {
            private static final String TAG = "ChipsStateMachine";

            private final DefaultState mDefaultState = new DefaultState();

            /**
             * state after a single tap on a chip.
             */
            private final ChipsUtil.HnRecipientEditTextView
                                                            .ChipsStateMachine.SingleClickState mSingleClickState = new SingleClickState();
            /**
             * state of scroll. e.g. longPress scroll and scroll by finger.
             */
            private final ScrollState mScrollState = new ScrollState();
            /**
             * state of import from contact.
             */
            private final ChipsUtil.HnRecipientEditTextView
                                                             .ChipsStateMachine.ImportNewChipState mImportNewChipState = new ImportNewChipState();

            /**
             * state of append by user. e.g from contact. or append by user.
             */
            private final ChipsUtil.HnRecipientEditTextView
                                                            .ChipsStateMachine.AppendNewChipState mAppendNewChipState = new AppendNewChipState();

            /**
             * Entered from DefaultState on ON_LONG_PRESS while a current chip is set.
             */
            private final ChipsUtil.HnRecipientEditTextView
                                                              .ChipsStateMachine.EditExsitingChipState mEditExsitingChipState = new EditExsitingChipState();

            /**
             * Entered when a one-character deletion lands on a chip, from DefaultState or
             * AppendNewChipState.
             */
            private final ChipsUtil.HnRecipientEditTextView
                                                         .ChipsStateMachine.RemoveChipByTextChangeState mRemoveChipByTextChangeState = new RemoveChipByTextChangeState();

            /**
             * Chip under the latest down or touch position, set by DefaultState; SingleClickState
             * replaces it with its highlighted copy and mHandleDelete clears it after removing
             * that chip.
             */
            private DrawableRecipientChip mCurrentChip;

            /**
             * Registers all six other states as children of DefaultState and starts in
             * DefaultState.
             */
            private ChipsStateMachine(String tag, Looper looper) {
                super(tag, looper);
                addState(mDefaultState);
                addState(mScrollState, mDefaultState);
                addState(mRemoveChipByTextChangeState, mDefaultState);
                addState(mEditExsitingChipState, mDefaultState);
                addState(mAppendNewChipState, mDefaultState);
                addState(mSingleClickState, mDefaultState);
                addState(mImportNewChipState, mDefaultState);
                setInitialState(mDefaultState);
            }

            /**
             * Empty when the machine reports no current state; onSelectionChanged then returns
             * false.
             */
            private Optional<IState> getState() {
                return getCurrentState();
            }

            /**
             * Always false, so shouldDisableFilter never turns the filter off.
             */
            private boolean shouldDisableFilter() {
                return false;
            }
            /**
             * Removes a whole chip after a one-character delete: the deferred BEFORE_TEXT_CHANGE
             * supplies the deleted character, the first ON_TEXT_CHANGE restores it and deletes the
             * chip's token, and a later ON_TEXT_CHANGE whose net removal equals that token length
             * goes back to DefaultState.
             */
            private class RemoveChipByTextChangeState extends State {

                /**
                 * True on every entry; cleared only after the deleted character has been restored,
                 * so it chooses the branch in setOnTextChanges.
                 */
                private boolean mIsFirstRound = false;

                /**
                 * Length of text removed by deleteChip; a later text change removing exactly this
                 * many characters ends the state.
                 */
                private int mDeletedCharCount = -1;

                /**
                 * Character captured from index 4 of the BEFORE_TEXT_CHANGE payload, or "" when
                 * that change was not a single deletion.
                 */
                private CharSequence mDeletedChar = "";

                /**
                 * Deletes the token of the chip at selStart together with its separator and any
                 * following spaces, then drops the chip span; with no chip there it returns to
                 * DefaultState without deleting anything.
                 */
                private void deleteChip(int selStart, Editable editable) {
                    // find chip to delete and remove.
                    DrawableRecipientChip[] chips = mRecipView.getSpannable()
                            .getSpans(selStart, selStart, DrawableRecipientChip.class);
                    if (chips.length <= 0) {
                        transitionTo(mDefaultState);
                        return;
                    }
                    int deletedCharStart = mRecipView.getTokenizer()
                            .findTokenStart(editable, selStart);
                    int deletedCharEnd = mRecipView.getTokenizer().findTokenEnd(editable,
                            deletedCharStart) + 1;
                    // findTokenEnd + 1 skips the separator, and the clamp keeps the end within the
                    // text for the last token.
                    if (deletedCharEnd >= editable.length()) {
                        deletedCharEnd = editable.length();
                    }
                    char deletedChar = ' ';
                    // Trailing spaces are swallowed too: token start 0 and end 9 give an end of
                    // 10, a space at index 10 pushes it to 11, and 11 characters are deleted.
                    while (deletedCharEnd >= 0 && deletedCharEnd < editable.length()
                            && editable.charAt(deletedCharEnd) == deletedChar) {
                        deletedCharEnd++;
                    }
                    // The text is deleted before the span is removed, and the recorded count is
                    // what the second round compares against.
                    editable.delete(deletedCharStart, deletedCharEnd);
                    mDeletedCharCount = deletedCharEnd - deletedCharStart;
                    mRecipView.getSpannable().removeSpan(chips[0]);
                }

                @Override
                public void enter() {
                    logDebug(getName());
                    mIsFirstRound = true;
                }

                /**
                 * Returns true for every message, so nothing is reported unhandled while this
                 * state is active.
                 */
                @Override
                public boolean processMessage(Message message) {
                    logDebug("RemoveChipByTextChangeState processMessage: " + printMessage(
                            message.what));
                    Editable editable = mRecipView.getText();
                    switch (message.what) {
                        case BEFORE_TEXT_CHANGE :
                           /*
                           * only getting the delete char and index of the chip to be delete
                           * the real operate to delete will happen in the next round of
                           * onTextChanged
                           */
                            Object[] dataSource = (Object[]) message.obj;
                            // A payload shorter than five elements leaves mDeletedChar as it was.
                            if (dataSource == null || dataSource.length <= 4) {
                                return true;
                            }
                            mDeletedChar = (CharSequence) dataSource[4];
                            String debugTxt = String.format("deletedChar is: %s", mDeletedChar);
                            logDebug(debugTxt);
                            break;
                        case ON_TEXT_CHANGE:
                            setOnTextChanges(message, editable);
                            break;
                        default:
                            logDebug("ignore message " + message);
                            break;
                    }
                    return true;
                }

                /**
                 * The second round waits for the text change caused by deleteChip; the first round
                 * restores the deleted character and removes the chip.
                 */
                private void setOnTextChanges(Message message, Editable editable) {
                    if (!mIsFirstRound) {
                        Object[] dataSource = (Object[]) message.obj;
                        if (dataSource == null || dataSource.length <= 3) {
                            return;
                        }
                        // Index 2 is before and index 3 is count, so this is the net number of
                        // removed characters, e.g. 11 - 0 = 11, matching an 11-character token
                        // removal.
                        int changedCharCount = (Integer) dataSource[2] - (Integer) dataSource[3];
                        if (changedCharCount == mDeletedCharCount) {
                            transitionTo(mDefaultState);
                            mRecipView.setSelection(mRecipView.getText().length());
                            mRecipView.setCursorVisible(true);
                        }
                    } else {
                        // The last token is found by scanning back from the end of the text, then
                        // compared with the cursor position.
                        Object[] dataArray = new Object[3];
                        int lastChipStart = mRecipView.getTokenizer()
                                .findTokenStart(editable, editable.length());
                        int lastChipEnd = mRecipView.getTokenizer()
                                .findTokenEnd(editable, lastChipStart);
                        int selStart = mRecipView.getSelectionStart();
                        dataArray[0] = lastChipStart;
                        dataArray[1] = lastChipEnd;
                        dataArray[2] = selStart;
                        String debugTxt = String.format(
                                "lastChipStart is %d, lastChipEnd is %d, selStart is %d", dataArray);
                        logDebug(debugTxt);
                        // Either the cursor lies strictly inside the last token (start 11, end 13,
                        // cursor 12) or the last token is non-empty and the cursor is at or before
                        // its start (cursor 5).
                        boolean isInTokenizerRange = selStart > lastChipStart && selStart
                                < lastChipEnd;
                        boolean isEndsWithCommitChar = lastChipEnd > 0
                                && selStart <= lastChipStart;
                        if (isInTokenizerRange || isEndsWithCommitChar) {
                            // One character at the last token's end is dropped when it exists,
                            // then the deleted character is put back at the cursor.
                            if (lastChipEnd < editable.length()) {
                                editable.delete(lastChipEnd, lastChipEnd + 1);
                            }
                            editable.insert(selStart, mDeletedChar);
                            // charAt(0) needs mDeletedChar to hold the character captured from
                            // BEFORE_TEXT_CHANGE.
                            if (mDeletedChar.charAt(0) == ',') {
                                if (selStart + 1 <= editable.length()) {
                                    DrawableRecipientChip chip = ChipsUtil.findChip(selStart,
                                            mRecipView);
                                    if (chip != null) {
                                        int chipStart = mRecipView.getChipStart(chip);
                                        int chipEnd = mRecipView.getChipEnd(chip);
                                        // A restored comma is pulled back inside the chip: chip
                                        // start 0 and cursor 9 give a span over [0, 10).
                                        editable.setSpan(chip, chipStart, selStart + 1,
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        Object[] dataArgs = new Object[3];
                                        dataArgs[0] = chipStart;
                                        dataArgs[1] = chipEnd;
                                        dataArgs[2] = selStart;
                                        String debugTxt2 = String.format(
                                                "re-setspan. chipStart:%d, chipEnd:%d, selStart:%d",
                                                dataArgs);
                                        logDebug(debugTxt2);
                                    }
                                }
                            }
                            // Only this branch ends the first round; otherwise lastChipEnd is
                            // replaced by the cursor so deleteChip looks for a chip there.
                            mIsFirstRound = false;
                        } else {
                            lastChipEnd = selStart;
                        }
                        // deleteChip returns to DefaultState when no chip covers this offset.
                        deleteChip(lastChipEnd, editable);
                    }
                }

                @Override
                public void exit() {
                }
            }

            /**
             * This state means the user is appending chip. The typical use case is
             * the user is typing to search contacts to get auto complete recipient.
             * the method setInTextChange will be called if this operate is Delete or Backspace
             *
             */
            private class AppendNewChipState extends State {
                /**
                 * Cursor position on entry, read before enter moves the cursor to the end;
                 * setOnTextChange does nothing once the text is no longer longer than this.
                 */
                private int mSelectedPosition = 0;

                /**
                 * Showing the cursor and moving it to the end means typing always starts after the
                 * last chip.
                 */
                @Override
                public void enter() {
                    logDebug(getName());
                    mRecipView.setCursorVisible(true);
                    mSelectedPosition = mRecipView.getSelectionStart();
                    mRecipView.setSelection(mRecipView.getText().length());
                }

                @Override
                public boolean processMessage(Message message) {
                    logDebug("AppendNewChipState processMessage: " + printMessage(message.what));
                    switch (message.what) {
                        case BEFORE_TEXT_CHANGE:
                            setInTextChange(message);
                            return true;
                        case ON_TEXT_CHANGE:
                            Object[] dataSource = (Object[]) message.obj;
                            if (dataSource == null || dataSource.length <= 3) {
                                return false;
                            }
                            int start = (int) dataSource[1];
                            int before = (int) dataSource[2];
                            int count = (int) dataSource[3];
                            DrawableRecipientChip currentChipEnd = mRecipView.getLastChip();
                            if (currentChipEnd == null) {
                                return false;
                            }
                            int currentChipStart = mRecipView
                                    .getChipStart(currentChipEnd);
                            int currentChipEnd2 = mRecipView
                                    .getChipEnd(currentChipEnd);
                            CharSequence s = (CharSequence) dataSource[0];
                            // Only growth is handled, and only when s covers the inserted range:
                            // typing "x" at 12 into a 13-character text gives before 0, count 1
                            // and end 13.
                            if (before >= count || s.length() < start + count - before) {
                                break;
                            }
                            // Text inserted before the last chip's start or at its end is moved to
                            // the end of the text; inserts anywhere else are left in place.
                            if (start < currentChipStart) {
                                setOnTextChange(before, count, start, s);
                            } else if (start == currentChipEnd2) {
                                setChipForLast(before, count, start, s);
                            }
                            break;
                        default :
                            logDebug("default branch: Unhandled message "+message);
                            break;
                    }
                    return false;
                }

                /**
                 * Moves the newly inserted range to the end: s of length 20, start 3, count 2 and
                 * before 0 remove indices 3 and 4 and append them.
                 */
                private boolean setOnTextChange(int before, int count, int start, CharSequence s) {
                    if (mSelectedPosition >= s.length()) {
                        return true;
                    }
                    // The watcher is removed so the delete and append here produce no new
                    // text-change messages; enableTextWatcher restores it later through a post.
                    disableTextWatcher();
                    Editable editable = mRecipView.getText();
                    int end = start + count - before;
                    CharSequence insertion = s.subSequence(start, end);
                    editable.delete(start, end);
                    editable.append(insertion);
                    mRecipView.setSelection(mRecipView.getText().length());
                    enableTextWatcher();
                    return false;
                }

                @Override
                public void exit() {
                    // Leaving this state commits whatever default text was typed via
                    // commitDefault.
                    mRecipView.commitDefault();
                }
            }

            private void clearSinglePressedChips() {
                this.mSingleClickState.clearPressedChips();
            }

            /**
             * Same move of the inserted text to the end as setOnTextChange, but for inserts at the
             * last chip's end and without the mSelectedPosition guard.
             */
            private void setChipForLast(int before, int count, int start, CharSequence s) {
                disableTextWatcher();
                Editable editable = mRecipView.getText();

                int end = start + count - before;
                CharSequence insertion = s.subSequence(start, end);
                Object[] dataArray = new Object[5];
                dataArray[0] = s.subSequence(start, end);
                dataArray[1] = end;
                dataArray[2] = start;
                dataArray[3] = count;
                dataArray[4] = before;
                String debugTxt = String.format(
                        "insertion is %s, length is %d, start:%d, after:%d, before:%d", dataArray);
                logDebug(debugTxt);
                editable.delete(start, end);
                editable.append(insertion);
                Object[] dataArray2 = new Object[1];
                dataArray2[0] = editable;
                debugTxt = String.format("after append: %s ", dataArray2);
                logDebug(debugTxt);
                mRecipView.setSelection(mRecipView.getText().length());
                enableTextWatcher();
            }

            /**
             * Reads the beforeTextChanged payload, where index 2 is the count being replaced and
             * index 3 the replacement length; a difference of exactly 1 over a chip defers the
             * message and hands it to RemoveChipByTextChangeState.
             */
            private void setInTextChange(Message message) {
                Object[] dataSource = (Object[]) message.obj;
                if (dataSource != null && dataSource.length > 3) {
                    int before = (int) dataSource[2];
                    int count = (int) dataSource[3];
                    int changedCount = before - count;
                    if (changedCount == 1) { // means this operation is delete or backspace
                        int selStart = mRecipView.getSelectionStart();
                        final Spannable text = mRecipView.getSpannable();
                        DrawableRecipientChip[] chips = text.getSpans(selStart, selStart,
                                DrawableRecipientChip.class);
                        if (chips.length > 0) {
                            deferMessage(message);
                            transitionTo(mRemoveChipByTextChangeState);
                        }
                    }
                }
            }

            /**
             * Every message is consumed and ignored, and no code in this state moves to another
             * state.
             */
            private class EditExsitingChipState extends State {
                @Override
                public void enter() {
                    logDebug(getName());
                }

                @Override
                public boolean processMessage(Message message) {
                    logDebug("EditExsitingChipState processMessage: " + printMessage(message.what));
                    return true;
                }

                @Override
                public void exit() {
                }
            }

            /**
             * Collects contacts imported one message at a time and turns them into chips in
             * batches: each import is queued and a run of handlePendingContacts is posted to the
             * view's handler; that run either appends everything as text or queries the batch on
             * the serial executor and appends chips in onPostExecute.
             */
            private class ImportNewChipState extends State {
                /**
                 * Guarded by its own monitor in handlePendingContacts, the import branch and
                 * onPostExecute.
                 */
                private final ArrayList<ContactInfo> mPendingContacts = new ArrayList<>(DEFAULT_ARRAY_LIST_SIZE);

                /**
                 * Contacts queued but not yet handed to a batch or appended as text; compared with
                 * MAX_CHIPS_PARSED.
                 */
                private int mPendingContactsCount = 0;

                /**
                 * Posted to the view's handler after removeCallbacks, so a burst of imports
                 * collapses into one pending run.
                 */
                private Runnable mHandlePendingContacts = new Runnable() {
                    @Override
                    public void run() {
                        handlePendingContacts();
                    }
                };

                /**
                 * Runs on the background thread in doInBackground; the cursor is closed in finally
                 * whether or not a row was read.
                 */
                private RecipientEntry constructEntryByContact(long contactId, String destination,
                        int queryType) {
                    RecipientEntry recipientEntry = null;
                    Cursor cursor = null;
                    try {
                        cursor = getCursor(contactId, destination, queryType,
                                mRecipView.getContext());
                        if (cursor != null && cursor.moveToFirst()) {
                            recipientEntry = getRecipientEntry(destination, queryType, cursor,
                                    mRecipView.getValidator());
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // The fallback is a fake phone entry even for email lookups, so every contact
                    // yields a non-null entry.
                    if (recipientEntry == null) {
                        // fallback to the plain entry, while the recipientEntry is null.
                        recipientEntry = RecipientEntry.constructFakePhoneEntry(destination, true);
                    }
                    return recipientEntry;
                }

                /**
                 * Removing the spans leaves the chips' underlying text in place as plain text.
                 */
                private void convertChipToText() {
                    for (DrawableRecipientChip recipientChip : mRecipView.getAllRecipientChips()) {
                        mRecipView.getText().removeSpan(recipientChip);
                    }
                }

                /**
                 * Handles all pending contacts in one pass: either falls back to plain text or
                 * starts an async batch; the finally block logs a warning on every run, early
                 * returns included.
                 */
                private void handlePendingContacts() {
                    try {
                        // A view not yet measured leaves the contacts pending; they are handled
                        // when the next import posts this runnable again.
                        if (mRecipView.getViewWidth() <= 0) {
                            return;
                        }

                        synchronized (mPendingContacts) {
                            if (isNotAnyPendingContact()) {
                                return;
                            }
                            logDebug("handlePendingContacts started");
                            disableTextWatcher();
                            // Chips are abandoned when the view reports none exist or more than
                            // MAX_CHIPS_PARSED contacts are waiting, e.g. 101.
                            if (!mRecipView.getIsExistChips()
                                    || mPendingContactsCount > MAX_CHIPS_PARSED) {
                                logDebug("exceeding MAX_CHIPS_PARSED");
                                setIsNoChips();
                            } else {
                                Object[] dataArray = new Object[1];
                                dataArray[0] = mPendingContactsCount;
                                String debugTxt = String.format("handle %d contacts in batch",
                                        dataArray);
                                logDebug(debugTxt);
                                Editable editable = mRecipView.getText();
                                executeOnExecutor(editable);
                            }
                            // the contacts were appended as plain text
                            if (!mRecipView.getIsExistChips()) {
                                // After setIsNoChips the view reports no chips, so the watcher is
                                // restored, the list emptied and the import completed here; the
                                // async path does this in onPostExecute instead.
                                setNoChipRecipientView();
                                mPendingContacts.clear();
                                sendMessage(ON_IMPORT_FROM_CONTACT_COMPLETE);
                            }
                            logDebug("handlePendingContacts ended");
                        }
                    } finally {
                        // Logged whether the method returned early or handled contacts.
                        com.hihonor.calendar.common.utils.Log.warning(TAG,"nothing to do. this method is running finished");
                    }
                }

                private boolean isNotAnyPendingContact() {
                    return mPendingContactsCount <= 0;
                }

                private void setIsNoChips() {
                    mRecipView.setIsExistChips(false);
                    // Convert existing chips into text.
                    convertChipToText();
                    Editable editable = mRecipView.getText();
                    int pendingSize = mPendingContacts.size();
                    StringBuilder mPendingAppend = new StringBuilder(pendingSize);
                    for (int i = 0; i < pendingSize; i++) {
                        ContactInfo contactInfo = mPendingContacts.get(i);
                        // Every destination, the last included, ends with ", ".
                        mPendingAppend.append(contactInfo.mDestination).append(", ");
                        mPendingContactsCount--;
                    }
                    editable.append(mPendingAppend);
                }

                /**
                 * APPEND_FINISH goes to the view's handler only when the pending list holds a
                 * non-null last contact; the watcher is then restored and the count reset to 0.
                 */
                private void setNoChipRecipientView() {
                    if (mPendingContacts.size() > 0
                            && compareContactInfo(mPendingContacts.get(mPendingContacts.size() - 1))) {
                        mRecipView.getHandler().sendEmptyMessage(APPEND_FINISH);
                    }
                    enableTextWatcher();
                    mPendingContactsCount = 0;
                }

                /**
                 * Starts the background lookup of the current batch; the caller holds the
                 * mPendingContacts lock.
                 */
                private void executeOnExecutor(Editable editable) {
                    // The task is handed a copy of mPendingContacts, which is emptied here so
                    // that later imports form the next batch. The batch is put back only while
                    // onPostExecute finishes it.
                    final ArrayList<ContactInfo> batch = new ArrayList<>(mPendingContacts);
                    mPendingContacts.clear();
                    // Contacts queued while the query runs are counted on their own from here on.
                    mPendingContactsCount -= batch.size();
                    new AsyncTask<ArrayList<ContactInfo>, Void, ArrayList<RecipientEntry>>() {
                        @Override
                        protected ArrayList<RecipientEntry> doInBackground(
                                ArrayList<ContactInfo>... params) {
                            // params[0] is the copy taken above, so the shared list can change
                            // without affecting this loop.
                            ArrayList<ContactInfo> contactArrayInfo = params[0];
                            ArrayList<RecipientEntry> recipientEntries = new ArrayList<>(
                                    DEFAULT_ARRAY_LIST_SIZE);
                            int toSize = contactArrayInfo.size();
                            for (int i = 0; i < toSize; i++) {
                                ContactInfo contactInfo = contactArrayInfo.get(i);
                                // One entry per contact in batch order; constructEntryByContact
                                // never returns null, so appendChips receives one entry for every
                                // contact.
                                RecipientEntry recipientEntry = constructEntryByContact(contactInfo.mContactId,
                                        contactInfo.mDestination, contactInfo.mQueryType);
                                recipientEntries.add(recipientEntry);
                            }
                            return recipientEntries;
                        }

                        @Override
                        protected void onPostExecute(ArrayList<RecipientEntry> recipientEntries) {
                            // The order matters: chips are appended first, then the APPEND_FINISH
                            // check sees this batch in the pending list, then the completion
                            // message is sent, and the batch is removed last. Contacts imported
                            // meanwhile keep their count.
                            appendChips(editable, recipientEntries);
                            synchronized (mPendingContacts) {
                                // setNoChipRecipientView resets the count to 0, so the count of
                                // contacts imported meanwhile is kept and restored afterwards.
                                int laterCount = mPendingContactsCount;
                                mPendingContacts.addAll(0, batch);
                                setNoChipRecipientView();
                                mPendingContactsCount = laterCount;
                                // Emptied after the chips were appended above.
                                recipientEntries.clear();
                                sendMessage(ON_IMPORT_FROM_CONTACT_COMPLETE);
                                // ContactInfo does not override equals, so removeAll removes these
                                // exact objects and leaves contacts queued later in the list.
                                mPendingContacts.removeAll(batch);
                            }
                        }
                    }.executeOnExecutor(getExecutor(), batch);

                }

                /**
                 * Appends a chip for each non-null entry in order at the end of the text, created
                 * with createChip's second argument false.
                 */
                private void appendChips(Editable editable, ArrayList<RecipientEntry> recipientEntries) {
                    int size = recipientEntries.size();
                    for (int i = 0; i < size; i++) {
                        RecipientEntry recipientEntry = recipientEntries.get(i);
                        if (recipientEntry != null) {
                            CharSequence chip = mRecipView
                                    .createChip(recipientEntry, false);
                            editable.append(chip);
                        }
                    }
                }

                /**
                 * Any pending default text is committed before imported chips are appended after
                 * it.
                 */
                @Override
                public void enter() {
                    logDebug(getName());
                    mRecipView.commitDefault();
                }

                /**
                 * Returns true for every message; ON_IMPORT_FROM_CONTACT queues a contact and
                 * posts a handling run, ON_IMPORT_FROM_CONTACT_COMPLETE returns to DefaultState
                 * and any other code is deferred.
                 */
                @Override
                public boolean processMessage(Message message) {
                    logDebug("ImportNewChipState processMessage: " + printMessage(message.what));
                    switch (message.what) {
                        case ON_IMPORT_FROM_CONTACT:
                            Object[] dataSource = (Object[]) message.obj;
                            if (dataSource != null && dataSource.length > 2) {
                                // The payload must be {Long contactId, String destination, Integer
                                // queryType}; other boxed types fail these unboxing casts.
                                long contactId = (long) dataSource[0];
                                String destination = (String) dataSource[1];
                                int queryType = (int) dataSource[2];
                                // The count grows outside the lock. It and the list both change
                                // only on this looper.
                                mPendingContactsCount++;
                                synchronized (mPendingContacts) {
                                    ContactInfo contactInfo = new ContactInfo(contactId,
                                            destination, queryType);
                                    mPendingContacts.add(contactInfo);
                                }
                            }
                            logDebug("current mPendingContactsCount is " + mPendingContactsCount);
                            if (mPendingContactsCount > 0) {
                                // Removing before posting keeps at most one handling run queued
                                // for a burst of imports.
                                mRecipView.getHandler().removeCallbacks(mHandlePendingContacts);
                                mRecipView.getHandler().post(mHandlePendingContacts);
                            }
                            break;

                        // Sent from handlePendingContacts or onPostExecute once a batch has been
                        // appended.
                        case ON_IMPORT_FROM_CONTACT_COMPLETE :
                            transitionTo(mDefaultState);
                            break;
                        default :
                            logDebug("deferMessage" + message);
                            // Touches, text changes and the rest are set aside with deferMessage
                            // instead of being handled while an import is in progress.
                            deferMessage(message);
                            break;
                    }
                    return true;
                }

                /**
                 * Only checks for null; any queued contact qualifies for APPEND_FINISH.
                 */
                private boolean compareContactInfo(ContactInfo contactInfo) {
                    return contactInfo != null;
                }

                @Override
                public void exit() {
                }
            }

            /**
             * Hides the cursor for the scroll and returns to DefaultState on the ACTION_UP touch;
             * DefaultState shows the cursor again only when a later touch finds the selection at
             * the end.
             */
            private class ScrollState extends State {
                @Override
                public void enter() {
                    logDebug(getName());
                    mRecipView.setCursorVisible(false);
                }
                @Override
                public boolean processMessage(Message message) {
                    logDebug("ScrollState processMessage: " + printMessage(message.what));
                    switch (message.what) {
                        case ON_TOUCH :
                            // onTouchEvent never sends a null event, so index 0 is always a
                            // MotionEvent here.
                            final Object[] objArray = (Object[]) message.obj;
                            MotionEvent motionEvent = (MotionEvent) objArray[0];
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                transitionTo(mDefaultState);
                            }
                            break;
                        default :
                            logDebug("Unhandled message " + message);
                            return false;
                    }
                    return true;
                }

                @Override
                public void exit() {
                }
            }

            /**
             * Highlights the tapped chip with a selected copy and decides on ACTION_UP whether the
             * tap removes the chip or only resets the highlight.
             */
            private class SingleClickState extends State {
                /**
                 * Milliseconds before the timeout message; delete and reset runnables are posted
                 * after a third of it, 100 ms.
                 */
                private static final int TIMEOUT_INTERVAL = 300;
                /**
                 * The selected copy set over the tapped chip's range in enter; cleared by
                 * clearPressedChips or removeSpanAndChip.
                 */
                private DrawableRecipientChip mHighlightedChip;
                /**
                 * The chip that was current before enter replaced it; removeSpanAndChip makes it
                 * current again and taps on it still count.
                 */
                private DrawableRecipientChip mTempChipHolder;
                /**
                 * Posted on entry and cancelled by every tap outcome; when it fires it sends
                 * ON_CLICK_TIME_OUT to the machine.
                 */
                private Runnable mHandleTimeout = new Runnable() {
                    @Override
                    public void run() {
                        logDebug("Timeout to get back to default state");
                        sendMessage(ON_CLICK_TIME_OUT);
                    }
                };

                /**
                 * Removes the highlighted chip and reports the removal; a cursor left at 0 is
                 * moved to the end and made visible, then ON_CLICK_TIME_OUT is sent.
                 */
                private Runnable mHandleDelete = new Runnable() {
                    @Override
                    public void run() {
                        logDebug("Time to mHandleDelete");
                        mRecipView.removeChip(mHighlightedChip);
                        CalendarReporter.reportRemoveInvitees();
                        if (mCurrentChip == mHighlightedChip) {
                            mCurrentChip = null;
                        }
                        if (mRecipView.getSelectionStart() == 0) {
                            mRecipView.setSelection(mRecipView.getText().length());
                            mRecipView.setCursorVisible(true);
                        }
                        sendMessage(ON_CLICK_TIME_OUT);
                    }
                };

                /**
                 * Drops the highlight and restores the original chip only when the highlight is
                 * selected but the current chip is not; it then clears any remaining highlight.
                 */
                private Runnable mHandleReset = new Runnable() {
                    @Override
                    public void run() {
                        logDebug("Time to mHandleReset");
                        if (mHighlightedChip != null && mHighlightedChip.getState() == STATE_OF_SELECTED
                                && (mCurrentChip != null && mCurrentChip.getState() != STATE_OF_SELECTED)) {
                            int start = mRecipView.getChipStart(mHighlightedChip);
                            int end = mRecipView.getChipEnd(mHighlightedChip);
                            removeSpanAndChip(start, end);
                        }
                        clearPressedChips();
                    }
                };

                /**
                 * Any earlier highlight is cleared first; a current chip not found in the text
                 * skips the highlighting but still starts the timeout.
                 */
                @Override
                public void enter() {
                    logDebug(getName());
                    mRecipView.setCursorVisible(false);
                    logDebug("SingleClickState enter mHighlightedChip:" + mHighlightedChip);
                    clearPressedChips();
                    int start = mRecipView.getChipStart(mCurrentChip);
                    int end = mRecipView.getChipEnd(mCurrentChip);
                    if (start != -1 && end != -1) {
                        mTempChipHolder = mCurrentChip;
                        // A replacement span is constructed for the same entry; it must be
                        // non-null before it is placed.
                        mCurrentChip = mRecipView.constructChipSpan(
                                mCurrentChip.getEntry(), true, false);
                        if (mCurrentChip != null) {
                            // The copy covers exactly the original chip's range and is then marked
                            // selected, with the cursor moved to the end of the text.
                            mRecipView.getSpannable().setSpan(mCurrentChip, start, end,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mHighlightedChip = mCurrentChip;
                            mHighlightedChip.setState(STATE_OF_SELECTED);
                            mRecipView.setSelection(mRecipView.getSpannable().length());
                        }
                    }
                    // Removing before posting leaves a single pending timeout for this entry.
                    mRecipView.getHandler().removeCallbacks(mHandleTimeout);
                    mRecipView.getHandler().postDelayed(mHandleTimeout,TIMEOUT_INTERVAL);
                }

                /**
                 * A highlight no longer in the text is left referenced, since its span is already
                 * gone; otherwise its span is removed and the reference dropped.
                 */
                public void clearPressedChips() {
                    if (mHighlightedChip != null) {
                        int start = mRecipView.getChipStart(mHighlightedChip);
                        int end = mRecipView.getChipEnd(mHighlightedChip);
                        if (start == -1 || end == -1) {
                            // ignore. while this chip have been delete, when user touch the delete
                            // icon on this chip.
                            return;
                        }
                        mRecipView.getSpannable().removeSpan(mHighlightedChip);
                        mHighlightedChip = null;
                    }
                }

                /**
                 * ON_TOUCH is reported handled; ON_CLICK_TIME_OUT and other codes return false.
                 */
                @Override
                public boolean processMessage(Message message) {
                    logDebug("SingleClickState processMessage: " + printMessage(message.what));
                    switch (message.what) {
                        case ON_TOUCH :
                            setOnTouchTransitionTo(message);
                            break;
                        // The timeout moves to DefaultState only when the highlighted chip is no
                        // longer in the selected state given by enter.
                        case ON_CLICK_TIME_OUT :
                            mRecipView.getHandler().removeCallbacks(mHandleTimeout);
                            if (mHighlightedChip != null && mHighlightedChip.getState()
                                    != STATE_OF_SELECTED) {
                                logDebug("SingleClickState ON_CLICK_TIME_OUT: " + mHighlightedChip
                                        + " getState:" + mHighlightedChip.getState());
                                transitionTo(mDefaultState);
                            }
                            return false;
                        default :
                            logDebug("Unhandled message " + message);
                            return false;
                    }
                    return true;
                }

                /**
                 * Acts only on ACTION_UP with a highlight present; lifting the finger away from
                 * any chip cancels the timeout and returns to DefaultState.
                 */
                private void setOnTouchTransitionTo(Message message) {
                    logDebug(" SingleClickState ON_TOUCH:" + mHighlightedChip);
                    if (mHighlightedChip == null) {
                        return;
                    }
                    Object[] dataSource = (Object[]) message.obj;
                    if (dataSource == null || dataSource.length <= 0
                            || (((MotionEvent) dataSource[0]).getAction()
                                    != MotionEvent.ACTION_UP) || dataSource.length <= 2) {
                        return;
                    }
                    float x = (float) dataSource[1];
                    float y = (float) dataSource[2];
                    int cursor = mRecipView.getOffsetForPosition(x, y);
                    DrawableRecipientChip currentChip = ChipsUtil.findChip(cursor,
                            mRecipView);
                    if (currentChip == null) {
                        mRecipView.getHandler().removeCallbacks(mHandleTimeout);
                        transitionTo(mDefaultState);
                        return;
                    }
                    int clickPosition = (int) x;
                    int chipStart = mRecipView.getChipStart(currentChip);
                    // left is the horizontal position where the chip's text starts in the layout.
                    int left = (int) mRecipView.getLayout()
                            .getPrimaryHorizontal(chipStart);
                    // The right edge of the chip's bounds is used as its width.
                    int chipWidth = currentChip.getBounds().right;
                    if (CommonUtils.isArabicLanguage()) {
                        handleClickInArabic(clickPosition, left, chipWidth, currentChip);
                    } else {
                        handleClick(clickPosition, left, chipWidth, currentChip);
                    }
                }

                /**
                 * Right-to-left case: the chip spans from left - chipWidth to left. Taps on
                 * another chip or outside that span, extended one chip height to the left, cancel;
                 * taps right of the icon's midpoint reset the highlight, the rest delete.
                 */
                private void handleClickInArabic(int position, int left, int chipWidth,
                        DrawableRecipientChip currentChip) {
                    int firstChipStart = left - chipWidth;
                    int lastChipEnd = left;
                    boolean flag = (position <= lastChipEnd)
                            && (position >= firstChipStart - mRecipView.getChipHeight())
                            && (currentChip == mTempChipHolder
                                    || currentChip == mHighlightedChip);
                    if (!flag) {
                        cancelDeletion();
                    } else {
                        // Worked case: left 300 and width 120 give a chip from 180; an icon right
                        // edge of 40 puts the split at 200, so a tap at 190 deletes and one at 250
                        // resets.
                        int deleteIconWidth = mRecipView.getChipDelete()
                                .getDirtyBounds().right / 2;
                        int deleteStartPoint = firstChipStart + deleteIconWidth;
                        if (mRecipView.getChipDelete() != null
                                && position > deleteStartPoint) {
                            mRecipView.getHandler().removeCallbacks(mHandleTimeout);
                            mRecipView.getHandler().postDelayed(mHandleReset, TIMEOUT_INTERVAL/3);
                        } else {
                            com.hihonor.calendar.common.utils.Log.debug(TAG, "deleteChip!");
                            mRecipView.getHandler().removeCallbacks(mHandleTimeout);
                            mRecipView.getHandler().postDelayed(mHandleDelete, TIMEOUT_INTERVAL/3);
                        }
                    }
                }

                /**
                 * Left-to-right case: taps from left to left + width + one chip height on the same
                 * chip count; taps before the icon's left edge reset the highlight, the rest
                 * delete.
                 */
                private void handleClick(int position, int left, int chipWidth,
                        DrawableRecipientChip currentChip) {
                    int firstChipStart = left;
                    int lastChipEnd = chipWidth + left;
                    boolean flag = (position >= firstChipStart)
                            && (position <= (lastChipEnd + mRecipView.getChipHeight()))
                            && (currentChip == mTempChipHolder
                                    || currentChip == mHighlightedChip);
                    if (!flag) {
                        cancelDeletion();
                    } else {
                        // Worked case: left 100, width 120 and height 40 accept 100 to 260; an
                        // icon left edge of 90 splits at 190, so a tap at 150 resets and one at
                        // 200 deletes.
                        int deleteIconWidth = mRecipView.getChipDelete()
                                .getDirtyBounds().left;
                        int deleteStartPoint = firstChipStart + deleteIconWidth;
                        if (mRecipView.getChipDelete() != null
                                && position < deleteStartPoint) {
                            mRecipView.getHandler().removeCallbacks(mHandleTimeout);
                            mRecipView.getHandler().postDelayed(mHandleReset, TIMEOUT_INTERVAL/3);
                        } else {
                            com.hihonor.calendar.common.utils.Log.debug(TAG, "deleteChip!");
                            mRecipView.getHandler().removeCallbacks(mHandleTimeout);
                            mRecipView.getHandler().postDelayed(mHandleDelete, TIMEOUT_INTERVAL/3);
                        }
                    }
                }

                /**
                 * Cancels the timeout and returns to DefaultState; exit then removes the highlight
                 * unless it is still selected.
                 */
                private void cancelDeletion() {
                    mRecipView.getHandler().removeCallbacks(mHandleTimeout);
                    transitionTo(mDefaultState);
                }

                /**
                 * Offsets of -1 mean the chip is already gone from the text, so the references are
                 * left untouched.
                 */
                private void removeSpanAndChip(int start, int end) {
                    if (start == -1 || end == -1) {
                        // ignore. while this chip have been delete, when user touch the delete
                        // icon on this chip.
                        return;
                    }
                    mRecipView.getSpannable().removeSpan(mHighlightedChip);
                    mCurrentChip = mTempChipHolder;
                    mHighlightedChip = null;
                }

                /**
                 * A highlight still in the selected state survives leaving the state; otherwise
                 * any pending delete is cancelled and the original chip restored.
                 */
                @Override
                public void exit() {
                    if (mHighlightedChip == null || mHighlightedChip.getState() == STATE_OF_SELECTED) {
                        return;
                    }
                    mRecipView.getHandler().removeCallbacks(mHandleDelete);
                    int start = mRecipView.getChipStart(mHighlightedChip);
                    int end = mRecipView.getChipEnd(mHighlightedChip);
                    removeSpanAndChip(start, end);
                }
            }

            private class DefaultState extends State {
                @Override
                public void enter() {
                    logDebug(getName());
                }

                /**
                 * Handled codes return true; unknown codes return false after a debug line.
                 */
                @Override
                public boolean processMessage(Message message) {
                    logDebug("DefaultState processMessage: " + printMessage(message.what));
                    switch (message.what) {
                        case ON_TEXT_CHANGE:
                            processOnTextChange(message);
                            break;
                        case ON_SCROLL:
                            transitionTo(mScrollState);
                            break;
                        case ON_LONG_PRESS :
                            if (mCurrentChip != null) {
                                transitionTo(mEditExsitingChipState);
                            }
                            break;
                        case ON_DOWN:
                            processMsgOnDown(message);
                            break;
                        case ON_KEY_UP :
                            break;
                        // The transition comes first so the deferred import message is handled by
                        // ImportNewChipState.
                        case ON_IMPORT_FROM_CONTACT:
                            transitionTo(mImportNewChipState);
                            deferMessage(message);
                            break;
                        case ON_TOUCH :
                            processMsgOnTouch(message);
                            break;
                        case BEFORE_TEXT_CHANGE :
                            processMsgBeforeTextChange(message);
                            break;
                        case ON_APPEND :
                            transitionTo(mAppendNewChipState);
                            break;
                        case ON_FOCUS_CHANGE:
                            processMsgOnFocusChange(message);
                            break;
                        default :
                            logDebug("DefaultState Unhandled message " + message);
                            return false;
                    }
                    return true;
                }

                /**
                 * A down on a chip selects it through SingleClickState; a down elsewhere only
                 * clears an existing highlight.
                 */
                private void processMsgOnDown(Message message) {
                    Object[] dataSource = (Object[]) message.obj;
                    if (dataSource != null && dataSource.length > 2) {
                        float x = (float) dataSource[1];
                        float y = (float) dataSource[2];
                        int offset = mRecipView.getOffsetForPosition(x, y);
                        // The offset is clamped by putOffsetInRange before the chip lookup.
                        int position = mRecipView.putOffsetInRange(offset);
                        mCurrentChip = ChipsUtil.findChip(position,
                                mRecipView);
                        if (mCurrentChip != null) {
                            transitionTo(mSingleClickState);
                        } else {
                            mSingleClickState.clearPressedChips();
                        }
                    }
                }

                /**
                 * Acts only on growth; a commit character typed after a selected generated contact
                 * commits it, and any highlight is cleared.
                 */
                private void processOnTextChange(Message message) {
                    Object[] dataSource = (Object[]) message.obj;
                    if (dataSource != null && dataSource.length > 3) {
                        CharSequence s = (CharSequence) dataSource[0];
                        int before = (int) dataSource[2];
                        int count = (int) dataSource[3];
                        if (count > before) {
                            if (mRecipView.getSelectedChip() != null
                                    && mRecipView
                                            .isGeneratedContact(mRecipView.getSelectedChip())
                                    && mRecipView
                                            .lastCharacterIsCommitCharacter(s)) {
                                mRecipView.commitByCharacter();
                            }
                            mSingleClickState.clearPressedChips();
                        }
                    }
                }

                /**
                 * Index 2 is the replaced count and index 3 the replacement length from
                 * beforeTextChanged.
                 */
                private void processMsgBeforeTextChange(Message message) {
                    Object[] dataSource = (Object[]) message.obj;
                    if (dataSource != null && dataSource.length > 3) {
                        int before = (int) dataSource[2];
                        int after = (int) dataSource[3];
                        int changedCount = after - before;
                        // Typing one character (0 replaced, 1 added) starts appending; a paste of
                        // five characters changes nothing here.
                        if (changedCount == 1) { // means user is append operation
                            transitionTo(mAppendNewChipState);
                        } else if (before - after == 1) {
                            int selStart = mRecipView.getSelectionStart();
                            final Spannable text = mRecipView.getSpannable();
                            DrawableRecipientChip[] chips = text.getSpans(selStart, selStart,
                                    DrawableRecipientChip.class);
                            if (chips.length > 0) {
                                deferMessage(message);
                                transitionTo(mRemoveChipByTextChangeState);
                            }
                        }
                    }
                }

                /**
                 * Records the chip under an ACTION_DOWN without changing state, so a later
                 * ON_LONG_PRESS can see it.
                 */
                private void processMsgOnTouch(Message message) {
                    Object[] dataSource = (Object[]) message.obj;
                    if (dataSource != null && dataSource.length > 0) {
                        if (((MotionEvent) dataSource[0]).getAction() == MotionEvent.ACTION_DOWN
                                && dataSource.length > 2) {
                            float x = (float) dataSource[1];
                            float y = (float) dataSource[2];
                            int offset = mRecipView.getOffsetForPosition(x, y);
                            int position = mRecipView.putOffsetInRange(offset);
                            mCurrentChip = ChipsUtil.findChip(position,
                                    mRecipView);
                        }
                        // The cursor is made visible again whenever the selection ends at the end
                        // of the text.
                        if (mRecipView.getText().length() == mRecipView
                                .getSelectionEnd()) {
                            mRecipView.setCursorVisible(true);
                        }
                    }
                }

                /**
                 * The payload is not null-checked; onFocusChanged always sends a three-element
                 * array, and nothing happens while getCancelTask is true.
                 */
                private void processMsgOnFocusChange(Message message) {
                    Object[] dataSource = (Object[]) message.obj;
                    boolean isFocus = (boolean) dataSource[0];
                    if (!mRecipView.getCancelTask()) {
                        if (!isFocus) {
                            mRecipView.shrink();
                        } else {
                            mRecipView.expand();
                        }
                    }
                }

                @Override
                public void exit() {
                }
            }
        }
    }
}
