/*
 * Finds existing LBS geofences that lie close to a new request, averages several requests into one
 * circular request, and turns a circle into an eight-sided polygon request. getApproximateGeofence
 * skips expired LBS entries and picks one of three matchers based on whether each side is
 * composite. Composite requests are expanded into their original fences through hnmsRequests. A
 * match needs every compared pair to pass compareGeofences, which allows at most 50 between
 * centres and at most 50 between radii. The class keeps no mutable state, so its static methods
 * can be called in any order.
 */
package com.hihonor.lbs.geofence;

import android.location.Location;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Approximate Geofence Util
 *
 */
public class ApproximateGeofenceUtil {
    private static final String TAG = "ApproximateGeofenceUtil";
    /**
     * Serves as both limits in compareGeofences: the centre distance in metres from
     * Location.distanceBetween, and the absolute difference between the two radii.
     */
    private static final double APPROXIMATE_DISTANCE = 50d;
    /**
     * Mean Earth radius in metres, used to convert metre offsets into degree offsets.
     */
    private static final double RADIUS_OF_EARTH = 6371000;

    /**
     * get Approximate Geofence
     *
     * @param newRequest   request
     * @param lbsRequests  lbs Requests
     * @param hnmsRequests hnms Requests
     * @return the list of approximate geofence ids
     */
    public static List<Integer> getApproximateGeofence(HnmsGeofenceRequest newRequest, SparseArray<HnmsGeofenceRequest>
            lbsRequests, SparseArray<HnmsGeofenceRequest> hnmsRequests) {
        // The matchers return -1 when there is no match, so only positive results are collected
        // below.
        int approximateLbsFenceId = 0;
        boolean isNewRequestCompsite = newRequest.getComposite();
        int lbsRequestsSize = lbsRequests.size();
        List<Integer> approximateIdList = new ArrayList<>();
        for (int index = 0; index < lbsRequestsSize; index++) {
            HnmsGeofenceRequest lbsRequest = lbsRequests.valueAt(index);
            // A fence whose expire time has already passed is never reported as a match.
            if (checkExpiredGeofence(lbsRequest)) {
                continue;
            }
            boolean isLbsRequestCompsite = lbsRequest.getComposite();
            // Both composite compares original fences pairwise (N2N), neither composite compares
            // the two requests directly (A2A), and a mixed pair compares the composite side's
            // originals with the plain request (A2N).
            if (isNewRequestCompsite && isLbsRequestCompsite) {
                approximateLbsFenceId = getApproximateN2N(newRequest, lbsRequest, hnmsRequests);
            } else if (!isNewRequestCompsite && !isLbsRequestCompsite) {
                approximateLbsFenceId = getApproximateA2A(newRequest, lbsRequest);
            } else {
                approximateLbsFenceId = getApproximateA2N(newRequest, lbsRequest, hnmsRequests);
            }
            // Non-positive ids are dropped, so a fence id of 0 is never returned.
            if (approximateLbsFenceId > 0) {
                approximateIdList.add(approximateLbsFenceId);
            }
        }
        return approximateIdList;
    }

    /**
     * generate approximate geofence request from the mean center and radius of the given requests
     *
     * @param needAddRequest requests to merge
     * @return generated approximate geofence request object
     */
    public static HnmsGeofenceRequest generateApproximateGeofenceRequest(List<HnmsGeofenceRequest> needAddRequest) {
        // There is nothing to merge, so null is returned instead of a request.
        if (needAddRequest == null || needAddRequest.size() == 0) {
            return null;
        }
        double sumLatitude = 0;
        double sumLongitude = 0;
        double sumRadius = 0;
        int requestSize = 0;
        // count mean
        for (HnmsGeofenceRequest request : needAddRequest) {
            // Entries without a centre are left out of the averages and of the count.
            if (request.mPoint == null) {
                continue;
            }
            double latitude = request.mPoint.getLatitude();
            double longitude = request.mPoint.getLongitude();
            double radius = request.mRadius;
            requestSize = requestSize + 1;
            sumLatitude = sumLatitude + latitude;
            sumLongitude = sumLongitude + longitude;
            sumRadius = sumRadius + radius;
        }
        // Plain arithmetic means: centres (30.000, 120.000) and (30.002, 120.004) with radii 100
        // and 200 give centre (30.001, 120.002) and radius 150.
        Point approximatePoint = new Point((sumLatitude / requestSize), (sumLongitude / requestSize));
        double radius = sumRadius / requestSize;
        return new HnmsGeofenceRequest(approximatePoint,
                radius, 1, 3,
                GeofenceConstant.INDEPENDENT_FENCE, 0, 0, 3);
    }

    /**
     * generate Approximate Geofence Request Of Shape
     *
     * @param newRequest new Request
     * @return generated approximate geofence request object
     */
    public static GeofencePolygonRequest generateApproximateGeofenceRequestOfShape(HnmsGeofenceRequest newRequest) {
        if (newRequest == null) {
            return null;
        }
        Point point = newRequest.mPoint;
        // 22.5 degrees is half of the 45-degree step between vertices, so the edge midpoints sit
        // at mRadius and the circle fits inside the octagon.
        double theta = 90d / 4;
        theta = Math.toRadians(theta);
        // Dividing by cos(theta) pushes the vertices beyond mRadius: at 22.5 degrees a 100 m radius
        // becomes about 108.2 m.
        double radius = newRequest.mRadius / Math.cos(theta);

        ArrayList<Point> polygonPoints = new ArrayList<Point>();
        // Vertices are placed clockwise from north at bearings 0, 45, …, 315.
        for (int i = 0; i < 8; i++) {
            Point newPoint = caculatePointByDistanceAndBearing(point, radius, 45 * i);
            polygonPoints.add(newPoint);
        }
        GeofencePolygonRequest polygonRequest = new GeofencePolygonRequest(polygonPoints, 1, 3);
        return polygonRequest;
    }

    /**
     * 根据起点、距离和方位计算目标点。
     *
     * @param startPoint 开始点
     * @param distance   开始点距离目标点的距离
     * @param bearing    开始点到另外一个点的方位。和正北的夹角 0 90 180 270
     * @return 返回目标点
     */
    private static Point caculatePointByDistanceAndBearing(Point startPoint, double distance,
                                                          double bearing) {
        // Uses a flat-Earth step: one degree of latitude is 2πR/360, about 111,195 m, and a degree
        // of longitude shrinks by cos(latitude). Going 100 m north at latitude 30 adds about
        // 0.000899 degrees; going 100 m east adds about 100 / (111,195 × 0.866), roughly 0.001038
        // degrees.
        double startLongitude = startPoint.getLongitude();
        double startLatitude = startPoint.getLatitude();
        double bearingRad = Math.toRadians(bearing);
        double endLongitude = startLongitude + Math.sin(bearingRad) * distance
                / (Math.cos(Math.toRadians(startLatitude)) * RADIUS_OF_EARTH * 2 * Math.PI / 360);
        double endLatitude = startLatitude + distance * Math.cos(bearingRad) / (2 * Math.PI * RADIUS_OF_EARTH / 360);
        return new Point(endLatitude, endLongitude);
    }

    /**
     * Both conditions must hold. For example, centres 40 m apart with radii 100 and 160 fail
     * because the radius difference is 60.
     */
    private static boolean compareGeofences(HnmsGeofenceRequest newRequestA, HnmsGeofenceRequest newRequestB) {
        double distance = calculateDistance(newRequestA.mPoint, newRequestB.mPoint);
        double cutoff = APPROXIMATE_DISTANCE;
        double diffValueOfRadii = Math.abs(newRequestA.mRadius - newRequestB.mRadius);

        return (distance <= cutoff) && (diffValueOfRadii <= cutoff);
    }

    /**
     * Only the first element of result is requested, and it receives the distance in metres.
     */
    private static double calculateDistance(Point pointA, Point pointB) {
        float[] result = new float[1];
        Location.distanceBetween(pointA.getLatitude(), pointA.getLongitude(), pointB.getLatitude(),
            pointB.getLongitude(), result);
        return result[0];
    }

    /**
     * An expire time of -1 means the fence never expires. Any other value is compared with the
     * current time in epoch milliseconds.
     */
    private static boolean checkExpiredGeofence(HnmsGeofenceRequest lbsRequest) {
        Date date = new Date();
        long dateValue = date.getTime();
        long expireTime = lbsRequest.getGeofenceExpireTime();
        if (expireTime != -1L && dateValue > expireTime) {
            return true;
        }
        return false;
    }

    /**
     * getApproximate A2N
     * 算法说明：与混合围栏中的各原始围栏两两对比，都在50米以内的，返回该围栏id
     *
     * @param newRequest     new request
     * @param lbsRequest     lbs Request
     * @param hnmsAllRequest hnms All Request
     * @return approximate lbs fence id if approximate, otherwise -1
     */
    private static int getApproximateA2N(
            HnmsGeofenceRequest newRequest, HnmsGeofenceRequest lbsRequest,
            SparseArray<HnmsGeofenceRequest> hnmsAllRequest) {
        // Only one side is composite. Each original fence of that side must match the plain
        // request. One failure gives -1, and an empty original list leaves the lbs fence id as the
        // result.
        if (newRequest.getComposite()) {
            List<Integer> originalIdList = newRequest.getOriginalFenceIds();
            for (int newId : originalIdList) {
                HnmsGeofenceRequest newRequestA = hnmsAllRequest.get(newId);
                if (!compareGeofences(newRequestA, lbsRequest)) {
                    return -1;
                }
            }
        } else {
            List<Integer> lbsOriginalIdList = lbsRequest.getOriginalFenceIds();
            for (int newId : lbsOriginalIdList) {
                HnmsGeofenceRequest lbsRequestB = hnmsAllRequest.get(newId);
                if (!compareGeofences(lbsRequestB, newRequest)) {
                    return -1;
                }
            }
        }
        return lbsRequest.getLbsFenceId();
    }

    private static int getApproximateA2A(HnmsGeofenceRequest newRequest, HnmsGeofenceRequest lbsRequest) {
        if (!compareGeofences(newRequest, lbsRequest)) {
            return -1;
        }
        return lbsRequest.getLbsFenceId();
    }

    /**
     * Every original of the new request must match every original of the LBS request, which takes
     * m × n comparisons. The first failing pair ends the search with -1.
     */
    private static int getApproximateN2N(HnmsGeofenceRequest newRequest, HnmsGeofenceRequest lbsRequest,
                                         SparseArray<HnmsGeofenceRequest> hnmsAllRequest) {
        List<Integer> originalIdList = newRequest.getOriginalFenceIds();
        List<Integer> lbsOriginalIdList = lbsRequest.getOriginalFenceIds();
        for (int newId : originalIdList) {
            HnmsGeofenceRequest newRequestA = hnmsAllRequest.get(newId);
            for (int lbsId : lbsOriginalIdList) {
                HnmsGeofenceRequest lbsRequestB = hnmsAllRequest.get(lbsId);
                if (!compareGeofences(newRequestA, lbsRequestB)) {
                    return -1;
                }
            }
        }
        return lbsRequest.getLbsFenceId();
    }

    /**
     * find Hnms Geofence Requests In Db
     *
     * @param lbsFenceIds List Id
     */
    private static List<HnmsGeofenceRequest> findHnmsGeofenceRequestsInDb(List<Integer> lbsFenceIds) {
        return null;
    }
}
