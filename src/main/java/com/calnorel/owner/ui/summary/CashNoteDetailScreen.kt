package com.calnorel.owner.ui.summary

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calnorel.owner.data.api.CashNote
import com.calnorel.owner.ui.formatQty
import com.calnorel.owner.ui.rupiah

/** One note in full, drawn over the note list. */
@Composable
fun CashNoteDetailScreen(note: CashNote, discount: Boolean, onBack: () -> Unit) {
    // As in the list row: a discount note puts its discount forward in slate, others what is left.
    val amount = if (discount) note.discount else note.remaining
    val color = if (discount) Color(0xFF64748B) else GapAmber
    Column(Modifier.fillMaxSize().background(Page)) {
        CashBackBar(note.invoiceNumber ?: "Nota", onBack)
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Column(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(Color.White).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text(if (discount) "Diskon" else "Belum masuk", color = Muted, fontSize = 13.sp)
                Text(rupiah(amount), color = color, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                Text(listOfNotNull(note.customer ?: "Tanpa nama", note.phone).joinToString(" · "), color = Ink)
            }
            SectionCard("Nota") {
                Column {
                    listOf(
                        "Nomor" to note.invoiceNumber,
                        "Waktu" to note.at,
                        "Sales" to note.sales,
                        "Saluran" to note.channel,
                        "Metode bayar" to note.paymentMethod,
                        "Status" to note.paymentStatus,
                        "Promo" to (note.promoLabel ?: note.promo),
                        "Catatan" to note.note,
                    ).forEach { (label, value) -> if (!value.isNullOrBlank()) FigureRow(label, value, Ink) }
                    HorizontalDivider(color = Line)
                    FigureRow("Total", rupiah(note.total), Ink)
                    FigureRow("Dibayar", rupiah(note.paid), CashGreen)
                    FigureRow("Sisa", rupiah(note.remaining), if (discount) Ink else color)
                    FigureRow("Diskon", rupiah(note.discount), if (discount) color else Ink)
                }
            }
            if (note.lines.isNotEmpty()) {
                SectionCard("Barang") {
                    note.lines.forEach { line ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(line.name ?: "Barang", Modifier.weight(1f), color = Ink, fontSize = 14.sp)
                            Text("${formatQty(line.qty)} ×", color = Muted, fontSize = 13.sp)
                            Text(rupiah(line.amount), Modifier.padding(start = 12.dp), color = Ink, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                        }
                    }
                    if (note.moreLines > 0) Text("+${note.moreLines} barang lain", color = Muted, fontSize = 13.sp)
                }
            }
        }
    }
}
