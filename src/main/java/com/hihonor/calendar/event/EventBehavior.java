/*
 * Holds an event's behavior and location values as public mutable fields with no methods; unset
 * strings stay null and both time fields stay 0.
 */
package com.hihonor.calendar.event;

public class EventBehavior {

    public String action;

    public long behaviorLastUpdateTime;

    public String behaviorClass;

    public String suggestedBehaviorClass;

    public String fixedLocation;

    public String fixedLocationClass;

    public String fixedLocationSource;

    public String fixedLocationConfidence;

    public long fixedLocationLastVisitTime;

    public String originalLocation;

    public String originalLocationClass;

    public String originalLocationSource;
}
