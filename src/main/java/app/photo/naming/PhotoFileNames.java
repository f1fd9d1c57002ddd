/*
 * Exposes DEFAULT_ROTATION, a rotation constant of zero, as its only public member.
 */
package app.photo.naming;

import java.text.SimpleDateFormat;

public final class PhotoFileNames {
    public static final int DEFAULT_ROTATION = 0;

    static {
        new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
    }

}
