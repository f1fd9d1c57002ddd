package com.hihonor.lbs.geofence;


import java.util.Comparator;

// Orders requests by the distance from the point to each fence's edge, storing that distance on the request
final class DistanceComparator implements Comparator<HnmsGeofenceRequest> {
    final Point point;

    DistanceComparator(Point point) {
        this.point = point;
    }

    /**
     * Besides ordering, each call stores the computed distance on both requests. After a sort,
     * every request holds its distance from this point.
     */
    @Override // java.util.Comparator
    public int compare(HnmsGeofenceRequest hnmsGeofenceRequest, HnmsGeofenceRequest hnmsGeofenceRequest2) {
        // Distance from the point to the fence edge, whether inside or outside. For example, a
        // centre distance of 150 with radius 100 gives 50, and a centre distance of 40 with radius
        // 100 gives 60.
        int distance = (int) Math.abs(((int) DynamicGeofenceUtil.calculateDistance(hnmsGeofenceRequest.mPoint, this.point)) - hnmsGeofenceRequest.mRadius);
        hnmsGeofenceRequest.setDistance(distance);
        int distance2 = (int) Math.abs(((int) DynamicGeofenceUtil.calculateDistance(hnmsGeofenceRequest2.mPoint, this.point)) - hnmsGeofenceRequest2.mRadius);
        hnmsGeofenceRequest2.setDistance(distance2);
        return distance - distance2;
    }
}
