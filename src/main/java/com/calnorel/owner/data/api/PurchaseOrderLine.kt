/*
 * Holds one purchase order line. Gson maps the snake_case quantity keys, and the approved quantity
 * may be null, unlike the ordered quantity.
 */
package com.calnorel.owner.data.api

import com.google.gson.annotations.SerializedName

data class PurchaseOrderLine(
    val id: Int = 0,
    val label: String? = null,
    val sku: String? = null,
    @SerializedName("qty_ordered") val qtyOrdered: Double = 0.0,
    @SerializedName("qty_approved") val qtyApproved: Double? = null
)
