/*
 * Fills a package name and a status code from a JSON string. Each key is read on its own, so a
 * missing or mistyped key does not stop the others from being read.
 */
package app.download;

import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadStatus {
    private String packageName;
    private int status;

    public DownloadStatus() {
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final int getStatus() {
        return this.status;
    }

    public void setTotalLength(long totalLength) {
    }

    public void setCurrentOffset(long currentOffset) {
    }

    /**
     * Every successful parse overwrites both fields: a missing packageName becomes null and a
     * missing status becomes 0. Text that is not valid JSON leaves the previous values untouched.
     */
    public final void parseJson(String jsonData) {
        try {
            JSONObject json = new JSONObject(jsonData);
            String parsedPackageName = null;

            try {
                parsedPackageName = json.getString("packageName");
            } catch (Throwable ignored) {
            }

            this.packageName = parsedPackageName;
            int parsedStatus = 0;

            try {
                parsedStatus = json.getInt("status");
            } catch (Throwable ignored) {
            }

            // For {"packageName":"p"} alone, packageName becomes "p" and status falls back to 0.
            this.status = parsedStatus;

            // The remaining fields are read but not stored.
            try {
                json.getLong("currentOffset");
            } catch (Throwable ignored) {
            }

            try {
                json.getLong("totalLength");
            } catch (Throwable ignored) {
            }

            try {
                json.getInt("progress");
            } catch (Throwable ignored) {
            }

            try {
                json.getInt("code");
            } catch (Throwable ignored) {
            }

            try {
                json.getString("message");
            } catch (Throwable ignored) {
            }

            try {
                json.getString("extra");
            } catch (Throwable ignored) {
            }
        } catch (JSONException ignored) {
        }

    }
}
