/*
 * Draws the dashboard's charts from plain lists: a revenue and profit trend drawn on a Canvas, a
 * proportion donut with a legend, and horizontal bars ranked by amount. Each chart shows a short
 * placeholder text instead of a chart when its input has nothing to draw. Series colors come from
 * ChartPalette by index modulo its size, so the eighth series reuses the first color. SectionCard
 * only wraps a chart in a titled white card, and LegendDot serves the trend legend.
 */
package com.calnorel.owner.ui.summary

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calnorel.owner.ui.rupiah
import com.calnorel.owner.ui.rupiahShort

// Komponen grafik dasbor, digambar langsung dengan Compose Canvas.

/** Palet warna untuk deret data. */
val ChartPalette = listOf(
    Color(0xFF0B92D3), Color(0xFF059669), Color(0xFFF59E0B), Color(0xFF8B5CF6),
    Color(0xFFEF4444), Color(0xFF14B8A6), Color(0xFF64748B),
)

/** Kartu seksi ringan pembungkus grafik. */
@Composable
fun SectionCard(title: String, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // Title and content sit in one column with 10dp between them, inside a white card with 18dp
    // corners and 14dp padding.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(18.dp))
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(title, color = Ink, fontWeight = FontWeight.SemiBold)
        content()
    }
}

/** Grafik garis-area Omzet + Laba per bucket (tren). */
@Composable
fun TrendChart(labels: List<String>, revenue: List<Double>, profit: List<Double>) {
    if (revenue.isEmpty()) {
        Text("Belum ada gerakan pada periode ini.", color = Muted)
        return
    }
    // The scale is the larger maximum of the two series, floored at 1.0 so yAt never divides by
    // zero; for example, revenue max 500 and profit max 800 give 800.
    val maxV = maxOf(revenue.maxOrNull() ?: 0.0, profit.maxOrNull() ?: 0.0).coerceAtLeast(1.0)
    Column {
        Canvas(Modifier.fillMaxWidth().height(180.dp)) {
            val w = size.width
            val h = size.height
            // Points are spread evenly across the full width: with 5 points, i=2 maps to 2/4·w,
            // the middle. A single point is centred because size−1 would be zero.
            fun xAt(i: Int) = if (revenue.size <= 1) w / 2f else i.toFloat() / (revenue.size - 1) * w
            // Canvas y grows downward, so the value is inverted: maxV lands at y=8, which leaves
            // 8px of headroom for the stroke, and 0 lands at the bottom edge h.
            fun yAt(v: Double) = h - (v / maxV).toFloat() * (h - 8f)

            // Area omzet (fill tipis) + garis omzet
            val area = Path()
            val line = Path()
            revenue.forEachIndexed { i, v ->
                val x = xAt(i); val y = yAt(v)
                // The area path starts on the baseline under the first point and rises to it,
                // while the line path starts at the point itself.
                if (i == 0) { area.moveTo(x, h); area.lineTo(x, y); line.moveTo(x, y) }
                else { area.lineTo(x, y); line.lineTo(x, y) }
            }
            // Dropping to the baseline under the last point and closing makes the fill a closed
            // region under the curve.
            if (revenue.isNotEmpty()) { area.lineTo(xAt(revenue.lastIndex), h); area.close() }
            // The fill is drawn before the stroke so the line stays on top.
            drawPath(area, color = Color(0xFF0B92D3).copy(alpha = 0.16f))
            drawPath(line, color = Color(0xFF0B92D3), style = Stroke(width = 5f, cap = StrokeCap.Round))

            // Garis laba
            if (profit.size == revenue.size) {
                // The profit line is drawn only when its length matches revenue's, because xAt
                // spaces points by revenue.size. The Laba legend entry uses the same condition.
                val pl = Path()
                profit.forEachIndexed { i, v ->
                    val x = xAt(i); val y = yAt(v)
                    if (i == 0) pl.moveTo(x, y) else pl.lineTo(x, y)
                }
                drawPath(pl, color = Color(0xFF059669), style = Stroke(width = 4f, cap = StrokeCap.Round))
            }
        }
        // Only the first, middle (index size/2) and last labels are shown; with 7 labels the
        // middle is index 3. The middle label is skipped at two or fewer labels, where it would
        // repeat an end.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            Text(labels.firstOrNull() ?: "", color = Muted, fontSize = 11.sp)
            if (labels.size > 2) Text(labels[labels.size / 2], color = Muted, fontSize = 11.sp)
            Text(labels.lastOrNull() ?: "", color = Muted, fontSize = 11.sp)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            LegendDot(Color(0xFF0B92D3), "Omzet")
            if (profit.size == revenue.size) LegendDot(Color(0xFF059669), "Laba")
            // The peak shows the floored maxV, so data that is all zero reads as 1.
            Text("Puncak ${rupiahShort(maxV)}", color = Muted, fontSize = 11.sp)
        }
    }
}

/** Donut proporsi (komposisi). */
@Composable
fun ShareDonut(labels: List<String>, values: List<Double>) {
    // zip stops at the shorter list, and values of zero or below are dropped. Arcs and legend rows
    // both index the filtered rows, so their colors match.
    val rows = labels.zip(values).filter { it.second > 0 }
    if (rows.isEmpty()) {
        Text("Belum ada data.", color = Muted)
        return
    }
    val total = rows.sumOf { it.second }.coerceAtLeast(1.0)
    Row(verticalAlignment = Alignment.CenterVertically) {
        Canvas(Modifier.size(116.dp)) {
            // The first arc starts at 12 o'clock (−90°), and each next arc begins where the
            // previous one ended, going clockwise.
            var start = -90f
            val diameter = size.minDimension
            val stroke = 28f
            rows.forEachIndexed { i, (_, v) ->
                val sweep = (v / total * 360f).toFloat().coerceAtLeast(1.5f)
                // The arc's bounds are inset by half the stroke width so the 28px band fits inside
                // the canvas.
                drawArc(
                    color = ChartPalette[i % ChartPalette.size],
                    startAngle = start, sweepAngle = sweep, useCenter = false,
                    topLeft = Offset(stroke / 2, stroke / 2),
                    size = Size(diameter - stroke, diameter - stroke),
                    style = Stroke(width = stroke, cap = StrokeCap.Butt),
                )
                start += sweep
            }
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            rows.forEachIndexed { i, (label, v) ->
                val pct = (v / total * 100).toInt()
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.size(8.dp).background(ChartPalette[i % ChartPalette.size], CircleShape))
                    Spacer(Modifier.width(6.dp))
                    Text("$label · $pct%", color = Color(0xFF334155), fontSize = 12.sp, modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

/** Batang horizontal bernilai-rupiah (peringkat). */
@Composable
fun AmountBars(rows: List<Pair<String, Double>>) {
    val list = rows.filter { it.second > 0 }
    if (list.isEmpty()) {
        Text("Belum ada data.", color = Muted)
        return
    }
    // Bar lengths are relative to the largest amount, so that item fills the whole track.
    val maxV = list.maxOf { it.second }.coerceAtLeast(1.0)
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        list.forEachIndexed { i, (label, v) ->
            Column {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                    Text(label, color = Color(0xFF334155), fontSize = 13.sp, modifier = Modifier.weight(1f))
                    Text(rupiah(v), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                }
                Box(Modifier.fillMaxWidth().height(8.dp).background(Track, RoundedCornerShape(99.dp))) {
                    // The fraction is clamped to at least 0.04 so small amounts still show a
                    // sliver; 10 against 1000 gives 0.01, which becomes 0.04.
                    Box(
                        Modifier.fillMaxWidth((v / maxV).toFloat().coerceIn(0.04f, 1f))
                            .height(8.dp)
                            .background(ChartPalette[i % ChartPalette.size], RoundedCornerShape(99.dp)),
                    )
                }
            }
        }
    }
}

/**
 * An 8dp colored dot beside a small muted label, used for the trend chart's series.
 */
@Composable
private fun LegendDot(color: Color, label: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(8.dp).background(color, CircleShape))
        Spacer(Modifier.width(4.dp))
        Text(label, color = Muted, fontSize = 11.sp)
    }
}
