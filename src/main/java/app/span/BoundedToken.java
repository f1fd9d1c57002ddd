/*
 * Adds to Token a rectangle for the area a span takes.
 */
package app.span;

import android.graphics.Rect;

public interface BoundedToken extends Token {
    Rect getBounds2();
}
