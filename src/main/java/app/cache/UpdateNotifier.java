/*
 * Holds process-wide LiveData for date-prompt text and icon-update signals, plus one optional
 * listener. postValue may be called from any thread, observers receive the value on the main
 * thread, and several posts before that collapse to the last one.
 */
package app.cache;

import androidx.lifecycle.MutableLiveData;

public final class UpdateNotifier {
    private static final MutableLiveData<String> dateLiveData = new MutableLiveData<>();
    private static final MutableLiveData<String> iconUpdateLiveData = new MutableLiveData<>();
    private static DatePromptUpdateListener datePromptListener;

    public static MutableLiveData<String> getDateLiveData() {
        return dateLiveData;
    }

    /**
     * 通知图标更新
     */
    public static synchronized void notifyIconUpdated() {
        if (datePromptListener != null) {
            datePromptListener.onDatePromptUpdated();
        }
        iconUpdateLiveData.postValue("icon_updated");
    }

    public static void postDatePrompt(String promptInfo) {
        dateLiveData.postValue(promptInfo);
    }

    /**
     * Only one listener is kept: a new call replaces the previous one, and null clears it.
     */
    public static synchronized void setDatePromptUpdateListener(DatePromptUpdateListener listener) {
        datePromptListener = listener;
    }

    public interface DatePromptUpdateListener {
        void onDatePromptUpdated();
    }
}
