/*
 * Declares an empty interface for session listeners, with no methods.
 */
package com.hihonor.hwddmp.sessionservice;

public interface SessionListener {
}
