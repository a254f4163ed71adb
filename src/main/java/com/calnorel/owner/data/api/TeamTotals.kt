/*
 * Holds summed team figures per division, parsed by Gson using the snake_case names given in
 * SerializedName.
 */
package com.calnorel.owner.data.api

import com.google.gson.annotations.SerializedName

/**
 * Keys absent from the JSON keep their zero defaults.
 */
data class TeamTotals(
    @SerializedName("sales_omzet") val salesOmzet: Double = 0.0,
    @SerializedName("sales_orders") val salesOrders: Int = 0,
    @SerializedName("design_done") val designDone: Int = 0,
    @SerializedName("production_jobs") val productionJobs: Int = 0,
    @SerializedName("warehouse_lines") val warehouseLines: Int = 0,
    @SerializedName("shipping_orders") val shippingOrders: Int = 0,
)
