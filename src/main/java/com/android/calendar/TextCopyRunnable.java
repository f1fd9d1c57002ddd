package com.android.calendar;

final class TextCopyRunnable implements Runnable {
    final String text;

    TextCopyRunnable(String str) {
        this.text = str;
    }

    @Override
    public final void run() {
        // Hands the stored text to the showToastMessage helper when run.
        com.google.android.material.internal.c_2.showToastMessage(this.text);
    }
}
