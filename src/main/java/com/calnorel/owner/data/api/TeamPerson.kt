/*
 * Carries one person's performance counters, parsed by Gson from snake_case JSON keys.
 */
package com.calnorel.owner.data.api

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor, and keys absent from the
 * JSON stay zero or null.
 */
data class TeamPerson(
    val name: String? = null,
    val division: String? = null,
    val orders: Int = 0,
    val omzet: Double = 0.0,
    @SerializedName("layout_done") val layoutDone: Int = 0,
    @SerializedName("in_progress") val inProgress: Int = 0,
    @SerializedName("jobs_done") val jobsDone: Int = 0,
    @SerializedName("qty_done") val qtyDone: Double = 0.0,
    @SerializedName("pick_lines") val pickLines: Int = 0,
    @SerializedName("picks_done") val picksDone: Int = 0,
    val shipped: Int = 0,
)
