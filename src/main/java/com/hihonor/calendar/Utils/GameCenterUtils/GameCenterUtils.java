package com.hihonor.calendar.Utils.GameCenterUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.event.Event;

/**
 * Decides whether an event gets a game center button and wires that button to open the event's
 * link.
 */
public class GameCenterUtils {

    public static final String TAG = "GameCenterUtils";

    /**
     * Determined whether we show the GameCenter Button
     *
     * @param logTag log tag of the caller
     * @param event event data
     * @return {@code true} for showing GameCenter Button, {@code false} for not showing
     */
    public static boolean shouldShowGameCenterButton(String logTag, Event event) {
        // An empty tag only logs a warning; the method carries on using the empty tag.
        if (TextUtils.isEmpty(logTag)) {
            Log.warning(TAG, "Null log tag for shouldShowGameCenterButton");
        }
        if (event == null) {
            Log.error(logTag, "Null Event, shouldShowGameCenterButton");
            return false;
        }

        String packageName = event.getOriginalAppPackage();
        String linkPackageName = event.getLinkAppPackage();
        String customUri = event.getCustomAppUri();

        Log.info(logTag,
                "shouldShowGameCenterButton linkPackageName: " + linkPackageName + "\ncustomAppUri: "
                        + customUri);
        // Both conditions are needed: the event must come from the game center package, and at
        // least one of the link value or the custom URI must match Patterns.WEB_URL. The link
        // package field is tested as a web URL here, not as a package name.
        return TextUtils.equals(packageName, "com.hihonor.gamecenter") && (hasValidUri(linkPackageName)
                || hasValidUri(customUri));
    }

    /**
     * The uri is valid or not
     *
     * @param uriString the String of the uri
     * @return valid or not
     */
    public static boolean hasValidUri(String uriString) {
        // Null and empty strings are rejected here and never reach the pattern matcher.
        if (TextUtils.isEmpty(uriString)) {
            return false;
        }
        return Patterns.WEB_URL.matcher(uriString).matches();
    }

    /**
     * Set the GameCenter Button Listener;
     *
     * @param logTag log tag of the caller
     * @param event event data
     * @param iconContainer the GameCenter Button view
     * @param context caller context
     */
    public static void setGameCenterButtonListener(String logTag, final Context context,
            Event event, View iconContainer) {
        if (TextUtils.isEmpty(logTag)) {
            Log.warning(TAG, "Null log tag for setGameCenterButtonListener");
        }
        // Each missing argument logs and returns without installing a listener, so the button does
        // nothing when tapped.
        if (context == null) {
            Log.error(logTag, "Null context, setGameCenterButtonListener");
            return;
        }
        if (event == null) {
            Log.error(logTag, "Null Event, setGameCenterButtonListener");
            return;
        }
        if (iconContainer == null) {
            Log.error(logTag, "Null iconContainer view, setGameCenterButtonListener");
            return;
        }
        iconContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built on each tap, so the installed-app check reflects the state
                // at click time.
                Intent intent = getGameInfoJumpingIntent(event, logTag, context);
                CommonUtils.safeStartActivity(context, intent, logTag);
            }
        });
    }

    /**
     * Get intent for jumping to GameCenter Info.
     *
     * @param logTag log tag of the caller
     * @param event Event data
     * @return the intent jump to GameCenter Info
     */
    public static Intent getGameInfoJumpingIntent(Event event, String logTag, Context context) {
        if (TextUtils.isEmpty(logTag)) {
            Log.warning(TAG, "Null log tag for getGameInfoJumpingIntent");
        }
        if (context == null) {
            Log.error(logTag, "Null context in getGameInfoJumpingIntent");
            // A null argument yields an empty Intent rather than null, so callers always receive a
            // non-null Intent.
            return new Intent();
        }
        if (event == null) {
            Log.error(logTag, "Null Event, getGameInfoJumpingIntent");
            return new Intent();
        }

        String linkPackageName = event.getLinkAppPackage();
        String customAppUri = event.getCustomAppUri();

        Intent intent;
        // The link value is used only when it is non-empty and the game center app is installed.
        // Otherwise the custom URI is used, whatever the link value holds; an empty custom URI
        // yields an empty Intent.
        if (!TextUtils.isEmpty(linkPackageName) && CommonUtils
                .isAppExist(logTag, context, "com.hihonor.gamecenter")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkPackageName));
        } else if (TextUtils.isEmpty(customAppUri)) {
            intent = new Intent();
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(customAppUri));
        }
        return intent;
    }
}
