package app.eventdata;

import android.content.Context;

public class EventContext {
    /**
     * EventContext
     * @param context context
     */
    public EventContext(Context context) {
        // The context argument is neither stored nor read.
        super();
    }
}
