/*
 * Picks the shell's navigation icon and its spoken label from whether a purchase id is set.
 */
package com.calnorel.owner.ui.shell

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun OwnerShellNavIcon(purchaseId: MutableState<Int?>) {
    // Any non-null value, including 0, shows the back arrow, and reading the state here redraws
    // the icon whenever it changes.
    Icon(if (purchaseId.value != null) Icons.AutoMirrored.Filled.ArrowBack else Icons.Filled.Menu,
        contentDescription = if (purchaseId.value != null) "Kembali" else "Menu")
}
