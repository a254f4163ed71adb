/*
 * Groups sales figures, an optional accounting report and a count of pending purchases into one
 * value.
 */
package com.calnorel.owner.data

import com.calnorel.owner.data.api.AccountingReportResponse
import com.calnorel.owner.data.api.SalesDashboardResponse

data class OwnerDashboard(
    val sales: SalesDashboardResponse,
    val finance: AccountingReportResponse?,
    val pendingPurchases: Int,
)
