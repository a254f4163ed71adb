/*
 * Pairs a payment label with a total that defaults to zero.
 */
package com.calnorel.owner.data.api

data class PaymentAmount(val label: String? = null, val total: Double = 0.0)
