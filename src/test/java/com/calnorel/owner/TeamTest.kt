/*
 * Checks that the team page asks for a date range that follows the chosen period, and that it
 * formats the totals and each division's rows.
 */
package com.calnorel.owner

import com.calnorel.owner.ui.iso
import com.calnorel.owner.ui.todayJakarta
import org.junit.Test

class TeamTest : AppTest() {
    @Test
    fun aPeriodAsksForItsRangeAndShowsTotalsAndEachDivision() {
        serveDashboard()
        serve("GET admin/team-performance", """{"totals":{"sales_omzet":14245000,"shipping_orders":12},
            "sales":[{"name":"Andi","orders":25,"omzet":8400000}],
            "production":[{"name":"Rudi","jobs_done":15,"qty_done":212.5}],
            "shipping":[{"name":"Eko","shipped":12}]}""")
        launch(loggedInAs = "Budi")
        clickIcon("Menu")
        click("Kinerja tim")
        val today = todayJakarta()
        // The default period is today alone, so from and to are the same date.
        compose.waitUntil(10_000) { requested("GET admin/team-performance?from=${today.iso()}&to=${today.iso()}") }
        click("Bulan ini")
        compose.waitUntil(10_000) {
            requested("GET admin/team-performance?from=${today.withDayOfMonth(1).iso()}&to=${today.iso()}")
        }
        waitFor("Rp 14.245.000")
        waitFor("25 order · Rp 8.400.000")
        // A fractional quantity keeps its decimal instead of being rounded.
        waitFor("15 job · 212.5 pcs")
        waitFor("Pengiriman")
        waitFor("12 terkirim")
    }
}
