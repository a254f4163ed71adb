package com.calnorel.owner.data.api

/** A product line of a cash note. */
data class CashNoteLine(
    val name: String? = null,
    val qty: Double = 0.0,
    val amount: Double = 0.0,
)
