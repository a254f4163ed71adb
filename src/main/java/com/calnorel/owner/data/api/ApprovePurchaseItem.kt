package com.calnorel.owner.data.api

import com.google.gson.annotations.SerializedName

// ── Purchase — approve with actual qty ──

data class ApprovePurchaseItem(
    val id: Int,
    @SerializedName("qty_approved") val qtyApproved: Double,
)
