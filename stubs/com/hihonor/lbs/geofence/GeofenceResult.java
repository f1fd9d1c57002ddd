// Stand-in for the location service SDK's per-fence result (device service, served by no registry).
package com.hihonor.lbs.geofence;

public class GeofenceResult {
    private final int mGeofenceId;

    private final int mResult;

    public GeofenceResult(int geofenceId, int result) {
        mGeofenceId = geofenceId;
        mResult = result;
    }

    public int getGeofenceid() {
        return mGeofenceId;
    }

    public int getResult() {
        return mResult;
    }
}
