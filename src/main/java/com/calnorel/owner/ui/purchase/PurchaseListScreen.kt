/*
 * Shows a scrollable list of purchase orders awaiting approval, fetched from the repository again
 * whenever reloadKey or the internal retry counter changes. A LaunchedEffect writes the remembered
 * loading, error and item state, and the Column reads it to show a spinner, an error with a retry
 * button, an empty message or one card per order. Tapping a card passes its id to onOpen. A
 * SessionExpiredException goes to onSessionExpired instead of being shown as an error.
 */
package com.calnorel.owner.ui.purchase

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.calnorel.owner.data.OwnerRepository
import com.calnorel.owner.data.SessionExpiredException
import com.calnorel.owner.data.api.PurchaseOrderSummary
import com.calnorel.owner.ui.purchaseStatusLabel

/**
 * Changing reloadKey restarts the load. Recomposing with the same value keeps the current list.
 */
@Composable
fun PurchaseListScreen(
    repository: OwnerRepository,
    reloadKey: Int,
    onOpen: (Int) -> Unit,
    onSessionExpired: () -> Unit,
) {
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    var items by remember { mutableStateOf<List<PurchaseOrderSummary>>(emptyList()) }
    // Only the retry button increments this. Because it is an effect key, each increment reruns
    // the load even when reloadKey is unchanged.
    var retryCount by remember { mutableIntStateOf(0) }

    // A key change cancels the running effect coroutine before starting a new one, so a stale
    // fetch cannot overwrite a newer result.
    LaunchedEffect(reloadKey, retryCount) {
        loading = true
        error = null
        try {
            // On failure items is not replaced, so the previous list stays visible below the
            // error.
            items = repository.pendingPurchases()
        } catch (_: SessionExpiredException) {
            // Session expiry leaves error null, so no retry button appears. The finally block
            // still clears loading.
            onSessionExpired()
        } catch (e: Exception) {
            // Exceptions without a message fall back to a fixed text.
            error = e.message ?: "Gagal memuat faktur."
        } finally {
            loading = false
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("Isi jumlah beli, lalu setujui.", color = Color(0xFF64748B))

        if (loading) {
            CircularProgressIndicator(color = Color(0xFF0B92D3))
        }
        error?.let { message ->
            Text(message, color = Color(0xFFB91C1C))
            TextButton(onClick = { retryCount++ }) { Text("Coba lagi") }
        }

        // This is shown only when nothing is loading and no error is set.
        if (!loading && error == null && items.isEmpty()) {
            Text("Tidak ada faktur yang menunggu.")
        }

        for (o in items) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(16.dp))
                    .clickable { onOpen(o.id) }
                    .padding(16.dp),
            ) {
                // The title falls back from displayNumber to poNumber to the id, and blank strings
                // count as missing. For example, a blank displayNumber with poNumber "PO-7" gives
                // "PO-7".
                Text(
                    o.displayNumber?.takeIf { it.isNotBlank() }
                        ?: o.poNumber?.takeIf { it.isNotBlank() }
                        ?: "Faktur #${o.id}",
                    fontWeight = FontWeight.SemiBold,
                )
                // Null or blank parts are dropped before joining. For example, only supplier
                // "Maju" and itemCount 3 gives "Maju · 3 barang". The requester and itemCount are
                // only null-checked.
                val details = listOfNotNull(
                    o.documentKindLabel?.takeIf { it.isNotBlank() },
                    o.supplierName?.takeIf { it.isNotBlank() },
                    o.requester?.let { "Dari $it" },
                    o.itemCount?.let { "$it barang" },
                ).joinToString(" · ")
                // If all four parts are absent, the join yields an empty string and the line is
                // skipped.
                if (details.isNotBlank()) {
                    Text(details, color = Color(0xFF64748B))
                }
                Text(purchaseStatusLabel(o.status), color = Color(0xFFB45309))
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
    }
}
