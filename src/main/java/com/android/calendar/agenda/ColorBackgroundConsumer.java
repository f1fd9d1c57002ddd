/*
 * Gives every View it receives a background of a new ColorDrawable in the color fixed at
 * construction; an argument that is not a View fails the cast.
 */
package com.android.calendar.agenda;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import java.util.function.Consumer;

public final class ColorBackgroundConsumer implements Consumer {

    public final int color;

    public ColorBackgroundConsumer(int v) {
        super();
        this.color = v;
    }

    @Override
    public final void accept(Object arg1) {
        ((View)arg1).setBackground(new ColorDrawable(this.color));
        return;
    }
}
