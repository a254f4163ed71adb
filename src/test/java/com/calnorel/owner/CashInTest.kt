package com.calnorel.owner

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CashInTest : AppTest() {
    @Test
    fun aReasonOpensItsNotesAndANoteItsLinesThenBackClosesOneLayerAtATime() {
        serveDashboard()
        val app = launch(loggedInAs = "Budi")
        click("Kas masuk")
        click("Tempo belum jatuh bayar")
        click("INV-31")
        waitFor("Kaos Polos Hitam L")
        waitFor("+1 barang lain")

        app.back()
        assertTrue(gone("Kaos Polos Hitam L"))
        assertFalse(gone("CV Maju Jaya"))
        app.back()
        assertTrue(gone("INV-31"))
        assertFalse(gone("Uang yang sudah masuk"))
        app.back()
        assertTrue(gone("Uang yang sudah masuk"))
        waitFor("Faktur menunggu jumlah beli")
    }
}
