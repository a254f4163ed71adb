/*
 * Dashboard reply carrying a list of stats that is empty by default.
 */
package com.calnorel.owner.data.api

data class LogisticsDashboardResponse(val stats: List<DashboardStat> = emptyList())
