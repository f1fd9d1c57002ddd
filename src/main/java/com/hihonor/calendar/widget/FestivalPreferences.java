/*
 * Process-wide singleton holding an editor for the private "festvial" preferences file, used to
 * remove single keys.
 */
package com.hihonor.calendar.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class FestivalPreferences {
    private static FestivalPreferences instance;
    private final SharedPreferences.Editor editor;

    private FestivalPreferences(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("festvial", 0);
        editor = prefs.edit();
        new Gson();
    }

    /**
     * Not synchronized: the first caller's context decides which preferences are opened, and later
     * contexts are ignored.
     */
    public static FestivalPreferences getInstance(EditPadgeActivity context) {
        if (instance == null) {
            instance = new FestivalPreferences(context);
        }
        return instance;
    }

    public final void remove(String key) {
        androidx.constraintlayout.motion.widget.q_2.f("remove key:", key, "FestvialCardTools");
        SharedPreferences.Editor editor = this.editor;
        editor.remove(key);
        // apply updates memory at once and writes to disk asynchronously.
        editor.apply();
    }
}
