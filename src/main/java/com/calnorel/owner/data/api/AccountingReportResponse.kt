/*
 * Holds an accounting report that Gson decodes from JSON, mapping snake_case keys to camelCase
 * properties through @SerializedName. Every constructor parameter has a default, so Kotlin emits a
 * no-argument constructor, and any key missing from the payload keeps its zero, empty-list or null
 * default.
 */
package com.calnorel.owner.data.api

import com.google.gson.annotations.SerializedName

/**
 * Totals default to 0.0 and breakdown lists default to empty, while charts, compare and
 * cashInDetail default to null, so callers must null-check those three before reading them.
 */
data class AccountingReportResponse(
    val revenue: Double = 0.0,
    val cogs: Double = 0.0,
    @SerializedName("gross_profit") val grossProfit: Double = 0.0,
    @SerializedName("gross_margin") val grossMargin: Double = 0.0,
    @SerializedName("total_expenses") val totalExpenses: Double = 0.0,
    @SerializedName("net_profit") val netProfit: Double = 0.0,
    @SerializedName("net_margin") val netMargin: Double = 0.0,
    @SerializedName("cash_in") val cashIn: Double = 0.0,
    @SerializedName("cash_out") val cashOut: Double = 0.0,
    @SerializedName("net_cash_flow") val netCashFlow: Double = 0.0,
    @SerializedName("expenses_by_category") val expensesByCategory: List<LabeledAmount> = emptyList(),
    @SerializedName("revenue_by_payment") val revenueByPayment: List<PaymentAmount> = emptyList(),
    @SerializedName("revenue_by_channel") val revenueByChannel: List<ChannelAmount> = emptyList(),
    @SerializedName("products_sold") val productsSold: List<SoldProduct> = emptyList(),
    val charts: AccountingCharts? = null,
    val compare: AccountingCompare? = null,
    @SerializedName("cash_in_detail") val cashInDetail: CashInDetail? = null,
)
