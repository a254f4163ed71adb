/*
 * Pairs an optional label with a numeric total that defaults to zero.
 */
package com.calnorel.owner.data.api

data class LabeledAmount(val label: String? = null, val total: Double = 0.0)
