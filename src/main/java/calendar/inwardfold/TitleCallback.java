/*
 * Callbacks that drive a fold view's header: fold state, date title and month title.
 */
package calendar.inwardfold;

public interface TitleCallback {
    void onFoldChanged(boolean isFold);

    void updateDateTitle(long timeMillis);

    void updateMonthTitle(long timeMillis);
}
