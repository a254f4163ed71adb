/*
 * Declares Retrofit suspend calls for dashboards, reports, product lookup, team performance and
 * purchase-order review, each returning a parsed response body. Purchase orders follow a path:
 * purchaseOrders lists them by status, purchaseOrder loads one by id, and approvePurchaseOrder
 * posts an ApprovePurchaseRequest for that id.
 */
package com.calnorel.owner.data.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface OwnerApi {

    /**
     * Retrofit leaves out null query parameters, so only period is sent unless from or to is
     * given.
     */
    @GET("pos/sales-dashboard")
    suspend fun salesDashboard(
        @Query("period") period: String,
        @Query("from") from: String? = null,
        @Query("to") to: String? = null
    ): SalesDashboardResponse

    @GET("accounting/report")
    suspend fun accountingReport(
        @Query("from") from: String,
        @Query("to") to: String
    ): AccountingReportResponse

    /**
     * sales defaults to 1, so every call sends sales=1 unless the caller passes another value.
     */
    @GET("pos/lookup")
    suspend fun lookup(
        @Query("code") code: String,
        @Query("sales") sales: Int = 1
    ): ProductLookupResponse

    @GET("admin/team-performance")
    suspend fun teamPerformance(
        @Query("from") from: String,
        @Query("to") to: String
    ): TeamPerformanceResponse

    @GET("logistics/admin/dashboard")
    suspend fun logisticsDashboard(): LogisticsDashboardResponse

    @GET("logistics/admin/purchase-orders")
    suspend fun purchaseOrders(
        @Query("status") status: String
    ): PurchaseOrderListResponse

    @GET("logistics/admin/purchase-orders/{id}")
    suspend fun purchaseOrder(
        @Path("id") id: Int
    ): PurchaseOrderShowResponse

    /**
     * Returns the same detail type as purchaseOrder, which lets the caller show the order as it
     * stands after approval.
     */
    @POST("logistics/admin/purchase-orders/{id}/approve")
    suspend fun approvePurchaseOrder(
        @Path("id") id: Int,
        @Body body: ApprovePurchaseRequest
    ): PurchaseOrderShowResponse
}
