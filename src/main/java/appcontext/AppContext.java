package appcontext;

/**
 * The calendar's static helpers (com.android.calendar.AppContext) as the folder helpers name them.
 */
public final class AppContext extends com.android.calendar.AppContext {
    private AppContext() {
    }
}
