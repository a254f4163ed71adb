/*
 * Shows a period's cash in against revenue, the uncollected remainder and the reasons for it, all
 * read from one CashInDetail. CashInScreen lays out a header card, a split bar, the reason,
 * channel and discount sections, and fills them with the helpers below. Tapping a tappable reason
 * row sets `opened`, which draws a note list over the page. Picking a note in that list sets
 * `detailNote`, which draws a detail screen over the list. The back button closes these layers in
 * reverse order. In most sections, amounts under 1.0 count as nothing.
 */
package com.calnorel.owner.ui.summary

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calnorel.owner.data.api.CashGapRow
import com.calnorel.owner.data.api.CashInDetail
import com.calnorel.owner.data.api.CashNote
import com.calnorel.owner.ui.formatQty
import com.calnorel.owner.ui.rupiah
import com.calnorel.owner.ui.rupiahShort
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Internal visibility lets the rest of the module share this palette with the bars, dots and donut
 * drawn here.
 */
internal val CashGreen = Color(0xFF0F766E)
internal val GapAmber = Color(0xFFD97706)
internal val Page = Color(0xFFF4F8FB)
internal val Ink = Color(0xFF0F172A)
internal val Muted = Color(0xFF64748B)
internal val Line = Color(0xFFF1F5F9)
internal val Track = Color(0xFFE2E8F0)

/** Slice colours for the gap donut, cycled by index. */
internal val GapColors = listOf(
    GapAmber, Color(0xFFEF4444), Color(0xFF8B5CF6), Color(0xFF0B92D3), Color(0xFF64748B)
)

/**
 * Cash in for a period, set against revenue, with the part of revenue not yet
 * collected and the reasons for it.
 */
@Composable
fun CashInScreen(detail: CashInDetail, periodLabel: String, onBack: () -> Unit) {
    val revenue = detail.revenue
    val cashIn = detail.cashIn
    // Revenue minus what was collected, going by the labels below; it turns negative when more
    // cash came in than was invoiced.
    val gap = detail.uncollected
    // Null when revenue is zero or less, which hides the percent chip instead of dividing by zero.
    // For example, 750 in against 1,000 revenue gives 75.
    val percent = if (revenue > 0) (cashIn / revenue * 100.0).roundToInt() else null

    // The holder itself is kept, not just its delegate, so it can be handed to CashInReasons,
    // which can then open the same note list as the rows here.
    val openedState = remember { mutableStateOf<OpenedNotes?>(null) }
    var opened by openedState
    var detailNote by remember { mutableStateOf<CashNote?>(null) }
    // When true, the BackHandler below catches back presses; when false, back goes to the caller.
    val overlayOpen = opened != null || detailNote != null
    // The note list and the note detail are drawn over this screen; back
    // closes them one at a time before it leaves the summary.
    BackHandler(overlayOpen) { if (detailNote != null) detailNote = null else opened = null }

    // The outer Box stacks its later children on top, so the note list and note detail cover the
    // summary column.
    Box(Modifier.fillMaxSize()) {
    Column(Modifier.fillMaxSize().background(Page)) {
        Box(Modifier.fillMaxWidth().background(Color.White).padding(horizontal = 4.dp, vertical = 4.dp)) {
            IconButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterStart)) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
            Text("Kas masuk", modifier = Modifier.align(Alignment.Center), fontSize = 17.sp, fontWeight = FontWeight.SemiBold, color = Ink)
        }
        HorizontalDivider(color = Track)

        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Column(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(22.dp))
                    .background(Brush.verticalGradient(listOf(Color(0xFF0F766E), Color(0xFF115E59))))
                    .padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Text("Uang yang sudah masuk", color = Color.White.copy(alpha = 0.86f), fontSize = 13.sp)
                Text(rupiah(cashIn), color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Bold)
                Text(periodLabel, color = Color.White.copy(alpha = 0.9f), fontSize = 13.sp)
                if (percent != null) {
                    // A chip reading over 100 percent would look like an error, so any share above
                    // 100 gets a plain label instead.
                    Text(
                        if (percent > 100) "Lebih dari omzet" else "$percent% dari omzet",
                        modifier = Modifier.clip(RoundedCornerShape(99.dp))
                            .background(Color.White.copy(alpha = 0.18f))
                            .padding(horizontal = 10.dp, vertical = 4.dp),
                        color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Medium,
                    )
                }
            }

            SectionCard("Dibanding omzet") {
                Text(
                    "Batang penuh adalah nilai nota. Hijau yang sudah dibayar, kuning yang belum masuk kas.",
                    color = Muted, fontSize = 13.sp,
                )
                // Both values are clamped at zero so a negative gap (overpaid) draws a bar that is
                // entirely green.
                SplitBar(paid = cashIn.coerceAtLeast(0.0), gap = gap.coerceAtLeast(0.0))
                Column {
                    FigureRow("Omzet", rupiah(revenue), Ink)
                    HorizontalDivider(color = Line)
                    // The label flips on the sign of the gap and shows the size without sign.
                    // Amber needs at least 1.0, so a gap of 0.4 keeps the "not collected" label in
                    // plain ink.
                    FigureRow(if (gap >= 0) "Belum masuk kas" else "Lebih dari omzet", rupiah(abs(gap)), if (gap >= 1.0) GapAmber else Ink)
                    HorizontalDivider(color = Line)
                    FigureRow("Kas masuk", rupiah(cashIn), CashGreen)
                }
            }

            // Nothing left to collect: a single line replaces the breakdown.
            if (gap >= 1.0 && detail.byStatus.isNotEmpty()) {
                SectionCard("Kenapa belum masuk") {
                    // Receives the state holder rather than a callback.
                    CashInReasons(detail, gap, openedState)
                }
            } else if (gap < 1.0) {
                Text(
                    "Semua omzet pada periode ini sudah masuk kas.",
                    modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(Color.White).padding(16.dp),
                    color = CashGreen, fontSize = 14.sp,
                )
            }

            if (detail.byChannel.isNotEmpty()) {
                SectionCard("Belum masuk, per saluran") {
                    // The false flag marks the opened list as not a discount list; it is later
                    // passed to the detail screen.
                    ReasonList(detail.byChannel, ChartPalette) { opened = OpenedNotes(it, false) }
                }
            }

            if (detail.discount >= 1.0 || detail.discounts.isNotEmpty()) {
                SectionCard("Diskon") {
                    Text(
                        "Diskon sudah mengurangi omzet, jadi bukan bagian dari selisih kas. Ketuk untuk melihat notanya.",
                        color = Muted, fontSize = 13.sp,
                    )
                    // With no per-reason discount rows but a discount total, one row stands in for
                    // the total, so the section still shows an amount.
                    val discounts = detail.discounts.ifEmpty { listOf(CashGapRow("Diskon", amount = detail.discount)) }
                    // The true flag marks these notes as discount notes for the list and the
                    // detail screen.
                    ReasonList(discounts, listOf(Color(0xFF64748B), Color(0xFF94A3B8), Color(0xFF0B92D3))) { opened = OpenedNotes(it, true) }
                }
            }

            Spacer(Modifier.height(8.dp))
        }
    }
        // The list title falls back to a fixed word when the row has no label.
        opened?.let { lines ->
            CashNoteListScreen(lines.row.label ?: "Nota", lines.row.notes, lines.discount,
                onBack = { opened = null }, onOpenNote = { detailNote = it })
        }
        // Drawn after the list so it sits on top. It reuses the open list's discount flag, so a
        // note opened from the discount section is shown as a discount.
        detailNote?.let { note ->
            CashNoteDetailScreen(note, opened?.discount == true, onBack = { detailNote = null })
        }
    }
}

/**
 * Paid and unpaid shares of revenue as one bar, with a legend below it.
 */
@Composable
private fun SplitBar(paid: Double, gap: Double) {
    // Both inputs are already clamped at zero by the caller, so the total is never negative.
    val total = paid + gap
    Row(Modifier.fillMaxWidth().height(18.dp).clip(RoundedCornerShape(99.dp)).background(Track)) {
        // Below 1.0 only the grey track is drawn, which also avoids dividing by a zero total.
        if (total >= 1.0) {
            // Weights are shares of the total. Paid 750 and gap 250 give 0.75 and 0.25, splitting
            // the row three to one.
            val paidWeight = (paid / total).toFloat()
            val gapWeight = (gap / total).toFloat()
            // A segment is added only for a positive share. The 0.001 floor keeps even a minute
            // share as a thin sliver.
            if (paidWeight > 0f) Box(Modifier.weight(paidWeight.coerceAtLeast(0.001f)).fillMaxHeight().background(CashGreen))
            if (gapWeight > 0f) Box(Modifier.weight(gapWeight.coerceAtLeast(0.001f)).fillMaxHeight().background(GapAmber))
        }
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Dot(CashGreen, "Sudah masuk")
        Spacer(Modifier.width(14.dp))
        // The amber legend entry appears only when there is a gap of at least 1.0 to match an
        // amber segment.
        if (gap >= 1.0) Dot(GapAmber, "Belum masuk")
    }
}

/**
 * The gap as a ring of its reasons, with the gap amount in the middle.
 */
@Composable
internal fun GapDonut(slices: List<CashGapRow>, gap: Double) {
    // Rows under 1.0 get no slice, and with no rows left nothing is drawn at all.
    val parts = slices.filter { it.amount >= 1.0 }
    if (parts.isEmpty()) return
    val sum = parts.sumOf { it.amount }.coerceAtLeast(1.0)

    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Box(contentAlignment = Alignment.Center) {
            Canvas(Modifier.size(168.dp)) {
                // Stroke width in pixels. The arc box is shrunk by one stroke and shifted by half
                // a stroke, because a stroke is centred on its path; this keeps the ring inside
                // the canvas.
                val track = 34f
                val arc = Size(size.minDimension - track, size.minDimension - track)
                val topLeft = Offset(track / 2, track / 2)
                // -90 degrees starts the first slice at the top, and each slice follows clockwise
                // from where the previous one ended.
                var from = -90f
                parts.forEachIndexed { i, p ->
                    val sweep = (p.amount / sum * 360.0).toFloat().coerceAtLeast(1.5f)
                    drawArc(GapColors[i % GapColors.size], from, sweep, false, topLeft, arc, style = Stroke(track, cap = StrokeCap.Butt))
                    from += sweep
                }
            }
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // The centre shows the `gap` argument as passed, not the sum of the slices drawn.
                Text(rupiahShort(gap), color = Ink, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Text("belum masuk", color = Muted, fontSize = 11.sp)
            }
        }
    }
}

/**
 * Lists reasons as rows with a label, note count, share and amount, each over a bar scaled to the
 * largest reason. A row is tappable only when it carries notes.
 */
@Composable
internal fun ReasonList(
    slices: List<CashGapRow>,
    colors: List<Color>,
    opened: (CashGapRow) -> Unit,
) {
    val parts = slices.filter { it.amount >= 1.0 }
    if (parts.isEmpty()) return
    // Bar lengths are measured against the largest row, so the biggest reason always fills its
    // track.
    val biggest = parts.maxOf { it.amount }.coerceAtLeast(1.0)
    val sum = parts.sumOf { it.amount }.coerceAtLeast(1.0)

    Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
        parts.forEachIndexed { i, part ->
            val color = colors[i % colors.size]
            // The percentage is a share of the sum of the shown rows. Amounts of 300 and 100 read
            // 75% and 25%.
            val percent = (part.amount / sum * 100).roundToInt()
            val tappable = part.notes.isNotEmpty()
            Column(
                Modifier.clickable(enabled = tappable) { opened(part) },
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.size(8.dp).clip(CircleShape).background(color))
                    Spacer(Modifier.width(8.dp))
                    Column(Modifier.weight(1f)) {
                        Text(
                            part.label ?: "Lainnya",
                            color = Ink, fontSize = 14.sp, fontWeight = FontWeight.Medium,
                            maxLines = 2, overflow = TextOverflow.Ellipsis,
                        )
                        Text(
                            buildString {
                                // Together these give, for example, "3 nota · 25%". With no
                                // invoices it is just "25%", because the separator is added only
                                // after earlier text.
                                if (part.invoices > 0) append("${formatQty(part.invoices.toDouble())} nota")
                                if (isNotEmpty()) append(" \u00b7 ")
                                append("$percent%")
                            },
                            color = Color(0xFF94A3B8), fontSize = 12.sp,
                        )
                    }
                    Spacer(Modifier.width(8.dp))
                    Text(rupiah(part.amount), color = Ink, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.End)
                    if (tappable) {
                        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = Color(0xFF94A3B8))
                    }
                }
                Box(Modifier.fillMaxWidth().height(8.dp).background(Track, RoundedCornerShape(99.dp))) {
                    // Floor, otherwise a small reason next to a large one
                    // never reads as there at all.
                    Box(Modifier.fillMaxWidth((part.amount / biggest).toFloat().coerceIn(0.04f, 1f)).height(8.dp).background(color, RoundedCornerShape(99.dp)))
                }
            }
        }
    }
}


/**
 * One label and value line. The label takes the spare width, so the value sits at the right edge.
 */
@Composable
internal fun FigureRow(label: String, value: String, color: Color) {
    Row(Modifier.fillMaxWidth().padding(vertical = 11.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f), color = Muted, fontSize = 14.sp)
        Text(value, color = color, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Legend entry: a small filled circle in the series colour, followed by its muted label.
 */
@Composable
private fun Dot(color: Color, label: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(8.dp).clip(CircleShape).background(color))
        Spacer(Modifier.width(6.dp))
        Text(label, color = Muted, fontSize = 12.sp)
    }
}
