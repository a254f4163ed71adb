package com.calnorel.owner.data.api

import com.google.gson.annotations.SerializedName

/** A sales note with its payment details and product lines. */
data class CashNote(
    @SerializedName("invoice_number") val invoiceNumber: String? = null,
    val at: String? = null,
    val customer: String? = null,
    val phone: String? = null,
    val sales: String? = null,
    val channel: String? = null,
    @SerializedName("payment_method") val paymentMethod: String? = null,
    @SerializedName("payment_status") val paymentStatus: String? = null,
    val total: Double = 0.0,
    val paid: Double = 0.0,
    val remaining: Double = 0.0,
    val discount: Double = 0.0,
    val promo: String? = null,
    @SerializedName("promo_label") val promoLabel: String? = null,
    val note: String? = null,
    val lines: List<CashNoteLine> = emptyList(),
    @SerializedName("more_lines") val moreLines: Int = 0,
)
