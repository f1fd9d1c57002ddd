/*
 * Turns the selected calendar events into PNG images for sharing and starts a preview once the
 * images are saved. generateSharingPhotos inflates one card view per event, styles each card by
 * its position and fills it from the event, then runs a SharingPhotoTask. The task lays the cards
 * out, draws them into bitmaps, stacks them up to a height cap above a signature view and writes
 * the result to a file. When exactly one event is selected, a second task also builds a detailed
 * single-event image. Each task reports to the shared CompletionCounter, which posts the preview
 * launch after all expected saves or dismisses the loading dialog on failure.
 */
package com.android.calendar.agenda;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.android.calendar.hap.ShareEventHelper;
import com.android.calendar.hap.vcalendar.EventInfo;
import com.android.calendar.util.EduCalendarUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

public final class SharePhotoHelper {
    private static final String TAG = "SharePhotoHelper";

    private static final String COMPLETE_CALENDAR_NAME = "Complete_Calendar";

    private static final String SIMPLE_CALENDAR_NAME = "Simple_Calendar";

    private static final String PNG_POSTFIX = ".png";

    // Max height of image
    private static final int MAX_IMAGE_HEIGHT = 26000;

    // Delay before the preview is started.
    private static final long DELAY_FOR_DIALOG = 500;

    /**
     * Created anew on each generateSharingPhotos call. It expects 2 completions when one event is
     * selected, because both the detailed and the compact task run, and 1 completion otherwise.
     */
    private PhotoCompletionCounter completionCounter;

    private Context context;

    private Resources resources;

    /**
     * Absolute path of the detailed image; it is set only by the single-event task after a
     * successful save, so it stays null when more than one event is selected.
     */
    private String singleEventPhotoPath;

    /**
     * Absolute path of the stacked compact-card image, set by the multi-event task after a
     * successful save.
     */
    private String multiEventPhotoPath;

    /**
     * Holds the caller's map by reference, not a copy, so later changes to that map are seen here;
     * keys are event ids.
     */
    private HashMap<Long, EventInfo> selectedEvents;

    private ShareEventHelper shareEventHelper;

    /**
     * True exactly when one event is selected; it stays null if the constructor returns early.
     */
    private Boolean singleEventFlag;

    /**
     * Fixed at construction. It sizes the view and bitmap arrays and decides which card position
     * counts as the last one when styling.
     */
    private int eventCount;

    /**
     * Constructor of SharePhotoHelper.
     *
     * @param context Context of SharePhotoHelper.
     * @param shareEventHelper ShareEventHelper instance.
     * @param selectedEventMap Map of selected events.
     */
    public SharePhotoHelper(Context context, ShareEventHelper shareEventHelper,
            HashMap<Long, EventInfo> selectedEventMap) {
        // A null context or a null map is logged, and the loading dialog is dismissed when a
        // ShareEventHelper exists, since no photo will follow. After any early return, every field
        // keeps its default value.
        if (null == context) {
            CalendarLog.logErrorDetail(TAG, "Context is null.");
            if (null != shareEventHelper) {
                shareEventHelper.destroyLoadingDialog();
            } else {
                CalendarLog.logErrorDetail(TAG, "shareEventHelper instance is null.");
            }
            return;
        }

        if (null == selectedEventMap) {
            CalendarLog.logErrorDetail(TAG, "selectedEventMap is null.");
            if (null != shareEventHelper) {
                shareEventHelper.destroyLoadingDialog();
            } else {
                CalendarLog.logErrorDetail(TAG, "shareEventHelper instance is null.");
            }
            return;
        }

        if (null == shareEventHelper) {
            CalendarLog.logErrorDetail(TAG, "shareEventHelper instance is null.");
            return;
        }
        this.context = context;
        this.shareEventHelper = shareEventHelper;
        this.resources = this.context.getResources();
        this.selectedEvents = selectedEventMap;
        // Example: a map with one entry gives eventCount 1 and singleEventFlag true, so
        // generateSharingPhotos later builds both the detailed image and the compact image.
        this.eventCount = selectedEventMap.size();
        this.singleEventFlag = (this.eventCount == 1);
    }

    /**
     * Generate and share the photo.
     */
    public void generateSharingPhotos() {
        CalendarLog.logInfoDetail(TAG, "Start generating photos.");
        // The count matches the number of tasks started below: 2 for one event (detailed plus
        // compact) and 1 otherwise.
        completionCounter = new PhotoCompletionCounter(this,
                (this.singleEventFlag) ? 2 : 1);
        CalendarLog.logInfoDetail(TAG, "init tasks.");

        HashMap<Long, EventInfo> selectedEventMap = selectedEvents;
        Set<Long> eventIdSet = selectedEventMap.keySet();
        // Reads element 0 of the key set, so the map must hold at least one entry. If no event is
        // stored for that id, the method stops before any task starts.
        Long firstId = eventIdSet.toArray(new Long[selectedEventMap.size()])[0];
        EventInfo singleEvent = selectedEventMap.get(firstId);
        if (null == singleEvent) {
            CalendarLog.logErrorDetail(TAG, "No corresponding event for id: " + firstId);
            return;
        }
        // A single signature view is inflated here. When both tasks run, each of them measures and
        // draws this same instance.
        View honorSignature = View.inflate(context, R.layout.from_honor_calendar, null);
        // For one event, a separate card is inflated and bound with isSingleEvent true, so it
        // shows the location and description placeholders; the compact card below is still built
        // as well.
        if (singleEventFlag) {
            CalendarLog.logInfoDetail(TAG, "init SINGLE_EVENT task.");
            View singleEventView = View.inflate(context, R.layout.share_photo_component, null);
            styleItemAt(0, singleEventView);
            bindSharingView(singleEventView, singleEvent, true);
            SharingPhotoTask singleTask = new SharingPhotoTask(new View[] {singleEventView},
                    honorSignature, true);
            singleTask.execute();
        }

        CalendarLog.logInfoDetail(TAG, "init multiple events task.");
        int eventCount = this.eventCount;

        View[] eventsView = new View[eventCount];
        // Orders ids by start time. The array is first filled in key-set order, then each poll
        // overwrites slot i with the id of the next earliest start. Example: starts A=300, B=100
        // and C=200, in any map order, give [B, C, A]. Two events with equal starts may come out
        // in either order.
        PriorityQueue<Map.Entry<Long, EventInfo>> pq =
                new PriorityQueue<>(new EventStartComparator());
        Long[] startTimeOrderIdsArray =
                selectedEventMap.keySet().toArray(new Long[selectedEventMap.size()]);
        pq.addAll(selectedEventMap.entrySet());
        for (int i = 0; i < eventCount; i++) {
            Map.Entry<Long, EventInfo> orderEntry = pq.poll();
            if (null != orderEntry) {
                startTimeOrderIdsArray[i] = orderEntry.getKey();
            }
        }

        // Cards are styled by their sorted position, so the earliest event gets the top-rounded
        // card and the latest gets the bottom-rounded one. An id with no stored event leaves its
        // slot null.
        for (int i = 0; i < eventCount; i++) {
            EventInfo event = selectedEventMap.get(startTimeOrderIdsArray[i]);
            if (null == event) {
                CalendarLog.logErrorDetail(TAG, "generateSharingPhoto - No " +
                        "corresponding event for id: " + startTimeOrderIdsArray[i]);
            } else {
                View item = View.inflate(context, R.layout.share_photo_component, null);
                styleItemAt(i, item);
                bindSharingView(item, event, false);
                eventsView[i] = item;
            }
        }
        SharingPhotoTask sharingPhotoTask =
                new SharingPhotoTask(eventsView, honorSignature, false);
        sharingPhotoTask.execute();
    }

    /**
     * Draws the view at its current laid-out size into a new ARGB_8888 bitmap. The view must
     * already be measured and laid out, as onPreExecute does, otherwise its width and height are 0
     * and Bitmap.createBitmap rejects that size.
     */
    private static Bitmap renderViewToBitmap(View shareView) {
        CalendarLog.logInfoDetail(TAG, "CreateSharingPhotoTask generateSingleSharingPhoto.");
        Bitmap bitmap = Bitmap.createBitmap(shareView.getWidth(), shareView.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        shareView.setDrawingCacheEnabled(true);
        shareView.buildDrawingCache();
        shareView.draw(canvas);
        return bitmap;
    }

    /**
     * Gives a card its position-dependent look. Position 0 gets the outer padding with no bottom
     * padding, and its dividing line is hidden. The last of several cards gets card padding and a
     * bottom-rounded background. Cards in between keep their layout defaults. Example: with 3
     * cards, card 0 is top-rounded, card 1 is unchanged and card 2 is bottom-rounded.
     */
    private void styleItemAt(int position, View shareView) {
        int cardCount = eventCount;
        if (position == 0) {
            // Set padding for the first item
            Resources res = resources;
            int v = (int) res.getDimension(R.dimen.magic_dimens_element_vertical_middle_2);
            int h = (int) res.getDimension(R.dimen.magic_dimens_element_horizontal_middle_2);
            int padding = 0;
            shareView.setPadding(h, v, h, padding);

            // Hide the line for the first item
            View line = shareView.findViewById(R.id.event_dividing_line);
            line.setVisibility(View.GONE);

            // A lone card is both first and last. This branch returns before the last-card check,
            // so a lone card gets the all-rounded template and card padding exactly once.
            if (cardCount == 1) {
                // Set the padding of the cardview for a single card.
                setEventCardPadding(shareView);
                // Set the background for a single card.
                setEventCardBackground(R.drawable.share_photo_template_all_rounded, shareView);
            } else {
                // Set the background for the first card when there is more than one card.
                setEventCardBackground(R.drawable.share_photo_template_top_rounded, shareView);
            }
            return;
        } else if (position == cardCount - 1) {
            // Set the padding of the cardview for the last card.
            setEventCardPadding(shareView);
            // Set the background for the last card.
            setEventCardBackground(R.drawable.share_photo_template_bottom_rounded, shareView);
            return;
        }
    }

    /**
     * Sets the inner event_card's padding: the same start and end values, and separate top and
     * bottom values. It applies to the lone card and to the last card.
     */
    private void setEventCardPadding(View shareView) {
        Resources res = resources;
        int dimen = (int) res.getDimension(R.dimen.magic_dimens_listcard_padding_start);
        int top = (int) res.getDimension(R.dimen.magic_dimens_listcard_middle);
        int bottom = (int) res.getDimension(R.dimen.magic_dimens_element_vertical_large);
        int cardPadding = dimen;
        shareView.findViewById(R.id.event_card).setPadding(cardPadding, top, cardPadding,
                bottom);
    }

    /**
     * Finds event_card inside the given view and sets on it the drawable resolved against the
     * context theme. Because View.findViewById also matches the view itself, doInBackground can
     * pass the event_card view directly.
     */
    private void setEventCardBackground(int drawableId, View shareView) {
        // Set the background image.
        View cardView = shareView.findViewById(R.id.event_card);
        Resources.Theme theme = context.getTheme();
        cardView.setBackground(ResourcesCompat.getDrawable(resources, drawableId, theme));
        return;
    }

    /**
     * Fills one card from an EventInfo. isSingleEvent picks the detailed variant, which shows a
     * placeholder for a missing location and always shows the description row. The compact variant
     * hides the location row when it is empty and always hides the description.
     */
    private void bindSharingView(View shareView, EventInfo event, boolean isSingleEvent) {
        CalendarLog.logInfoDetail(TAG, "initSharingView");

        // Set the time info of event
        long startMillis = event.getEventDtstart();
        long endMillis = event.getEventDtend();
        String duration = event.getDuration();
        // The end time is recomputed from the start, end and duration by ShareEventHelper.getEnd
        // before the time text below uses it.
        endMillis = ShareEventHelper.getEnd(startMillis, endMillis, duration);

        // Set the title of event
        HwTextView title = shareView.findViewById(androidx.fragment.R.id.title);
        // The title text is the importance marker followed by the title, or by the no-title label
        // when the title is empty. Up to 50 lines are allowed.
        title.setMaxLines(50);
        String eventTitle = event.getTitle();
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        SpannableStringBuilder importantFlag = ImportantType.buildImportantTitleForList(
                "", event.getImportance());
        spannableBuilder.append(importantFlag);
        Resources res = resources;
        if (TextUtils.isEmpty(eventTitle)) {
            spannableBuilder.append(res.getString(R.string.no_title_label));
        } else {
            spannableBuilder.append(eventTitle);
        }
        title.setText(spannableBuilder);

        // Set the location of event
        HwTextView location = shareView.findViewById(R.id.location);
        location.setMaxLines(50);
        View locationLayout = shareView.findViewById(R.id.location_layout);
        // For account types that EduCalendarUtils.isEduCalendarByType accepts, the location row is
        // hidden; the inviter row below is hidden in the same case.
        if (EduCalendarUtils.isEduCalendarByType(event.getAccountType())) {
            locationLayout.setVisibility(View.GONE);
        } else {
            String eventLocation = event.getEventLocation();
            StringBuilder locationBuilder = new StringBuilder();
            locationLayout.setVisibility(View.VISIBLE);
            // The detailed card always shows the location row and uses the no-where string when
            // the location is empty. The compact card hides the row instead of showing it empty.
            if (isSingleEvent) {
                // Show a hint when there is no location.
                if (TextUtils.isEmpty(eventLocation)) {
                    locationBuilder.append(res.getString(R.string.no_where));
                } else {
                    locationBuilder.append(eventLocation);
                }
                location.setText(locationBuilder);
            } else {
                if (TextUtils.isEmpty(eventLocation)) {
                    locationLayout.setVisibility(View.GONE);
                } else {
                    locationBuilder.append(eventLocation);
                    location.setText(locationBuilder);
                }
            }
        }
        HwTextView when = (HwTextView) shareView.findViewById(androidx.fragment.R.id.time);
        when.setText(ShareEventHelper.getTime(context, event, startMillis, endMillis,
                isSingleEvent));

        // Set the inviter of event
        HwTextView inviter = shareView.findViewById(R.id.inviter);
        View inviterLayout = shareView.findViewById(R.id.inviter_layout);
        String inviterStr = event.getOrganizer();
        StringBuilder inviteBuilder = new StringBuilder();
        if (EduCalendarUtils.isEduCalendarByType(event.getAccountType())) {
            inviterLayout.setVisibility(View.GONE);
        } else {
            // The organizer is shown as the convener label, a colon and the name, unless the name
            // is empty or the literal "Phone"; in that case the whole inviter row is hidden.
            if (!TextUtils.equals(inviterStr, "Phone") && !TextUtils.isEmpty(inviterStr)) {
                inviteBuilder.append(res.getString(R.string.attendee_convener))
                        .append(": ").append(inviterStr);
                inviter.setVisibility(View.VISIBLE);
                inviter.setText(inviteBuilder);
            } else {
                inviterLayout.setVisibility(View.GONE);
            }
        }

        // Set the description info of event
        HwTextView descriptionLabel = shareView.findViewById(R.id.description);
        View descriptionLayout = shareView.findViewById(R.id.description_layout);
        descriptionLabel.setMaxLines(250);
        String description = event.getDescription();
        // The detailed card always shows the description row, using the no-content string when the
        // description is empty and trimming surrounding whitespace otherwise. Up to 250 lines are
        // allowed. The compact card hides the row.
        if (isSingleEvent) {
            descriptionLayout.setVisibility(View.VISIBLE);
            String hintDescription = res.getString(R.string.hint_description)
                    + System.lineSeparator();
            if (TextUtils.isEmpty(description)) {
                description = androidx.appcompat.graphics.drawable.a_2.h(hintDescription)
                        .append(res.getString(R.string.no_content)).toString();
            } else {
                description = androidx.appcompat.graphics.drawable.a_2.h(hintDescription)
                        .append(description.trim()).toString();
            }
            descriptionLabel.setText(description);
        } else {
            descriptionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Turns card views into one saved PNG. onPreExecute measures the views and lays them out on
     * the main thread. doInBackground renders the cards and stacks them under a height cap.
     * onPostExecute saves the file, records its path, reports to the completion counter and
     * recycles the bitmaps.
     */
    private final class SharingPhotoTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Newest rendered card bitmap, kept so onPostExecute can recycle it. After a height cut it
         * is the re-rendered last kept card.
         */
        private Bitmap lastBitmap = null;
        private View[] views;
        /**
         * Sized by eventCount. The single-event task passes one view and only runs when eventCount
         * is 1, so the size fits both tasks.
         */
        private Bitmap[] bitmaps = new Bitmap[eventCount];
        private Bitmap signatureBitmap = null;

        private View signatureView;

        private final boolean singleEvent;
        /**
         * Path this task saved to, or null when the save failed.
         */
        private String filePath;

        public SharingPhotoTask(View[] itemViews, View signature, boolean isSingleEvent) {
            this.views = itemViews;
            this.singleEvent = isSingleEvent;
            this.signatureView = signature;
        }

        @Override
        protected void onPreExecute() {
            CalendarLog.logInfoDetail(TAG, "CreateSharingPhotoTask onPreExecute.");
            View[] itemViews = views;
            if (itemViews != null) {
                // Each card is measured with an UNSPECIFIED spec of size 0 so it takes its natural
                // size, then laid out at the origin. Without this step its width and height stay 0
                // and renderViewToBitmap cannot draw it. Null slots, left by ids without an event,
                // are skipped.
                for (int i = 0; i < eventCount; i++) {
                    View item = itemViews[i];
                    if (null == item) continue;
                    int zero = View.MeasureSpec.UNSPECIFIED;
                    item.measure(View.MeasureSpec.makeMeasureSpec(zero, zero),
                            View.MeasureSpec.makeMeasureSpec(zero, zero));
                    int measuredWidth = item.getMeasuredWidth();
                    int measuredHeight = item.getMeasuredHeight();
                    item.layout(0, 0, measuredWidth, measuredHeight);
                    item.invalidate();
                }
            }
            View signature = signatureView;
            if (null != signature) {
                // 0 is also the value of the UNSPECIFIED mode, so the signature is measured the
                // same way as the cards.
                int zero = 0;
                signature.measure(View.MeasureSpec.makeMeasureSpec(zero, zero),
                        View.MeasureSpec.makeMeasureSpec(zero, zero));
                int measuredWidth = signature.getMeasuredWidth();
                int measuredHeight = signature.getMeasuredHeight();
                signature.layout(0, 0, measuredWidth, measuredHeight);
                signature.invalidate();
            }
        }

        @Override
        protected Bitmap doInBackground(Void... param) {
            CalendarLog.logInfoDetail(TAG, "CreateSharingPhotoTask doInBackground.");
            CalendarLog.logInfoDetail(TAG, "CreateSharingPhotoTask generateSharingPhoto " +
                    "for multiple events.");
            boolean isReachImageHeight = false;
            int combineHeight = 0;
            int pastHeight = 0;
            int combineItemCount = eventCount;
            // Adds card heights until the total passes MAX_IMAGE_HEIGHT. The card that crosses the
            // cap and all later cards are dropped. The card before it is restyled bottom-rounded
            // and rendered again, so the image still ends with a closed card. Example: heights
            // 10000, 10000 and 10000 give totals 10000, 20000 and 30000; at i=2 the total falls
            // back to 20000 and 2 cards are combined.
            for (int i = 0; i < eventCount; i++) {
                Bitmap bitmap = this.lastBitmap = renderViewToBitmap(views[i]);
                this.bitmaps[i] = bitmap;
                combineHeight += bitmap.getHeight();
                // The first item is always kept, even when it alone is taller than the cap.
                if (combineHeight <= MAX_IMAGE_HEIGHT || i == 0) {
                    continue;
                } else {
                    // Takes the crossing card's height back out, so combineHeight counts only the
                    // kept cards.
                    combineHeight -= this.lastBitmap.getHeight();
                    // Combine only the items before the current one.
                    combineItemCount = i;
                    // To make sure the bottom background is correct,
                    // set background manually.
                    setEventCardBackground(R.drawable.share_photo_template_bottom_rounded,
                            views[combineItemCount - 1].findViewById(R.id.event_card));
                    // Re-generate bitmap for the new last item.
                    this.lastBitmap = renderViewToBitmap(views[combineItemCount - 1]);
                    // Replace bitmap array item with new one.
                    this.bitmaps[combineItemCount - 1] = this.lastBitmap;
                    isReachImageHeight = true;
                    break;
                }
            }
            if (!isReachImageHeight) {
                combineItemCount = eventCount;
            }

            // The signature goes below the last kept card. Its height is added so the final bitmap
            // has room for it.
            Bitmap bitmap = renderViewToBitmap(signatureView);
            this.signatureBitmap = bitmap;
            if (bitmap == null) {
                CalendarLog.logErrorDetail(TAG, "generateSharingPhoto - bitmap " +
                        "honorSignature is null.");
            } else {
                combineHeight += bitmap.getHeight();
            }
            // The final width comes from the first card. Cards are drawn at x 0, each one offset
            // down by the total height of the cards above it.
            Bitmap finalBitmap = Bitmap.createBitmap(views[0].getWidth(), combineHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(finalBitmap);

            // Draw the item bitmaps one below another
            for (int i = 0; i < combineItemCount; i++) {
                canvas.drawBitmap(bitmaps[i], 0, pastHeight, null);
                pastHeight += bitmaps[i].getHeight();
            }

            canvas.drawBitmap(this.signatureBitmap, 0, pastHeight, null);
            return finalBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            CalendarLog.logInfoDetail(TAG, "CreateSharingPhotoTask onPostExecute.");
            if (null != result) {
                CalendarLog.logInfoDetail(TAG, "CreateSharingPhotoTask saveBitmapToFile.");
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                FileOutputStream fileOutPutStream = null;
                File file = null;
                boolean complress = false;
                try {
                    String fileName;
                    // The detailed and compact images use different base names;
                    // ShareEventHelper.getAbsoluteSharingFileName turns each base name plus .png
                    // into an absolute path.
                    if (singleEvent) {
                        fileName = COMPLETE_CALENDAR_NAME;
                    } else {
                        fileName = SIMPLE_CALENDAR_NAME;
                    }
                    fileName = ShareEventHelper.getAbsoluteSharingFileName(
                            context, fileName, PNG_POSTFIX);

                    file = new File(fileName);
                    fileOutPutStream = new FileOutputStream(file);
                    // PNG is lossless, so the quality argument of 100 does not change the output.
                    // compress returns false on failure, and that flag decides below whether the
                    // path is kept.
                    complress = result.compress(Bitmap.CompressFormat.PNG, 100, fileOutPutStream);
                    fileOutPutStream.flush();
                } catch (FileNotFoundException e) {
                    CalendarLog.logErrorDetail(TAG, "File not find when saving sharing bitmap " +
                            "to file.");
                } catch (IOException e) {
                    CalendarLog.logErrorDetail(TAG, "fail to read or write file when " +
                            "saving sharing bitmap to file.");
                } catch (OutOfMemoryError e) {
                    CalendarLog.logErrorDetail(TAG, "OutOfMemoryError when saving sharing " +
                            "bitmap to file.");
                } finally {
                    // The streams are closed whether or not the write succeeded; a failed close is
                    // only logged.
                    try {
                        if (fileOutPutStream == null) {
                            CalendarLog.logErrorDetail(TAG, "fileOutPutStream is null.");
                        } else {
                            fileOutPutStream.close();
                        }
                        outputStream.close();
                    } catch (IOException e) {
                        CalendarLog.logErrorDetail(TAG, "IOException: stream closed failed!");
                    }
                }
                String sharingPhotoFilePath = null;
                if (null == file) {
                    CalendarLog.logErrorDetail(TAG, "No new file.");
                } else {
                    // A path is kept only when the file exists and compress reported success;
                    // otherwise sharingPhotoFilePath stays null.
                    if (file.exists() && complress) {
                        try {
                            sharingPhotoFilePath = file.getCanonicalPath();
                        } catch (IOException e) {
                            CalendarLog.logErrorDetail(TAG, "IOException : get filepath fail");
                        }
                    }
                }
                filePath = sharingPhotoFilePath;
                // An empty path cancels the counter, which dismisses the loading dialog. This task
                // never counts down, so the preview is not posted.
                if (TextUtils.isEmpty(sharingPhotoFilePath)) {
                    completionCounter.cancel();
                    CalendarLog.logErrorDetail(TAG, "sharingPhotoFilePath is null");
                    return;
                }
                // A successful save stores the path in the field for this task's variant and then
                // counts down. The preview starts only after every expected task has counted down.
                if (singleEvent) {
                    singleEventPhotoPath = sharingPhotoFilePath;
                } else {
                    multiEventPhotoPath = sharingPhotoFilePath;
                }
                completionCounter.countDown();
                CalendarLog.logInfoDetail(TAG, "CreateSharingPhotoTask complete.");
            } else {
                completionCounter.cancel();
                CalendarLog.logErrorDetail(TAG, "Bitmap for sharing is null.");
            }
            // Releases the pixel memory of the composed image, the last rendered card, the
            // signature and every card bitmap. lastBitmap is also one of the array entries, and
            // recycling an already recycled bitmap has no further effect.
            Bitmap photo = result;
            if (photo != null) {
                photo.recycle();
            }
            Bitmap last = lastBitmap;
            if (last != null) {
                last.recycle();
            }
            Bitmap sig = signatureBitmap;
            if (sig != null) {
                sig.recycle();
            }
            for (Bitmap b : this.bitmaps) {
                if (null != b) {
                    b.recycle();
                }
            }
        }
    }

    /**
     * Counts the photo tasks still outstanding for one generateSharingPhotos run. Its only callers
     * are in onPostExecute, which AsyncTask runs on the main thread. Example: with count 2, two
     * successful saves take it from 2 to 1 to 0 and the launch is posted. A failing task calls
     * cancel instead of countDown, so the count never reaches 0 and only the loading dialog is
     * dismissed.
     */
    abstract class CompletionCounter extends Handler {
        private int remaining;
        private boolean cancelled = false;

        public CompletionCounter(int count) {
            this.remaining = count;
        }

        public final void cancel() {
            this.cancelled = true;
            shareEventHelper.destroyLoadingDialog();
        }

        public final void countDown() {
            remaining -= 1;
            if (0 == remaining && !cancelled) {
                CalendarLog.logInfoDetail(TAG, "Both photos are generated." +
                        " Start photo preview activity.");
                // The launch is posted to the main thread after DELAY_FOR_DIALOG, 500 ms. The cast
                // holds because generateSharingPhotos only creates PhotoCompletionCounter
                // instances.
                BackgroundTaskUtils.postMainDelayed(
                        new SharePhotoLaunchRunnable((PhotoCompletionCounter) this), DELAY_FOR_DIALOG);
            }
        }
    }
    /**
     * Static accessors let code that holds only a helper reference, such as the helper field of
     * PhotoCompletionCounter, read private state. Each photo path stays null until its matching
     * task saves a file.
     */
    static Context getContext(SharePhotoHelper helper) {
        return helper.context;
    }

    static ShareEventHelper getShareEventHelper(SharePhotoHelper helper) {
        return helper.shareEventHelper;
    }

    static Boolean getSingleEventFlag(SharePhotoHelper helper) {
        return helper.singleEventFlag;
    }

    static String getSingleEventPhotoPath(SharePhotoHelper helper) {
        return helper.singleEventPhotoPath;
    }

    static String getMultiEventPhotoPath(SharePhotoHelper helper) {
        return helper.multiEventPhotoPath;
    }
}
