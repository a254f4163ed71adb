/*
 * Shows a hint line, then passes the status breakdown and gap to GapDonut and ReasonList, whose
 * selection is written to shared state.
 */
package com.calnorel.owner.ui.summary

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp
import com.calnorel.owner.data.api.CashInDetail

@Composable
internal fun CashInReasons(detail: CashInDetail, gap: Double, opened: MutableState<OpenedNotes?>) {
    Text("Ketuk kelompok untuk melihat nota, sales, dan pelanggannya.", color = Muted, fontSize = 13.sp)
    GapDonut(detail.byStatus, gap)
    // A tap replaces any earlier value in opened with that group and false.
    ReasonList(detail.byStatus, GapColors) { g -> opened.value = OpenedNotes(g, false) }
}
