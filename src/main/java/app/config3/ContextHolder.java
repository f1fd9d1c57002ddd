/*
 * Keeps a Context for its UpdateListener2 role and declares no methods of its own.
 */
package app.config3;

import app.download.UpdateListener2;

import android.content.Context;

public final class ContextHolder implements UpdateListener2 {

    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
