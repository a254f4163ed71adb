/*
 * Switches between the login screen and the main shell using one saveable flag. Login success sets
 * the flag to true. Logout calls repository.logout and then sets it to false, which brings the
 * login screen back.
 */
package com.calnorel.owner.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue

import com.calnorel.owner.data.OwnerContainer
import com.calnorel.owner.ui.login.LoginScreen
import com.calnorel.owner.ui.shell.OwnerShell

/** Gate login → shell utama. */
@Composable
fun OwnerRoot(container: OwnerContainer) {
    // The session is read only for the flag's first value. rememberSaveable keeps the flag across
    // recreation, for example on rotation.
    var loggedIn by rememberSaveable { mutableStateOf(container.session.isLoggedIn) }
    if (!loggedIn) {
        LoginScreen(container.repository, onLoggedIn = { loggedIn = true })
    } else {
        // A null userName falls back to an empty string.
        OwnerShell(
            repository = container.repository,
            userName = container.session.userName ?: "",
            onLogout = {
                container.repository.logout()
                loggedIn = false
            },
        )
    }
}
