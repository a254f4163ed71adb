/*
 * Covers purchase approval, reached from a dashboard card: the pending list, a detail form with
 * one quantity field per item, and the approve call. Input is checked before anything is sent.
 * After approval the list is fetched again.
 */
package com.calnorel.owner

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PurchaseTest : AppTest() {
    private val order = """{"purchase_order":{"id":11,"display_number":"PB-11","status":"pending_approval","can_approve":true,
        "items":[{"id":101,"label":"Kaos L","qty_ordered":50},{"id":102,"label":"Kaos XL","qty_ordered":30}]}}"""

    private fun openPurchases() {
        serveDashboard()
        launch(loggedInAs = "Budi")
        click("Faktur menunggu jumlah beli")
    }

    @Test
    fun theWaitingListAndItsEmptyMessage() {
        serve("GET logistics/admin/purchase-orders", """{"items":[{"id":11,"display_number":"PB-11","supplier_name":"PT Kain","item_count":2,"status":"pending_approval"}]}""")
        openPurchases()
        waitFor("PB-11")
        waitFor("PT Kain · 2 barang")
        waitFor("Menunggu jumlah beli")
        // The list must be requested at least once with the pending_approval filter.
        assertFalse(requests.none { it.first == "GET logistics/admin/purchase-orders?status=pending_approval" })
        assertTrue(gone("Tidak ada faktur yang menunggu."))
    }

    @Test
    fun aWrongQuantityIsRefusedAndAnApprovalSendsTheTypedOnesThenReloadsTheList() {
        serve("GET logistics/admin/purchase-orders", """{"items":[{"id":11,"display_number":"PB-11"}]}""")
        serve("GET logistics/admin/purchase-orders/11", order)
        openPurchases()
        click("PB-11")
        waitFor("Kaos XL")
        // The fields follow the item order, so index 0 is Kaos L and index 1 is Kaos XL.
        val fields = compose.onAllNodesWithText("Jumlah beli")
        fields[0].performTextClearance()
        // Two dots make no number, so approval stops with a message naming the item and no POST
        // goes out.
        fields[0].performTextInput("1.2.3")
        click("Setujui")
        waitFor("Jumlah beli untuk Kaos L tidak valid.")
        assertFalse(requested("POST"))

        fields[0].performTextClearance()
        // A comma is read as the decimal mark, so 45,5 is sent as 45.5, and the emptied second
        // field is sent as 0.0.
        fields[0].performTextInput("45,5")
        fields[1].performTextClearance()
        serve("POST logistics/admin/purchase-orders/11/approve", order.replace("\"can_approve\":true", "\"can_approve\":false"))
        serve("GET logistics/admin/purchase-orders", """{"items":[]}""")
        click("Setujui")
        waitFor("Tidak ada faktur yang menunggu.")
        val approve = requests.single { it.first.startsWith("POST") }
        assertEquals("""{"items":[{"id":101,"qty_approved":45.5},{"id":102,"qty_approved":0.0}]}""", approve.second)
        // One list load happens on opening and one after the approval.
        assertEquals(2, requests.count { it.first.startsWith("GET logistics/admin/purchase-orders?") })
    }
}
