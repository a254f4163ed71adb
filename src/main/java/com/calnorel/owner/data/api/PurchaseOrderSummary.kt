package com.calnorel.owner.data.api

import com.google.gson.annotations.SerializedName

/**
 * Model DTO PO untuk Owner.
 */
data class PurchaseOrderSummary(
    val id: Int = 0,
    @SerializedName("display_number") val displayNumber: String? = null,
    @SerializedName("po_number") val poNumber: String? = null,
    @SerializedName("document_kind_label") val documentKindLabel: String? = null,
    val status: String? = null,
    @SerializedName("supplier_name") val supplierName: String? = null,
    val requester: String? = null,
    @SerializedName("item_count") val itemCount: Int? = null,
    @SerializedName("can_approve") val canApprove: Boolean = false
)
