/*
 * Groups a sales dashboard reply: a range label, a nullable summary, and the channel and
 * top_produk lists, which both default to empty.
 */
package com.calnorel.owner.data.api

import com.google.gson.annotations.SerializedName

data class SalesDashboardResponse(
    @SerializedName("range_label") val rangeLabel: String? = null,
    val summary: SalesSummary? = null,
    val channels: List<SalesChannel> = emptyList(),
    @SerializedName("top_produk") val topProduk: List<TopProduct> = emptyList()
)
