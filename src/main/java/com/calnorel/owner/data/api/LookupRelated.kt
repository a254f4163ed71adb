/*
 * Short related-item entry with SKU, name, price and an image read from image_url.
 */
package com.calnorel.owner.data.api

import com.google.gson.annotations.SerializedName

data class LookupRelated(val sku: String? = null, val name: String? = null, val price: Double = 0.0, @SerializedName("image_url") val imageUrl: String? = null)
