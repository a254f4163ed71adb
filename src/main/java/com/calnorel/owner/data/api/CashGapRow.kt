/*
 * A labelled row with an invoice count, an amount and notes, each defaulting to empty or zero.
 */
package com.calnorel.owner.data.api

data class CashGapRow(
    val label: String? = null,
    val invoices: Int = 0,
    val amount: Double = 0.0,
    val notes: List<CashNote> = emptyList(),
)
