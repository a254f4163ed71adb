/*
 * Product lookup result with price, stock, nested specs and views; Gson maps the image_url and
 * warehouse_location JSON keys to the camel-case properties.
 */
package com.calnorel.owner.data.api

import com.google.gson.annotations.SerializedName

data class LookupProduct(
    val id: Long = 0, val sku: String? = null, val name: String? = null,
    val price: Double = 0.0, val stock: Double = 0.0, val category: String? = null,
    val detail: String? = null, val specs: List<LookupSpec> = emptyList(),
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("warehouse_location") val warehouseLocation: String? = null,
    val views: List<LookupView> = emptyList()
)
