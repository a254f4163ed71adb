/*
 * Shows one purchase order and, when the order allows approval, lets the user set a purchase
 * quantity per line and approve it through the repository. A keyed effect loads the detail and
 * seeds an editable quantity map. Each line's text field edits that map. The approve button parses
 * the map back into numbers and submits them. Loading, error, saving and a retry counter are
 * shared Compose state that drive what is drawn, and a session-expired exception from either call
 * is handed to onSessionExpired instead of being shown.
 */
package com.calnorel.owner.ui.purchase

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.calnorel.owner.data.OwnerRepository
import com.calnorel.owner.data.SessionExpiredException
import com.calnorel.owner.data.api.ApprovePurchaseItem
import com.calnorel.owner.data.api.PurchaseOrderDetail
import com.calnorel.owner.ui.formatQty
import com.calnorel.owner.ui.purchaseStatusLabel
import kotlinx.coroutines.launch

@Composable
fun PurchaseDetailScreen(
    repository: OwnerRepository,
    purchaseId: Int,
    onSessionExpired: () -> Unit,
    onApproved: () -> Unit,
) {
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    var order by remember { mutableStateOf<PurchaseOrderDetail?>(null) }
    // Edited quantity per order-line id, pre-filled from the approved or ordered quantity.
    var qtyText by remember { mutableStateOf<Map<Int, String>>(emptyMap()) }
    var saving by remember { mutableStateOf(false) }
    // Only a change counter: bumping it restarts the load effect below, since it is one of the
    // effect's keys.
    var retry by remember { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()

    // Re-runs whenever purchaseId or retry changes, and each successful run replaces qtyText, so a
    // reload discards quantities the user has typed.
    LaunchedEffect(purchaseId, retry) {
        loading = true
        error = null
        try {
            val detail = repository.purchase(purchaseId)
            order = detail
            qtyText = detail.items.associate { line ->
                val start = line.qtyApproved ?: line.qtyOrdered
                // Falls back to qtyOrdered only when qtyApproved is null, so qtyApproved 0.0 with
                // qtyOrdered 5.0 gives an empty field. With qtyApproved null and qtyOrdered 3.0,
                // the field gets formatQty(3.0).
                line.id to if (start <= 0.0) "" else formatQty(start)
            }
        } catch (e: SessionExpiredException) {
            onSessionExpired()
        } catch (e: Exception) {
            error = e.message ?: "Gagal memuat faktur."
        } finally {
            loading = false
        }
    }

    // Local copy of the state value, so the null check below smart-casts and the click handler
    // keeps the detail it was drawn with.
    val detail = order
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        if (loading) CircularProgressIndicator(color = Color(0xFF0B92D3))
        // The full-screen error and retry appear only before any detail has loaded; once an order
        // is shown, errors from a failed reload or from approval appear under the lines instead.
        if (error != null && detail == null) {
            Text(error.orEmpty(), color = Color(0xFFB91C1C))
            TextButton(onClick = { retry++ }) { Text("Muat ulang") }
        }

        if (detail != null) {
            // Title uses the first non-blank of displayNumber and poNumber, else the numeric id.
            Text(detail.displayNumber?.takeIf { it.isNotBlank() } ?: detail.poNumber?.takeIf { it.isNotBlank() } ?: "Faktur #${detail.id}", fontWeight = FontWeight.Bold)
            // Parts that are null or blank are dropped before joining, so no stray separators
            // appear.
            Text(
                listOfNotNull(
                    detail.documentKindLabel?.takeIf { it.isNotBlank() },
                    detail.supplierName?.takeIf { it.isNotBlank() },
                    detail.requester?.let { "Dari $it" },
                    purchaseStatusLabel(detail.status),
                ).joinToString(" · "),
                color = Color(0xFF64748B),
            )
            detail.notes?.takeIf { it.isNotBlank() }?.let { Text(it) }

            Text(
                "Isi jumlah yang akan dibeli. Baris yang dikosongkan atau diisi 0 tidak ikut dibeli.",
                color = Color(0xFF64748B),
            )

            detail.items.forEach { line ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White, RoundedCornerShape(16.dp))
                        .padding(14.dp),
                ) {
                    Text(line.label ?: "Barang", fontWeight = FontWeight.SemiBold)
                    line.sku?.takeIf { it.isNotBlank() }?.let { Text(it, color = Color(0xFF64748B)) }
                    // The ordered quantity is shown as a reminder only when it is positive.
                    if (line.qtyOrdered > 0) {
                        Text("Pengingat: ${formatQty(line.qtyOrdered)}", color = Color(0xFF64748B))
                    }
                    if (detail.canApprove) {
                        val current = qtyText[line.id].orEmpty()
                        OutlinedTextField(
                            value = current,
                            onValueChange = { next ->
                                val filtered = next.filter { it.isDigit() || it == '.' || it == ',' }
                                qtyText = qtyText + (line.id to filtered)
                            },
                            label = { Text("Jumlah beli") },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                            modifier = Modifier.fillMaxWidth(),
                        )
                    } else {
                        // Read-only orders show the approved quantity, or the ordered one when
                        // none was approved.
                        Text("Jumlah beli: ${formatQty(line.qtyApproved ?: line.qtyOrdered)}")
                    }
                }
            }

            if (error != null) Text(error.orEmpty(), color = Color(0xFFB91C1C))

            if (detail.canApprove) {
                Button(
                    enabled = !saving,
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF0B92D3)),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        if (saving) return@Button
                        val approvedItems = detail.items.mapNotNull { line ->
                            val raw = qtyText[line.id].orEmpty().trim().replace(',', '.')
                            // A blank field counts as 0.0, so every line is sent, blank ones with
                            // quantity zero. A comma has already become a dot, so "1,5" parses as
                            // 1.5, while "1.2.3" gives null.
                            val qty = if (raw.isEmpty()) 0.0 else raw.toDoubleOrNull()
                            if (qty == null || qty < 0) {
                                error = "Jumlah beli untuk ${line.label ?: "barang"} tidak valid."
                                // Leaves the whole click handler at the first invalid line, so
                                // nothing is submitted and saving stays false.
                                return@Button
                            }
                            ApprovePurchaseItem(line.id, qty)
                        }
                        scope.launch {
                            // Set inside the coroutine, so the button is disabled and relabelled
                            // while the request runs.
                            saving = true
                            error = null
                            try {
                                repository.approvePurchase(purchaseId, approvedItems)
                                // Runs before finally, so the caller's navigation happens while
                                // saving is still true.
                                onApproved()
                            } catch (e: SessionExpiredException) {
                                onSessionExpired()
                            } catch (e: Exception) {
                                error = e.message ?: "Gagal menyetujui faktur."
                            } finally {
                                // Reset in every outcome, so the button re-enables after a
                                // failure.
                                saving = false
                            }
                        }
                    },
                ) { Text(if (saving) "Menyimpan…" else "Setujui") }
            }

            // Leaves space below the last element of the scrolling column.
            Spacer(Modifier.height(8.dp))
        }
    }
}
