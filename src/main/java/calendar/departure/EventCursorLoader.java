/*
 * CursorLoader whose background load logs SQLException and OperationCanceledException and yields a
 * null cursor instead of throwing; both load entry points end in m.
 */
package calendar.departure;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import androidx.core.os.OperationCanceledException;
import androidx.loader.content.CursorLoader;

import com.hihonor.calendar.common.utils.CalendarLog;

final class EventCursorLoader extends CursorLoader {
    public EventCursorLoader(Context context, Uri uri, String selection, String[] projection) {
        // Selection and projection swap places for the base constructor, and no selection
        // arguments or sort order are used.
        super(context, uri, projection, selection, null, null);
    }

    @Override
    public final Cursor onLoadInBackground() {
        return j();
    }

    public final Cursor j() {
        return (Cursor) m();
    }

    @Override
    public final Cursor loadInBackground() {
        return m();
    }

    public final Cursor m() {
        try {
            return super.loadInBackground();
        } catch (SQLException e) {
            CalendarLog.logErrorDetail("desktop EventLoader", "cursor occur exception in loadInBackGround");
            // Callers receive null on either failure and must handle a missing cursor.
            return null;
        } catch (OperationCanceledException e) {
            CalendarLog.logErrorDetail("desktop EventLoader", "cursor occur OperationCanceledException in loadInBackGround");
            return null;
        }
    }
}
