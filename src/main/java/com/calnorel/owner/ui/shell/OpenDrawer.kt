/*
 * Suspends until the given navigation drawer has finished opening.
 */
package com.calnorel.owner.ui.shell

import androidx.compose.material3.DrawerState

internal suspend fun openDrawer(drawerState: DrawerState) { drawerState.open() }
