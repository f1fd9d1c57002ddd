// Stand-in for the vendor framework's app-clip answer (ROM extension API, served by no registry):
// what a clip tells its host after a request.
package com.hihonor.android.appclip;

import android.app.PendingIntent;
import android.view.SurfaceControlViewHost;

import java.util.ArrayList;

public class PerformResult {
    public int sessionId;

    public int status;

    public int resultType;

    public String noticeTip;

    public String needConfirmSlotName;

    public PendingIntent actionIntent;

    public SurfaceControlViewHost.SurfacePackage embeddedView;

    public ArrayList<ItemInfo> itemInfos;

    /** One item of the answer's list. */
    public static class ItemInfo {
        public String itemId;

        public String title;

        public String parameterName;

        public String slotName;

        public int maxValue;
    }
}
