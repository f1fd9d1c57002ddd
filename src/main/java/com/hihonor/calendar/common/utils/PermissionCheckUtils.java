package com.hihonor.calendar.common.utils;

/** The runtime permission checks of {@link PermissionHelper}, under the name the ringtone list loader uses. */
public class PermissionCheckUtils extends PermissionHelper {
}
