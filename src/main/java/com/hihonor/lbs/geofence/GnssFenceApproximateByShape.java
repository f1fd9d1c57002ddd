/*
 * Plain data holder that pairs a string id with a shape-based approximate fence id and its origin
 * fence id, exposed through getters and setters with no checks or derived values.
 */
package com.hihonor.lbs.geofence;

/**
 * GnssFenceApproximateByShape
 *
 */
public class GnssFenceApproximateByShape {
    private String id;

    private int approximateFenceId;

    private int originFenceId;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getApproximateFenceId() {
        return this.approximateFenceId;
    }

    public void setApproximateFenceId(int approximateFenceId) {
        this.approximateFenceId = approximateFenceId;
    }

    public int getOriginFenceId() {
        return this.originFenceId;
    }

    public void setOriginFenceId(int originFenceId) {
        this.originFenceId = originFenceId;
    }
}
