/*
 * Wraps a platform InputContentInfo behind a private implementation interface. wrap is the only
 * way to create an instance, and it always stores the single implementation class. Every accessor
 * therefore casts impl to that class and forwards the call to the held info.
 */
package compat.inputmethod;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoCompat {
    /**
     * Always an InputContentInfoCompatApi25Impl, since the private constructor is called only from
     * wrap.
     */
    private final InputContentInfoCompatImpl impl;

    private interface InputContentInfoCompatImpl {
    }

    private static final class InputContentInfoCompatApi25Impl implements InputContentInfoCompatImpl {
        final InputContentInfo info;

        InputContentInfoCompatApi25Impl(InputContentInfo inputContentInfo) {
            this.info = inputContentInfo;
        }
    }

    private InputContentInfoCompat(InputContentInfoCompatImpl impl2) {
        this.impl = impl2;
    }

    public static InputContentInfoCompat wrap(InputContentInfo inputContentInfo) {
        // A null info produces null rather than a wrapper.
        if (inputContentInfo == null) {
            return null;
        }
        return new InputContentInfoCompat(new InputContentInfoCompatApi25Impl(inputContentInfo));
    }

    public final Uri getContentUri() {
        return ((InputContentInfoCompatApi25Impl) this.impl).info.getContentUri();
    }

    public final ClipDescription getDescription() {
        return ((InputContentInfoCompatApi25Impl) this.impl).info.getDescription();
    }

    public final Uri getLinkUri() {
        return ((InputContentInfoCompatApi25Impl) this.impl).info.getLinkUri();
    }

    public final void requestPermission() {
        ((InputContentInfoCompatApi25Impl) this.impl).info.requestPermission();
    }

    /**
     * Returns the underlying platform object, typed as Object.
     */
    public final Object getInfo() {
        return ((InputContentInfoCompatApi25Impl) this.impl).info;
    }
}
