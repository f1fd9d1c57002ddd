// Stand-in for the map SDK's route listener (served by no registry).
package com.hihonor.maplibapi.services.route;

public interface HnOnRouteSearchListener {
    void onDriveRouteSearched(HnDriveRouteResult result, int code);
}
