/*
 * Variant entry with its own SKU, label, price and stock, numbers defaulting to zero.
 */
package com.calnorel.owner.data.api

data class LookupVariant(val sku: String? = null, val label: String? = null, val price: Double = 0.0, val stock: Double = 0.0)
