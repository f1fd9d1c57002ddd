/*
 * Callback for a keyguard dismiss request that only logs success or failure under
 * CalendarHelper2's tag and changes no state.
 */
package com.hihonor.calendar.common.utils;

import android.app.KeyguardManager;

/**
 * checkKeyGuardPermission's callback
 */
final class KeyguardDismissListener extends KeyguardManager.KeyguardDismissCallback {

	public KeyguardDismissListener() {
	}

	@Override
	public void onDismissSucceeded() {
		CalendarLog.logInfoDetail(CalendarHelper2.logTag, "checkKeyGuardPermission onDismissSucceeded");
	}

	@Override
	public void onDismissError() {
		CalendarLog.logInfoDetail(CalendarHelper2.logTag, "checkKeyGuardPermission onDismissError");
	}
}
