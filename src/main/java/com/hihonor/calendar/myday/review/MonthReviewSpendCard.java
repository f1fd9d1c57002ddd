/*
 * Builds the spending card for the month review from a total amount. It chooses a description by
 * amount band, reports it under "bill", and marks the card selected. The card is built once, in
 * the constructor; any exception is logged and leaves getCard returning null.
 */
package com.hihonor.calendar.myday.review;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;

public final class MonthReviewSpendCard {
    private SelectableCardItem card;

    public MonthReviewSpendCard(MonthReviewActivity context, double totalSpend) {
        CalendarLog.logError("MonthReviewSpendCard", "amount = " + totalSpend);
        try {
            if (context == null) {
                CalendarLog.logError("MonthReviewSpendCard", "error context.");
            }

            String spendDesc;
            // Bands are exactly 0, up to 3000, up to 5000, up to 15000, and above. For example,
            // 4200 selects the 5000 description. A negative total lands in the 3000 band, since it
            // is non-zero and at most 3000.
            if (totalSpend == 0) {
                spendDesc = context.getString(R.string.month_review_no_spend_description);
            } else if (totalSpend <= 3000) {
                spendDesc = context.getString(R.string.month_review_3000_spend_description);
            } else if (totalSpend <= 5000) {
                spendDesc = context.getString(R.string.month_review_5000_spend_description);
            } else if (totalSpend <= 15000) {
                spendDesc = context.getString(R.string.month_review_15000_spend_description);
            } else {
                spendDesc = context.getString(R.string.month_review_large_spend_description);
            }
            CalendarReporter.reportCardComments("bill", spendDesc);

            // The amount is shown through String.valueOf(double), so a total of 1200 displays as
            // 1200.0.
            card = new SelectableCardItem(context.getResources().getString(R.string.month_review_card_item_spend),
                    String.valueOf(totalSpend),
                    spendDesc,
                    HnUtils.drawableToBitmap(context.getDrawable(R.drawable.month_review_item_spend_icon)));
            card.setSelected(true);
        } catch (Exception e) {
            CalendarLog.logError("MonthReviewSpendCard", "error in buildCard.");
        }
    }

    public SelectableCardItem getCard() {
        return card;
    }
}
