/*
 * Holds percentage changes in revenue and net profit read from snake_case JSON keys, staying null
 * when absent.
 */
package com.calnorel.owner.data.api

import com.google.gson.annotations.SerializedName

data class AccountingCompare(
    @SerializedName("revenue_delta_pct") val revenueDeltaPct: Double? = null,
    @SerializedName("net_profit_delta_pct") val netProfitDeltaPct: Double? = null,
)
