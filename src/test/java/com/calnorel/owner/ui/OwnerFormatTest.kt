/*
 * Pins the text formats used on the owner screens: rupiah amounts, short amounts, quantities and
 * purchase status labels.
 */
package com.calnorel.owner.ui

import org.junit.Assert.assertEquals
import org.junit.Test

class OwnerFormatTest {
    @Test
    fun rupiahGroupsThousandsAndCutsTheFraction() {
        assertEquals("Rp 0", rupiah(0.0))
        assertEquals("Rp 999", rupiah(999.0))
        // The fraction is cut, not rounded, so 1234.9 gives Rp 1.234, with dots grouping the
        // thousands.
        assertEquals("Rp 1.234", rupiah(1234.9))
        assertEquals("Rp 1.234.500", rupiah(1_234_500.0))
        assertEquals("-Rp 12.000", rupiah(-12_000.0))
    }

    @Test
    fun rupiahShortPicksItsUnit() {
        assertEquals("2.5 M", rupiahShort(2_500_000_000.0))
        // 1,240,000 is 1.24 million, shown to one decimal as 1.2 jt. Below a thousand, the full
        // rupiah form is used.
        assertEquals("1.2 jt", rupiahShort(1_240_000.0))
        assertEquals("350 rb", rupiahShort(350_400.0))
        assertEquals("Rp 999", rupiahShort(999.0))
        assertEquals("-1.5 jt", rupiahShort(-1_500_000.0))
    }

    @Test
    fun formatQtyDropsATrailingZero() {
        assertEquals("12", formatQty(12.0))
        assertEquals("2.5", formatQty(2.5))
        assertEquals("0", formatQty(0.0))
    }

    @Test
    fun purchaseStatusLabels() {
        assertEquals("Menunggu jumlah beli", purchaseStatusLabel("pending_approval"))
        assertEquals("Disetujui", purchaseStatusLabel("approved"))
        assertEquals("—", purchaseStatusLabel(null))
        // Null or blank gives a dash, and an unknown code is shown as it comes.
        assertEquals("—", purchaseStatusLabel(" "))
        assertEquals("on_hold", purchaseStatusLabel("on_hold"))
    }
}
