/*
 * Accepts names ending in ".tmp"; the directory argument is ignored.
 */
package app.util2;

import java.io.File;
import java.io.FilenameFilter;

public final class TempFileFilter implements FilenameFilter {
    public TempFileFilter() {
    }

    @Override // java.io.FilenameFilter
    public final boolean accept(File dir, String name) {
        int indexOf = name.lastIndexOf(46);
        // Rejects names without that character or starting with it, such as ".tmp".
        if (indexOf <= 0) {
            return false;
        }
        return name.substring(name.lastIndexOf(46)).equals(".tmp");
    }
}
