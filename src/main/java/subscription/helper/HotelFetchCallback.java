/*
 * Adapts HTTP fetch results to an AlmanacHelper.LoadListener. A failure calls the listener's
 * onFailed and drops the exception, while a successful response goes to
 * AlmanacHelper.handleResponse with the stored helper and receive time.
 */
package subscription.helper;

import com.hihonor.calendar.subscription.utils.HttpClientHelper;

/**
 * Fetch succeed or failed callback.
 */
final class HotelFetchCallback implements HttpClientHelper.ResultCallback {
    final AlmanacHelper helper;
    final AlmanacHelper.LoadListener callback;
    final long receiveTime;

    HotelFetchCallback(long receiveTime, AlmanacHelper.LoadListener callback,
                       AlmanacHelper helper) {
        this.helper = helper;
        this.callback = callback;
        this.receiveTime = receiveTime;
    }

    @Override
    public void onFailed(Exception e) {
        callback.onFailed();
    }

    @Override
    public final void onSuccess(String response) {
        AlmanacHelper.LoadListener listener = callback;
        AlmanacHelper.handleResponse(helper, response, receiveTime, listener);
    }
}
