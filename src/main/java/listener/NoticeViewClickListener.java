package listener;

import android.view.View;

/**
 * Click on the notice overlay of the promotion web page while it shows an error state (the state
 * decides whether to reload or open the network settings).
 */
public interface NoticeViewClickListener {
    void onNoticeViewClick(int state, View v);
}
