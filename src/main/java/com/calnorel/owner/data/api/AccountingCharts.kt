/*
 * Holds label and value lists for daily, expense and payment charts; every field has a default, so
 * fields missing from the response stay empty lists.
 */
package com.calnorel.owner.data.api

data class AccountingCharts(
    val dailyLabels: List<String> = emptyList(),
    val dailyRevenue: List<Double> = emptyList(),
    val dailyNetProfit: List<Double> = emptyList(),
    val expenseLabels: List<String> = emptyList(),
    val expenseValues: List<Double> = emptyList(),
    val paymentLabels: List<String> = emptyList(),
    val paymentValues: List<Double> = emptyList(),
)
