package com.calnorel.owner.data.api

import com.google.gson.annotations.SerializedName

/** Produk terlaris. */
data class TopProduct(
    val name: String? = null,
    val sku: String? = null,
    val qty: Double = 0.0,
    @SerializedName("image_url") val imageUrl: String? = null,
)
