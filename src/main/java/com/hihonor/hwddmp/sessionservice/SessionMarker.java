package com.hihonor.hwddmp.sessionservice;

/**
 * Declares no members and serves only as a type.
 */
public interface SessionMarker
{
}
