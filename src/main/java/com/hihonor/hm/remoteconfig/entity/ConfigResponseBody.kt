package com.hihonor.hm.remoteconfig.entity

import androidx.annotation.Keep

/**
 * Class for receiving the response of fetching config items.
 *
 * @property statusCode service status code.
 * @property statusMessage brief status message.
 * @property configItems list of config items.
 * @property configVersion version of the config items.
 */
@Keep
class ConfigResponseBody(
    val statusCode: Int,
    val statusMessage: String,
    val configItems: List<ConfigItem>,
    val configVersion: Int
)
