package com.calnorel.owner.data.api

import com.google.gson.annotations.SerializedName

/** Cash-in breakdown: revenue, collected cash, discount and uncollected amounts with their rows. */
data class CashInDetail(
    val revenue: Double = 0.0,
    @SerializedName("cash_in") val cashIn: Double = 0.0,
    val discount: Double = 0.0,
    val uncollected: Double = 0.0,
    @SerializedName("by_status") val byStatus: List<CashGapRow> = emptyList(),
    @SerializedName("by_channel") val byChannel: List<CashGapRow> = emptyList(),
    val discounts: List<CashGapRow> = emptyList(),
)
