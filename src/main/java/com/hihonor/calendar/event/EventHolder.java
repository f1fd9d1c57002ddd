/*
 * Declares an empty final class with no fields or methods.
 */
package com.hihonor.calendar.event;

public final class EventHolder {}
