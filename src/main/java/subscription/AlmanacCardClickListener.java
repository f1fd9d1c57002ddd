/*
 * Opens the almanac detail page for the card's current date when the card body is clicked, with
 * the plain report key.
 */
package subscription;

import android.view.View;

/**
 * 日历卡片的点击
 *
 */
public final class AlmanacCardClickListener implements View.OnClickListener {
    public final AlmanacCard card;

    public AlmanacCardClickListener(AlmanacCard card) {
        this.card = card;
    }

    @Override
    public final void onClick(View view) {
        card.openAlmanacPage(view, card.dateTime, true);
    }
}
