/*
 * Base for the living-service helpers; SP_KEY is the preference key both the broadband and car
 * helpers use.
 */
package com.hihonor.calendar.message.living;

import com.hihonor.calendar.message.base.BaseSubHelper;

/**
 * living service subscription base helper.
 */
public abstract class LivingBaseSubHelper extends BaseSubHelper {
    public static final String SP_KEY = "sp_key_living_calendar";
}
