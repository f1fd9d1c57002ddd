/*
 * Matches a new geofence request against existing LBS fences in the same three ways as
 * ApproximateGeofenceUtil, but null entries and missing original fences return -1, and manage
 * fences are skipped. compareGeofences measures distance with its own latitude-dependent planar
 * formula, and both its results are truncated to whole metres. Merging averages centre and radius
 * and also takes an expiration duration from the merged requests. checkNewGeofenceIntersected
 * separately decides whether a new circle overlaps a manage fence's circle.
 */
package com.hihonor.lbs.geofence;

import android.location.Location;
import android.util.Log;
import android.util.SparseArray;

import com.hihonor.lbs.HnLbsManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * DynamicGeofence
 *
 */
public class DynamicGeofenceUtil {
    private static final String TAG = "DynamicGeofenceUtil";

    private static final String TEST_GEOFENCE_ACTION = "test.geofence.action";

    /**
     * Limit in whole metres, applied both to centre distance and to radius difference after each
     * is truncated to int.
     */
    private static final int APPROXIMATE_DISTANCE = 50;

    private static HnLbsManager mHnLbsManager;

    /**
     * Used only by getDistance to convert degrees to radians.
     */
    private static final double PI = 3.14159265359;

    /**
     * get approximate Geofence
     *
     * @param newRequest  new added geofence request
     * @param lbsRequests lbs geofence requests
     * @param allRequests all requests
     * @return List<Integer> returnIdList
     */
    public static List<Integer> getApproximateGeofence(HnmsGeofenceRequest newRequest,
                                                       SparseArray<HnmsGeofenceRequest> lbsRequests, SparseArray<HnmsGeofenceRequest> allRequests) {
        Log.d(TAG, "getApproximateGeofence");
        int approximateLbsFenceId = 0;
        boolean isNewRequestCompsite = newRequest.getComposite();
        int lbsRequestsSize = lbsRequests.size();
        List<Integer> returnIdList = new ArrayList<>();
        for (int index = 0; index < lbsRequestsSize; index++) {
            HnmsGeofenceRequest lbsRequest = lbsRequests.valueAt(index);
            if (lbsRequest == null) {
                Log.e(TAG, "getApproximateGeofence-->lbsRequest is null." + "index=" + index);
                continue;
            }
            if (checkExpiredGeofence(lbsRequest)) {
                continue;
            }
            // Manage fences are never offered as approximate matches.
            if (lbsRequest.getManageFence()) {
                continue;
            }

            boolean isLbsRequestCompsite = lbsRequest.getComposite();
            // Both composite uses the pairwise originals check (N2N), neither composite uses a
            // direct comparison (A2A), and a mixed pair uses A2N.
            if (isNewRequestCompsite && isLbsRequestCompsite) {
                approximateLbsFenceId = getApproximateN2N(newRequest, lbsRequest, allRequests);
            } else if (!isNewRequestCompsite && !isLbsRequestCompsite) {
                approximateLbsFenceId = getApproximateA2A(newRequest, lbsRequest);
            } else {
                approximateLbsFenceId = getApproximateA2N(newRequest, lbsRequest, allRequests);
            }
            // Each matcher returns -1 on failure, so only positive fence ids are collected.
            if (approximateLbsFenceId > 0) {
                Log.d(TAG, "approximateLbsFenceId: " + approximateLbsFenceId);
                returnIdList.add(approximateLbsFenceId);
            }
        }
        return returnIdList;
    }

    /**
     * generate approximate geofence request from the mean center and radius of the given requests
     *
     * @param needAddList needAddList
     * @return generated approximate geofence request object
     */
    public static HnmsGeofenceRequest generateApproximateGeofenceRequest(List<HnmsGeofenceRequest> needAddList) {
        Log.d(TAG, "generateApproximateGeofenceRequest");
        double sumLatitude = 0;
        double sumLongitude = 0;
        double sumRadius = 0;
        int requestSize = 0;
        // The result is -1 if any request never expires, otherwise the largest duration. Durations
        // 1000, -1, 5000 give -1, and 1000, 5000 give 5000.
        long expirationDuration = -1;
        boolean neverExpires = false;
        // count mean
        for (HnmsGeofenceRequest request : needAddList) {
            if (request == null) {
                Log.e(TAG, "generateApproximateGeofenceRequest-->request is null.");
                continue;
            }
            if (request.mPoint == null) {
                Log.e(TAG, "generateApproximateGeofenceRequest-->request.mPoint is null.");
                continue;
            }

            Point requestPoint = request.mPoint;
            sumLatitude = sumLatitude + requestPoint.getLatitude();
            sumLongitude = sumLongitude + requestPoint.getLongitude();
            sumRadius = sumRadius + request.mRadius;
            requestSize++;
            // A -1 duration sets the value to -1, and the flag keeps it there against later
            // finite durations.
            if (request.mExpirationDuration == -1L) {
                expirationDuration = -1L;
                neverExpires = true;
            } else if (!neverExpires && request.mExpirationDuration > expirationDuration) {
                expirationDuration = request.mExpirationDuration;
            }
        }
        // Averages are taken only over entries that had a centre.
        Point approximatePoint = new Point((sumLatitude / requestSize), (sumLongitude / requestSize));
        double radius = sumRadius / requestSize;

        HnmsGeofenceRequest requestObj = new HnmsGeofenceRequest(approximatePoint, radius,
                3, expirationDuration);
        // The coordinate type is set after construction and not passed through the constructor.
        requestObj.mCoordinateType = 1;
        return requestObj;
    }

    /**
     * compare geofence Requests
     *
     * @param newRequestA new request A
     * @param newRequestB new request B
     * @return compare result
     */
    public static boolean compareGeofences(HnmsGeofenceRequest newRequestA, HnmsGeofenceRequest newRequestB) {
        // The radius difference is truncated before the check, so 50.9 counts as 50 and passes.
        // Checking it first avoids the distance computation when the radii already differ too
        // much.
        final int diffValueOfRadii = (int) Math.abs(newRequestA.mRadius - newRequestB.mRadius);
        if (diffValueOfRadii > APPROXIMATE_DISTANCE) {
            return false;
        }
        double distance =
                getDistance(newRequestA.mPoint.getLatitude(), newRequestA.mPoint.getLongitude(),
                        newRequestB.mPoint.getLatitude(), newRequestB.mPoint.getLongitude());
        // Truncation lets a centre distance of 50.7 m count as 50 and still match.
        int distanceInt = (int) distance;
        Log.d(TAG, "distance:" + distanceInt + " diffValueOfRadii:" + diffValueOfRadii);
        return distanceInt <= APPROXIMATE_DISTANCE;
    }

    /**
     * calculate distance between two points
     *
     * @param pointA point A
     * @param pointB point B
     * @return point distance
     */
    public static double calculateDistance(Point pointA, Point pointB) {
        float[] result = new float[1];
        Location.distanceBetween(pointA.getLatitude(), pointA.getLongitude(), pointB.getLatitude(),
                pointB.getLongitude(), result);
        return result[0];
    }

    /**
     * check if new geofence intersected with geofence managed by manage fence
     *
     * @param manageRequest manage request
     * @param newRequest    new request
     * @return check if intersected.
     */
    public static boolean checkNewGeofenceIntersected(HnmsGeofenceRequest manageRequest,
                                                      HnmsGeofenceRequest newRequest) {
        Log.d(TAG, "checkNewGeofenceIntersected");
        // Distance and both radii are truncated to whole metres before they are compared.
        int distanceInt = (int) calculateDistance(manageRequest.mPoint, newRequest.mPoint);
        int managerFenceRadius = (int) manageRequest.mRadius;
        int newGeofenceRadius = (int) newRequest.mRadius;
        Log.d(TAG, "distance=" + distanceInt + ", " + "managerRadius" + "=" + managerFenceRadius + ", " + "newRadius"
                + "=" + newGeofenceRadius);

        // Two circles overlap when their centres are no farther apart than the sum of their radii.
        boolean isIntersected = distanceInt <= (managerFenceRadius + newGeofenceRadius);
        // A new circle that strictly contains the manage circle is reported as not intersected.
        // With a manage radius of 100, a new radius of 500 and a distance of 200, the sum test
        // passes (200 ≤ 600), but 200 + 100 < 500 turns the result false. A manage circle that
        // contains the new one still counts as intersected.
        if (newGeofenceRadius > managerFenceRadius && distanceInt + managerFenceRadius < newGeofenceRadius) {
            isIntersected = false;
        }
        Log.d(TAG, "checkNewGeofenceIntersected isIntersected=" + isIntersected);
        return isIntersected;
    }

    private static boolean checkExpiredGeofence(HnmsGeofenceRequest lbsRequest) {
        Date date = new Date();
        long dateValue = date.getTime();
        long expireTime = lbsRequest.getGeofenceExpireTime();
        // -1 means never expires. Any other value is compared with the current epoch milliseconds.
        return expireTime != -1L && dateValue > expireTime;
    }

    /**
     * getApproximate A2N
     * 算法说明：与混合围栏中的各原始围栏两两对比，都在50米以内的，返回该围栏id
     *
     * @param newRequest  new request
     * @param lbsRequest  lbs geo fence request
     * @param allRequests all requests
     * @return approximate fence id
     */
    private static int getApproximateA2N(HnmsGeofenceRequest newRequest, HnmsGeofenceRequest lbsRequest,
                                         SparseArray<HnmsGeofenceRequest> allRequests) {
        // The composite side's original list must be present and every id in it must resolve in
        // allRequests. Otherwise the result is -1 rather than a match.
        if (newRequest.getComposite()) {
            List<Integer> originalIdList = newRequest.getOriginalFenceIds();
            if (originalIdList == null) {
                Log.e(TAG, "getApproximateA2N-->newRequest.originalIdList is null.");
                return -1;
            }
            for (int newId : originalIdList) {
                HnmsGeofenceRequest newRequestA = allRequests.get(newId);
                if (newRequestA == null) {
                    Log.e(TAG, "getApproximateA2N-->newRequestA is null." + "hnmsAllRequests.1newId=" + newId);
                    return -1;
                }
                if (!compareGeofences(newRequestA, lbsRequest)) {
                    return -1;
                }
            }

        } else {
            List<Integer> lbsOriginalIdList = lbsRequest.getOriginalFenceIds();
            if (lbsOriginalIdList == null) {
                Log.e(TAG, "getApproximateA2N-->lbsRequest.originalIdList is null.");
                return -1;
            }
            for (int newId : lbsOriginalIdList) {
                HnmsGeofenceRequest lbsRequestB = allRequests.get(newId);
                if (lbsRequestB == null) {
                    Log.e(TAG, "getApproximateA2N-->newRequestA is null."
                            + "hnmsAllRequests.2newId=" + newId);
                    return -1;
                }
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

    private static int getApproximateN2N(HnmsGeofenceRequest newRequest, HnmsGeofenceRequest lbsRequest,
                                         SparseArray<HnmsGeofenceRequest> allRequests) {
        // Both original lists must be present and every id must resolve. Then every cross pair has
        // to pass compareGeofences, which takes m × n comparisons.
        List<Integer> originalIdList = newRequest.getOriginalFenceIds();
        List<Integer> lbsOriginalIdList = lbsRequest.getOriginalFenceIds();
        if (originalIdList == null || lbsOriginalIdList == null) {
            Log.e(TAG, "getApproximateN2N-->originalIdList or lbsOriginalIdList is "
                    + "null");
            return -1;
        }
        for (int newId : originalIdList) {
            HnmsGeofenceRequest newRequestA = allRequests.get(newId);
            if (newRequestA == null) {
                Log.e(TAG, "getApproximateN2N-->newRequestA is null");
                return -1;
            }
            for (int lbsId : lbsOriginalIdList) {
                HnmsGeofenceRequest lbsRequestB = allRequests.get(lbsId);
                if (lbsRequestB == null) {
                    Log.e(TAG, "getApproximateN2N-->lbsRequestB is null");
                    return -1;
                }
                if (!compareGeofences(newRequestA, lbsRequestB)) {
                    return -1;
                }
            }
        }
        return lbsRequest.getLbsFenceId();
    }

    /**
     * 通过经纬度获取距离(单位：米)
     *
     * @param lat1 第一点纬度
     * @param lng1 第一点经度
     * @param lat2 第二点纬度
     * @param lng2 第二点经度
     * @return 返回距离 单位：米
     */
    private static double getDistance(double lat1, double lng1, double lat2,
                                      double lng2) {
        // Uses the mean latitude in radians. a and b are kilometres per degree of latitude and of
        // longitude at that latitude, from cosine series. At the equator a is 111.13209 − 0.56605
        // + 0.0012 = 110.56724, so 0.001 degrees of latitude is about 110.6 m.
        double radLat1 = (lat1 + lat2) / 2 * PI / 180.0;
        double deltaLng = lng1 - lng2;
        double a = 111.13209 - 0.56605 * Math.cos(2 * radLat1)
                + 0.0012 * Math.cos(4 * radLat1);
        double b = 111.41513 * Math.cos(radLat1) - 0.09455
                * Math.cos(3 * radLat1) + 0.00012 * Math.cos(5 * radLat1);

        double x = a * (lat1 - lat2);
        double y = b * deltaLng;

        // 距离 单位是千米
        double distance = Math.sqrt(x * x + y * y);
        // Converts the planar kilometre distance to metres.
        return distance * 1000;
    }
}
