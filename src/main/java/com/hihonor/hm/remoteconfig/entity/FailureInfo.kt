package com.hihonor.hm.remoteconfig.entity

import androidx.annotation.Keep

/**
 * Entity class for a failure response. The exception is optional.
 */
@Keep
data class FailureInfo(
    var httpCode: Int,
    val serviceCode: Int,
    val message: String,
    val exception: Exception?
)
