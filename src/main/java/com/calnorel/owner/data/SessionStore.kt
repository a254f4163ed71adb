/*
 * Persists the login token and user name in private shared preferences, committing synchronously
 * so each write is on disk before the setter or clear returns.
 */
package com.calnorel.owner.data

import android.content.Context
import androidx.core.content.edit

class SessionStore(context: Context) {
    private val prefs = context.applicationContext
        .getSharedPreferences("owner_session", Context.MODE_PRIVATE)

    var token: String?
        get() = prefs.getString("token", null)
        set(value) = prefs.edit(commit = true) { putString("token", value) }

    var userName: String?
        get() = prefs.getString("name", null)
        set(value) = prefs.edit(commit = true) { putString("name", value) }

    /**
     * A blank token counts as logged out, the same test the interceptor uses before adding the
     * header.
     */
    val isLoggedIn: Boolean get() = !token.isNullOrBlank()

    fun clear() = prefs.edit(commit = true) {
        remove("token")
        remove("name")
    }
}
