/*
 * Tests the repository through the real container against the stubbed HTTP server, covering
 * results and how HTTP failures turn into exceptions and messages. Login failures run through one
 * helper that proves the seeded session survives. Elsewhere, a 401 always surfaces as
 * SessionExpiredException, a 403 gets a fixed message or drops only finance from the dashboard,
 * and other errors carry the server's message.
 */
package com.calnorel.owner.data

import androidx.test.core.app.ApplicationProvider
import com.calnorel.owner.AppTest
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

/** OwnerRepository as OwnerContainer joins it, against the test HTTP server. */
class OwnerRepositoryTest : AppTest() {
    /**
     * Built from the Robolectric application context, it shares the session that session() reads,
     * which is how login results become visible here.
     */
    private val repository = OwnerContainer(ApplicationProvider.getApplicationContext()).repository

    /**
     * Seeds a token and name, expects login to throw and returns the error. The !! fails the test
     * if login succeeded, and the session must still hold the seeded values afterwards.
     */
    private fun loginFails(json: String, code: Int = 200): Throwable {
        session().apply { token = "old"; userName = "Lama" }
        serve("POST login", json, code)
        val error = runCatching { runBlocking { repository.login("budi", "pw") } }.exceptionOrNull()!!
        assertEquals("old", session().token)
        assertEquals("Lama", session().userName)
        return error
    }

    @Test
    fun loginRefusalsLeaveTheSessionUnchanged() {
        // Both 401 and 422 become IllegalArgumentException with the fixed text, ignoring the
        // server's message.
        for (code in listOf(401, 422)) {
            val error = loginFails("""{"message":"x"}""", code)
            assertTrue(error is IllegalArgumentException)
            assertEquals("Username atau password salah.", error.message)
        }
        // Other errors keep the server's message as an IllegalStateException, with the line break
        // turned into a space. A body that is not JSON gives the fallback that includes the status
        // code.
        val server = loginFails("""{"message":"Server\nsibuk"}""", 500)
        assertTrue(server is IllegalStateException)
        assertEquals("Server sibuk", server.message)
        assertEquals("Gagal masuk (503).", loginFails("oops", 503).message)
        // A 200 can still be refused for an inactive account, a non-admin account, a blank token
        // or a missing user object.
        assertEquals("Akun tidak aktif.", loginFails("""{"token":"t","user":{"is_admin":true,"is_active":false}}""").message)
        assertEquals("Aplikasi ini untuk akun Owner.", loginFails("""{"token":"t","user":{"is_admin":false}}""").message)
        assertEquals("Token masuk kosong.", loginFails("""{"token":" ","user":{"is_admin":true}}""").message)
        assertEquals("Respons masuk tidak lengkap.", loginFails("""{"token":"t"}""").message)
    }

    @Test
    fun loginStoresTheTokenAndTheFirstNonBlankName() {
        // The token is trimmed. With both names blank, the stored name falls back to the typed
        // username, also trimmed.
        serve("POST login", """{"token":" t-1 ","user":{"full_name":" ","username":"","is_admin":true}}""")
        runBlocking { repository.login(" budi ", "pw") }
        assertEquals("t-1", session().token)
        assertEquals("budi", session().userName)
        // The request body carries the trimmed username, the password unchanged and a fixed device
        // name.
        assertEquals("""{"username":"budi","password":"pw","device_name":"Acme Owner Android"}""", requests.single().second)
    }

    @Test
    fun callsMapHttpErrors() {
        serve("GET admin/team-performance", "{}", 401)
        assertThrows(SessionExpiredException::class.java) { runBlocking { repository.teamPerformance("a", "b") } }
        serve("GET admin/team-performance", "{}", 403)
        assertEquals("Akun ini tidak boleh membuka data itu.",
            assertThrows(IllegalStateException::class.java) { runBlocking { repository.teamPerformance("a", "b") } }.message)
        serve("GET admin/team-performance", """{"message":"Rusak"}""", 500)
        assertEquals("Rusak", runCatching { runBlocking { repository.teamPerformance("a", "b") } }.exceptionOrNull()!!.message)
        serve("GET logistics/admin/purchase-orders/5", "{}")
        // A 200 without a purchase_order object is reported as not found.
        assertEquals("Faktur tidak ditemukan.", runCatching { runBlocking { repository.purchase(5) } }.exceptionOrNull()!!.message)
    }

    @Test
    fun theDashboardHasNoFinanceOnA403AndEndsTheSessionOnA401() {
        serve("GET pos/sales-dashboard", """{"range_label":"r"}""")
        serve("GET logistics/admin/dashboard", """{"stats":[{"key":"pending_po","value":4}]}""")
        // A 403 from the accounting report only leaves finance null, and the pending count of 4
        // still comes from the pending_po stat.
        serve("GET accounting/report", "{}", 403)
        val dashboard = runBlocking { repository.dashboard("2026-12-01", "2026-12-16") }
        assertNull(dashboard.finance)
        assertEquals(4, dashboard.pendingPurchases)
        assertTrue(requested("GET pos/sales-dashboard?period=custom&from=2026-12-01&to=2026-12-16"))
        // A 401 or a server error from that same report fails the whole dashboard instead.
        serve("GET accounting/report", "{}", 401)
        assertThrows(SessionExpiredException::class.java) { runBlocking { repository.dashboard("a", "b") } }
        serve("GET accounting/report", """{"message":"Tutup buku"}""", 500)
        assertEquals("Tutup buku", runCatching { runBlocking { repository.dashboard("a", "b") } }.exceptionOrNull()!!.message)
    }

    @Test
    fun pendingPurchaseCountFallsBackToThePendingList() {
        serve("GET logistics/admin/purchase-orders", """{"items":[{"id":1},{"id":2}]}""")
        // With no pending_po stat, the count is the length of the pending list, so 2 items give 2.
        // A 500 from the stats does the same, but a 401 does not.
        serve("GET logistics/admin/dashboard", """{"stats":[{"key":"other","value":9}]}""")
        assertEquals(2, runBlocking { repository.pendingPurchaseCount() })
        serve("GET logistics/admin/dashboard", "{}", 500)
        assertEquals(2, runBlocking { repository.pendingPurchaseCount() })
        assertTrue(requests.all { !it.first.startsWith("GET logistics/admin/purchase-orders") || it.first.endsWith("?status=pending_approval") })
        serve("GET logistics/admin/dashboard", "{}", 401)
        assertThrows(SessionExpiredException::class.java) { runBlocking { repository.pendingPurchaseCount() } }
    }

    @Test
    fun todaySummaryAsksForToday() {
        serve("GET pos/sales-dashboard", """{"summary":{"transactions":3}}""")
        assertEquals(3, runBlocking { repository.todaySummary() }.summary!!.transactions)
        assertEquals("GET pos/sales-dashboard?period=today", requests.single().first)
    }

    @Test
    fun errorMessageFallsBackWhenTheMessageIsBlankOrMissing() {
        fun error(body: String) = HttpException(Response.error<Any>(500, body.toResponseBody()))
        assertEquals("f", error("""{"message":"  "}""").errorMessage("f"))
        assertEquals("f", error("<html>").errorMessage("f"))
        assertEquals("a b", error("""{"message": "a\nb"}""").errorMessage("f"))
    }
}
