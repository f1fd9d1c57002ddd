/*
 * Adapts a list-only config callback to the two-argument listener type by ignoring the Int code.
 */
package com.hihonor.hm.remoteconfig

import com.hihonor.hm.remoteconfig.entity.ConfigItem

internal class ConfigListAdapter(private val unit: (List<ConfigItem>) -> Unit) : (List<ConfigItem>, Int) -> Unit {
    override fun invoke(list: List<ConfigItem>, code: Int) {
        unit(list);
    }
}
