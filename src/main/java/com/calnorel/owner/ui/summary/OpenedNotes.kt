package com.calnorel.owner.ui.summary

import com.calnorel.owner.data.api.CashGapRow

// The gap row whose notes are open, and whether its discount notes are shown.
internal data class OpenedNotes(
    val row: CashGapRow,
    val discount: Boolean,
)
