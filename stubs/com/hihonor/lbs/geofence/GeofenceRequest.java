// Stand-in for the location service SDK's fence request handed to the device service (served by no registry); the app passes it through only.
package com.hihonor.lbs.geofence;

public class GeofenceRequest {
}
