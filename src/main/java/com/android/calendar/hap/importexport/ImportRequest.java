package com.android.calendar.hap.importexport;

import android.accounts.Account;

import java.io.File;

/**
 * A calendar file (.ics or .vcs) to import: a file path, or a content URI when {@code isUri}. The
 * expected number of events is not needed to parse it.
 */
public class ImportRequest {
    private final Account account;

    private final boolean isUri;

    private final String path;

    private final String displayName;

    private String syncId;

    private int operationType;

    private boolean isFromWps;

    public ImportRequest(Account account, boolean isUri, String path, String displayName, int entryCount) {
        this.account = account;
        this.isUri = isUri;
        this.path = path;
        this.displayName = displayName;
    }

    public Account getAccount() {
        return account;
    }

    public boolean isUri() {
        return isUri;
    }

    public String getPath() {
        return path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getSyncId() {
        return syncId;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public boolean isFromWps() {
        return isFromWps;
    }

    public void setIsFromWps(boolean isFromWps) {
        this.isFromWps = isFromWps;
    }

    /**
     * The file to import, or null for a content URI or a missing path.
     */
    public File getFileByPath() {
        return isUri || path == null ? null : new File(path);
    }
}
