/*
 * Builds the owner shell's navigation drawer: a fixed-width modal sheet holding a user header,
 * three page entries and a logout entry pinned to the bottom. The caller owns the MutableState
 * holders for the current page and for the open purchase, product and cash-in detail, and passes
 * them in. Each page entry calls navigate, which clears those selections, switches the page and
 * then closes the drawer in a coroutine on the given scope. Logout is handed to the caller's
 * callback and leaves the shared state as it is.
 */
package com.calnorel.owner.ui.shell

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.automirrored.filled.ReceiptLong
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.calnorel.owner.data.api.CashInDetail

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Panel drawer kiri selebar 300dp berisi konten drawer. */
@Composable
internal fun OwnerShellDrawerSheet(purchaseId: MutableState<Int?>, productCode: MutableState<String?>, page: MutableState<OwnerPage>, scope: CoroutineScope, drawerState: DrawerState, onLogout: () -> Unit, userName: String, cashDetail: MutableState<CashInDetail?>) {
    ModalDrawerSheet(modifier = Modifier.width(300.dp)) {
        // The content is a ColumnScope extension, so it can only be called here, where the sheet's
        // content lambda supplies that scope.
        OwnerShellDrawerContent(purchaseId, productCode, page, scope, drawerState, onLogout, userName, cashDetail)
    }
}

@Composable
fun ColumnScope.OwnerShellDrawerContent(
    purchaseId: MutableState<Int?>,
    productCode: MutableState<String?>,
    page: MutableState<OwnerPage>,
    scope: CoroutineScope,
    drawerState: DrawerState,
    onLogout: () -> Unit,
    userName: String,
    cashDetail: MutableState<CashInDetail?>
) {
    // The column fills the sheet's height so the weighted spacer further down has room to push
    // logout to the bottom. Status bar insets keep the header clear of the system bar.
    Column(
        Modifier.fillMaxHeight()
            .windowInsetsPadding(WindowInsets.statusBars)
            .padding(vertical = 12.dp)
    ) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Avatar shows the first letter of the user name, "O" when there is none
            val firstChar = userName.trim().take(1)
            // Example: "  budi" trims to "budi", takes "b" and shows "B". An all-blank name gives
            // "" and falls back to "O". Locale.ROOT keeps the uppercasing the same whatever the
            // device locale is.
            val avatarInitial = (if (firstChar.isBlank()) "O" else firstChar).uppercase(Locale.ROOT)
            Box(
                Modifier.size(44.dp).clip(CircleShape).background(Color(0xFF0B92D3)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    avatarInitial,
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
            Spacer(Modifier.width(12.dp))
            Column {
                // A blank name shows "Owner", matching the "O" avatar fallback. maxLines keeps a
                // long name from growing the header.
                Text(
                    if (userName.isBlank()) "Owner" else userName,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1
                )
                Text(
                    "Kestrel Owner",
                    color = Color(0xFF64748B),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
        HorizontalDivider(Modifier.padding(vertical = 8.dp))
        // Dashboard and team are highlighted only when no purchase is open. Purchases, below,
        // stays highlighted even with a purchase open.
        DrawerRow(Icons.Filled.Home, "Dashboard", page.value == OwnerPage.Summary && purchaseId.value == null) {
            navigate(purchaseId, productCode, cashDetail, page, scope, drawerState, OwnerPage.Summary)
        }
        DrawerRow(Icons.AutoMirrored.Filled.ReceiptLong, "Faktur pembelian", page.value == OwnerPage.Purchases) {
            navigate(purchaseId, productCode, cashDetail, page, scope, drawerState, OwnerPage.Purchases)
        }
        DrawerRow(Icons.Filled.Groups, "Kinerja tim", page.value == OwnerPage.Team && purchaseId.value == null) {
            navigate(purchaseId, productCode, cashDetail, page, scope, drawerState, OwnerPage.Team)
        }
        // Takes all height left over in the full-height column, so the logout entry always sits at
        // the bottom of the drawer.
        Spacer(Modifier.weight(1.0f))
        // Never shown as selected. A tap calls onLogout directly, without navigate, so no
        // selection is cleared and the drawer is not closed here.
        NavigationDrawerItem(
            label = { Text("Keluar") },
            selected = false,
            onClick = onLogout,
            modifier = Modifier.padding(horizontal = 12.dp),
            icon = { Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = null) }
        )
    }
}

/**
 * Clears the purchase, product and cash-in selections, so nothing opened on the old page shows over
 * the new one, sets the page and closes the drawer.
 */
internal fun navigate(
    purchaseId: MutableState<Int?>,
    productCode: MutableState<String?>,
    cashDetail: MutableState<CashInDetail?>,
    page: MutableState<OwnerPage>,
    scope: CoroutineScope,
    drawerState: DrawerState,
    target: OwnerPage
) {
    // All four state writes run at once, before any recomposition, so the new page never sees a
    // selection from the old one.
    purchaseId.value = null
    productCode.value = null
    cashDetail.value = null
    page.value = target
    // close suspends while the drawer animates, so it runs in a coroutine. The page has already
    // switched and does not wait for the animation to end.
    scope.launch { drawerState.close() }
}
