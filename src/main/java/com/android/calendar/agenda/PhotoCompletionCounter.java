/*
 * Concrete CompletionCounter tied to one SharePhotoHelper: it starts from the given count and
 * keeps the outer helper in a field.
 */
package com.android.calendar.agenda;

final class PhotoCompletionCounter extends SharePhotoHelper.CompletionCounter {
    final SharePhotoHelper helper;

    PhotoCompletionCounter(SharePhotoHelper helper, int count) {
        helper.super(count);
        this.helper = helper;
    }
}
