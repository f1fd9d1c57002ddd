/*
 * Builds the collection card for the month review from a sorted cursor of collected items. With no
 * rows it makes a plain empty-state card. Otherwise it decodes up to three Base64 thumbnails from
 * rows of item type 2 and places them in a three-image card along with the total row count. The
 * card is built once, in the constructor; any exception is logged and leaves getCard returning
 * null.
 */
package com.hihonor.calendar.myday.review;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.ArrayList;
import java.util.List;

public final class MonthReviewCollectCard {
    private CardItem card;

    public MonthReviewCollectCard(MonthReviewActivity context, SortedCursor collect) {
        try {
            if (context == null) {
                CalendarLog.logError("MonthReviewCollectCard", "error context.");
            }
            // A null or empty cursor gives a card with a zero count and the no-collection title
            // and description.
            if (collect == null || collect.getCount() == 0) {
                card = new CardItem(
                        2,
                        context.getResources().getString(R.string.month_review_no_collect_title),
                        String.valueOf(0),
                        context.getString(R.string.month_review_no_collect_description),
                        HnUtils.drawableToBitmap(context.getDrawable(R.drawable.month_review_collection_icon))
                );
                return;
            }

            int collectCount = collect.getCount();
            Bitmap collectImg = null;

            List<Object> images = new ArrayList();
            // Rewinds to before the first row so the loop starts at row 0, whatever position an
            // earlier reader left.
            collect.moveToPosition(-1);
            while (collect.moveToNext()) {
                int itemType = collect.getInt(collect.getColumnIndex("item_type"));
                // Only rows of item type 2 contribute images. Rows of other types still count
                // toward collectCount, which is the full cursor count.
                if (itemType != 2){
                    continue;
                }
                String imageBase64 = collect.getString(collect.getColumnIndex("thumbnail"));
                Bitmap imageBitmap = null;
                if (!TextUtils.isEmpty(imageBase64)) {
                    try {
                        byte[] bytes = Base64.decode(imageBase64, Base64.DEFAULT);
                        imageBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    } catch (IllegalArgumentException e) {
                        CalendarLog.logError("MonthReviewCollectCard",  "stringToBitmap IllegalArgumentException");
                    } catch (Exception e) {
                        CalendarLog.logError("MonthReviewCollectCard",  "stringToBitmap Exception.");
                    }

                }

                // A row with an empty or undecodable thumbnail still adds a null entry, so it uses
                // up one of the three image slots.
                images.add(imageBitmap);

                // Stops after three entries, one per image slot on the card.
                if (images.size() == 3) {
                    break;
                }
            }

            int validSize = images.size();
            // The icon is set only when at least one type-2 row was seen, so a cursor with no such
            // rows yields a null icon bitmap.
            if (validSize > 0) {
                collectImg = HnUtils.drawableToBitmap(context.getDrawable(R.drawable.month_review_collection_icon));
            }

            card = new ThreeImageCardItem(
                    context.getResources().getString(R.string.month_review_card_item_collection),
                    String.valueOf(collectCount),
                    context.getResources().getQuantityString(R.plurals.month_review_collection_count, collectCount, collectCount),
                    collectImg,
                    (Bitmap) (validSize > 0 ? images.get(0) : null),
                    (Bitmap) (validSize > 1 ? images.get(1) : null),
                    (Bitmap) (validSize > 2 ? images.get(2) : null)
            );
        } catch (Exception e) {
            CalendarLog.logError("MonthReviewCollectCard", "error in buildCard.");
        }
    }

    public CardItem getCard() {
        return card;
    }


}
