// Stand-in for the on-device search service SDK (not served): a file of a document that is sent to the service by descriptor.
package com.hihonor.searchservice.transport;

import com.hihonor.smartsearch.dev.index.IFile;

import java.io.File;

public class AndroidFile implements IFile {
    private final String filePath;
    private final boolean isAccess;

    public AndroidFile(String filePath, boolean isAccess) {
        this.filePath = filePath;
        this.isAccess = isAccess;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    /** Whether the service can read the path itself, so the file need not be sent. */
    public boolean isAccess() {
        return isAccess;
    }

    public String getUniqueFileName() {
        return Integer.toHexString(filePath.hashCode()) + "_" + new File(filePath).getName();
    }
}
