/*
 * Wraps the purchase order summaries in a list that defaults to empty rather than null.
 */
package com.calnorel.owner.data.api

data class PurchaseOrderListResponse(
    val items: List<PurchaseOrderSummary> = emptyList()
)
