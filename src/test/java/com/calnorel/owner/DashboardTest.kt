package com.calnorel.owner

import com.calnorel.owner.ui.iso
import com.calnorel.owner.ui.todayJakarta
import org.junit.Assert.assertTrue
import org.junit.Test

class DashboardTest : AppTest() {
    @Test
    fun aPeriodShowsItsFiguresAndEachPartOpensItsScreen() {
        serveDashboard(pending = 3)
        val app = launch(loggedInAs = "Budi")
        waitFor("Rp 14.245.000")
        waitFor("▲ 12.4% dari periode sebelumnya")

        click("Kemarin")
        val day = todayJakarta().minusDays(1).iso()
        compose.waitUntil(10_000) { requested("GET accounting/report?from=$day&to=$day") }
        assertTrue(requested("GET pos/sales-dashboard?period=custom&from=$day&to=$day"))

        click("Kas masuk")
        waitFor("Uang yang sudah masuk")
        app.back()
        click("Kaos Polos Hitam")
        compose.waitUntil(10_000) { requested("GET pos/lookup?code=KPH") }
        clickIcon("Kembali")
        serve("GET logistics/admin/purchase-orders", """{"items":[]}""")
        click("Faktur menunggu jumlah beli")
        waitFor("Tidak ada faktur yang menunggu.")
    }

    @Test
    fun anAccountRefusedTheAccountingReportStillSeesSales() {
        serveDashboard()
        serve("GET accounting/report", """{"message":"Forbidden."}""", 403)
        launch(loggedInAs = "Rina")
        waitFor("Transaksi")
        waitFor("42")
        assertTrue(gone("Laba bersih"))
    }
}
