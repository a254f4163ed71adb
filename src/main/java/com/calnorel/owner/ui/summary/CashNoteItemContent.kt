/*
 * Renders one note row of a lazy list as a clickable white rounded card. invoke looks up the note
 * by index and lays out a title line with the amount, then the customer line, then a sales and
 * time line. The discount flag is fixed at construction and picks both the amount shown and its
 * color. A tap passes the row's note to onOpen through a remembered CashNoteOpenAction.
 */
package com.calnorel.owner.ui.summary

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calnorel.owner.data.api.CashNote
import com.calnorel.owner.ui.rupiah

// Content of one note row in the list.
class CashNoteItemContent(
    private val items: List<CashNote>,
    private val onOpen: (CashNote) -> Unit,
    private val discount: Boolean,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // The index must lie within items, otherwise the list lookup throws
        // IndexOutOfBoundsException.
        val note = items[i]
        // Discount rows show the discount in slate; others show the remaining amount in amber.
        val amount = if (discount) note.discount else note.remaining
        val color = if (discount) Color(0xFF64748B) else GapAmber
        // Clip comes before background so the white fill follows the rounded corners. Clickable
        // comes before padding so the whole card, padding included, reacts to taps. The handler is
        // remembered per onOpen and note, so it is reused across recompositions until either
        // changes.
        Column(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(Color.White)
                .clickable(onClick = remember(onOpen, note) { CashNoteOpenAction(onOpen, note) })
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // The title takes weight 1f, so it absorbs the leftover width and ellipsizes while the
            // amount and arrow keep their full size.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The sheet's number when present, else the row order.
                Text(
                    note.invoiceNumber ?: "Nota ${i + 1}",
                    modifier = Modifier.weight(1f),
                    color = Ink,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    rupiah(amount),
                    color = color,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
                // This chevron is decorative only, so a null contentDescription keeps it out of
                // accessibility services.
                Icon(
                    Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null,
                    tint = Color(0xFF94A3B8),
                )
            }
            // Customer name, or a placeholder when missing.
            Text(
                note.customer ?: "Tanpa nama",
                color = Ink,
                fontSize = 14.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Only the parts that are present are joined with a middle dot. For example, sales "X"
            // with at "10:30" gives "Sales X · 10:30". If both are null, the text is empty.
            Text(
                listOfNotNull(
                    note.sales?.let { "Sales $it" },
                    note.at,
                ).joinToString(" · "),
                color = Muted,
                fontSize = 12.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
