package com.calnorel.owner.data.api

/** Total amount for one sales channel. */
data class ChannelAmount(
    val channel: String? = null,
    val label: String? = null,
    val total: Double = 0.0,
)
