package com.calnorel.owner.ui.shell

import androidx.compose.foundation.layout.width
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calnorel.owner.data.api.CashInDetail
import kotlinx.coroutines.CoroutineScope

/** Panel drawer kiri selebar 300dp berisi konten drawer. */
@Composable
internal fun OwnerShellDrawerSheet(purchaseId: MutableState<Int?>, productCode: MutableState<String?>, page: MutableState<OwnerPage>, scope: CoroutineScope, drawerState: DrawerState, onLogout: () -> Unit, userName: String, cashDetail: MutableState<CashInDetail?>) {
    // Passes the MutableState holders rather than their values, so the drawer content can write
    // page, purchase, product and cash detail and the shell sees the change.
    ModalDrawerSheet(modifier = Modifier.width(300.dp)) {
        OwnerShellDrawerContent(purchaseId, productCode, page, scope, drawerState, onLogout, userName, cashDetail)
    }
}
