package calendar.departure;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.hihonor.calendar.common.utils.CalendarLog;

final class EventCursorLoader extends androidx.loader.content.b_2 {
    public EventCursorLoader(Context context, Uri uri, String selection, String[] projection) {
        super(context, uri, selection, projection);
    }

    @Override
    public final Cursor j() {
        return (Cursor) m();
    }

    @Override
    public final Cursor m() {
        // Both caught exceptions yield a null cursor instead of propagating, so callers must
        // accept a null result.
        try {
            return super.m();
        } catch (SQLException e) {
            CalendarLog.logErrorDetail("desktop EventLoader", "cursor occur exception in loadInBackGround");
            return null;
        } catch (androidx.core.os.h_2 e) {
            CalendarLog.logErrorDetail("desktop EventLoader", "cursor occur OperationCanceledException in loadInBackGround");
            return null;
        }
    }
}
