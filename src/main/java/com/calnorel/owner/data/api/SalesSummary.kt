/*
 * Aggregate sales counts, with produk, jasa and total quantities read from separate snake_case
 * keys, each defaulting to zero.
 */
package com.calnorel.owner.data.api

import com.google.gson.annotations.SerializedName

data class SalesSummary(
    val transactions: Int = 0,
    @SerializedName("produk_qty") val produkQty: Double = 0.0,
    @SerializedName("jasa_qty") val jasaQty: Double = 0.0,
    @SerializedName("total_qty") val totalQty: Double = 0.0
)
