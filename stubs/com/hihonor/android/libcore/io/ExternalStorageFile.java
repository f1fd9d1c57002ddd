// Stand-in for the vendor framework's external storage file (ROM extension API, served by no
// registry): a plain File.
package com.hihonor.android.libcore.io;

import java.io.File;

public class ExternalStorageFile extends File {
    public ExternalStorageFile(String path) {
        super(path);
    }
}
