package com.calnorel.owner.data.api

// ── Team Performance (kinerja tim) ──────────────────────────────

data class TeamPerformanceResponse(
    val label: String? = null,
    val totals: TeamTotals? = null,
    val sales: List<TeamPerson> = emptyList(),
    val design: List<TeamPerson> = emptyList(),
    val production: List<TeamPerson> = emptyList(),
    val warehouse: List<TeamPerson> = emptyList(),
    val shipping: List<TeamPerson> = emptyList(),
)
