/*
 * Holds a code lookup result: a found flag, message, product, one variant, plus variants and
 * related lists that default empty.
 */
package com.calnorel.owner.data.api

data class ProductLookupResponse(
    val found: Boolean = false,
    val message: String? = null,
    val product: LookupProduct? = null,
    val variant: LookupVariant? = null,
    val variants: List<LookupVariant> = emptyList(),
    val related: List<LookupRelated> = emptyList()
)
