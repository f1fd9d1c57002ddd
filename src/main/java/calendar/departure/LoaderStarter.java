/*
 * Runnable that builds an EventCursorLoader over the given Uri, using the same visibility,
 * conflict and deduplication selection as DepartureCardHelper. It stores the loader on the
 * DesktopEventLoader, registers its id and callback, and starts loading.
 */
package calendar.departure;

import android.net.Uri;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.event.ImportantType;

final class LoaderStarter implements Runnable {
    final DesktopEventLoader helper;
    final Uri uri;

    LoaderStarter(DesktopEventLoader helper, Uri uri) {
        this.helper = helper;
        this.uri = uri;
    }

    @Override
    public final void run() {
        String[] projection;
        // The projection with the conflict tag is used only when conflict processing is supported.
        if (HnUtils.isSupportConflictProcess()) {
            projection = DesktopEventLoader.getProjectionWithConflictTag();
        } else {
            projection = DesktopEventLoader.getProjection();
        }
        String selection = (ImportantType.isFilterConflictEvents(DesktopEventLoader.getContext(this.helper)) ? "visible=1 and deleted=0 AND conflict_tag!=1" : "visible=1 and deleted=0")
                .concat(CalendarHelper2.getDeduplicationFilter(DesktopEventLoader.getContext(this.helper)));
        DesktopEventLoader desktopEventLoader = this.helper;
        // The loader must be stored first, since the next two lines read it back through
        // getLoader.
        DesktopEventLoader.setLoader(desktopEventLoader, new EventCursorLoader(DesktopEventLoader.getContext(this.helper), this.uri, selection, projection));
        // Content changes then trigger a reload at most once per 500 ms.
        DesktopEventLoader.getLoader(this.helper).setUpdateThrottle(500L);
        DesktopEventLoader.getLoader(this.helper).registerListener(DesktopEventLoader.getLoaderId(this.helper), DesktopEventLoader.getCallback(this.helper));
        this.helper.startLoading();
    }
}
