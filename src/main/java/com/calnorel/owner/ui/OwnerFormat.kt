/*
 * Formatting helpers for the owner screens: today's date in the Asia/Jakarta zone, ISO date
 * strings, full and short rupiah amounts, quantities without a trailing ".0", and purchase status
 * labels. Apart from todayJakarta, which reads the clock, each function derives its string only
 * from its argument.
 */
package com.calnorel.owner.ui

import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

private val jakarta: ZoneId = ZoneId.of("Asia/Jakarta")
private val isoDate: DateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE

/** Tanggal hari ini (WIB / Asia/Jakarta). */
fun todayJakarta(): LocalDate = LocalDate.now(jakarta)

/** `yyyy-MM-dd`. */
fun LocalDate.iso(): String = format(isoDate)

/** Format rupiah dengan pemisah ribuan, mis. "Rp 1.234.500". */
fun rupiah(value: Double): String {
    val negative = value < 0
    // toLong drops any fraction, so 1234.99 gives "1234". Grouping works on the reversed digits:
    // "1234500" becomes "0054321", then "005.432.1", then "1.234.500".
    val digits = kotlin.math.abs(value).toLong().toString()
    val grouped = digits.reversed().chunked(3).joinToString(".").reversed()
    return (if (negative) "-Rp " else "Rp ") + grouped
}

/** Ringkas: 2.5 M / 1.2 jt / 350 rb / Rp … di bawah 1000. */
fun rupiahShort(value: Double): String {
    val abs = kotlin.math.abs(value)
    val sign = if (value < 0) "-" else ""
    return when {
        // Locale.US keeps "." as the decimal mark, so 2_500_000_000 formats as "2.5 M".
        abs >= 1_000_000_000 -> sign + String.format(Locale.US, "%.1f M", abs / 1_000_000_000)
        abs >= 1_000_000 -> sign + String.format(Locale.US, "%.1f jt", abs / 1_000_000)
        // The "%.0f" pattern rounds to whole thousands, so 350_400 gives "350 rb".
        abs >= 1_000 -> sign + String.format(Locale.US, "%.0f rb", abs / 1_000)
        else -> rupiah(value)
    }
}

/** Qty: buang ".0" agar "12" bukan "12.0". */
fun formatQty(value: Double): String =
    if (value % 1.0 == 0.0) value.toLong().toString() else value.toString().trimEnd('0').trimEnd('.')

/** Label status pembelian. */
fun purchaseStatusLabel(status: String?): String = when (status) {
    "draft" -> "Draft"
    "pending_approval" -> "Menunggu jumlah beli"
    "approved" -> "Disetujui"
    "partially_received" -> "Diterima sebagian"
    "received" -> "Selesai diterima"
    "cancelled" -> "Dibatalkan"
    // Both null and blank statuses show "—". Unknown non-blank codes are shown as they are.
    null -> "—"
    else -> status.ifBlank { "—" }
}
