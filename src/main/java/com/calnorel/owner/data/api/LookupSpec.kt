/*
 * One optional label and value pair, as held in a product's specs.
 */
package com.calnorel.owner.data.api

data class LookupSpec(val label: String? = null, val value: String? = null)
