/*
 * Sales figures for one channel, where the transaction count and omzet both default to zero.
 */
package com.calnorel.owner.data.api

data class SalesChannel(
    val label: String? = null,
    val transactions: Int = 0,
    val omzet: Double = 0.0
)
