package com.calnorel.owner.ui.summary

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calnorel.owner.data.api.CashNote

/** The notes of one cash-in group, drawn over CashInScreen. */
@Composable
fun CashNoteListScreen(
    title: String,
    notes: List<CashNote>,
    discount: Boolean,
    onBack: () -> Unit,
    onOpenNote: (CashNote) -> Unit,
) {
    val row = remember(notes, discount, onOpenNote) { CashNoteItemContent(notes, onOpenNote, discount) }
    Column(Modifier.fillMaxSize().background(Page)) {
        CashBackBar(title, onBack)
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The same invoice can stand in a group twice, so the position keeps each key unique.
            items(
                count = notes.size,
                key = CashNoteItemKeyFn({ i, note -> "$i:${note.invoiceNumber}" }, notes),
                contentType = CashNoteItemTypeFn(notes),
            ) { i -> row(this, i) }
        }
    }
}

/** The white bar with a back arrow and a centred title, as on CashInScreen. */
@Composable
internal fun CashBackBar(title: String, onBack: () -> Unit) {
    Box(Modifier.fillMaxWidth().background(Color.White).padding(horizontal = 4.dp, vertical = 4.dp)) {
        IconButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterStart)) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Kembali")
        }
        Text(
            title,
            modifier = Modifier.align(Alignment.Center).padding(horizontal = 56.dp),
            fontSize = 17.sp, fontWeight = FontWeight.SemiBold, color = Ink,
            maxLines = 1, overflow = TextOverflow.Ellipsis,
        )
    }
    HorizontalDivider(color = Track)
}
