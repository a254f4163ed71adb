/*
 * Holds one sold-product row that Gson fills from JSON, mapping snake_case keys through
 * SerializedName.
 */
package com.calnorel.owner.data.api

import com.google.gson.annotations.SerializedName

/**
 * Any key missing from the JSON leaves null or zero.
 */
data class SoldProduct(
    val name: String? = null,
    val sku: String? = null,
    val type: String? = null,
    val qty: Double = 0.0,
    val total: Double = 0.0,
    @SerializedName("type_label") val typeLabel: String? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
)
