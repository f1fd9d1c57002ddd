/*
 * Holds the size of an incremental patch. Because patchSize is the only state, clone's shallow
 * copy is complete; if cloning throws, it calls c_2.logError and returns a new instance whose
 * patchSize is 0. toString prints patchSize between fixed 'null' entries for patchPath and the
 * version codes.
 */
package app.info;

import com.google.android.material.internal.c_2;

/**
 * 增量信息类
 */
public final class AppPatchInfo implements Cloneable {
    private long patchSize;

    /**
     * 补丁文件大小
     *
     * @param patchSize patchSize
     */
    public void setPatchSize(long patchSize) {
        this.patchSize = patchSize;
    }

    @Override
    public AppPatchInfo clone() {
        try {
            return (AppPatchInfo) super.clone();
        } catch (Throwable throwable) {
            c_2.logError(AppPatchInfo.class.getSimpleName(), "clone error");
        }
        return new AppPatchInfo();
    }

    /**
     * get patchsize
     *
     * @return long
     */
    public long getPatchSize() {
        return patchSize;
    }

    @Override
    public String toString() {
        StringBuilder appPatchInfoSb = new StringBuilder();
        appPatchInfoSb.append("AppPatchInfo{").append("patchPath='null'")
            .append(", patchSize=").append(patchSize)
            .append(", sourceVersionCode='null', targetVersionCode='null'").append('}');
        return appPatchInfoSb.toString();
    }
}
