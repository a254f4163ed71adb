/*
 * Wraps one purchase order detail under the purchase_order key, and it stays null when absent.
 */
package com.calnorel.owner.data.api

import com.google.gson.annotations.SerializedName

data class PurchaseOrderShowResponse(
    @SerializedName("purchase_order") val purchaseOrder: PurchaseOrderDetail? = null
)
