package com.hihonor.calendar.common.utils;

/**
 * The Log calls under the name the holiday loader uses.
 */
public class LogUtil extends Log {
}
