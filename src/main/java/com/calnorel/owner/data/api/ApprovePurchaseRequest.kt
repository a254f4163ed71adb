/*
 * Request body that carries the purchase lines to approve, each with its approved quantity.
 */
package com.calnorel.owner.data.api

data class ApprovePurchaseRequest(val items: List<ApprovePurchaseItem>)
