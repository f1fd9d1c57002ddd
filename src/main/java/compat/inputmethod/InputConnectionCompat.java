/*
 * Wraps an InputConnection so that content committed by an input method goes to a listener first.
 * If the listener returns true the content is consumed; if it returns false the commit passes on
 * to the wrapped connection.
 */
package compat.inputmethod;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class InputConnectionCompat {

    public interface OnCommitContentListener {
        boolean onCommitContent(InputContentInfoCompat inputContentInfo,
                int flags, Bundle opts);
    }

    /**
     * editorInfo and the listener are checked up front and throw NullPointerException when null;
     * editorInfo is not used otherwise.
     */
    @Deprecated
    public static InputConnection createOnCommitContentConnection(
            InputConnection inputConnection,
            EditorInfo editorInfo,
            final OnCommitContentListener onCommitContentListener) {
        if (editorInfo == null) {
            throw new NullPointerException("editorInfo must be non-null");
        }
        if (onCommitContentListener == null) {
            throw new NullPointerException("onCommitContentListener must be non-null");
        }
        // The second argument marks the wrapper as not mutable.
        return new InputConnectionWrapper(inputConnection, false) {
            @Override
            public final boolean commitContent(
                    InputContentInfo inputContentInfo, int flags,
                    Bundle opts) {
                // wrap returns null for a null info, so the listener can receive null.
                InputContentInfoCompat inputContentInfoCompat =
                        InputContentInfoCompat.wrap(inputContentInfo);
                if (onCommitContentListener.onCommitContent(
                        inputContentInfoCompat, flags, opts)) {
                    return true;
                }
                return super.commitContent(inputContentInfo, flags, opts);
            }
        };
    }
}
