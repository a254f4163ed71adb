/*
 * Exercises the drawer and session handling shared by every page. It moves between dashboard,
 * purchase and team pages and logs out. It also shows that a 401 from any call returns the app to
 * login with the token cleared.
 */
package com.calnorel.owner

import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ShellTest : AppTest() {
    @Test
    fun theDrawerShowsTheUserAndMovesBetweenPages() {
        serveDashboard()
        serve("GET logistics/admin/purchase-orders", """{"items":[{"id":7,"display_number":"PB-7"}]}""")
        serve("GET logistics/admin/purchase-orders/7", """{"purchase_order":{"id":7,"display_number":"PB-7"}}""")
        serve("GET admin/team-performance", "{}")
        launch(loggedInAs = "budi Santoso")

        clickIcon("Menu")
        // The name starts in lower case, so finding B shows that the drawer's initial is
        // upper-cased.
        waitFor("B")
        waitFor("budi Santoso")
        click("Kinerja tim")
        compose.waitUntil(10_000) { requested("GET admin/team-performance") }
        clickIcon("Menu")
        click("Faktur pembelian")
        click("PB-7")
        clickIcon("Kembali")
        waitFor("Isi jumlah beli, lalu setujui.")
        clickIcon("Menu")
        click("Dashboard")
        waitFor("Faktur menunggu jumlah beli")
    }

    @Test
    fun keluarReturnsToLoginWithTheSessionCleared() {
        serveDashboard()
        launch(loggedInAs = "Budi")
        clickIcon("Menu")
        // Logging out clears both the login state and the stored name.
        click("Keluar")
        waitFor("Username")
        assertFalse(session().isLoggedIn)
        assertNull(session().userName)
    }

    @Test
    fun a401OnAnyScreenEndsTheSession() {
        serveDashboard()
        // Only the team page's call answers 401, yet the whole session ends.
        serve("GET admin/team-performance", """{"message":"Unauthenticated."}""", 401)
        launch(loggedInAs = "Budi")
        clickIcon("Menu")
        click("Kinerja tim")
        waitFor("Username")
        assertTrue(session().token == null)
    }
}
