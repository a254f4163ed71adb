/*
 * Holds a nullable label and image URL read from JSON.
 */
package com.calnorel.owner.data.api

import com.google.gson.annotations.SerializedName

data class LookupView(
    val label: String? = null,
    @SerializedName("image_url") val imageUrl: String? = null
)
