/*
 * Builds the owner's signed-in shell. A modal navigation drawer wraps a header bar and a content
 * area. The content area shows the summary, purchase list or team screen, or a purchase detail,
 * with product-info or cash-in overlays drawn over the summary. OwnerShell keeps all navigation in
 * Compose state holders and passes those same holders to the drawer sheet and the navigate helper,
 * so a write from any of them recomposes the shell. An open purchase id takes precedence over the
 * current page, and every session-expiry callback logs out the repository before calling onLogout.
 */
package com.calnorel.owner.ui.shell

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import com.calnorel.owner.data.OwnerRepository
import com.calnorel.owner.data.api.CashInDetail
import com.calnorel.owner.ui.product.ProductInfoScreen
import com.calnorel.owner.ui.purchase.PurchaseDetailScreen
import com.calnorel.owner.ui.purchase.PurchaseListScreen
import com.calnorel.owner.ui.summary.CashInScreen
import com.calnorel.owner.ui.summary.SummaryScreen
import com.calnorel.owner.ui.team.TeamScreen
import kotlinx.coroutines.launch

@Composable
fun OwnerShell(
    repository: OwnerRepository,
    userName: String,
    onLogout: () -> Unit
) {
    // Opening and closing the drawer are suspending calls, so click handlers launch them in this
    // composition-bound scope.
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val drawerScope = rememberCoroutineScope()
    // The holders are handed to the drawer, which writes them when it navigates.
    val pageState = rememberSaveable { mutableStateOf(OwnerPage.Summary) }
    // rememberSaveable keeps the page, purchase id and product code across activity recreation, so
    // an open detail or overlay reappears.
    val purchaseIdState = rememberSaveable { mutableStateOf<Int?>(null) }
    val productCodeState = rememberSaveable { mutableStateOf<String?>(null) }
    var page by pageState
    var selectedPurchaseId by purchaseIdState
    var selectedProductCode by productCodeState
    // The cash-in detail and period label use plain remember, so after recreation the cash-in
    // overlay is closed and the label is empty.
    val cashInDetailState = remember { mutableStateOf<CashInDetail?>(null) }
    var selectedCashInDetail by cashInDetailState
    var selectedCashInPeriod by remember { mutableStateOf("") }
    // Incremented after leaving purchase detail so the data screens reload.
    var refreshKey by rememberSaveable { mutableIntStateOf(0) }

    // Make the system back gesture close the top-most overlay instead of exiting the app.
    BackHandler(
        enabled = selectedProductCode != null || selectedCashInDetail != null || selectedPurchaseId != null
    ) {
        // Clears one selection per back press, checking cash-in first, then product, then
        // purchase. For example, with a cash-in detail and a purchase id both set, the first press
        // clears only the cash-in detail.
        when {
            selectedCashInDetail != null -> selectedCashInDetail = null
            selectedProductCode != null -> selectedProductCode = null
            else -> selectedPurchaseId = null
        }
    }

    // Status bar icons dark to match the light app header regardless of theme.
    val view = LocalView.current
    // Skipped in layout previews, where the view's context need not be an Activity for the cast
    // below.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful composition, so the light-status-bar flag is set
        // again whenever the shell recomposes.
        SideEffect {
            val window = (view.context as Activity).window
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = true
        }
    }

    // Product info shows only on the Summary page with no purchase detail and no cash-in detail
    // open.
    val showProductInfo = selectedProductCode != null &&
            page == OwnerPage.Summary &&
            selectedPurchaseId == null &&
            selectedCashInDetail == null
    // Cash-in shows under the same page and purchase conditions, and additionally only with no
    // product code selected.
    val showCashIn = selectedCashInDetail != null &&
            page == OwnerPage.Summary &&
            selectedPurchaseId == null &&
            selectedProductCode == null
    // A selected purchase wins over the page. For example, page Team with purchase id 7 gives
    // "Faktur pembelian".
    val topTitle = when {
        selectedPurchaseId != null -> "Faktur pembelian"
        page == OwnerPage.Summary -> "Dashboard"
        page == OwnerPage.Purchases -> "Faktur pembelian"
        else -> "Kinerja tim"
    }

    // Local wrapper that passes every state holder, the drawer scope and the drawer state to
    // navigate along with the target page.
    fun navigateTo(target: OwnerPage) {
        navigate(purchaseIdState, productCodeState, cashInDetailState, pageState, drawerScope, drawerState, target)
    }

    // The drawer sheet receives the same holders as the shell, so a selection made in the drawer
    // takes effect here directly.
    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            OwnerShellDrawerSheet(
                purchaseIdState, productCodeState, pageState, drawerScope, drawerState, onLogout, userName, cashInDetailState
            )
        }
    ) {
        // Status-bar inset padding keeps the header below the system status bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFFF4F8FB))
                .windowInsetsPadding(WindowInsets.statusBars)
        ) {
            // Product info and cash-in overlays hide the shared top bar.
            if (!showProductInfo && !showCashIn) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(horizontal = 4.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A back arrow while purchase detail is open, the menu icon otherwise.
                    IconButton(
                        onClick = {
                            // Contextual back: leave purchase detail for the list,
                            // otherwise open the drawer.
                            if (selectedPurchaseId != null) {
                                // Only the purchase id is cleared and the page is untouched, so
                                // the user returns to whichever page opened the detail.
                                selectedPurchaseId = null
                            } else {
                                drawerScope.launch { openDrawer(drawerState) }
                            }
                        }
                    ) {
                        // The icon is chosen from the purchase holder, matching the back-or-menu
                        // behaviour of this button.
                        OwnerShellNavIcon(purchaseIdState)
                    }
                    Text(topTitle, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
                }
                HorizontalDivider(color = Color(0xFFE2E8F0))
            }
            // weight(1f) gives the content area all the height left below the header.
            Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                when {
                    // The delegated property cannot smart-cast, so the branch's non-null check is
                    // what stands behind the !! below. onApproved clears the id and increments
                    // refreshKey (for example from 0 to 1), which hands a new key to every data
                    // screen.
                    selectedPurchaseId != null -> PurchaseDetailScreen(
                        repository = repository,
                        purchaseId = selectedPurchaseId!!,
                        onSessionExpired = {
                            repository.logout()
                            onLogout()
                        },
                        onApproved = {
                            selectedPurchaseId = null
                            refreshKey++
                        }
                    )
                    else -> when (page) {
                        // Product and cash-in selections leave the page on Summary, which is one
                        // of the conditions for their overlays to show.
                        OwnerPage.Summary -> SummaryScreen(
                            repository = repository,
                            refreshKey = refreshKey,
                            onOpenPurchases = { navigateTo(OwnerPage.Purchases) },
                            onOpenProductInfo = { productCode ->
                                selectedProductCode = productCode
                            },
                            onOpenCashIn = { detail, label ->
                                selectedCashInDetail = detail
                                selectedCashInPeriod = label
                            },
                            onLogout = {
                                repository.logout()
                                onLogout()
                            }
                        )
                        // Opening a purchase sets its id, so the detail screen replaces this list
                        // on the next composition.
                        OwnerPage.Purchases -> PurchaseListScreen(
                            repository = repository,
                            reloadKey = refreshKey,
                            onOpen = { purchaseId -> selectedPurchaseId = purchaseId },
                            onSessionExpired = {
                                repository.logout()
                                onLogout()
                            }
                        )
                        else -> TeamScreen(
                            repository = repository,
                            refreshKey = refreshKey,
                            onSessionExpired = {
                                repository.logout()
                                onLogout()
                            }
                        )
                    }
                }
                // Overlays are declared after the base screen in the same Box, so they draw on top
                // of the summary, which stays composed underneath. onOpen swaps the code to show
                // another product in place.
                if (showProductInfo) {
                    ProductInfoScreen(
                        repository = repository,
                        code = selectedProductCode!!,
                        onBack = { selectedProductCode = null },
                        onOpen = { productCode -> selectedProductCode = productCode },
                        onSessionExpired = {
                            repository.logout()
                            onLogout()
                        }
                    )
                }
                // The period label is the one stored together with the detail when the summary
                // opened it.
                if (showCashIn) {
                    CashInScreen(
                        detail = selectedCashInDetail!!,
                        periodLabel = selectedCashInPeriod,
                        onBack = { selectedCashInDetail = null }
                    )
                }
            }
        }
    }
}

/**
 * Draws one drawer entry with a decorative icon (no content description) inset 12dp horizontally.
 * Selection highlighting and the click action come entirely from the caller.
 */
@Composable
internal fun DrawerRow(
    icon: ImageVector,
    label: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    NavigationDrawerItem(
        label = { Text(label) },
        selected = selected,
        onClick = onClick,
        modifier = Modifier.padding(horizontal = 12.dp),
        icon = { Icon(icon, contentDescription = null) }
    )
}
