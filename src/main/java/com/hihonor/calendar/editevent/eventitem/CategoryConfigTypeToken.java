/*
 * Gson type token that captures CategoryConfig as a full generic type for deserialization.
 */
package com.hihonor.calendar.editevent.eventitem;

import com.google.gson.reflect.TypeToken;
import com.hihonor.calendar.remoteconfig.CategoryConfig;

class CategoryConfigTypeToken extends TypeToken<CategoryConfig> {
}
