package com.calnorel.owner.data.api

/** A labelled dashboard stat value. */
data class DashboardStat(
    val key: String? = null,
    val label: String? = null,
    val value: Int = 0,
)
