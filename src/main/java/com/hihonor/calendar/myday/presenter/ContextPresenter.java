/*
 * Constructs from an Android Context but keeps no state from it.
 */
package com.hihonor.calendar.myday.presenter;

import android.content.Context;

public class ContextPresenter {

    public ContextPresenter(Context context) {

    }
}
