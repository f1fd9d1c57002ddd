// Stand-in for the location service SDK's listener for batched locations (device service, served by no registry).
package com.hihonor.lbs.batch;

import android.location.Location;

import java.util.List;

public interface HnBatchCallback {
    void onLocationBatch(List<Location> locations);
}
