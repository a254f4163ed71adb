/*
 * Wraps the auth and owner HTTP APIs so callers get domain results or exceptions instead of raw
 * HTTP errors. Login checks the response and only then writes the token and display name into the
 * session store. Most fetches go through the private call wrapper, which maps 401 to
 * SessionExpiredException, 403 to a permission message, and other codes to the server's message
 * pulled out by errorMessage. The dashboard combines sales, finance and the pending purchase
 * count.
 */
package com.calnorel.owner.data

import com.calnorel.owner.data.api.ApprovePurchaseItem
import com.calnorel.owner.data.api.ApprovePurchaseRequest
import com.calnorel.owner.data.api.AuthApi
import com.calnorel.owner.data.api.LoginRequest
import com.calnorel.owner.data.api.OwnerApi
import com.calnorel.owner.data.api.ProductLookupResponse
import com.calnorel.owner.data.api.PurchaseOrderDetail
import com.calnorel.owner.data.api.PurchaseOrderSummary
import com.calnorel.owner.data.api.SalesDashboardResponse
import com.calnorel.owner.data.api.TeamPerformanceResponse
import retrofit2.HttpException

class OwnerRepository(
    private val authApi: AuthApi,
    private val ownerApi: OwnerApi,
    private val session: SessionStore,
) {
    suspend fun login(username: String, password: String) {
        val response = try {
            authApi.login(LoginRequest(username.trim(), password))
        } catch (error: HttpException) {
            // Bad credentials (401 or 422) become IllegalArgumentException, while any other code
            // becomes IllegalStateException carrying the server's message.
            when (error.code()) {
                401, 422 -> throw IllegalArgumentException("Username atau password salah.")
                else -> throw IllegalStateException(error.errorMessage("Gagal masuk (${error.code()})."))
            }
        }
        // A null or blank token trims to empty and is rejected two checks below.
        val token = response.token?.trim().orEmpty()
        val user = response.user ?: throw IllegalStateException("Respons masuk tidak lengkap.")
        if (token.isEmpty()) throw IllegalStateException("Token masuk kosong.")
        if (!user.isActive) throw IllegalArgumentException("Akun tidak aktif.")
        if (!user.isAdmin) throw IllegalArgumentException("Aplikasi ini untuk akun Owner.")
        // Session fields are written only after every check passes, so a failed login leaves the
        // stored session unchanged.
        session.token = token
        // Blank values are skipped: fullName " " with username "budi" yields "budi".
        session.userName = user.fullName?.takeIf { it.isNotBlank() } ?: user.username?.takeIf { it.isNotBlank() }
            ?: username.trim()
    }

    fun logout() = session.clear()

    /**
     * The finance report is handled outside call so that a 403 yields null finance instead of
     * failing the whole dashboard.
     */
    suspend fun dashboard(from: String, to: String): OwnerDashboard = OwnerDashboard(
        sales = call { ownerApi.salesDashboard("custom", from, to) },
        finance = try {
            ownerApi.accountingReport(from, to)
        } catch (error: HttpException) {
            when (error.code()) {
                401 -> throw SessionExpiredException()
                403 -> null
                else -> throw IllegalStateException(error.errorMessage("Gagal memuat laporan (${error.code()})."))
            }
        },
        pendingPurchases = pendingPurchaseCount(),
    )

    suspend fun todaySummary(): SalesDashboardResponse = call { ownerApi.salesDashboard("today") }

    // Falls back to counting pending purchase orders when the logistics stat is missing or unavailable.
    suspend fun pendingPurchaseCount(): Int = try {
        // Any non-401 HTTP error from the logistics stats also falls back to counting. The
        // fallback runs through call, so its own errors are mapped as usual.
        ownerApi.logisticsDashboard().stats.firstOrNull { it.key == "pending_po" }?.value
            ?: call { ownerApi.purchaseOrders("pending_approval") }.items.size
    } catch (error: HttpException) {
        if (error.code() == 401) throw SessionExpiredException()
        call { ownerApi.purchaseOrders("pending_approval") }.items.size
    }

    suspend fun pendingPurchases(): List<PurchaseOrderSummary> =
        call { ownerApi.purchaseOrders("pending_approval") }.items

    /**
     * A response without a purchase order is reported as not found.
     */
    suspend fun purchase(id: Int): PurchaseOrderDetail =
        call { ownerApi.purchaseOrder(id) }.purchaseOrder
            ?: throw IllegalStateException("Faktur tidak ditemukan.")

    suspend fun approvePurchase(id: Int, lines: List<ApprovePurchaseItem>): PurchaseOrderDetail =
        call { ownerApi.approvePurchaseOrder(id, ApprovePurchaseRequest(lines)) }.purchaseOrder
            ?: throw IllegalStateException("Faktur tidak ditemukan.")

    suspend fun teamPerformance(from: String, to: String): TeamPerformanceResponse =
        call { ownerApi.teamPerformance(from, to) }

    suspend fun lookup(code: String): ProductLookupResponse = call { ownerApi.lookup(code.trim()) }

    /**
     * Only HttpException is translated. Other exceptions pass through unchanged.
     */
    private suspend fun <T> call(block: suspend () -> T): T = try {
        block()
    } catch (error: HttpException) {
        when (error.code()) {
            401 -> throw SessionExpiredException()
            403 -> throw IllegalStateException("Akun ini tidak boleh membuka data itu.")
            else -> throw IllegalStateException(error.errorMessage("Gagal memuat data (${error.code()})."))
        }
    }
}

internal fun HttpException.errorMessage(fallback: String): String {
    val raw = response()?.errorBody()?.string().orEmpty()
    // Takes the first "message" string value in the error body, so {"message":"Stok habis"} yields
    // "Stok habis".
    val found = Regex("\"message\"\\s*:\\s*\"([^\"]+)\"").find(raw)?.groupValues?.getOrNull(1)
    // Literal backslash-n sequences become spaces. A missing or blank message yields the fallback.
    return found?.replace("\\n", " ")?.ifBlank { fallback } ?: fallback
}
