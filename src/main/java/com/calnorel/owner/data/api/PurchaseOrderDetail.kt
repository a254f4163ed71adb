/*
 * Describes one purchase order and its lines, mapping snake_case JSON keys; every field has a
 * default, so a missing key leaves null, zero, false or an empty list.
 */
package com.calnorel.owner.data.api

import com.google.gson.annotations.SerializedName

/**
 * canApprove defaults to false, so a response without it reads as not approvable.
 */
data class PurchaseOrderDetail(
    val id: Int = 0,
    @SerializedName("display_number") val displayNumber: String? = null,
    @SerializedName("po_number") val poNumber: String? = null,
    @SerializedName("document_kind_label") val documentKindLabel: String? = null,
    val status: String? = null,
    @SerializedName("supplier_name") val supplierName: String? = null,
    val requester: String? = null,
    val notes: String? = null,
    @SerializedName("can_approve") val canApprove: Boolean = false,
    val items: List<PurchaseOrderLine> = emptyList()
)
